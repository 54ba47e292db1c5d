/*
 * Drives a paging list. The owner appends to the shared list, and binding its final row asks for
 * the next page. The loading flag limits this to one request at a time until notifyLoadComplete
 * clears it, and setHasMore(false) stops further requests. A row's view type comes from its item's
 * type string, so the progress row is simply an entry in the same list.
 */
package com.solvatix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvatix.R;
import com.solvatix.model.EarningItem;

import java.util.ArrayList;

/**
 * Earning history rows ("earning") and the progress row ("load") that ends the list while the
 * next page loads. When the last row shows, more pages remain and no page is loading, the
 * load-more listener is told once; notifyLoadComplete ends that load and redraws the list.
 */
public class EarningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EARNING = 0;
    private static final int TYPE_LOAD = 1;

    private final Context context;
    private final ArrayList<EarningItem> earnings;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts true, so binding the last row the first time asks for a page. Once it is set false,
     * no more pages are requested.
     */
    private boolean hasMore = true;
    /**
     * Set just before onLoadMore is called and cleared only by notifyLoadComplete. If that is
     * never called, no further page is ever requested.
     */
    private boolean loading = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public EarningAdapter(Context context, ArrayList<EarningItem> earnings) {
        this.context = context;
        this.earnings = earnings;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void notifyLoadComplete() {
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "load", including null, draws an earning row.
        return "load".equals(earnings.get(position).getType()) ? TYPE_LOAD : TYPE_EARNING;
    }

    @Override
    public int getItemCount() {
        return earnings.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOAD) {
            return new LoadHolder(inflater.inflate(R.layout.item_load, parent, false));
        }
        return new EarningHolder(inflater.inflate(R.layout.item_earning, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EarningHolder) {
            EarningItem item = earnings.get(position);
            EarningHolder earningHolder = (EarningHolder) holder;
            // The int point is turned into text to match the string argument given to the format.
            earningHolder.pointText.setText(context.getString(R.string.row_earning_point, String.valueOf(item.getPoint())));
            earningHolder.dateText.setText(item.getTranDate());
            earningHolder.typeText.setText(context.getString(R.string.row_earning_type, item.getOfferType()));
        }
        // Runs for both row types, so binding a progress row at the end also triggers loading.
        // Example: with 20 rows, binding position 19 while hasMore is true and loading is false
        // sets loading and calls onLoadMore once. Binding 19 again before notifyLoadComplete does
        // nothing.
        if (position == earnings.size() - 1 && hasMore && !loading && onLoadMoreListener != null) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    static class EarningHolder extends RecyclerView.ViewHolder {
        TextView pointText, dateText, typeText;

        EarningHolder(View itemView) {
            super(itemView);
            pointText = itemView.findViewById(R.id.earning_point);
            dateText = itemView.findViewById(R.id.earning_date);
            typeText = itemView.findViewById(R.id.earning_type);
        }
    }

    /**
     * Needs no view lookups, because the progress layout is never bound to data.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        LoadHolder(View itemView) {
            super(itemView);
        }
    }
}
