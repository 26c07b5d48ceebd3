/*
 * Hosts a three-tab ViewPager of theme lists and keeps the tab strip, analytics and a banner
 * start/stop event in step with the selected page. setup() builds the ThemePagerAdapter, which
 * lazily creates one view per page and keeps it in a field so later instantiations reuse it. When
 * the customize service arrives, accept() passes it to the list page's adapter and reloads the
 * featured page. A bus listener, registered only while the view is attached, lets other code
 * switch tabs by posting "theme_tab_change".
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ThemeGridDecoration;
import com.brileto.color.phone.ringtone.flash.ThemeItemOffsetDecoration;
import com.brileto.color.phone.ringtone.flash.ThemeListAdapter;
import com.brileto.color.phone.ringtone.flash.HotThemeAdapter;
import com.brileto.color.phone.ringtone.flash.ThemeListAdapter2;
import com.brileto.color.phone.ringtone.flash.CustomizeServiceProvider;
import com.brileto.color.phone.ringtone.flash.CustomizeServiceCallback;
import com.brileto.color.phone.ringtone.flash.SpaceItemDecoration;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.ScrollCallbacks;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.BasePagerAdapter;
import com.brileto.color.phone.ringtone.flash.view.recyclerview.SafeLinearLayoutManager;
import com.themelab.launcher.ICustomizeService;

public class OnlineThemePage extends LinearLayout implements CustomizeServiceCallback {

    /**
     * Static, so the 500 ms throttle in onTabSelected is shared by every instance of this page.
     */
    private static long lastPageShownTime;
    private ThemePagerAdapter themeAdapter;
    private ViewPager viewPager;
    /**
     * Stays -1 until a tab is selected; set back to -1 at the start of each setup().
     */
    private int currentPosition = -1;
    /**
     * Written by onTabUnselected, which fires for the old tab before onTabSelected fires for the
     * new one.
     */
    private int previousPosition = -1;

    public static class ThemePagerAdapter extends BasePagerAdapter implements CustomizeServiceCallback {
        /**
         * Static and rewritten by each constructor, so the static getTitle uses the direction read
         * when the newest adapter was built.
         */
        private static boolean isRtl;
        static int[] tabTitleResIds = {R.string.zy, R.string.zz, R.string.zx};
        private Context context;
        private HotThemeAdapter featuredAdapter;
        private View featuredView;
        private CustomizeServiceProvider callback;
        private ThemeListAdapter2 listAdapter;
        private RecyclerView secondRecycler;
        private RecyclerView thirdRecycler;

        ThemePagerAdapter(Context context) {
            this.context = context;
            // The context must implement CustomizeServiceProvider, or this cast throws
            // ClassCastException.
            this.callback = (CustomizeServiceProvider) context;
            isRtl = DisplayUtils.isRtl();
        }

        /**
         * Either adapter may still be null if its page has not been instantiated yet; that page
         * picks up the service when it is created.
         */
        @Override
        public void accept(ICustomizeService service) {
            if (this.listAdapter != null) {
                this.listAdapter.accept(service);
            }
            if (this.featuredAdapter != null) {
                this.featuredAdapter.loadData();
            }
        }

        @Override
        public int getCount() {
            return tabTitleResIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        // Tab order is mirrored for right-to-left layouts
        public static String getTitle(int position) {
            // With three titles, RTL position 0 maps to index 2 and position 2 to index 0, while
            // position 1 stays at 1.
            return AppContextHolder2.get().getString(tabTitleResIds[isRtl ? (tabTitleResIds.length - 1) - position : position]);
        }

        private View createFeaturedView(ViewGroup container) {
            Context ctx = this.context;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout.p3, container, false);
            // Three spans; orientation 1 is StaggeredGridLayoutManager.VERTICAL.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
            recyclerView.addItemDecoration(new ThemeItemOffsetDecoration());
            recyclerView.addOnScrollListener(new ScrollCallbacks(() -> Analytics.trackEvent("Theme_List_Slided_Up", "From", "Page" + 0), null));
            this.featuredAdapter = new HotThemeAdapter(this.context);
            recyclerView.setAdapter(this.featuredAdapter);
            // Loading starts as soon as the page is built, before any service arrives; accept()
            // triggers a second load later.
            this.featuredAdapter.loadData();
            CustomizeActivity.setupRecycler(ctx, recyclerView, true);
            return recyclerView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // In RTL the featured page sits at position 2, so position 0 falls through to the
            // placeholder branch; position 1 is the list page either way.
            if (position == (isRtl ? 2 : 0)) {
                if (this.featuredView == null) {
                    this.featuredView = createFeaturedView(container);
                }
                // The cached view is detached in destroyItem and added again here, so each page
                // keeps its scroll state and adapter across re-instantiation.
                container.addView(this.featuredView, 0);
                view = this.featuredView;
            } else if (position == 1) {
                if (this.secondRecycler == null) {
                    this.secondRecycler = createListView(1, container);
                }
                container.addView(this.secondRecycler, 0);
                view = this.secondRecycler;
            } else {
                if (this.thirdRecycler == null) {
                    this.thirdRecycler = createPlaceholderView(container);
                }
                container.addView(this.thirdRecycler, 0);
                view = this.thirdRecycler;
            }
            // The view itself is the page key, which isViewFromObject compares by identity.
            return view;
        }

        private RecyclerView createListView(int position, ViewGroup container) {
            Context ctx = this.context;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout.p3, container, false);
            int padding = ctx.getResources().getDimensionPixelSize(R.dimen.g_);
            // No top padding; clipToPadding(false) lets rows scroll into the side and bottom
            // padding instead of being cut at its edge.
            recyclerView.setPadding(padding, 0, padding, padding);
            recyclerView.setClipToPadding(false);
            recyclerView.setHasFixedSize(true);
            // The page index is captured here, so scrolling this list logs "Page1" for the one
            // call made with position 1.
            recyclerView.addOnScrollListener(new ScrollCallbacks(() -> Analytics.trackEvent("Theme_List_Slided_Up", "From", "Page" + position), null));
            recyclerView.setLayoutManager(new SafeLinearLayoutManager(ctx));
            int spaceSize = ctx.getResources().getDimensionPixelSize(R.dimen.g_);
            recyclerView.addItemDecoration(new SpaceItemDecoration(spaceSize));
            this.listAdapter = new ThemeListAdapter2(ctx, position);
            // Fetches whatever service the provider holds now; if it is not ready yet, accept()
            // supplies it later.
            this.listAdapter.accept(this.callback.getService());
            recyclerView.setAdapter(this.listAdapter);
            CustomizeActivity.setupRecycler(ctx, recyclerView, true);
            return recyclerView;
        }

        private RecyclerView createPlaceholderView(ViewGroup container) {
            Context ctx = this.context;
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(ctx).inflate(R.layout.p3, container, false);
            recyclerView.setBackgroundColor(ctx.getResources().getColor(R.color.s3));
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, 1));
            recyclerView.addItemDecoration(new ThemeGridDecoration());
            ThemeListAdapter adapter = new ThemeListAdapter();
            recyclerView.setAdapter(adapter);
            adapter.refreshItems();
            CustomizeActivity.setupRecycler(ctx, recyclerView, true);
            return recyclerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the adapter keeps its field reference for reuse.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View object, Object objectKey) {
            return object == objectKey;
        }

        /**
         * The list page only redraws its current items, while the featured page reloads its data.
         */
        void refreshAdapters() {
            if (this.listAdapter != null) {
                this.listAdapter.notifyDataSetChanged();
            }
            if (this.featuredAdapter != null) {
                this.featuredAdapter.loadData();
            }
        }
    }

    public OnlineThemePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setup() must have run first, because it is what creates themeAdapter.
     */
    @Override
    public void accept(ICustomizeService service) {
        this.themeAdapter.accept(service);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow so the bus does not keep the listener
        // after the view leaves the window.
        EventBus.register("theme_tab_change", this.themeTabChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this.themeTabChangeListener);
    }

    public int getCurrentPagePosition() {
        return this.currentPosition;
    }

    /**
     * Rebuilds tabs and adapter from scratch, so calling it again replaces the previous adapter
     * and its cached pages.
     */
    public void setup(int tabPosition) {
        this.currentPosition = -1;
        TabLayout tabLayout = (TabLayout) ViewFinder.findView(this, R.id.ax_);
        this.viewPager = (ViewPager) ViewFinder.findView(this, R.id.axa);
        this.themeAdapter = new ThemePagerAdapter(getContext());
        tabLayout.removeAllTabs();
        this.viewPager.setAdapter(this.themeAdapter);
        tabLayout.setupWithViewPager(this.viewPager);
        // A limit of 3 covers all three pages, so none of them is destroyed while the user swipes
        // between tabs.
        this.viewPager.setOffscreenPageLimit(3);
        ViewUtils.applyFont(tabLayout, FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD), 14.0f);
        TabLayout.OnTabSelectedListener callback = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Throttle page-shown events to at most one per 500 ms
                if (SystemClock.elapsedRealtime() - OnlineThemePage.lastPageShownTime > 500) {
                    OnlineThemePage.lastPageShownTime = SystemClock.elapsedRealtime();
                    Analytics.trackEvent("Theme_Page_Shown", "From", "Page" + tab.getPosition());
                }
                OnlineThemePage.this.currentPosition = tab.getPosition();
                new EventData2().putInt("current_page", OnlineThemePage.this.currentPosition);
                // Leaving page 0 (e.g. 0 to 1, previous 0) posts stop; arriving at 0 from another
                // page (e.g. 1 to 0, previous 1) posts start; the first selection, with previous
                // still -1, posts neither.
                if (OnlineThemePage.this.previousPosition != -1 && OnlineThemePage.this.previousPosition == 0) {
                    EventBus.post("scroll_banner_stop");
                } else if (OnlineThemePage.this.previousPosition != -1 && OnlineThemePage.this.currentPosition == 0) {
                    EventBus.post("scroll_banner_start");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                OnlineThemePage.this.previousPosition = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(callback);
        // Maps the requested tab to a pager index, taking layout direction and page count into
        // account.
        int startPage = ViewUtils.calculateStartPage(DisplayUtils.isRtl(), this.themeAdapter.getCount(), tabPosition);
        // The pager is already on page 0 after setAdapter, so moving to 0 selects no new tab and
        // the listener would not fire; calling it directly records currentPosition and logs the
        // shown event.
        if (startPage == 0) {
            callback.onTabSelected(tabLayout.getTabAt(startPage));
        }
        // Passing false switches pages without the scroll animation.
        this.viewPager.setCurrentItem(startPage, false);
    }

    public void refreshContent() {
        if (this.themeAdapter != null) {
            this.themeAdapter.refreshAdapters();
        }
    }

    /**
     * Clears list items and featured ads but keeps the adapters, so refreshContent can fill them
     * again later.
     */
    public void releaseAdapters() {
        if (this.themeAdapter != null) {
            if (this.themeAdapter.listAdapter != null) {
                this.themeAdapter.listAdapter.clearItems();
            }
            if (this.themeAdapter.featuredAdapter != null) {
                this.themeAdapter.featuredAdapter.clearAds();
            }
        }
    }

    EventListener themeTabChangeListener = new EventListener() {

        @Override
        public void onEvent(String eventId, EventData2 eventData) {
            // Tab changes requested this way animate, unlike the start page set in setup; posting
            // the pager's current index is ignored.
            if (TextUtils.equals(eventId, "theme_tab_change")) {
                int position = eventData.getInt("theme_tab");
                // viewPager comes from setup(), so the view must be set up before this event
                // arrives.
                if (position != OnlineThemePage.this.viewPager.getCurrentItem()) {
                    OnlineThemePage.this.viewPager.setCurrentItem(position);
                }
            }
        }
    };
}
