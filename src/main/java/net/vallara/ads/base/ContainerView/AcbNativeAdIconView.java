package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The icon slot of a native ad. It shows the default icon until the ad's icon is loaded from its
 * URL (loadImage) or an image view is put in (setImageView).
 */
public class AcbNativeAdIconView extends FrameLayout {
    private ImageView imageView;
    private Drawable defaultIcon;
    private int targetWidth;
    private int targetHeight;
    private Bitmap.Config bitmapConfig;

    public AcbNativeAdIconView(Context context) {
        this(context, null);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTargetSizePX(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
    }

    public void setDefaultIcon(Drawable icon) {
        this.defaultIcon = icon;
        if (imageView == null) {
            ImageView view = new ImageView(getContext());
            view.setImageDrawable(icon);
            setImageView(view);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Puts the image view that shows the icon into the slot, replacing the old one. */
    public void setImageView(ImageView view) {
        removeAllViews();
        imageView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Loads the icon at url into the slot; the default icon stays until it arrives. */
    public void loadImage(Context context, String url) {
        if (imageView == null) {
            ImageView view = new ImageView(context);
            view.setImageDrawable(defaultIcon);
            setImageView(view);
        }
        if (!TextUtils.isEmpty(url)) {
            if (targetWidth > 0 && targetHeight > 0) {
                Glide.with(context.getApplicationContext()).load(url).apply(new RequestOptions().override(targetWidth, targetHeight).placeholder(defaultIcon)).into(imageView);
            } else {
                Glide.with(context.getApplicationContext()).load(url).apply(new RequestOptions().placeholder(defaultIcon)).into(imageView);
            }
        }
    }
}
