/*
 * Loads one URL at a time into this view through VolleyHelper's shared loader, so
 * VolleyHelper.init must have run first.
 */
package com.telbenex.base.volley;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * 通过 Volley 加载网络图片的 ImageView
 */
public class AppIconImageView extends ImageView {
    private ImageLoader.ImageContainer imageContainer;

    public AppIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defaultRes 为 0 时不设默认图；fitView 为 true 时按控件大小解码
     */
    public void loadImage(String url, int defaultRes, boolean fitView) {
        // Cancelling the previous container keeps a late response for an earlier URL, as in a
        // recycled list cell, from landing in this view.
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
        // Volley treats 0 as no limit, so fitView on a view that is not yet laid out still decodes
        // at full size.
        int maxWidth = fitView ? getWidth() : 0;
        int maxHeight = fitView ? getHeight() : 0;
        imageContainer = VolleyHelper.getImageLoader().get(url,
                ImageLoader.getImageListener(this, defaultRes, defaultRes), maxWidth, maxHeight);
    }
}
