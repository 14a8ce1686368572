// Stand-in for Google Play services: the Parcelable its parcels implement.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
