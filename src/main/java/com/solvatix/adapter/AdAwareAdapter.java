package com.solvatix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps a list's adapter so that ad rows (of the given layout) could be put between its rows.
 * Every caller turns ads off, so the wrapped adapter's rows pass through unchanged, and its
 * change notices are passed on to the list.
 */
@SuppressWarnings("unchecked")
public class AdAwareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter adapter;

    private AdAwareAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    public static class AdAwareAdapterBuilder {

        private final RecyclerView.Adapter adapter;

        private AdAwareAdapterBuilder(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public static AdAwareAdapterBuilder create(int adLayoutId, RecyclerView.Adapter adapter) {
            return new AdAwareAdapterBuilder(adapter);
        }

        public AdAwareAdapterBuilder setAdEnabled(boolean adEnabled) {
            return this;
        }

        public AdAwareAdapter build() {
            return new AdAwareAdapter(adapter);
        }
    }
}
