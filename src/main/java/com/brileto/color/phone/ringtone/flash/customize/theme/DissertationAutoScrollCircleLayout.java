/*
 * Builds one stretched image view per theme config for the auto-scroll base layout, loading the
 * first preview image of each config into its view. Each view stores its config as a tag. Its
 * click handler reads that tag back at click time and passes it to the listener set through
 * setOnItemClickListener, so a listener set after the views exist still receives clicks.
 */
package com.brileto.color.phone.ringtone.flash.customize.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.ThemeConfig;
import com.brileto.color.phone.ringtone.flash.view.AutoScrollCircleLayout;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class DissertationAutoScrollCircleLayout extends AutoScrollCircleLayout<ThemeConfig> {

    public DissertationAutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public DissertationAutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DissertationAutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Read when a click happens, not when views are built; while it is null, clicks do nothing.
     */
    private DissertationAutoScrollCircleLayout.OnItemClickListener itemClickListener;

    @Override
    public List<View> createItemViews(List<ThemeConfig> banners) {
        List<View> list = new ArrayList<>();
        for (ThemeConfig banner : banners) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // get(0) needs every config to have at least one preview image, and an empty list
            // throws here. The placeholder drawable shows while the image loads, and the error
            // drawable shows if loading fails.
            ImageLoader.with(getContext()).load(banner.previewImages.get(0)).apply(RequestOptions.placeholderOf(com.brileto.color.phone.ringtone.flash.R.drawable.a7o).error(com.brileto.color.phone.ringtone.flash.R.drawable.a7p)).into(imageView);
            list.add(imageView);
            // The click handler casts this tag back to ThemeConfig, so changing what is stored
            // here breaks that cast.
            imageView.setTag(banner);

            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((ThemeConfig) v.getTag());
                }
            });
        }
        return list;
    }

    public void setOnItemClickListener(DissertationAutoScrollCircleLayout.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ThemeConfig bannerItem);
    }

}
