/*
 * Immutable image asset that wraps a Drawable, a Uri and a scale. The Uri and scale are returned
 * as given, while the drawable is only handed out after a static helper from another package wraps
 * it.
 */
package com.google.android.gms.ads.internal.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.u2ceu5d9.ah;
import com.google.android.gms.u2ceu5d9.u2bdu2071;

@ah
public class u2bbu2c8
  extends u2bdu2071.u2c8u2c6
{
  private final Drawable ˈˆ;
  private final Uri ˎי;
  private final double ʻˈ;
  
  public u2bbu2c8(Drawable drawable, Uri uri, double scale)
  {
    this.ˈˆ = drawable;
    this.ˎי = uri;
    this.ʻˈ = scale;
  }
  
  @Override
  public double ʻˈ()
  {
    return this.ʻˈ;
  }
  
  @Override
  public com.google.android.gms.u2c8u2c6.u2c8u2c6 ˈˆ()
  {
    return com.google.android.gms.u2c8u2c6.u2ceu5d9.ˈˆ(this.ˈˆ);
  }
  
  @Override
  public Uri ˎי()
  {
    return this.ˎי;
  }
}
