/*
 * Abstract base view for one game-list row. setItem stores a GameListEntry and then calls the
 * subclass's bindItem. Subclasses use shared Glide request options that load images with a
 * placeholder, which doubles as the error image.
 */
package com.bravoria.gamecenter;

import com.brileto.color.phone.ringtone.flash.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brileto.color.phone.ringtone.flash.GameListEntry;

public abstract class GameItemView extends RelativeLayout {
    protected GameListEntry item;

    public GameItemView(Context context) {
        this(context, null);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * bindItem runs only after the field is assigned, so subclasses can read item there; each call
     * rebinds the row.
     */
    public void setItem(GameListEntry item) {
        this.item = item;
        bindItem();
    }

    protected abstract void bindItem();

    protected RequestOptions getOptions() {
        return buildRequestOptions(R.drawable.default_item_icon);
    }

    /**
     * The same drawable shows while loading and when loading fails. AUTOMATIC lets Glide choose
     * what to cache on disk.
     */
    protected RequestOptions buildRequestOptions(int placeHolder) {
        return new RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .dontAnimate()
                .placeholder(placeHolder)
                .error(placeHolder);
    }
}
