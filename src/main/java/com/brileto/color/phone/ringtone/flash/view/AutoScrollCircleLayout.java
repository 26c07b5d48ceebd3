/*
 * A generic carousel built in code: a FrameLayout holding a ViewPager, with a row of dots pinned
 * to its bottom. setData asks the subclass for one view per datum and keeps them in pages, and the
 * adapter hands those same views to the pager. One page-change listener sets the dot alphas, gives
 * the slide listener the direction and gives the select listener the new index. Auto-scroll is a
 * Runnable that posts itself again on a main-thread Handler while the autoScroll flag is set;
 * start, stop, resume and detaching from the window control that chain.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A looping carousel: the pages a subclass makes from the data (createItemViews), dots below them,
 * and a move to the next page every few seconds while auto-scroll runs. The last page goes on to
 * the first.
 */
public abstract class AutoScrollCircleLayout<T> extends FrameLayout {

    static final long SCROLL_INTERVAL = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<View> pages = new ArrayList<>();
    private boolean autoScroll;
    /**
     * The page selected before the latest change, compared with the new page to tell the slide
     * direction; setData resets it to 0.
     */
    private int lastPosition;
    private OnSelectItemListener selectListener;
    private SlideListener slideListener;

    /**
     * Moves one page per run and posts itself again, so the chain ends on its own once autoScroll
     * is cleared or there are fewer than two pages. Modulo takes the last page back to 0 with a
     * smooth scroll: with 4 pages, 3 goes to 0.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll && pages.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public interface OnSelectItemListener {
        void onSelectItem(int position);
    }

    public interface SlideListener {
        void onRightSlide(int position);

        void onLeftSlide(int position);
    }

    public AutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public AutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPager(context);
        pager.setClipChildren(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        lp.bottomMargin = dp(6);
        addView(indicator, lp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same View objects are reused across refreshes, so a page still attached to
                // an old parent is detached first, since adding a view that already has a parent
                // throws.
                View page = pages.get(position);
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Reporting every page as gone makes notifyDataSetChanged in setData destroy and
                // rebuild all pages instead of keeping stale ones.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A move to a higher index is reported as a left slide and to a lower one as a
                // right slide, so the automatic wrap from the last page to 0 counts as a right
                // slide.
                if (slideListener != null && position != lastPosition) {
                    if (position > lastPosition) {
                        slideListener.onLeftSlide(position);
                    } else {
                        slideListener.onRightSlide(position);
                    }
                }
                lastPosition = position;
                updateIndicator(position);
                if (selectListener != null) {
                    selectListener.onSelectItem(position);
                }
            }
        });
    }

    /** The pages of the data, one a datum. */
    public abstract List<View> createItemViews(List<T> data);

    public void setData(List<T> data) {
        // Pages are replaced and the adapter told before the dots are rebuilt, so afterwards the
        // pager and the dot row have the same count; null data leaves both empty.
        pages.clear();
        if (data != null) {
            pages.addAll(createItemViews(data));
        }
        pager.getAdapter().notifyDataSetChanged();
        indicator.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0xFFFFFFFF);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
        // lastPosition is reset before the move to page 0 so that the move is not reported as a
        // slide. The dots and the select listener are then updated for page 0 directly rather than
        // left to onPageSelected.
        lastPosition = 0;
        if (!pages.isEmpty()) {
            pager.setCurrentItem(0, false);
            updateIndicator(0);
            if (selectListener != null) {
                selectListener.onSelectItem(0);
            }
        }
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing any pending run first keeps a single chain, and calling this again restarts the
        // 4 s wait.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, SCROLL_INTERVAL);
    }

    /** Goes on scrolling if auto-scroll was started and not stopped. */
    public void resumeAutoScroll() {
        if (autoScroll) {
            startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        selectListener = listener;
    }

    public void setOnSlideListener(SlideListener listener) {
        slideListener = listener;
    }

    public void setPageMargin(int margin) {
        pager.setPageMargin(margin);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(false, transformer);
    }

    public void setIndicatorVisible(int visibility) {
        indicator.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending run is dropped and autoScroll stays set, so resumeAutoScroll can start
        // the chain again after the view is reattached.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels with rounding: 6 dp at density 2.75 is 16.5, which rounds to 17
        // px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
