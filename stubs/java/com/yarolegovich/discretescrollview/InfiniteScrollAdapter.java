/*
 * Stand-in for the discretescrollview library, which no registry serves: written from this app's
 * calls. Wraps an adapter so that its items repeat without end: positions run on past the last
 * item and back to the first, and the list starts in the middle of that run.
 */
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> wrapped;
    private RecyclerView recyclerView;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(@NonNull RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> adapter) {
        wrapped = adapter;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                scrollToMiddle();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView view) {
        recyclerView = view;
        scrollToMiddle();
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    /**
     * With more than one item the positions never end; with one or none they are the items'.
     */
    @Override
    public int getItemCount() {
        return wrapped.getItemCount() > 1 ? Integer.MAX_VALUE : wrapped.getItemCount();
    }

    private int getRealPosition(int position) {
        return wrapped.getItemCount() == 0 ? position : position % wrapped.getItemCount();
    }

    private void scrollToMiddle() {
        int count = wrapped.getItemCount();
        if (recyclerView != null && count > 1) {
            int middle = Integer.MAX_VALUE / 2;
            recyclerView.scrollToPosition(middle - middle % count);
        }
    }
}
