/*
 * A TabLayout that remembers the direction of its latest horizontal scroll and reports it to one
 * listener when a touch gesture ends. onScrollChanged records the direction in two flags, and
 * onTouchEvent reads them on ACTION_UP before handing the event to TabLayout, so reporting never
 * consumes or changes touch handling.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A custom override of {@link TabLayout} that allows for the detection of directional scrolling.
 * 커스텀 오버라이드 {@link TabLayout}은 방향 전환 스크롤링을 감지 할 수 있습니다.
 */
public class OnlineWallpaperTabLayout extends TabLayout {

    public OnScrollListener scrollListener;
    /**
     * After any scroll that changes the x offset, exactly one of these flags is true. Neither is
     * ever cleared, so a later release without scrolling reports the last direction again.
     */
    private boolean scrolledLeft;
    private boolean scrolledRight;

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public OnlineWallpaperTabLayout(Context context) {
        this(context, null);
    }

    public OnlineWallpaperTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineWallpaperTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void nudgeFirstChild(){
        // Posted so the width is read after pending layout has sized the first child; with no
        // children nothing scrolls.
        post(() -> {
            if (getChildCount() > 0 && getChildAt(0) != null) {
                scrollBy(getChildAt(0).getWidth(), 0);
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (scrollListener != null) {
                if (scrolledLeft) {
                    scrollListener.onScrollDirection(true, false);
                } else if (scrolledRight) {
                    scrollListener.onScrollDirection(false, true);
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A growing offset (for example 40 to 90) sets scrolledLeft, which is reported as
        // onScrollDirection(true, false). An unchanged offset leaves both flags as they were.
        if (l > oldl) {
            scrolledLeft = true;
            scrolledRight = false;
        }
        if (l < oldl) {
            scrolledLeft = false;
            scrolledRight = true;
        }
    }

    public interface OnScrollListener {
        void onScrollDirection(boolean right, boolean left);
    }


}
