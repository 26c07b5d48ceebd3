/*
 * A GIF-capable image view that waits to load its image until it overlaps the horizontal window
 * bounds of an ancestor TabLayoutWithScrollListener. On attach it registers a scroll listener and
 * records the ancestor's left and right window x. Each layout pass and each scroll then re-tests
 * the overlap. The first time the view becomes visible with a uri set, it starts a single load,
 * and the loaded flag blocks any later ones.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;
import android.view.ViewDebug;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brileto.color.phone.ringtone.flash.view.TabLayoutWithScrollListener;

import pl.droidsonroids.gif.GifImageView;

public class TabGifView extends GifImageView {

    private final static String TAG = TabGifView.class.getSimpleName();

    @ViewDebug.ExportedProperty(category = "drawing")
    private String uri;

    private boolean loaded;
    
    // Visibility in horizontal tab layout
    private boolean visible;
    /**
     * parentLeft and parentRight stay equal, at 0, until the ancestor's range is first recorded.
     * After that the range is never refreshed.
     */
    private int parentLeft;
    private int parentRight;
    private TabLayoutWithScrollListener.ScrollListener scrollListener;

    public TabGifView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View l = getTabLayout();
        // Records the range only while it is still empty, in case no ancestor was found on attach.
        if (l != null && Math.abs(parentLeft - parentRight) == 0) {
            int[] location = new int[2];
            l.getLocationInWindow(location);
            parentLeft = location[0];
            parentRight = location[0] + l.getWidth();
            Logger.debug(TAG, "Parent from " + parentLeft + " to " + parentRight);
        }

        updateVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        TabLayoutWithScrollListener l = getTabLayout();
        if (l != null) {

            if (scrollListener == null) {
                scrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateVisibility();
            }
            l.addScrollListener(scrollListener);
            if (Math.abs(parentLeft - parentRight) == 0) {
                int[] location = new int[2];
                l.getLocationInWindow(location);
                parentLeft = location[0];
                parentRight = location[0] + l.getWidth();
                Logger.debug(TAG, "Parent from " + parentLeft + " to " + parentRight);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        TabLayoutWithScrollListener l = getTabLayout();
        if (l != null) {
            l.removeScrollListener(scrollListener);
        }
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    private TabLayoutWithScrollListener getTabLayout() {

        // Walks up the parent chain to the first TabLayoutWithScrollListener, or returns null when
        // there is none.
        View v = (View) getParent();
        while (v != null) {
            if (v instanceof TabLayoutWithScrollListener) {
                break;
            } else {
                v = (View) v.getParent();
            }
        }
        return (TabLayoutWithScrollListener) v;
    }

    private void updateVisibility() {
        // Skips the test until both the ancestor range and this view's width are known.
        if (Math.abs(parentLeft - parentRight) == 0) {
            Logger.debug(TAG, "Illegal parent width");
            return;
        }

        int w = getWidth();
        if (w == 0) {
            Logger.debug(TAG, "Illegal width");
            return;
        }

        int[] location = new int[2];
        getLocationInWindow(location);
        int left = location[0];
        // Overlap test. With a parent range of 0..1080 and a width of 200, a left of 1000 counts
        // as visible. A left of 1080 does not, because 1080 < 1080 fails.
        if (left < parentRight && (left + w) > parentLeft) {
            if (!visible)
                onTabVisible();
        } else {
            if (visible)
                onTabHidden();
        }
    }

    private void onTabVisible() {
        Logger.debug(TAG, "Tab visibility:  onVisible");
        visible = true;

        loadImage();
    }

    /**
     * Only clears the flag. An image that has already loaded stays in place.
     */
    private void onTabHidden() {
        Logger.debug(TAG, "Tab visibility:  onInVisible");
        visible = false;

    }

    private void loadImage() {
        // With a null uri the load is not marked done, so the next transition to visible tries
        // again.
        if (this.uri == null || loaded)
            return;

        // A uri ending in "gif" is decoded as an animated drawable, with the source data cached on
        // disk. Any other uri is loaded as a bitmap with no disk cache and a placeholder.
        if (this.uri.endsWith("gif")) {
            ImageLoader.with(this).as(AnimatedGifDrawable.class).load(this.uri)
                    .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).into(new ViewTarget<GifImageView, AnimatedGifDrawable>(
                    this) {

                @Override
                public void onResourceReady(AnimatedGifDrawable resource, Transition<? super AnimatedGifDrawable>
                        transition) {
                    showGif(resource, transition);
                }

                public void showGif(AnimatedGifDrawable resource, Transition<? super AnimatedGifDrawable> transition) {
                    this.view.setImageDrawable(resource);
                }
            });
        } else {
            ImageLoader.with(this).asBitmap().load(this.uri).apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).placeholder
                    (R.drawable.a55)).into(this);
        }
        // Set as soon as the request starts, not when it finishes.
        loaded = true;

    }
}
