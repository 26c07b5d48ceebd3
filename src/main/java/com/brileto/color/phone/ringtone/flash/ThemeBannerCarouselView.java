/*
 * Shows a list of items in an auto-scrolling circular carousel sized to the screen width.
 * Scrolling follows the window lifecycle: attaching registers for the "scroll_banner_start" and
 * "scroll_banner_stop" events and resumes scrolling, and detaching stops scrolling and
 * unregisters. While the view is attached, those events start or stop scrolling.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;
import com.brileto.color.phone.ringtone.flash.view.AutoScrollCircleLayout;

import java.util.List;

public class ThemeBannerCarouselView extends BaseItemView implements EventListener {
    private AutoScrollCircleLayout carousel;
    /**
     * Set by refresh and cleared on detach, so it records whether data arrived since the last
     * detach.
     */
    private boolean dataLoaded = false;

    public ThemeBannerCarouselView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.rc, this);
        initViews();
    }

    private void initViews() {
        carousel = (AutoScrollCircleLayout) findViewById(R.id.b5c);
        adjustCarouselSize();
    }

    private void adjustCarouselSize() {
        int width = DimenUtils.screenWidth(contextRef.get());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) carousel.getLayoutParams();
        params.width = width;
        // For example, a 1080-pixel-wide screen gives a height of (int)(1080 × 0.26213592) = 283.
        params.height = (int) (width * 0.26213592f);
        carousel.setLayoutParams(params);
    }

    @Override
    public void refresh() {
        if (item != null && item.getData() != null) {
            dataLoaded = true;
            // An unchecked raw list goes straight to the carousel; null data leaves the current
            // contents in place.
            List items = (List) item.getData();
            carousel.setData(items);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Analytics3.addListener("scroll_banner_start", this);
        Analytics3.addListener("scroll_banner_stop", this);
        carousel.resumeAutoScroll();

        // Auto-scroll is started explicitly only when no refresh happened since the last detach;
        // otherwise only the resume call above runs.
        if (!dataLoaded) {
            carousel.startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        dataLoaded = false;
        carousel.stopAutoScroll();
        // Undoes both registrations made in onAttachedToWindow, so a detached view gets no more
        // events.
        Analytics3.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String eventName, EventData2 eventData2) {
        switch (eventName) {
            case "scroll_banner_start":
                if (carousel != null) {
                    carousel.startAutoScroll();
                }
                break;

            case "scroll_banner_stop":
                if (carousel != null) {
                    carousel.stopAutoScroll();
                }
                break;
        }
    }
}
