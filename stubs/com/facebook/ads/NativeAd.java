// Stand-in for the Facebook Audience Network SDK's native ad. Nothing is fetched: after a short
// wait standing in for the network, a load answers on the main looper with a plain text ad (no
// images), or, when the system property "facebook.ads.nofill" is "true", with a no-fill error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    public static final String NO_FILL_PROPERTY = "facebook.ads.nofill";
    private static final long LOAD_TIME_MS = 800;

    private final Context context;
    private final String placementId;
    private final List<View> registeredViews = new ArrayList<View>();
    private AdListener adListener;
    private boolean loaded;

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (Boolean.getBoolean(NO_FILL_PROPERTY)) {
                    adListener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                } else {
                    loaded = true;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        }, LOAD_TIME_MS);
    }

    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public String getAdTitle() {
        return loaded ? "Sponsored" : null;
    }

    public String getAdBody() {
        return loaded ? "Ad for " + context.getPackageName() + " (" + placementId + ")" : null;
    }

    public void registerViewForInteraction(View view) {
        registeredViews.add(view);
    }

    public void unregisterView() {
        registeredViews.clear();
    }
}
