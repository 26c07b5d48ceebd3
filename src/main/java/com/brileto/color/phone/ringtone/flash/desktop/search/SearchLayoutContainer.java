/*
 * Hosts a SearchLayout as a desktop state and forwards lifecycle calls to it. setExtras inflates a
 * new layout and applies the search parameters. setVisible hides the container and snaps the
 * workspace to page -2 if a search string is present, otherwise -1. After the snap it drops the
 * layout unless keepLayout is set, and it may send a gift broadcast that a back press armed.
 * keepLayout is set by setExtras and keepLayout() and cleared by onExit. Most other methods
 * dereference searchLayout, so they rely on setExtras having run since the last drop.
 */
package com.brileto.color.phone.ringtone.flash.desktop.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.desktop.NavigationBarFrameLayout;

import java.util.Map;

public class SearchLayoutContainer extends NavigationBarFrameLayout implements DesktopState {
    Launcher launcher;
    private SearchLayout searchLayout;
    /**
     * Read once the snap finishes; when false, the layout is removed and searchLayout becomes
     * null.
     */
    private boolean keepLayout;
    /**
     * Armed by isVisible during back handling. It is cleared when the layout is recreated and
     * after every hide.
     */
    private boolean giftPending;

    public SearchLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        // Set before recreating, so a hide that follows keeps the new layout.
        keepLayout = true;
        recreateLayout();
        searchLayout.setSearchParams(extras);
    }

    private void recreateLayout() {
        removeAllViews();
        // Inflated with this container as parent but not attached, so it gets this container's
        // layout params, then added explicitly.
        searchLayout = (SearchLayout) LayoutInflater.from(getContext()).inflate(R.layout.qj, this, false);
        addView(searchLayout);
        giftPending = false;
    }

    @Override
    public void setInteractive(boolean interactive) {
        setVisibility(VISIBLE);
        searchLayout.show(interactive);
    }

    @Override
    public void onEnter() {
        searchLayout.onResume();
    }

    @Override
    public void setOverlayEnabled(boolean enabled) {
        searchLayout.onPause(enabled);
    }

    @Override
    public void setLayoutBottom(Rect bottom) {
        // Uses only the rect's top and bottom, as vertical padding.
        setPadding(0, bottom.top, 0, bottom.bottom);
    }

    @Override
    public void setVisible(boolean visible) {
        // The container always becomes GONE here. The argument is passed only to
        // searchLayout.hide.
        setVisibility(GONE);
        SystemBarUtils.setNavigationBarColor(launcher, Color.TRANSPARENT);
        searchLayout.hide(visible);
        // Skips workspace scrolling and the snap once the launcher activity is destroyed, so the
        // completion Runnable never runs and keepLayout and giftPending are left unchanged.
        if (!launcher.isDestroyed()) {
            launcher.getWorkspace().setEnableScroll(true);
            int pageNumber = searchLayout != null && searchLayout.hasSearchString()
                    ? -2
                    : -1;

            launcher.snapToPage(pageNumber, true, new Runnable() {

                @Override
                public void run() {
                    launcher.getStateManager().onViewRemoved(SearchLayoutContainer.this);
                    if (!keepLayout) {
                        removeAllViews();
                        searchLayout = null;
                    }
                    // The gift is sent only if a back press armed it and the tracker allows an
                    // interstitial. The flag is cleared either way.
                    if (giftPending && InterstitialTracker.shouldShowInterstitial()) {
                        InterstitialGiftBroadcastReceiver.sendGiftBroadcast(getContext(), true,
                                InterstitialGiftBroadcastReceiver.GiftSource.SEARCH.getValue());
                    }
                    giftPending = false;
                }
            });
        }
    }

    @Override
    public void onExit() {
        keepLayout = false;
        searchLayout.resetSearch();
    }

    @Override
    public boolean isTransitionTo(DesktopState destination) {
        return destination == null;
    }

    @Override
    public boolean isVisible() {
        // Arms the gift before delegating back handling, so the hide that follows can send it.
        giftPending = true;
        return searchLayout.handleBack();
    }

    @Override
    public String getDescription() {
        return "SearchLayoutContainer";
    }

    /** Keeps the current layout through the next hide (the search opened and holds its state). */
    public void keepLayout() {
        keepLayout = true;
    }

    public void performSearch(String term) {
        searchLayout.searchFor(term);
    }

    public void resetSearch() {
        if (searchLayout != null) {
            searchLayout.destroyWebView();
        }
    }

}
