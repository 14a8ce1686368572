/*
 * Custom template native ad backed by two maps of named image and text assets plus a source
 * object. Asset lookups read the maps directly. Click and impression calls forward to an engine
 * that must first be set through ˈˆ(u674u674); until then they log a message and return. Every
 * read and write of that engine reference happens under the private lock ˑʿ.
 */
package com.google.android.gms.ads.internal.formats;

import android.support.v4.util.SimpleArrayMap;

import com.google.android.gms.u2ceu5d9.ah;
import com.google.android.gms.u2ceu5d9.bl;
import com.google.android.gms.u2ceu5d9.u1d54u5d9;
import com.google.android.gms.u2ceu5d9.u2bdu2071;

import java.util.Arrays;
import java.util.List;

@ah
public class u2bbu2ce
  extends u1d54u5d9.u2c8u2c6
  implements u674u674.u2c8u2c6
{
  private final String ˎי;
  private final SimpleArrayMap<String, u2bbu2c8> ʻˈ;
  private final SimpleArrayMap<String, String> יᵔ;
  private final com.google.android.gms.ads.internal.formats.u2c8u2c6 ˈˆ;
  private final Object ˑʿ = new Object();
  private u674u674 ʻˎ;
  
  public u2bbu2ce(String customTemplateId, SimpleArrayMap<String, u2bbu2c8> images, SimpleArrayMap<String, String> texts, com.google.android.gms.ads.internal.formats.u2c8u2c6 source)
  {
    this.ˎי = customTemplateId;
    this.ʻˈ = images;
    this.יᵔ = texts;
    this.ˈˆ = source;
  }
  
  @Override
  public void ʻˈ(String assetName)
  {
    synchronized (this.ˑʿ)
    {
      if (this.ʻˎ == null)
      {
        bl.ˎי("Attempt to call performClick before ad initialized.");
        return;
      }
      // Only the asset name is passed on, and the other three arguments are null.
      this.ʻˎ.ˈˆ(assetName, null, null, null);
    }
  }
  
  @Override
  public String ʻˉ()
  {
    return this.ˎי;
  }
  
  @Override
  public String ʽᵔ()
  {
    return "3";
  }
  
  @Override
  public String ˈˆ(String key)
  {
    // A key absent from the text map yields null, since SimpleArrayMap.get returns null for
    // missing keys.
    return this.יᵔ.get(key);
  }
  
  // Image asset names first, then text asset names.
  @Override
  public List<String> ˈˆ()
  {
    // With 2 images and 3 texts, the array holds 5 names, with images at indices 0–1 and texts at
    // 2–4.
    String[] names = new String[this.ʻˈ.size() + this.יᵔ.size()];
    int i = 0;
    for (int j = 0; j < this.ʻˈ.size(); j++) {
      names[i++] = this.ʻˈ.keyAt(j);
    }
    for (int j = 0; j < this.יᵔ.size(); j++) {
      names[i++] = this.יᵔ.keyAt(j);
    }
    return Arrays.asList(names);
  }
  
  @Override
  public void ˈˆ(u674u674 engine)
  {
    synchronized (this.ˑʿ)
    {
      this.ʻˎ = engine;
    }
  }
  
  @Override
  public u2bdu2071 ˎי(String key)
  {
    // A key absent from the image map yields null rather than an exception.
    return this.ʻˈ.get(key);
  }
  
  @Override
  public void ˎי()
  {
    synchronized (this.ˑʿ)
    {
      if (this.ʻˎ == null)
      {
        bl.ˎי("Attempt to perform recordImpression before ad initialized.");
        return;
      }
      this.ʻˎ.ˈˆ();
    }
  }
  
  @Override
  public com.google.android.gms.ads.internal.formats.u2c8u2c6 ᵎˈ()
  {
    return this.ˈˆ;
  }
}
