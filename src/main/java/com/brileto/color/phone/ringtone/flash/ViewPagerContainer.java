/*
 * Hosts a ViewPager inside a wider container and sends every touch on the container to the pager,
 * shifted so the gesture starts at the pager's centre. As a result, drags anywhere in the
 * container drive the pager. A tap released on a neighbouring page shown beside the pager jumps to
 * that page. setupAdapter must run before touches arrive, because the touch handler reads the
 * adapter count. The optional gravity provider then repositions the pager whenever a page is
 * selected.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class ViewPagerContainer extends CardContainerView implements ViewPager.OnPageChangeListener {
    private static final String TAG = ViewPagerContainer.class.getSimpleName();
    Code gravityProvider;
    private Point centerPoint = new Point();
    private Point downPoint = new Point();
    private boolean interceptEnabled = false;
    private ViewPager pager;
    private boolean scrolling;

    public ViewPagerContainer(Context context) {
        super(context, 0);
        setClipChildren(false);
        // Layer type 1 is the software layer, and clipping is turned off so the pager may draw
        // outside its own bounds.
        setLayerType(1, null);
        this.pager = new ViewPager(getContext());
        this.pager.addOnPageChangeListener(this);
        addView(this.pager);
    }

    @Override
    public final void setupAdapter(Container container, AdRenderer adRenderer, int selectIndex, int gravity, Code gravityProvider) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) LayoutParamsFactory.create(container.getItem(0), this);
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginStart(20);
            layoutParams.setMarginEnd(20);
        } else {
            layoutParams.setMargins(20, 0, 20, 0);
        }
        layoutParams.gravity = gravity;
        this.pager.setLayoutParams(layoutParams);
        this.pager.setAdapter((ElementPagerAdapter) adRenderer);
        // Two pages are kept alive on each side of the current one, with 16 px between pages.
        this.pager.setOffscreenPageLimit(2);
        this.pager.setPageMargin(16);
        this.pager.setCurrentItem(selectIndex);
        this.gravityProvider = gravityProvider;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The centre is the target for the touch offset; odd sizes round down, so a 1081 px width
        // gives x 540.
        this.centerPoint.x = w / 2;
        this.centerPoint.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int i = 0;
        switch (motionEvent.getAction()) {
            case 0:
                this.downPoint.x = (int) motionEvent.getX();
                this.downPoint.y = (int) motionEvent.getY();
                // The down event is moved exactly to the centre. Later events keep their distance
                // from the down point, so the pager sees only relative motion.
                motionEvent.offsetLocation((float) (this.centerPoint.x - this.downPoint.x), (float) (this.centerPoint.y - this.downPoint.y));
                break;
            case 1:
                // A tap on a partly visible neighbour page jumps the pager to that page
                float f = (float) this.downPoint.x;
                float x = motionEvent.getX();
                int currentItem = this.pager.getCurrentItem();
                int count = this.pager.getAdapter().getCount();
                int width = this.pager.getWidth();
                int width2 = getWidth();
                if (currentItem == 0 || (count - 1) == currentItem) {
                    count = width2 - width;
                    if (currentItem == 0) {
                        if (!(f <= ((float) count) || x <= ((float) count))) {
                            i = (int) Math.ceil((double) ((x - ((float) count)) / ((float) width)));
                        }
                    } else if (f < ((float) count) && x < ((float) count)) {
                        i = -((int) Math.ceil((double) ((((float) count) - x) / ((float) width))));
                    }
                } else {
                    // Example: a 1080 px container with an 800 px pager leaves a 140 px strip. A
                    // tap at x 100 gives i = -ceil(40/800) = -1, and a tap at x 1000, past
                    // (1080+800)/2 = 940, gives i = ceil(60/800) = 1.
                    currentItem = (width2 - width) / 2;
                    if (f < ((float) currentItem) && x < ((float) currentItem)) {
                        i = -((int) Math.ceil((double) ((((float) currentItem) - x) / ((float) width))));
                    } else {
                        currentItem = (width2 + width) / 2;
                        if (f > ((float) currentItem) && x > ((float) currentItem)) {
                            i = (int) Math.ceil((double) ((x - ((float) currentItem)) / ((float) width)));
                        }
                    }
                }
                if (i != 0) {
                    // Action 3 is cancel, so the pager drops the gesture instead of acting on the
                    // release, and then the page jump happens.
                    motionEvent.setAction(3);
                    this.pager.setCurrentItem(this.pager.getCurrentItem() + i);
                }
            default:
                motionEvent.offsetLocation((float) (this.centerPoint.x - this.downPoint.x), (float) (this.centerPoint.y - this.downPoint.y));
                break;
        }
        return this.pager.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (this.scrolling) {
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int i) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pager.getLayoutParams();
        if (this.gravityProvider != null) {
            // Changing gravity on the existing params does not trigger a layout by itself, so a
            // layout is requested explicitly.
            layoutParams.gravity = this.gravityProvider.getGravity(i);
            this.pager.requestLayout();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is idle; both dragging and settling count as scrolling.
        this.scrolling = state != 0;
    }
}
