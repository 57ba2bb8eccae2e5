package com.cyrolix.train.contacts.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Interface for a {@link android.support.v7.widget.RecyclerView.Adapter} that is capable of showing
 * sticky headers.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     *
     * @param position the item position
     * @return the header id
     */
    public abstract long getHeaderId(int position);

    /**
     * Returns a new {@link RecyclerView.ViewHolder} to represent
     * a header.
     *
     * @param parent the ViewGroup for the Adapter
     * @return a view holder for a Header
     */
    public abstract T onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the data from the Header in the specified position to the
     * a given view holder.
     *
     * @param viewholder the view holder for the type of Header to represent
     * @param position   the header's position
     */
    public abstract void onBindHeaderViewHolder(T viewholder, int position);
}
