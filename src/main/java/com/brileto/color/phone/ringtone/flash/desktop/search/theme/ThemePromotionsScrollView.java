/*
 * Horizontally scrolling strip of theme promotions, built with the same queue-and-handler flow as
 * the game strip. setThemes accepts one config, copies its items into a queue and reorders them
 * with ThemePromotionConfig.rotateSearchPromotions. The inner Handler then adds one item per
 * message and posts a 'more' view 300 ms after the last one. Items whose package SafeMode reports
 * as installed get no view but still advance the queue. Clicking a theme starts install tracking
 * for its package, and clicking 'more' opens the customize screen.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ThemePromotionItem;
import com.brileto.color.phone.ringtone.flash.InstallTracker;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.ThemePromotionConfig;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;

import java.util.LinkedList;

public class ThemePromotionsScrollView extends HorizontalScrollView implements View.OnClickListener {

    private Launcher      activity;
    private ViewGroup     container;
    /**
     * Plain Object marker, compared by reference in onClick; it can never pass the
     * ThemePromotionItem instanceof check.
     */
    private Object        moreTag = new Object();
    private ThemePromotionConfig themes;

    private LinkedList<ThemePromotionItem> pendingThemes =
            new LinkedList<ThemePromotionItem>();
    private HandlerCode handler                 = new HandlerCode();
    /**
     * Reset on touch-down and set on the first scroll, so one slide event is logged per gesture.
     */
    private boolean     scrolled;

    public ThemePromotionsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrolled = false;
        this.activity = Launcher.fromContext(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child holds all item views and must exist before setThemes runs, because the
        // reset clears it.
        container = (ViewGroup) getChildAt(0);
    }

    public void setThemes(ThemePromotionConfig themes) {
        // Only the first config is kept; later calls are ignored.
        if (this.themes == null) {
            this.themes = themes;
            resetAndQueueThemes();
        }
    }

    private void resetAndQueueThemes() {
        if (themes != null) {
            // Cancels queued messages from any earlier batch before the container is cleared.
            handler.removeCallbacksAndMessages(null);
            container.removeAllViewsInLayout();
            pendingThemes.clear();
            pendingThemes.addAll(themes.items);
            // The copied queue is reordered, not themes.items, so the config's own list keeps its
            // order.
            ThemePromotionConfig.rotateSearchPromotions(pendingThemes);
            sendNextTheme();
        }
    }

    private void sendNextTheme() {
        if (!pendingThemes.isEmpty()) {
            handler.sendMessage(Message.obtain(handler, HandlerCode.MSG_SHOW_ITEM, pendingThemes.removeFirst()));
        }
    }

    private void addThemeView(ThemePromotionItem theme) {
        // An installed theme is skipped, but the handler still calls queueNextTheme, so later
        // items and the 'more' view still appear; if every theme is installed, only 'more' shows.
        if (SafeMode.isThemeInstalled(theme.packageName)) {
            return;
        }

        BubbleTextView btv = createThemeView(theme, container);
        container.addView(btv);
    }

    private BubbleTextView createThemeView(ThemePromotionItem theme, ViewGroup vg) {
        // onClick's theme branch requires this view's tag to be its ThemePromotionItem.
        BubbleTextView view = (BubbleTextView) LayoutInflater.from(getContext())
                .inflate(R.layout.ql, vg, false);
        view.applyContact(theme, true, false);
        // The text colour is resolved from resources through the activity context.
        view.setTextColor(ContextCompat.getColor(activity, R.color.q2));
        view.setOnClickListener(this);
        view.setFocusable(true);
        return view;
    }

    private void addMoreView() {
        View moreView = createMoreView(container);
        container.addView(moreView);
    }

    private View createMoreView(ViewGroup vg) {
        View moreView = LayoutInflater.from(getContext())
                .inflate(R.layout.qm, vg, false);
        moreView.setOnClickListener(this);
        moreView.setFocusable(true);
        moreView.setTag(moreTag);
        return moreView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scrolled = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrolled) {
            scrolled = true;
            Analytics.logEventWithParam("Theme_InSearch_Slide",
                    "type", l > oldl ? "Right" : "Left");
        }
    }

    @Override
    public void onClick(View v) {
        // Theme views are matched by tag type; the 'more' view falls through to the reference
        // check below.
        if (v.getTag() instanceof ThemePromotionItem) {
            String pkgName = ((ThemePromotionItem) v.getTag()).packageName;

            Analytics.logEvent("Theme_InSearch_Clicked");
            // Tracking is keyed by the theme's package name with "InSearch" as the source label.
            InstallTracker.startTracking(pkgName, "InSearch");
        } else if (v.getTag() == moreTag) {
            Analytics.logEvent("Theme_InSearch_MoreClicked");

            Intent intent = CustomizeActivity.createIntent(activity, "From Search", 0);
            intent.putExtra("theme_tab", 1);
            activity.startActivity(intent);
        }
    }

    @SuppressLint("HandlerLeak")
    class HandlerCode extends Handler {

        static final int MSG_ADD_MORE_ITEM = 0;
        static final int MSG_SHOW_ITEM     = 1;

        @Override
        public void handleMessage(Message msg) {
            // A destroyed activity clears every pending message, which ends the chain of show
            // messages.
            if (isHostDestroyed()) {
                return;
            }

            switch (msg.what) {
                case MSG_ADD_MORE_ITEM:
                    addMoreView();
                    break;

                case MSG_SHOW_ITEM:
                    addThemeView(((ThemePromotionItem) msg.obj));
                    // Posting the next item only after this one is handled keeps themes added in
                    // queue order.
                    queueNextTheme();
                    break;
            }
        }

        private boolean isHostDestroyed() {
            if (activity.isDestroyed()) {
                removeCallbacksAndMessages(null);
                return true;
            }
            return false;
        }

        private void queueNextTheme() {
            if (!pendingThemes.isEmpty()) {
                sendMessage(Message.obtain(this, MSG_SHOW_ITEM, pendingThemes.removeFirst()));
            } else {
                // The 300 ms delay puts the 'more' entry after the last theme view has been added.
                sendMessageDelayed(Message.obtain(this, MSG_ADD_MORE_ITEM), 300);
            }
        }
    }
}
