// Stand-in for the Facebook Audience Network SDK: the ad type that AdListener's callbacks name.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
