// Stand-in for the Facebook Audience Network SDK: the callbacks of one ad load.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}
