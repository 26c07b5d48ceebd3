/*
 * Holds one full-size ImageView child for a native ad's main picture. loadImage swaps in a fresh
 * view with the remembered scale type and starts a Glide load into it, resized when a target size
 * is set; setImageView puts in a caller's own view instead. Whichever of the two runs last wins,
 * because each removes the previous child.
 */
package net.vallara.ads.base.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * The main image slot of a native ad. The image is loaded from its URL (loadImage) or an image
 * view is put in (setImageView).
 */
public class AcbNativeAdPrimaryView extends FrameLayout {
    private ImageView imageView;
    private int targetWidth;
    private int targetHeight;
    private Bitmap.Config bitmapConfig;
    /**
     * Applied to every view that loadImage creates; a view handed to setImageView keeps its own
     * scale type.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public AcbNativeAdPrimaryView(Context context) {
        this(context, null);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both values must be above zero for loadImage to ask Glide to resize; with 600x0 the image
     * loads at its own size.
     */
    public void setTargetSizePX(int width, int height) {
        this.targetWidth = width;
        this.targetHeight = height;
    }

    public void setBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        if (imageView != null) {
            imageView.setScaleType(scaleType);
        }
    }

    public ImageView getNormalImageView() {
        return imageView;
    }

    /** Puts the image view that shows the image into the slot, replacing the old one. */
    public void setImageView(ImageView view) {
        removeAllViews();
        imageView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Always replaces the current child, even when url is null or empty, which leaves a blank
     * view. Glide gets the application context, so the request is not tied to an activity's
     * lifecycle.
     */
    public void loadImage(Context context, String url) {
        ImageView view = new ImageView(context);
        view.setScaleType(scaleType);
        setImageView(view);
        if (!TextUtils.isEmpty(url)) {
            if (targetWidth > 0 && targetHeight > 0) {
                Glide.with(context.getApplicationContext()).load(url).apply(new RequestOptions().override(targetWidth, targetHeight)).into(view);
            } else {
                Glide.with(context.getApplicationContext()).load(url).into(view);
            }
        }
    }
}
