/*
 * Base class for list item views that are filled through the BindingViewHolder.Binder contract.
 * The constructors all chain to the three-argument one, which keeps the context only through a
 * weak reference. bind stores an item and then calls the subclass's refresh, which redraws the
 * view from the stored item.
 */
package com.brileto.color.phone.ringtone.flash.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.BindingViewHolder;
import com.brileto.color.phone.ringtone.flash.ItemData;

import java.lang.ref.WeakReference;

public abstract class BaseItemView extends RelativeLayout implements BindingViewHolder.Binder<ItemData> {
    protected ItemData  item;
    protected WeakReference<Context> contextRef;

    public BaseItemView(Context context) {
        this(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void bind(ItemData item) {
        // A null item, or one whose source is null, is ignored, so the previous item and the
        // content drawn from it stay as they were.
        if (item != null && item.getSource() != null) {
            this.item = item;
            refresh();
        }
    }

    protected abstract void refresh();
}
