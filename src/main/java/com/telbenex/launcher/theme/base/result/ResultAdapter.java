/*
 * Adapter positions run ad (when present), then one per ItemRow, then the footer last. With an ad
 * and 2 rows the count is 1 + 2 + 1 = 4: position 0 is the ad, 1 and 2 are rows 0 and 1, and 3 is
 * the footer. adCount is read from AdManager on each call, so the layout shifts when the ad is
 * loaded or released. A tap on a cell opens that item's store page.
 */
package com.telbenex.launcher.theme.base.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.base.volley.AppIconImageView;
import com.telbenex.launcher.theme.ad.AdManager;
import com.telbenex.launcher.theme.base.R;
import com.telbenex.launcher.theme.base.view.ResultAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The result list: the ad row first when AdManager holds an ad, then the rows of three, then a
 * footer that says more are loading, that there are no more, or that loading failed.
 */
public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_AD = 0;
    private static final int TYPE_ROW = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private List<ItemRow> items = new ArrayList<>();
    /**
     * Holds a string resource id, not text; it starts as the loading-more message.
     */
    private int footerText = R.string.result_footer_more;

    public ResultAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is kept by reference and nothing is notified here, so the caller must notify after
     * setting it.
     */
    public void setItems(List<ItemRow> items) {
        this.items = items;
        // Rows that came in after a failed page mean loading works again.
        if (footerText == R.string.result_footer_error) {
            footerText = R.string.result_footer_more;
        }
    }

    public void showLoadMoreFooter() {
        setFooter(R.string.result_footer_no_more);
    }

    public void clearFooter() {
        setFooter(R.string.result_footer_more);
    }

    public void showLoadMoreError() {
        setFooter(R.string.result_footer_error);
    }

    private void setFooter(int text) {
        footerText = text;
        notifyDataSetChanged();
    }

    /**
     * Counts filled cells by the last filled slot: rows [a,b,c], [d,e,null] and [f,null,null] give
     * 3 + 2 + 1 = 6. A row with a third item counts 3 even if its second is null.
     */
    public int getRecommendCount() {
        int count = 0;
        for (ItemRow row : items) {
            count += row.getThirdItem() != null ? 3 : row.getSecondItem() != null ? 2 : 1;
        }
        return count;
    }

    private int adCount() {
        return AdManager.INSTANCE.getAd() != null ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing at all, neither ad nor footer, so the footer states only
        // appear once rows exist.
        return items.isEmpty() ? 0 : adCount() + items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Positions below adCount are the ad; with no ad, adCount is 0 and no position is.
        return position < adCount() ? TYPE_AD : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // The ad view is built in code and takes the full list width.
            ResultAdView adView = new ResultAdView(context);
            adView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(adView);
        }
        View view = LayoutInflater.from(context).inflate(viewType == TYPE_FOOTER
                ? R.layout.theme_result_footer : R.layout.theme_result_row, parent, false);
        // RecyclerView.ViewHolder is abstract, so rows and the footer use an empty anonymous
        // subclass.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(footerText);
        } else if (holder.getItemViewType() == TYPE_ROW) {
            // Subtracting adCount maps the adapter position back to the row index.
            ItemRow row = items.get(position - adCount());
            bindCell(holder.itemView.findViewById(R.id.result_cell_first), row.getFirstItem());
            bindCell(holder.itemView.findViewById(R.id.result_cell_second), row.getSecondItem());
            bindCell(holder.itemView.findViewById(R.id.result_cell_third), row.getThirdItem());
        }
    }

    private void bindCell(View cell, final ResultItem item) {
        // INVISIBLE rather than GONE keeps an empty cell's space, so a short last row stays
        // aligned with the full rows.
        cell.setVisibility(item == null ? View.INVISIBLE : View.VISIBLE);
        if (item != null) {
            // The listener is replaced on each bind, so a recycled cell opens the package it now
            // shows.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultPopupDialog.openStorePage(context, item.getPackageName());
                }
            });
            ((TextView) cell.findViewById(R.id.result_cell_title)).setText(item.getTitle());
            ((AppIconImageView) cell.findViewById(R.id.result_cell_icon)).loadImage(item.getIconUrl(),
                    R.drawable.ic_launcher, false);
        }
    }

    /**
     * The first item is fixed. The second and third can be filled in later through the setters,
     * and a null one shows as an empty cell.
     */
    public static class ItemRow {
        private final ResultItem firstItem;
        private ResultItem secondItem;
        private ResultItem thirdItem;

        public ItemRow(ResultItem firstItem, ResultItem secondItem, ResultItem thirdItem) {
            this.firstItem = firstItem;
            this.secondItem = secondItem;
            this.thirdItem = thirdItem;
        }

        public ResultItem getFirstItem() {
            return firstItem;
        }

        public ResultItem getSecondItem() {
            return secondItem;
        }

        public ResultItem getThirdItem() {
            return thirdItem;
        }

        public void setSecondItem(ResultItem secondItem) {
            this.secondItem = secondItem;
        }

        public void setThirdItem(ResultItem thirdItem) {
            this.thirdItem = thirdItem;
        }
    }
}
