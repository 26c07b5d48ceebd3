/*
 * Pages between the locked app's icon and name and an ad. pages holds the views in order and backs
 * the adapter, so the second page appears when the ad view is added and notifyDataSetChanged is
 * called, and goes away when it is removed the same way. init must run first to build the app page
 * and attach the adapter; before that, setAppInfo and startContentAnimation do nothing.
 * startPresentation shows page 0 and, 3000 ms later, moves to page 1 only if an ad has loaded by
 * then. stop and destroy cancel that move, and destroy also drops the ad.
 */
package com.brileto.color.phone.ringtone.flash.applock.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AdChanceReporter;
import com.brileto.color.phone.ringtone.flash.AdError2;
import com.brileto.color.phone.ringtone.flash.AdHostView;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock window's pager: page 0 shows the locked app (icon and name), page 1 the app lock ad
 * once one has loaded. With an ad the pager moves on to it after a short while.
 */
public class PresentationPanelArea extends ViewPager {

    /**
     * Milliseconds from startPresentation until the switch to the ad page is tried.
     */
    static final long PRESENTATION_DELAY = 3000;

    /**
     * Bound to the main looper so showAdPage runs on the UI thread whichever thread
     * startPresentation is called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<>();
    private LinearLayout contentPage;
    private ImageView appIconView;
    private TextView appNameView;
    private AdHostView adView;
    /**
     * Set only when the current adView reports a load. Cleared when that view fails and by
     * removeAdPage.
     */
    private boolean hasAd;

    private final PagerAdapter adapter = new PagerAdapter() {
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
            View page = pages.get(position);
            // A view can have only one parent, so a page still held by an old container is
            // detached before it is added again.
            if (page.getParent() != null) {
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
            // A page no longer in pages gets POSITION_NONE, so notifyDataSetChanged destroys the
            // removed ad page. Pages still present keep their index.
            int index = pages.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    };

    private final Runnable showAdPage = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time: if no ad has loaded within the delay, the pager stays on
            // the app page and the switch is not retried.
            if (hasAd && pages.size() > 1) {
                setCurrentItem(1, true);
            }
        }
    };

    public PresentationPanelArea(Context context) {
        this(context, null);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    public void init(Context context, final PageChangeListener listener) {
        contentPage = new LinearLayout(context);
        contentPage.setOrientation(LinearLayout.VERTICAL);
        contentPage.setGravity(Gravity.CENTER);
        appIconView = new ImageView(context);
        int iconSize = DisplayUtils.dpToPx(56);
        contentPage.addView(appIconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        appNameView = new TextView(context);
        appNameView.setTextColor(0xFFFFFFFF);
        appNameView.setGravity(Gravity.CENTER);
        contentPage.addView(appNameView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Clearing first lets init run again without adding a second app page.
        pages.clear();
        pages.add(contentPage);
        setAdapter(adapter);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAppInfo(Drawable icon, CharSequence name) {
        if (appIconView != null) {
            appIconView.setImageDrawable(icon);
            appNameView.setText(name);
        }
    }

    /** Asks for the app lock ad; when one loads it becomes the second page. */
    public void loadAd(String packageName) {
        // Drops any earlier ad view so at most one is held and paged.
        removeAdPage();
        adView = new AdHostView(getContext(), AdPlacements.APP_LOCK, packageName);
        adView.setExpressAdViewListener(new AdHostView.ExpressAdViewListener() {
            @Override
            public void onAdShown(AdHostView view) {
                AdChanceReporter.report(AdPlacements.APP_LOCK, true);
            }
        });
        adView.loadAd(new AdHostView.ExpressAdLoadListener() {
            @Override
            public void onAdLoaded(AdHostView view, float height) {
                // A result from an ad view that has since been replaced or removed is ignored.
                if (view != adView) {
                    return;
                }
                hasAd = true;
                // Keeps the same view from being added twice if the load is reported again.
                if (!pages.contains(view)) {
                    pages.add(view);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdFailed(AdHostView view, AdError2 error) {
                if (view == adView) {
                    hasAd = false;
                }
            }
        });
    }

    public void startPresentation() {
        // Removing any pending switch first keeps repeated calls from stacking several timers.
        handler.removeCallbacks(showAdPage);
        if (getAdapter() != null) {
            // Runs only once init has set the adapter, and jumps to the app page without
            // animation.
            setCurrentItem(0, false);
        }
        handler.postDelayed(showAdPage, PRESENTATION_DELAY);
    }

    public void stop() {
        handler.removeCallbacks(showAdPage);
    }

    public void destroy() {
        stop();
        removeAdPage();
    }

    public boolean hasAd() {
        return hasAd;
    }

    /**
     * 1 means the ad page is showing, 0 the app page.
     */
    public int getAdsPagerCurrentItem() {
        return getCurrentItem();
    }

    /** Plays the animation (the wrong-entry shake) on the app page. */
    public void startContentAnimation(Animation animation) {
        if (contentPage != null) {
            contentPage.startAnimation(animation);
        }
    }

    private void removeAdPage() {
        // Cleared before the check, so hasAd is false after this call in every case.
        hasAd = false;
        if (adView != null) {
            pages.remove(adView);
            adView.destroy();
            adView = null;
            // Skipped before init, while the adapter is not yet attached to the pager.
            if (getAdapter() != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
