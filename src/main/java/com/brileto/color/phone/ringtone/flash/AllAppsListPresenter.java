/*
 * Presents the app drawer as a scrolling RecyclerView list backed by a SectionedAppsList model.
 * The constructor builds the model, grid adapter, layout manager and section decoration.
 * bindContentView must run before any method that touches recyclerView, because only it sets that
 * field, attaches these objects and installs the scroll and gesture listeners. Search results,
 * resets and resumes update the adapter's filter and then notify the view. The gesture listener
 * and one scroll listener share the swipedUp and userScrolled flags to decide when a slide that
 * did not move the list should close the drawer.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsContainerView;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsGridAdapter;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsRecyclerView;

import java.util.ArrayList;

public class AllAppsListPresenter extends AllAppsBasePresenter implements AllAppsRecyclerView.OnRecyclerStateChangeListener {

    private AllAppsContainerView containerView;
    private AllAppsRecyclerView recyclerView;
    private Launcher launcher;
    public RecyclerView.LayoutManager layoutManager;
    private AllAppsGridAdapter adapter;
    /**
     * Starts as a pixel dimension from resources and is replaced by setColumnCount; it is used as
     * a width, both as the lower bound of the side padding in applyInsets and as the adapter's
     * cell width.
     */
    private int columnCount;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Pixel padding applied to both the top and the bottom of the list by applyInsets.
     */
    private int bottomPadding;

    public AllAppsListPresenter(Context context, AllAppsContainerView containerView) {
        launcher = Launcher.getLauncher(context);
        this.containerView = containerView;
        Resources res = context.getResources();
        SectionedAppsList appList = new SectionedAppsList(context);
        // The inherited model field holds this same list, so the later casts of model to
        // SectionedAppsList rely on this assignment.
        model = appList;
        columnCount = res.getDimensionPixelSize(R.dimen.da);

        // Set up the adapter
        adapter = new AllAppsGridAdapter(launcher, appList, containerView, containerView);
        // The list is given the adapter, and the layout manager and section decoration are then
        // taken from that adapter rather than built here.
        appList.setAdapter(adapter);
        layoutManager = adapter.getLayoutManager();
        layoutManager.requestLayout();
        itemDecoration = adapter.getSectionDecoration();

        bottomPadding = res.getDimensionPixelSize(R.dimen.dg);
    }

    @Override
    public void requestViewFocus(View anchor, boolean animate) {
        if (animate) {
            // Focus is requested only when animate is true, and anchor is not used; recyclerView
            // is null until bindContentView has run.
            recyclerView.requestFocus();
        }
    }

    @Override
    public void setFastScroll(boolean scrolling) {
        // Reveal work is cancelled while fast scrolling and scheduled again once it stops.
        if (!scrolling) {
            adapter.scheduleReveal();
        } else {
            adapter.cancelReveal();
        }
    }

    @Override
    public void bindSearchState(DeviceProfile profile) {

        numColumns = profile.allAppsNumColumns;
        numRows = profile.allAppsNumRows;
        // A new NeverMergeCondition is created and passed to configure on every call.
        NeverMergeCondition state = new NeverMergeCondition();
        // Determine the adapter properties and apply the properties
        recyclerView.applyDeviceProfile(profile, numColumns);

        // The view, the adapter and the model all receive the same numColumns taken from the
        // profile.
        adapter.setNumColumns(numColumns);
        ((SectionedAppsList) model).configure(numColumns, numRows, state);
    }

    @Override
    public void applyInsets(Drawable background, Rect insets) {
        recyclerView.setInsets(insets);
        adapter.setListPadding(insets);
        // Wide layouts get 20dp on both sides whatever the text direction. Otherwise one side gets
        // its inset plus at least columnCount pixels, and the other side gets its inset plus the
        // widest scrollbar.
        if (isWideLayout()) {
            int bPadding = bottomPadding;
            if (DisplayUtils.isRtl()) {
                recyclerView.setPadding(DisplayUtils.dpToPx(20.0F), bPadding, DisplayUtils.dpToPx(20.0F), bPadding);
            } else {
                recyclerView.setPadding(DisplayUtils.dpToPx(20.0F), bPadding, DisplayUtils.dpToPx(20.0F), bPadding);
            }
        } else {
            // For example, in a left-to-right layout with columnCount 40, scrollbar width 24, left
            // inset 8 and right inset 0, the left padding is max(40, 24) + 8 = 48 and the right
            // padding is 0 + 24 = 24.
            int sidePadding = Math.max(columnCount, recyclerView.getMaxScrollbarWidth());
            int bPadding = bottomPadding;
            if (DisplayUtils.isRtl()) {
                recyclerView.setPadding(insets.left + recyclerView.getMaxScrollbarWidth(),
                        bPadding,
                        sidePadding + insets.right,
                        bPadding);
            } else {
                recyclerView.setPadding(sidePadding + insets.left,
                        bPadding,
                        insets.right + recyclerView.getMaxScrollbarWidth(),
                        bPadding);
            }
        }
    }

    @Override
    public void scrollToTop() {
        // The scrollbar is reset before the list scrolls to the top.
        recyclerView.resetScrollbar();
        recyclerView.scrollToTop();
    }

    @Override
    public void onReset() {
        super.onReset();
        // The base reset runs first. The adapter filter is then set to an empty string before the
        // view is reset and told that results changed.
        adapter.setSearchFilter("");
        recyclerView.reset();
        recyclerView.onSearchResultsChanged();
    }

    @Override
    public void onSearchResult(String query, ArrayList<ComponentKey> apps) {
        super.onSearchResult(query, apps);
        // The new query becomes the adapter filter before the view is notified, so the
        // notification follows the updated filter.
        adapter.setSearchFilter(query);
        recyclerView.onSearchResultsChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.refresh();
        recyclerView.onSearchResultsChanged();
    }

    /**
     * Tells the container the list is idle when scrolling stops, unless a search is still loading;
     * newState 0 is RecyclerView.SCROLL_STATE_IDLE.
     */
    class ScrollStateListener extends RecyclerView.OnScrollListener {
        private ScrollStateListener() {}

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if ((!containerView.isSearchLoading() && (newState == 0))) {
                containerView.onScrollIdle();
            }
        }
    }

    /**
     * Shared by SlideGestureListener and the scroll listener added in bindContentView. swipedUp
     * reflects only the most recent scroll event. userScrolled records whether the list has moved
     * since the last drag began.
     */
    private boolean swipedUp;
    private boolean userScrolled;

    class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
        private SlideGestureListener() {}

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // distanceY is the previous y minus the current y. A value below -30, such as -45,
            // means the finger moved more than 30 pixels toward the bottom of the screen since the
            // last event, and that sets swipedUp; any other value clears it.
            if (distanceY < -30) {
                swipedUp = true;

            } else {
                swipedUp = false;
            }

            // While search has results, every scroll gesture hides the soft keyboard; the event
            // still goes on to the default handler.
            if (searchPresenter.hasResults()) {
                InputMethodManager imm = (InputMethodManager) launcher
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public void bindContentView(View contentView) {
        // Only an AllAppsRecyclerView is accepted, and any other view throws before any field is
        // changed.
        if (!(contentView instanceof AllAppsRecyclerView)) {
            throw new IllegalArgumentException("Content view must be instance of "
                    + "AllAppsRecyclerView");
        }

        recyclerView = (AllAppsRecyclerView) contentView;
        // Listeners are added rather than replaced, so each call installs another set on the view.
        recyclerView.setApps((SectionedAppsList) model);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnLaunchSearchResultListener(containerView);
        recyclerView.setOnRecyclerViewStateChangedListener(this);
        // Logs the direction reported by ScrollCallbacks: the first callback is logged as Up and
        // the second as Down.
        recyclerView.addOnScrollListener(new ScrollCallbacks(() -> {
            // Up callback

            Analytics.logEvent("AppDrawer_List_Slide", "type", "Up");
        }, () -> {
            // Down callback

            Analytics.logEvent("AppDrawer_List_Slide", "type", "Down");
        }));

        recyclerView.setAllAppsGestureListener(new SlideGestureListener());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // A new drag clears userScrolled, and onScrolled sets it again as soon as the list
                // moves.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userScrolled = false;
                }

                // The drawer closes only when the list settles idle without having moved during
                // the gesture, the last scroll event set swipedUp, and the list can still scroll
                // further down.
                if (recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && !userScrolled && swipedUp) {
                    // A slide that did not scroll the list closes the drawer
                    Analytics.logEventWithFlag("AppDrawer_Closed", true, "ClosedWay", "slide");
                    AnalyticsTracker.trackEvent("AppDrawer_Analysis", "AppDrawer_CloseWay", "Slide");

                    if (SafeMode.isThreeDaysLater()) {
                        Analytics.logEvent("AppDrawer_Closed_ThreeDaysLater", "ClosedWay", "slide");
                    }


                    containerView.updateTransitionState(true);
                }

                // Becoming idle when the list cannot scroll further down logs a bottom-reached
                // event; the close check above needs the opposite condition, so one state change
                // never triggers both.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    Analytics.logEvent("AppDrawer_BottomReached", "Type", "Vertical");
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                userScrolled = true;
            }
        });

        recyclerView.addOnScrollListener(new ScrollStateListener());

        // The adapter may supply no section decoration, in which case none is added.
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setColumnCount(int columnCount) {
        // The value is handed to the adapter as a cell width, and notifyDataSetChanged rebinds
        // every item so the new width takes effect. Later applyInsets calls also use it as the
        // minimum side padding.
        this.columnCount = columnCount;
        adapter.setCellWidth(this.columnCount);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onOpen() {
        // Sends the same idle notification as ScrollStateListener when the drawer opens, skipped
        // while a search is loading.
        if ((!containerView.isSearchLoading())) {
            containerView.onScrollIdle();
        }
    }

    /**
     * Wide needs a screen width above 438dp and the app running as either launcher variant; for
     * example 480dp in the launcher is wide, while 400dp is never wide.
     */
    public static boolean isWideLayout() {
        return DeviceInfo.getInstance().widthDp > 438
                && (LauncherApplication.isLauncher() || LauncherApplication.isLauncherNut());
    }
}
