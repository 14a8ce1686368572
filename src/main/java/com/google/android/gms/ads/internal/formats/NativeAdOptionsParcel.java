/*
 * Holds four immutable native ad option values and makes them parcelable. One constructor takes
 * the values directly, and another copies them from an options object. Parcel writing is delegated
 * to a static method on the CREATOR's class.
 */
package com.google.android.gms.ads.internal.formats;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.u2ceu5d9.ah;

@ah
public class NativeAdOptionsParcel
  implements SafeParcelable
{
  public static final u2bdu1d54 CREATOR = new u2bdu1d54();
  public final int ˈˆ;
  public final boolean ˎי;
  public final int ʻˈ;
  public final boolean יᵔ;
  
  public NativeAdOptionsParcel(int versionCode, boolean returnUrlsForImageAssets, int imageOrientation, boolean requestMultipleImages)
  {
    this.ˈˆ = versionCode;
    this.ˎי = returnUrlsForImageAssets;
    this.ʻˈ = imageOrientation;
    this.יᵔ = requestMultipleImages;
  }
  
  public NativeAdOptionsParcel(com.google.android.gms.ads.u2ceu5d9.u2ceu5d9 options)
  {
    // The version code is always 1, and the three getter results fill the remaining fields in
    // argument order.
    this(1, options.ˈˆ(), options.ˎי(), options.ʻˈ());
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    u2bdu1d54.ˈˆ(this, parcel, flags);
  }
}
