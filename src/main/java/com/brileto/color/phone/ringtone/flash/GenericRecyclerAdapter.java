/*
 * Base RecyclerView adapter that holds a list of items and leaves only view creation to
 * subclasses. onCreateViewHolder wraps the subclass's view in a BindingViewHolder.
 * onBindViewHolder casts the holder back and hands the item at that position to the view's bind
 * method.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class GenericRecyclerAdapter<T, V extends View & BindingViewHolder.Binder<T>> extends RecyclerView.Adapter{


    protected List<T> items = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }


    /**
     * The int here is the view type that RecyclerView passes to onCreateViewHolder, not an adapter
     * position.
     */
    public final BindingViewHolder<T, V> createHolder(ViewGroup viewGroup, int position) {
        return new BindingViewHolder<>(createView(viewGroup, position));
    }

    protected abstract V createView(ViewGroup viewGroup, int position);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindHolder((BindingViewHolder<T, V>) viewHolder, index);
    }


    public void bindHolder(BindingViewHolder<T, V> viewHolder, int position) {
        V view = viewHolder.getView();
        T item = getItem(position);
        view.bind(item);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when an item is inserted before it.
        return position;
    }


    public T getItem(int position) {
        return items.get(position);
    }


    /**
     * Stores the given list itself, not a copy, so a later addItem also changes the caller's list.
     */
    public void setItems(List<T> data) {
        items = data;
        notifyDataSetChanged();
    }


    public void addItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

}
