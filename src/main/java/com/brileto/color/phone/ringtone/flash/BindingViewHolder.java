package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The item view is its own binder. The holder only keeps it typed so bind can be called.
 */
public class BindingViewHolder<T, V extends View & BindingViewHolder.Binder<T>> extends RecyclerView.ViewHolder {

    private V view;

    public BindingViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public interface Binder<T> {

        void bind(T data);
    }

    /** A binder that takes its data through setItem (the item views of the theme lists). */
    public interface Bindable<T> extends Binder<T> {

        void setItem(T data);

        @Override
        default void bind(T data) {
            setItem(data);
        }
    }

}
