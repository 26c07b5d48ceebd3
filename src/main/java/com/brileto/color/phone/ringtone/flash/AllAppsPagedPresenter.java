/*
 * Presents the app drawer as pages in an AllAppsPagedView, with an AllAppsAdapter as the model.
 * bindContentView wires the view to the container, the model and a keyboard-hiding gesture
 * listener, then attaches the view to the adapter. scrollToTop dereferences pagedView, so reset,
 * resume and search results need a bound view first. Each of those returns to the first page. A
 * settled page reports idle to the container unless a search is loading, while fast scroll,
 * insets, search state and column count have no effect here.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsContainerView;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsPagedView;

import java.util.ArrayList;

public class AllAppsPagedPresenter extends AllAppsBasePresenter
        implements AllAppsPagedView.OnStateChangeListener {

    private AllAppsPagedView pagedView;
    private Launcher launcher;
    private AllAppsContainerView containerView;

    public AllAppsPagedPresenter(Context context, AllAppsContainerView containerView) {
        launcher = Launcher.getLauncher(context);
        this.containerView = containerView;
        // bindContentView casts model back to AllAppsAdapter, so it relies on this assignment.
        model = new AllAppsAdapter();
    }

    @Override
    public void requestViewFocus(View anchor, boolean animate) {
        if (animate) {
            pagedView.requestFocus();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        scrollToTop();
    }

    @Override
    public void onResume() {
        super.onResume();
        scrollToTop();
    }

    // Update search state
    @Override
    public void onSearchResult(String query, ArrayList<ComponentKey> apps) {
        super.onSearchResult(query, apps);
        scrollToTop();
    }

    @Override
    public void scrollToTop() {
        pagedView.setCurrentPage(0);
    }

    @Override
    public void bindContentView(View contentView) {
        // The cast throws ClassCastException for any view that is not an AllAppsPagedView.
        pagedView = (AllAppsPagedView) contentView;
        pagedView.setAllAppsContainerView(containerView);
        pagedView.setOnLaunchSearchResultListener(containerView);
        pagedView.setOnStateChangeListener(this);
        pagedView.setApps((AllAppsAdapter) model);
        pagedView.setAllAppsGestureListener(new KeyboardHideListener());

        AllAppsAdapter adapter = (AllAppsAdapter) model;
        adapter.attachView(((AllAppsPagedView) contentView));
    }

    @Override
    public void setFastScroll(boolean scrolling) {
        // No-op
    }

    @Override
    public void bindSearchState(DeviceProfile profile) {
    }

    @Override
    public void applyInsets(Drawable background, Rect insets) {
        // No-op
    }

    @Override
    public void setColumnCount(int columnCount) {

    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onPageSettled() {
        // Reports idle once paging settles, unless the container's search is still loading.
        if ((!containerView.isSearchLoading())) {
            containerView.onScrollIdle();
        }
    }

    class KeyboardHideListener extends GestureDetector.SimpleOnGestureListener {
        private KeyboardHideListener() {}

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Hide keyboard
            if (searchPresenter.hasResults()) {
                // Any scroll gesture while search has results hides the soft keyboard, and the
                // event still goes on to the default handler.
                InputMethodManager imm = (InputMethodManager) launcher
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pagedView.getWindowToken(), 0);

            }
            return super.onScroll(e1, e2, distanceX, distanceY);

        }
    }

}
