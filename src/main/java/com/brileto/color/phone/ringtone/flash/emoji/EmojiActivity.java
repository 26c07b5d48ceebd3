/*
 * Shows emoji collections as pages in a ViewPager with a tab strip of cover icons: resolved page 0
 * holds recently shared emoji and each later page holds one collection from
 * EmojiCollectionManager. EmojiPagerAdapter builds each page as a four-column grid and handles
 * taps on emoji, which open a detail screen, share, or show an ad screen. It also stores shares in
 * a preference-backed recents list and reloads the recents page, deferring that reload while the
 * user is on it or the pager is moving. A timed popup guide with a ring pulse and an arrow appears
 * on the first open and a few more times when the user keeps swiping past the end of the tabs or
 * pages, gated by animState. Lifecycle callbacks pair the banner ad and flow tracking between
 * onStart and onStop, and clear guide timers and click locks.
 */
package com.brileto.color.phone.ringtone.flash.emoji;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.AdPlacements;
import com.brileto.color.phone.ringtone.flash.FeatureFooterAd;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.GridSpacingDecoration;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.BaseEmojiAdapter;
import com.brileto.color.phone.ringtone.flash.EmojiCollectionManager;
import com.brileto.color.phone.ringtone.flash.MagicEmojiManager;
import com.brileto.color.phone.ringtone.flash.EmojiListAdapter;
import com.brileto.color.phone.ringtone.flash.RecentEmojiInfo;
import com.brileto.color.phone.ringtone.flash.EmojiShareHelper;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.MiscEventReporter;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.FeatureInterstitialAd;
import com.brileto.color.phone.ringtone.flash.FlowTracker;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.TabGifView;
import com.brileto.color.phone.ringtone.flash.AppContext2;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;
import com.brileto.color.phone.ringtone.flash.AdManager;
import com.brileto.color.phone.ringtone.flash.BasePagerAdapter;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.view.RecyclerViewWidthSlideListener;
import com.brileto.color.phone.ringtone.flash.view.TabLayoutWithScrollListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmojiActivity extends BaseActivity2 implements EventListener {

    private static final String TAG = EmojiActivity.class.getSimpleName();

    /**
     * Read once in onCreate and passed to every resolveIndex call, so page positions and the
     * recents index 0 are mapped with the same layout direction throughout.
     */
    static boolean isRtl;

    /**
     * Shared by the activity and the static RecentsAdapter; holds the guide_count counter and the
     * recents list of serialized RecentEmojiInfo strings.
     */
    private static PreferenceStore preferences = PreferenceStore.getInstance(AppContext.context);

    private View arrowView;
    private ViewGroup adContainer;
    /**
     * The popup and its children are shown and hidden separately, so the scale animation can start
     * before the contents appear.
     */
    private ViewGroup popupContainer;

    /**
     * Runs every guide step with a delay; removeCallbacksAndMessages(null) in hideGuide and onStop
     * cancels all steps at once, so anything else posted here would be cancelled too.
     */
    private Handler handler;

    /**
     * APPEAR while timed steps still run, SHOWING once fully shown (the next touch hides it),
     * DISAPPEAR during the hide animation, NONE when idle. Auto triggers fire only in NONE.
     */
    enum GuideState {
        NONE,
        APPEAR,
        SHOWING,
        DISAPPEAR,
    }

    private GuideState animState = GuideState.NONE;

    private TabLayoutWithScrollListener tabLayout;

    private ViewPager viewPager;

    private EmojiPagerAdapter pagerAdapter;

    /**
     * The pager must exist before the selected_tab_name extra is read, because the index is
     * resolved against pagerAdapter's page count; the handler and guide views must be set before
     * showGuide runs.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.c9);
        MiscEventReporter.reportEmojiIconClick();
        isRtl = DimenUtils.isRtl();

        setupToolbar();
        SystemBarUtils.setLightStatusBar(this);

        EmojiCollectionManager collectionManager = EmojiCollectionManager.getInstance();

        tabLayout = (TabLayoutWithScrollListener) findViewById(R.id.t1);
        viewPager = (ViewPager) findViewById(R.id.t2);
        adContainer = (ViewGroup) findViewById(R.id.lt);
        setupPager(collectionManager);

        String initialCollection = getIntent().getStringExtra("selected_tab_name");
        if (!TextUtils.isEmpty(initialCollection)) {
            int index = collectionManager.getCollectionIndex(initialCollection);
            // Collection indexes start at 0 while page 0 is recents, so the index is shifted by
            // one: collection 2 becomes page 3 before resolveIndex maps it.
            index = SafeMode.resolveIndex(isRtl, pagerAdapter.getCount(), index + 1);
            viewPager.setCurrentItem(index);
        }

        handler = new Handler();
        popupContainer = (ViewGroup)findViewById(R.id.agi);
        arrowView = findViewById(R.id.agj);
        // Manual request: shows the guide only on the very first open, while guide_count is still
        // 0.
        showGuide(false);

        // Both keys are delivered to onEvent; onDestroy unregisters this listener.
        Analytics3.register("add_collection", this);
        Analytics3.register("update_recents", this);

        AdManager.getInstance().preload(1, AdPlacements.EMOJI);
        FeatureInterstitialAd.showEnterFeatureAd("emoji");
    }

    /**
     * Counts showings in guide_count. A manual call shows only at count 0; an auto call shows
     * while the count is 3 or less, so after the first open auto triggers add at most three
     * showings (counts 1, 2 and 3 move it to 4). Each step is timed from this call, not from the
     * step before: ring pulse at 800 ms, popup grows at 1500 ms, children appear at 1750 ms, popup
     * and arrow settle at 1850 ms, state becomes SHOWING at 2050 ms.
     */
    private void showGuide(boolean isAuto) {
        int times = preferences.getInt("guide_count", 0);
        if (isAuto) {
            if (times > 3) {
                return;
            }
            preferences.putInt("guide_count", times + 1);
        } else {
            if (times != 0) {
                return;
            }
            preferences.putInt("guide_count", times + 1);
        }
        // Set right away, before any step runs, so tab swipes and page scrolls cannot start a
        // second guide while this one is still appearing.
        animState = GuideState.APPEAR;
        final View ring = findViewById(R.id.agl);
        // Ring pulse: grows from 0.9 to 2.2 times its size while fading out over 1 s, then hides
        // itself.
        handler.postDelayed(() -> {

            ring.setVisibility(View.VISIBLE);
            ring.setScaleX(0.9f);
            ring.setScaleY(0.9f);
            ring.setAlpha(1.0f);
            ring.animate().scaleX(2.2f).scaleY(2.2f).alpha(0).setDuration(1000)
                    .setInterpolator(InterpolatorFactory.createEaseOut(0.1f,0.95f))
                    .withEndAction(()-> ring.setVisibility(View.INVISIBLE)).start();
        }, 800);

        // Posted before the 1500 ms step but runs after it, so the children appear 250 ms after
        // the popup has started growing.
        handler.postDelayed(() -> {

            for(int i=0; i<popupContainer.getChildCount(); i++){
                popupContainer.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }, 1750);

        // With the pivot at the right edge and vertical centre, the popup widens leftward from its
        // right side. This first pass takes 350 ms and brings it to 85% width and 90% height.
        handler.postDelayed(() -> {
            popupContainer.setVisibility(View.VISIBLE);
            popupContainer.setScaleX(0);
            popupContainer.setScaleY(0.7f);
            popupContainer.setPivotX(popupContainer.getWidth());
            popupContainer.setPivotY(popupContainer.getHeight()/2);

            ValueAnimator anim1 = ValueAnimator.ofFloat(0.0f, 0.85f);
            anim1.setDuration(350);
            anim1.setInterpolator(InterpolatorFactory.createCubicBezier(0.7f,2.02f,0.57f,1));
            anim1.addUpdateListener(animation -> popupContainer.setScaleX((float)animation.getAnimatedValue()));
            anim1.start();

            ValueAnimator anim2 = ValueAnimator.ofFloat(0.7f, 0.9f);
            anim2.setDuration(350);
            anim2.setInterpolator(InterpolatorFactory.createCubicBezier(0.35f,3.56f,0.56f,1));
            anim2.addUpdateListener(animation -> popupContainer.setScaleY((float)animation.getAnimatedValue()));
            anim2.start();

        }, 1500);

        // Second pass takes both scales to 1.0 in 200 ms, while the arrow grows from its left edge
        // (pivot 0) to full width.
        handler.postDelayed(() -> {
            popupContainer.setPivotX(popupContainer.getWidth());
            ValueAnimator anim1 = ValueAnimator.ofFloat(0.85f, 1.0f);
            anim1.setDuration(200);
            anim1.setInterpolator(InterpolatorFactory.createCubicBezier(0.23f, 0, 0.71f, 1));
            anim1.addUpdateListener(animation -> popupContainer.setScaleX((float)animation.getAnimatedValue()));
            anim1.start();

            ValueAnimator anim2 = ValueAnimator.ofFloat(0.9f, 1.0f);
            anim2.setDuration(200);
            anim2.setInterpolator(InterpolatorFactory.createCubicBezier(0.45f,0,0.66f,2));
            anim2.addUpdateListener(animation -> popupContainer.setScaleY((float)animation.getAnimatedValue()));
            anim2.start();

            arrowView.setVisibility(View.VISIBLE);
            arrowView.setScaleX(0);
            arrowView.setPivotX(0);
            ValueAnimator anim3 = ValueAnimator.ofFloat(0, 1.0f);
            anim3.setDuration(200);
            anim3.setInterpolator(InterpolatorFactory.createEaseOut(0.6f,1.8f));
            anim3.addUpdateListener(animation -> arrowView.setScaleX((float)animation.getAnimatedValue()));
            anim3.start();
        }, 1850);

        // Only after this step can a touch hide the guide; touches during APPEAR leave it running.
        handler.postDelayed(() -> animState = GuideState.SHOWING, 2050);
    }

    /**
     * Cancels every pending guide step first, so a show still in progress cannot reappear
     * mid-hide. The popup shrinks horizontally over 250 ms. At 150 ms its children hide and the
     * arrow shrinks. At 250 ms both views hide and the state returns to NONE, which re-enables
     * auto triggers.
     */
    private void hideGuide() {
        animState = GuideState.DISAPPEAR;
        handler.removeCallbacksAndMessages(null);
        popupContainer.animate().scaleX(0).setDuration(250)
                    .setInterpolator(InterpolatorFactory.createCubicBezier(0.23f, 0, 0.71f, 1)).start();
        handler.postDelayed(() -> {

            for(int i=0; i<popupContainer.getChildCount(); i++){
                popupContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            arrowView.animate().scaleX(0).setDuration(100).start();
        }, 150);

        handler.postDelayed(() -> {
            popupContainer.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
            animState = GuideState.NONE;
        }, 250);

    }

    /**
     * Any touch anywhere while the guide is fully shown dismisses it; the event is still
     * dispatched normally, so the same tap also reaches the view under it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (animState == GuideState.SHOWING) {
            hideGuide();
        }
        return super.dispatchTouchEvent(event);
    }
    


    /**
     * Blanks the default title and zeroes the content insets so the inflated custom layout spans
     * the toolbar.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.hi);
        toolbar.setTitle("");
        toolbar.setContentInsetsRelative(0, 0);
        LayoutInflater.from(this).inflate(R.layout.i_,toolbar,true);
        toolbar.setBackgroundColor(Color.WHITE);

        // Use the toolbar as the action bar
        setSupportActionBar(toolbar);

        setupStoreButton();
    }

    /**
     * A tap opens the emoji store and logs the click to both analytics calls.
     */
    private void setupStoreButton() {
        final View storeButton = findViewById(R.id.agk);
        storeButton.setScaleX(1);
        storeButton.setScaleY(1);
        storeButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, EmojiStoreActivity.class);
            startActivity(intent);
            Analytics.trackEvent("Emoji_Store_Click", true);
            EventLogger.logEventWithParams("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Store_Click");

        });
        // Press feedback shrinks the button to 70% on down and restores it on up. The pressing
        // flag keeps a repeated down from restarting the shrink, and returning false leaves the
        // event for the click listener.
        storeButton.setOnTouchListener(new View.OnTouchListener() {
            boolean pressing = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (!pressing) {
                            pressing = true;
                            storeButton.animate().cancel();
                            storeButton.animate().scaleX(0.7f).scaleY(0.7f).setDuration(200).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pressing) {
                            pressing = false;
                            storeButton.animate().cancel();
                            storeButton.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds a new adapter on each call and replaces pagerAdapter, so it is also the rebuild path
     * for the add_collection event. The pager starts on resolved page 1, the first collection,
     * rather than on recents.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupPager(EmojiCollectionManager collectionManager) {
        final EmojiPagerAdapter adapter = pagerAdapter = new EmojiPagerAdapter(viewPager, collectionManager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // setOnPageChangeListener replaces any earlier listener, so after a rebuild only the new
        // adapter hears page changes.
        viewPager.setOnPageChangeListener(adapter);
        viewPager.setCurrentItem(SafeMode.resolveIndex(isRtl, adapter.getCount(), 1));

        final int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.i8);
                // The recents tab uses a bundled resource as its icon; other tabs use their
                // collection cover.
                String uriString = adapter.getTabIconUri(i);
                TabGifView view = new TabGifView(this);
                view.setImageResource(R.drawable.a55);
                view.setUri(uriString);
                // TabLayout adds a new custom view without removing the one it has: drop the
                // layout's view first, so the cover is the tab's only view.
                tab.setCustomView(null);
                tab.setCustomView(view);
            }
        }

        // Watches drags on the tab strip and auto-shows the guide when the user keeps pulling left
        // after the strip has scrolled to its end. Returns false so the TabLayout still scrolls.
        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            boolean hasSlided = false;
            float lastX = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // DOWN has no break: it records the start x and falls into the MOVE
                        // checks, which then see a distance of zero.
                        lastX = event.getX();
                    case MotionEvent.ACTION_MOVE:
                        // The strip is at its end when the scroll offset plus the inner width
                        // (width minus horizontal padding) reaches the width of its first child.
                        // Two 100 px leftward pulls at the end are needed. For example, down at
                        // x=500 and a move to 390 arms hasSlided with lastX=390; a move to 280
                        // then shows the guide.
                        if (lastX - event.getX() > 100) {
                            if (v.getScrollX() + v.getWidth() - v.getPaddingLeft() - v.getPaddingRight() >= ((ViewGroup)v).getChildAt(0).getWidth()) {
                                if (animState == GuideState.NONE) {
                                    if (hasSlided) {
                                        showGuide(true);
                                    } else {
                                        lastX = event.getX();
                                        hasSlided = true;
                                    }
                                }
                            }
                        }

                        // A rightward pull of more than 100 px resets the baseline and disarms the
                        // trigger.
                        if (event.getX() - lastX > 100) {
                            lastX = event.getX();
                            hasSlided = false;
                        }
                        break;
                }
                return false;
            }
        });

        // Page version of the tab trigger: two consecutive scroll callbacks at or beyond the last
        // page (position plus offset at least count - 1) show the guide, and any callback short of
        // that disarms it. With 6 pages, position 5 and offset 0 arms on the first callback and
        // fires on the next.
        adapter.setScrollListener(new PageScrollListener() {
            boolean isEnd = false;

            @Override
            public void onPageScrollAtEnd(int position, float offset) {

                if (position + offset >= adapter.getCount() - 1 && animState == GuideState.NONE) {
                    if (isEnd) {
                        showGuide(true);
                    } else {
                        isEnd = true;
                    }
                } else {
                    isEnd = false;
                }
            }
        });
    }

    /**
     * The toolbar's home button closes the activity; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == android.R.id.home) {
            finish();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Paired with onStop, so the banner and the flow tracking last from start to stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        showBannerAd();

        // Start flow
        FlowTracker.startFlow("Personalization");

    }

    @Override
    public void onResume() {
        super.onResume();
        pagerAdapter.unlockOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pagerAdapter.unlockOnPause();
    }

    /**
     * Drops any pending guide steps. If a guide was mid-show, its views are reset directly,
     * because the delayed steps of the hide animation were just cancelled too. flushPending then
     * runs any deferred recents reload and clears the click lock. The image request manager is
     * torn down only when the activity is finishing, and failures are printed rather than thrown.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);

        if (animState != GuideState.NONE) {
            for(int i=0; i<popupContainer.getChildCount(); i++){
                popupContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            popupContainer.setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
            animState = GuideState.NONE;
        }
        pagerAdapter.flushPending();
        if (isFinishing()) {
            try {
                ImageLoader.getRequestManager(this).onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hideBannerAd();

        // End flow
        FlowTracker.endFlow("Personalization");

    }


    /**
     * Clears leftovers from an earlier start before FeatureFooterAd fills the container.
     */
    private void showBannerAd(){
        adContainer.removeAllViews();
        FeatureFooterAd.getInstance().showAd(adContainer, 1);
    }

    private void hideBannerAd() {
        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        FeatureFooterAd.getInstance().release();
    }

    /**
     * Resolved index 0 is recents and index i > 0 is collection i - 1. The adapter is also the
     * page-change listener, the click listener for every emoji cell and the share callback, so
     * tap, share and recents-reload state all live here.
     */
    public class EmojiPagerAdapter extends BasePagerAdapter
            implements ViewPager.OnPageChangeListener, View.OnClickListener, EmojiShareHelper.ShareCallback {

        /**
         * Receives every onPageScrolled call; setupPager sets it.
         */
        private PageScrollListener scrollListener;
        private ViewPager pager;
        /**
         * Raw pager positions for trackSlide. currentPosition is the last selected page, and a
         * drag start copies it into previousPosition, so the two match only when a selection
         * follows a drag.
         */
        private int currentPosition = -1;
        private int previousPosition = -1;
        /**
         * Last state from onPageScrollStateChanged; refreshRecents defers its reload while this is
         * not idle.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;
        EmojiCollectionManager collectionManager;
        /**
         * True while the selected page is recents; defers recents reloads and makes
         * normalizeCollection report Recents.
         */
        private boolean onRecentsTab;
        /**
         * Set after a handled emoji tap so repeat taps are ignored until onTimeout, a pause, a
         * resume or flushPending clears it.
         */
        private boolean clickLocked;
        /**
         * Counts page selections; each even count shows the slide interstitial.
         */
        private int selectCount;

        /**
         * Views already reported as viewed, so each page-view event fires once per view;
         * destroyItem removes the destroyed page's object.
         */
        private Set<View> viewedPages = new HashSet<>();

        @SuppressLint("HandlerLeak")
        EmojiPagerAdapter(ViewPager pager, EmojiCollectionManager collectionManager) {
            this.pager = pager;
            this.collectionManager = collectionManager;
            currentPosition = SafeMode.resolveIndex(isRtl,collectionManager.getCollectionCount(), 1);
        }

        @Override
        public int getCount() {
            // One page per collection, plus the recents page at 0.
            return collectionManager.getCollectionCount() + 1;
        }

        /**
         * Maps a tab position to its icon URI: recents gets an android.resource URI built from the
         * package name and a fixed resource number; other tabs get the collection's cover URI.
         */
        String getTabIconUri(int tab) {
            String imageUri;
            tab = SafeMode.resolveIndex(isRtl,getCount(), tab);
            if (tab == 0) {
                Context context = AppContext2.getContext();
                imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                        + context.getPackageName() + "/2130838245").toString();
            } else {
                imageUri = collectionManager.getCollectionCoverUri(toCollectionIndex(tab));
            }
            return imageUri;
        }

        /**
         * The recents page wraps its grid in an inflated layout whose agc child becomes the
         * RecentsAdapter's empty view; a collection page is the grid itself. The returned root is
         * the page key, matched by identity in isViewFromObject and removed in destroyItem.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public Object instantiateItem(ViewGroup container, final int position) {
            final int index = SafeMode.resolveIndex(isRtl,getCount(), position);
            final RecyclerViewWidthSlideListener page;
            ViewGroup root;
            if (index == 0) {
                root = (ViewGroup) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.i6, container, false);
                page = createPage(container, index, root.findViewById(R.id.agc));
                root.addView(page);

            } else {
                page = createPage(container, index, null);
                root = page;
            }

            // Slide up logs a slide-up event and marks the page viewed; slide down only marks it
            // viewed. trackPageViewed dedups per grid, so repeated slides log the view once.
            page.setOnSlideListener(new RecyclerViewWidthSlideListener.OnSlideListener() {
                @Override
                public void onSlideUp() {
                    if (index == 0) {
                        Analytics.trackEventWithParams("Emoji_Tab_Slideup", "type", normalizeCollection("Recents"));
                        // Track page viewed
                        trackPageViewed(page, "Recents");
                    } else {
                        Analytics.trackEventWithParams("Emoji_Tab_Slideup", "type",
                                normalizeCollection(collectionManager.getCollectionName(toCollectionIndex(index))));
                        // Track page viewed
                        trackPageViewed(page, collectionManager.getCollectionName(toCollectionIndex(index)));
                    }
                }

                @Override
                public void onSlideDown() {
                    if (index == 0) {
                        trackPageViewed(page, "Recents");
                    } else {
                        trackPageViewed(page, collectionManager.getCollectionName(toCollectionIndex(index)));
                    }
                }
            });

            container.addView(root);
            return root;
        }

        /**
         * Four-column grid with equal padding on all sides; clipToPadding false lets items scroll
         * through the padded area instead of being cut off at its edge.
         */
        private RecyclerViewWidthSlideListener createPage(ViewGroup container, int index, View headerView) {
            Context context = container.getContext();
            Resources resources = context.getResources();
            RecyclerViewWidthSlideListener page = new RecyclerViewWidthSlideListener(context);
            page.setAdapter(createAdapter(index, headerView));
            int verticalPadding = resources.getDimensionPixelSize(R.dimen.jf);
            int spanSize = resources.getDimensionPixelSize(R.dimen.je);
            GridLayoutManager lm = new GridLayoutManager(context, 4);
            page.setLayoutManager(lm);
            page.setPadding(verticalPadding, verticalPadding, verticalPadding, verticalPadding);
            page.setClipToPadding(false);

            page.addItemDecoration(new GridSpacingDecoration(4, spanSize, false, false));

            return page;
        }

        /**
         * The recents adapter is also kept in recentsAdapter so refreshRecents can reload it; each
         * new instantiation of the recents page replaces it.
         */
        private BaseEmojiAdapter createAdapter(int position, View headerView) {
            BaseEmojiAdapter adapter;
            if (position == 0) {
                adapter = recentsAdapter = new RecentsAdapter(EmojiActivity.this, headerView, this);
            } else {
                adapter = new EmojiListAdapter(EmojiActivity.this, collectionManager.getCollectionAt(toCollectionIndex(position)), this);
            }
            return adapter;
        }

        private RecentsAdapter recentsAdapter;

        /**
         * Clears recentsAdapter when the recents page goes away, so refreshRecents reloads nothing
         * until the page is built again. Image requests in the tree are cleared before the view is
         * removed.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int index = SafeMode.resolveIndex(isRtl,getCount(), position);
            if (index == 0) {
                recentsAdapter = null;
            }
            View root = (View) object;
            recycleView(root);
            viewedPages.remove(object);
            container.removeView(root);
        }

        // Clear image requests of all image views in the tree
        private void recycleView(View view) {
            // Depth-first walk: ViewGroups are only descended into, and only leaf ImageViews are
            // cleared.
            if (view instanceof ViewGroup) {
                for (int i = 0, c = ((ViewGroup) view).getChildCount(); i < c; i++) {
                    recycleView(((ViewGroup) view).getChildAt(i));
                }
            } else if (view instanceof ImageView) {
                ImageLoader.getRequestManager(view.getContext()).clear(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Page index to collection index, so 3 gives 2. Index 0 throws because it is the recents
         * page; negative values come back unchanged.
         */
        int toCollectionIndex(int position) {
            if (position > 0) {
                position--;
            } else if (position >= 0) {
                throw new IllegalArgumentException("Position " + position + " is for recents tab");
            }
            return position;
        }

        /**
         * Handles taps on emoji cells, whose info is stored under tag a0; taps carrying any other
         * tag are ignored and do not lock. Items with extras open EmojiShowActivity. Plain items
         * go to the share-ad screen when the remote switch is on; otherwise they are shared
         * directly, with this adapter as the callback.
         */
        @Override
        public void onClick(View view) {
            if (clickLocked) {
                Logger.debug(TAG, "Double click, ignore");
                return;
            }
            final Context context = view.getContext();
            Object tag = view.getTag(R.id.a0);
            if (tag instanceof RecentEmojiInfo) {
                final RecentEmojiInfo clickedItem = (RecentEmojiInfo) tag;
                if (clickedItem.hasExtras) {
                    Intent intent = new Intent();
                    intent.setClass(context, EmojiShowActivity.class);
                    intent.putExtra("emoji_info", clickedItem);
                    // Opened from the recents tab, the collection is reported as Recents;
                    // otherwise it is reported as the item's own name.
                    intent.putExtra("collection_name",
                            onRecentsTab ? "Recents" : clickedItem.name);
                    context.startActivity(intent);

                    Analytics.trackEvent("Emoji_Magic_view", true);
                    EventLogger.logEventWithParams("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Magic_view");
                } else if (RemoteConfig.isSwitchOn(false, "Application", "NormalAdMainSwitch", "EmojiShare")) {
                    EmojiToShareAdActivity.start(EmojiActivity.this, clickedItem, normalizeCollection(clickedItem.name));
                } else {
                    EmojiShareHelper.shareEmoji((Activity) context, clickedItem, this);
                }
                // Locked after every handled tap, whichever of the three paths ran.
                clickLocked = true;

                reportClickedView(view, clickedItem);
            }
        }

        /**
         * Walks up from the tapped cell to its enclosing RecyclerView, the page grid, and marks
         * that page viewed under the item's collection; stops at the top of the tree if no grid is
         * found.
         */
        private void reportClickedView(View view, RecentEmojiInfo clickedItem) {
            while (view != null) {
                if (view instanceof RecyclerView) {
                    trackPageViewed(view, clickedItem.name);
                    break;
                }

                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    break;
                }
            }
        }

        /**
         * Share-helper callback that releases the click lock.
         */
        @Override
        public void onTimeout() {
            clickLocked = false;
        }

        /**
         * When the share helper reports a share, moves the item to the front of recents and logs
         * the send and share-show events. normalizeCollection runs before onRecentsTab is cleared,
         * so a share from the recents tab is still logged as Recents; afterwards the flag stays
         * false until the next onPageSelected.
         */
        @Override
        public void onShared(RecentEmojiInfo emojiInfo) {
            addToRecents(emojiInfo);
            Analytics.trackEventWithFlagAndParams("Emoji_Tab_Send", true,
                    "type", normalizeCollection(emojiInfo.name), "name", emojiInfo.url);
            EventLogger.logEventWithParams("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_Send");


            Analytics.trackEventWithParams("Emoji_Tab_Share_Show", "type", normalizeCollection(emojiInfo.name));
            onRecentsTab = false;
        }

        /**
         * The list holds the items' toString forms, so equal strings count as the same item and a
         * repeat share moves it to index 0 instead of adding a duplicate. No length limit is
         * applied here.
         */
        private void addToRecents(RecentEmojiInfo emojiInfo) {
            List<String> recents = preferences.getList("recents");
            String item = emojiInfo.toString();
            if (recents.remove(item)) {
                Logger.debug(TAG, "Item " + item + " already in recents, moving to first");
            } else {
                Logger.debug(TAG, "Adding item " + item + " into recents");
            }

            recents.add(0, item);
            preferences.putList("recents", recents);

            ThreadUtils.execute(this::refreshRecents);
        }

        /**
         * Holds only the latest deferred reload; each reload reads the whole list, so overwriting
         * an older one loses nothing.
         */
        private Runnable pendingUpdate;

        // Deferred while on the recents tab or while the pager is scrolling
        public void refreshRecents() {
            // The saved runnable runs later from onPageSelected, onPageScrollStateChanged or
            // flushPending. It checks recentsAdapter when it runs, since the page may have been
            // destroyed in the meantime.
            Runnable runnable = () -> {
                if (recentsAdapter != null) {
                    recentsAdapter.reload();
                }
            };
            if (onRecentsTab || scrollState != ViewPager.SCROLL_STATE_IDLE) {
                pendingUpdate = runnable;
            } else {
                runnable.run();
            }
        }

        /**
         * Called from onStop.
         */
        void flushPending() {
            runPendingUpdate();
            clickLocked = false;
        }

        void unlockOnPause() {
            clickLocked = false;
        }

        void unlockOnResume() {
            clickLocked = false;
        }

        public void setScrollListener(PageScrollListener listener) {
            scrollListener = listener;
        }

        /**
         * Every scroll callback is forwarded for the end-of-pages guide trigger.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollListener.onPageScrollAtEnd(position, positionOffset);

        }

        /**
         * Leaving recents while the scroll state is idle runs the deferred reload here; otherwise
         * onPageScrollStateChanged runs it once scrolling stops.
         */
        @Override
        public void onPageSelected(int position) {
            int index = SafeMode.resolveIndex(isRtl,getCount(), position);
            boolean nowOnRecentsTab = (index == 0);

            if (onRecentsTab && !nowOnRecentsTab && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                runPendingUpdate();
            }

            // Keyed on the ViewPager itself, so Recents_Empty is sent at most once while that
            // entry stays in viewedPages.
            if (recentsAdapter != null && recentsAdapter.getItemCount() == 0) {
                trackPageViewed(pager, "Recents_Empty");
            }
            if (index == 0) {
                trackSlide(position, "Recents");
            } else {
                trackSlide(position, collectionManager.getCollectionName(toCollectionIndex(index)));
            }
            // Updated only after the checks above, which need the tab that was selected before.
            onRecentsTab = nowOnRecentsTab;
            selectCount = selectCount + 1;
            // Every second page switch
            if (selectCount % 2 == 0) {
                FeatureInterstitialAd.showEmojiSlideAd("emoji_slide");
            }

        }
        /**
         * The old state is compared before being overwritten at the end, so the idle case can tell
         * that a scroll has just finished. A drag start copies currentPosition into
         * previousPosition for trackSlide.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (this.scrollState != ViewPager.SCROLL_STATE_IDLE
                            && !onRecentsTab) {
                        runPendingUpdate();
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    previousPosition = currentPosition;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                default:
                    break;
            }

            this.scrollState = state;
        }

        /**
         * Clears the field before running, so each deferred reload runs once.
         */
        private void runPendingUpdate() {
            if (pendingUpdate != null) {
                Runnable runnable = this.pendingUpdate;
                this.pendingUpdate = null;
                runnable.run();
            }
        }

        void trackPageViewed(View pager, String page) {
            if (!viewedPages.contains(pager)) {
                viewedPages.add(pager);
                Analytics.trackEventWithParams("Emoji_Tab_PageViewed", "type", normalizeCollection(page));
                MiscEventReporter.reportEmojiTabPageViewed();
            }
        }

        /**
         * Works on raw pager positions. One page forward right after a drag logs a slide-left, and
         * one page back after a drag logs nothing; anything else, such as a tab tap, counts as a
         * tab click. For example, current 2, a drag, then a selection of 3 gives a slide-left; a
         * tap from 2 to 5 gives a click.
         */
        private void trackSlide(int tabIndex, String type) {
            if (tabIndex == currentPosition + 1 && previousPosition == currentPosition) {
                Analytics.trackEventWithParams("Emoji_Tab_Slideleft", "type", type);
                MiscEventReporter.reportEmojiTabSlideLeft();
            } else if (tabIndex == currentPosition - 1 && previousPosition == currentPosition) {
            } else {
                MiscEventReporter.reportEmojiTabClick();
            }
            currentPosition = tabIndex;
        }

        /**
         * On the recents tab any collection name is reported as Recents, so events go to the tab
         * the user is on; the Recents labels pass unchanged. For example, Cats becomes Recents on
         * that tab and stays Cats elsewhere.
         */
        private String normalizeCollection(String collection) {
            switch (collection) {
                case "Recents":
                case "Recents_Empty":
                    break;
                default:
                    if (onRecentsTab) {
                        return "Recents";
                    }
                    break;
            }
            return collection;
        }
    }

    /**
     * Lists recent emoji parsed from the recents preference in stored order, newest first.
     */
    static class RecentsAdapter extends BaseEmojiAdapter {
        private List<RecentEmojiInfo> recentItems = new ArrayList<>();
        private View emptyView;

        /**
         * The first load stores the empty view, so it must not be null: reload passes null and
         * reuses the stored view.
         */
        RecentsAdapter(Activity activity, View emptyView, View.OnClickListener listener) {
            super(activity, listener);

            loadRecents(emptyView);
        }

        void reload() {
            loadRecents(null);
        }

        void loadRecents(View emptyView) {
            recentItems.clear();

            // Entries that fail to parse are skipped, as are items with extras whose extra2 is
            // empty.
            for (String item : preferences.getList("recents")) {
                RecentEmojiInfo magicEmoji = RecentEmojiInfo.parse(item);
                if (magicEmoji != null) {
                    if (magicEmoji.hasExtras && TextUtils.isEmpty(magicEmoji.extra2)) {
                        continue;
                    }
                    recentItems.add(magicEmoji);
                }
            }

            // Update empty state
            updateEmptyState(emptyView);
        }

        /**
         * Notifies first, then shows the empty view only when no items remain.
         */
        private void updateEmptyState(View emptyView) {
            notifyDataSetChanged();
            if (emptyView != null) {
                this.emptyView = emptyView;
            } else {
                emptyView = this.emptyView;
            }
            emptyView.setVisibility(recentItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return recentItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BaseEmojiAdapter.EmojiViewHolder) holder, recentItems.get(position));
        }
    }


    /**
     * Normal back handling runs first; the gift broadcast is sent only when InterstitialTracker
     * allows it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(InterstitialTracker.shouldShowInterstitial()) {
            InterstitialGiftBroadcastReceiver.sendGiftBroadcast(this, true, InterstitialGiftBroadcastReceiver.GiftSource.EMOJI.getValue());
        }
    }

    /**
     * add_collection rebuilds the whole pager with a fresh adapter so new collections get pages
     * and tabs; update_recents asks the current adapter to reload recents, which may be deferred.
     */
    @Override
    public void onEvent(String key, EventData2 data) {
        switch (key) {
            case "add_collection":
                setupPager(EmojiCollectionManager.getInstance());
                break;
            case "update_recents":
                if (pagerAdapter != null) {
                    ThreadUtils.execute(() -> pagerAdapter.refreshRecents());
                }
        }
    }

    /**
     * Called on every onPageScrolled with the current position and offset.
     */
    public interface PageScrollListener{
        void onPageScrollAtEnd(int position, float positionOffset);
    }

    /**
     * Cancels outstanding MagicEmojiManager work and unregisters from both event keys.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MagicEmojiManager.getInstance().cancelAll();
        Analytics3.unregister(this);

    }
}
