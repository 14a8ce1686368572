/*
 * A RecyclerView that tells one LoadMoreListener when the last adapter row is visible during
 * scrolling and when the user first starts dragging. setManager and setMineAdapter must both be
 * called before any scroll, because onScrolled reads the stored layout manager and adapter
 * directly.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ThemeResultRecycleView extends RecyclerView {

    private LoadMoreListener loadMoreListener;

    private ResultAdapter adapter;
    private boolean dragStartReported = false;
    private LinearLayoutManager layoutManager;

    public interface LoadMoreListener {
        public void onReachBottom();
        public void onDragStart();
    }

    public ThemeResultRecycleView(Context context) {
        super(context);
    }

    public ThemeResultRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeResultRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        // This fires on every onScrolled call while the final row is visible, not once per
        // arrival. Example: with 5 rows, last visible position 4 gives 4+1 == 5, so each further
        // scroll event calls onReachBottom again.
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = adapter.getItemCount();
        if (lastVisibleItem + 1 == totalItemCount) {
            if (loadMoreListener != null) {
                loadMoreListener.onReachBottom();
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // dragStartReported limits onDragStart to the first drag in this view's life. It is set
        // even with no listener attached, so a listener added later never receives it.
        if (state == RecyclerView.SCROLL_STATE_DRAGGING && !dragStartReported) {
            if (loadMoreListener != null) {
                loadMoreListener.onDragStart();
            }
            dragStartReported = true;
        }
    }


    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setManager(LinearLayoutManager manager) {
        layoutManager = manager;
        setLayoutManager(layoutManager);
    }


    public void setMineAdapter(ResultAdapter adapter) {
        this.adapter = adapter;
        setAdapter(this.adapter);
    }
}
