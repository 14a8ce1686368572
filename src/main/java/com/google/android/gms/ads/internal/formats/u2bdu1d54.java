/*
 * Moves NativeAdOptionsParcel through a Parcel as four ints: an int field, a boolean stored as 1
 * or 0, another int, then another boolean. The static writer and createFromParcel must keep this
 * same order.
 */
package com.google.android.gms.ads.internal.formats;

import android.os.Parcel;
import android.os.Parcelable;

public class u2bdu1d54
  implements Parcelable.Creator<NativeAdOptionsParcel>
{
  public static void ˈˆ(NativeAdOptionsParcel options, Parcel parcel, int flags)
  {
    parcel.writeInt(options.ˈˆ);
    parcel.writeInt(options.ˎי ? 1 : 0);
    parcel.writeInt(options.ʻˈ);
    parcel.writeInt(options.יᵔ ? 1 : 0);
  }
  
  @Override
  public NativeAdOptionsParcel createFromParcel(Parcel parcel)
  {
    return new NativeAdOptionsParcel(parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readInt() != 0);
  }
  
  @Override
  public NativeAdOptionsParcel[] newArray(int size)
  {
    return new NativeAdOptionsParcel[size];
  }
}
