// Stand-in for the Facebook Audience Network SDK: the "AdChoices" badge beside a native ad, here a
// plain empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
