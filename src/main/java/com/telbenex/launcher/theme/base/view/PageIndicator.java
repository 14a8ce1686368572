/*
 * Keeps a row of ImageView markers, each tagged with its active and inactive drawables, plus one
 * active index. refreshMarkers paints every child from its tag; setActiveMarker moves the index
 * and repaints.
 */
package com.telbenex.launcher.theme.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page markers; the active one shows its active drawable.
 */
public class PageIndicator extends LinearLayout {
    /**
     * This is a child position, not a marker identity. It starts at 0 and does not shift when
     * addMarker inserts a marker before it.
     */
    private int activeMarker;

    public static class MarkerResources {
        private final int activeRes;
        private final int inactiveRes;

        public MarkerResources(int activeRes, int inactiveRes) {
            this.activeRes = activeRes;
            this.inactiveRes = inactiveRes;
        }
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMarker(int index, MarkerResources resources, boolean allowAnimations) {
        ImageView marker = new ImageView(getContext());
        marker.setTag(resources);
        // The new marker gets no image here. It stays blank until refreshMarkers or
        // setActiveMarker runs.
        addView(marker, index);
        if (allowAnimations) {
            marker.setAlpha(0f);
            marker.animate().alpha(1f).setDuration(150);
        }
    }

    public void refreshMarkers() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must come from addMarker, because these casts rely on the ImageView type
            // and the MarkerResources tag it sets.
            ImageView marker = (ImageView) getChildAt(i);
            MarkerResources resources = (MarkerResources) marker.getTag();
            // With four markers and activeMarker set to 2, child 2 shows activeRes while children
            // 0, 1 and 3 show inactiveRes.
            marker.setImageResource(i == activeMarker ? resources.activeRes : resources.inactiveRes);
        }
    }

    public void setActiveMarker(int index) {
        activeMarker = index;
        refreshMarkers();
    }
}
