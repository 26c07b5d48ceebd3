/*
 * Fills a 4-column by 5-row folder grid with icons, taken either from the installed-app list or
 * from the game center's games, depending on a feature flag. The public loadStage field drives the
 * sequence: populateApps fills all 20 cells on its first call and only rebinds them afterwards.
 * updateContent places a native ad in row 0, rebuilds the icons from row 1 down as needed and
 * moves to stage 2, after which populateApps leaves the grid alone. populateItems and bindGameView
 * reuse existing icon children where they can and otherwise add new ones at a cell computed from
 * the item's index. Clicking an icon launches the app or opens the game and logs an analytics
 * event; every touch on the grid itself is consumed.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ListUtils;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.GameListPopulator;
import com.brileto.color.phone.ringtone.flash.AdPlaceholderTag;
import com.brileto.color.phone.ringtone.flash.ViewCollector;
import com.brileto.color.phone.ringtone.flash.ClearAdsAction;
import com.brileto.color.phone.ringtone.flash.AppListModel;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.ActivityNavigator;
import com.brileto.color.phone.ringtone.flash.AppLauncher;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.HiddenAppFilter;
import com.brileto.color.phone.ringtone.flash.FeatureFlags;
import com.brileto.color.phone.ringtone.flash.DensityUtils;
import com.brileto.color.phone.ringtone.flash.NetworkUtil;
import com.brileto.color.phone.ringtone.flash.NativeAdData;
import com.brileto.color.phone.ringtone.flash.NativeAdView2;
import com.brileto.color.phone.ringtone.flash.PerfTrace;
import com.brileto.color.phone.ringtone.flash.GameCenter;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class FolderPromotionContentView extends CellLayout implements View.OnClickListener {

    /**
     * Column count; it also sets the items per row in the limit (5 - stage) * X_COUNT and the ad's
     * span.
     */
    private static final int X_COUNT = 4;

    private Launcher launcher;

    /**
     * Placeholder shown by the ad's icon view until the real icon is loaded.
     */
    private Drawable defaultIcon;
    // 0: nothing populated, 1: items populated, 2: ad added
    public int loadStage = 0;

    public FolderPromotionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.from(context);
        defaultIcon = ContextCompat.getDrawable(context, R.drawable.a18);
        // Five rows hold either 20 icons, or the ad row plus 16 icons.
        setGridSize(X_COUNT, 4 + 1);
    }

    public final void populateApps() {
        // Nothing is populated while ActivityNavigator reports the launcher as blocked, and
        // loadStage stays as it is.
        if (ActivityNavigator.isBlocked(launcher)) {
            return;
        }
        
        switch (loadStage){
            case 0:
                if (FeatureFlags.isEnabled(true, "Application", "GameCenter", "GameListInSmartfolder")) {
                    populateGames(0);
                } else {
                    populateItems(0);
                }
                // Stage 1 means the grid is filled with no ad, so later calls take the rebind path
                // below.
                loadStage = 1;
                break;

            case 1:
                if (FeatureFlags.isEnabled(true, "Application", "GameCenter", "GameListInSmartfolder")) {
                    populateGames(0);
                } else {
                    populateItems(0);
                }
                // Stage 1 repopulates with stage 0 again, so existing icons are rebound in place
                // rather than duplicated; stage 2 (ad shown) is left untouched.
                break;
            default:
                break;
        }
    }


    final void updateContent(NativeAdData nativeAdData) {
        boolean adAlreadyExist = false;
        // Any previous ad carrying the placeholder tag is taken out first, so each stage below
        // ends with exactly one new ad view added by addAdView.
        View view = findFirstChild(AdPlaceholderTag.AD_PLACEHOLDER_TAG);
        if (view != null) {
            adAlreadyExist = true;
            removeViewInLayout(view);
        }

        switch (loadStage){
            case 0:
                // With nothing populated yet, the ad takes row 0 and items are laid out at stage
                // 1, i.e. 16 of them starting on row 1.
                addAdView(nativeAdData);
                if (FeatureFlags.isEnabled(true, "Application", "GameCenter", "GameListInSmartfolder")) {
                    populateGames(1);
                } else {
                    populateItems(1);
                }
                break;

            case 1:
                // When the grid was filled without an ad, the views gathered by ViewCollector are
                // removed without a layout pass each; a single requestLayout follows.
                if (!adAlreadyExist) {
                    List<View> list1 = new ArrayList<>(4);
                    findFirstChild(new ViewCollector(this, list1));
                    for (View view2 : list1) {
                        removeViewInLayout(view2);
                    }
                    requestLayout();
                }
                addAdView(nativeAdData);
                break;
            case 2:
                addAdView(nativeAdData);
                break;
            default:
                break;

        }

        // Every path ends at stage 2, so later populateApps calls do nothing.
        loadStage = 2;
    }

    private void populateItems(int stage) {
        if (ActivityNavigator.isBlocked(launcher)) {
            return;
        }
        PerfTrace.beginSection("FolderPromotionContentView#populateApps");
        try {
            if (stage == 0) {
                // At stage 0 the highest-index child that is not an icon (such as an ad) is
                // removed, at most one, before icons are rebound.
                for (int i = shortcutsAndWidgets.getChildCount() - 1; i >= 0; i--) {
                    if (!(shortcutsAndWidgets.getChildAt(i) instanceof BubbleTextView)) {
                        shortcutsAndWidgets.removeViewAt(i);
                        refreshLayout();
                        break;
                    }
                }
            }
            List<AppInfo> smartList = new ArrayList<>();
            AppListModel appListModel = launcher.getAppList();
            smartList.addAll(appListModel.apps);
            AppListModel.sortApps(smartList);

            int index;
            boolean animate;
            int i = shortcutsAndWidgets.getChildCount();
            // Picks where existing icons start: with two or more children at stage 1, an icon at
            // position 0 means reuse from 0 (and the count drops by one); a non-icon there is
            // skipped by starting at 1. At stage 0 reuse starts at 0, and -1 means no existing
            // child is reused, so every item is added as a new view.
            if (stage > 0 && i - 1 > 0) {
                if (shortcutsAndWidgets.getChildAt(0) instanceof BubbleTextView) {
                    index = 0;
                    i--;
                } else {
                    index = 1;
                }
            } else if (stage == 0 && i > 0) {
                index = 0;
            } else {
                index = -1;
            }
            final int finalIndex = index;
            final int finalCount = i;
            // Icons are animated only when the app list reports errorCode 0.
            if (appListModel.errorCode != 0) {
                animate = false;
            } else {
                animate = true;
            }

            final boolean finalAnimate = animate;
            // Hidden packages are dropped before limiting. Stage 0 uses the first 20 apps and
            // stage 1 uses 16.
            ListUtils.of(smartList).filter(app -> !HiddenAppFilter.isHidden(app.packageName))
                    .forEachIndexed((itemIndex, app) -> {
                        // Items past the limit are skipped one by one rather than ending the loop,
                        // because forEachIndexed has no break.
                        if (itemIndex >= (5 - stage) * X_COUNT) {
                            return;
                        }
                        // The existing child at finalIndex + itemIndex is rebound only if it is an
                        // icon. Otherwise a new icon is added at the cell derived from itemIndex.
                        if (finalIndex != -1 && finalIndex + itemIndex < finalCount) {
                            View child = shortcutsAndWidgets.getChildAt(finalIndex + itemIndex);
                            if (child instanceof BubbleTextView) {
                                ((BubbleTextView) child).applyFromAppInfo(app, finalAnimate, false);
                            } else {
                                addAppView(app, finalAnimate, itemIndex, stage);
                            }
                        } else {
                            addAppView(app, finalAnimate, itemIndex, stage);
                        }
                    });
        } finally {
            PerfTrace.endSection();
        }
    }

    /**
     * Same flow as populateItems but for the game center's games (Game.loadGames). There is no
     * hidden filter or animation flag here, and binding goes through GameListPopulator into
     * bindGameView.
     */
    private void populateGames(int stage) {
        if (ActivityNavigator.isBlocked(launcher)) {
            return;
        }
        PerfTrace.beginSection("FolderPromotionContentView#populateApps");
        try {
            if (stage == 0) {
                for (int i = shortcutsAndWidgets.getChildCount() - 1; i >= 0; i--) {
                    if (!(shortcutsAndWidgets.getChildAt(i) instanceof BubbleTextView)) {
                        shortcutsAndWidgets.removeViewAt(i);
                        refreshLayout();
                        break;
                    }
                }
            }
            // The game list is copied and then trimmed with subList to 20 items at stage 0 or 16
            // at stage 1, so no index check is needed while binding.
            List<Game> smartList = new ArrayList<>(Game.loadGames());
            int index;
            int i = shortcutsAndWidgets.getChildCount();
            if (stage > 0 && i - 1 > 0) {
                if (shortcutsAndWidgets.getChildAt(0) instanceof BubbleTextView) {
                    index = 0;
                    i--;
                } else {
                    index = 1;
                }
            } else if (stage == 0 && i > 0) {
                index = 0;
            } else {
                index = -1;
            }
            final int finalIndex = index;
            final int finalCount = i;
            ListUtils.of(smartList.subList(0, Math.min(smartList.size(), (5 - stage) * X_COUNT))).
                    forEachIndexed(new GameListPopulator(this, finalIndex, stage, finalCount));
        } finally {
            PerfTrace.endSection();
        }
    }

    /**
     * Mirrors the reuse rule in populateItems: the child at finalIndex + itemIndex is rebound only
     * if it is an icon within finalCount; otherwise a new game icon is added.
     */
    public final void bindGameView(int finalIndex, boolean finalAnimate, int stage, int finalCount, int itemIndex, Game game) {
        if (finalIndex != -1 && finalIndex + itemIndex < finalCount) {
            View child = shortcutsAndWidgets.getChildAt(finalIndex + itemIndex);
            if (child instanceof BubbleTextView) {
                final BubbleTextView bubbleTextView = (BubbleTextView) child;
                bubbleTextView.applyFromIconUri(Uri.parse(game.getIconUrl()), game.getTitle(), finalAnimate, false);
                // The Game tag is what routes a later click on this icon into the game branch of
                // onClick.
                bubbleTextView.setTag(game);
            } else {
                addGameView(game, finalAnimate, itemIndex, stage);
            }
        } else {
            addGameView(game, finalAnimate, itemIndex, stage);
        }
    }

    /**
     * Builds the ad from the inflated layout wrapped in NativeAdView2, wiring its icon (47 dp
     * square), title, body, action and choice views before binding the ad data.
     */
    private void addAdView(NativeAdData nativeAdData) {
        ViewGroup adView = (ViewGroup) launcher.getLayoutInflater().
                inflate(R.layout.j5, this, false);
        NativeAdView2 adsContainer = new NativeAdView2(launcher);
        adsContainer.setContentView(adView);
        AcbNativeAdIconView iconView = (AcbNativeAdIconView) adView.findViewById(R.id.akh);
        iconView.setTargetSizePX(DensityUtils.dpToPx(47), DensityUtils.dpToPx(47));
        iconView.setDefaultIcon(defaultIcon);
        adsContainer.setAdIconView(iconView);
        adsContainer.setAdTitleView((TextView) adView.findViewById(R.id.akj));
        adsContainer.setAdBodyView((TextView) adView.findViewById(R.id.akk));
        adsContainer.setAdActionView(adView.findViewById(R.id.aki));
        adsContainer.setAdChoiceView((ViewGroup) adView.findViewById(R.id.akl));
        adsContainer.bindNativeAd(nativeAdData,null);

        // Any running animation is cancelled before alpha is reset to 0, so it cannot overwrite
        // the 250 ms fade-in.
        adsContainer.animate().cancel();
        adsContainer.setAlpha(0);
        adsContainer.animate().alpha(1).setDuration(250).start();
        // The ad occupies cell (0, 0) and spans all 4 columns of one row, which is why items start
        // on row 1 once an ad is present.
        addViewToCellLayout(adsContainer, -1, -1,
                new CellLayout.LayoutParams(0, 0, X_COUNT, 1), false);
    }

    public final static boolean isAdView(View view){
        return view instanceof NativeAdView2;
    }

    private void refreshLayout() {
        // Runs the CLEAR_ADS action through findFirstChild before asking for a new layout.
        findFirstChild(ClearAdsAction.CLEAR_ADS);
        requestLayout();
    }

    /**
     * Moves the view up one row by decrementing its cellY; a null view is ignored, and the method
     * always returns false.
     */
    public final static boolean decrementSpanX(View view) {
        if (view != null) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.cellY -= 1;
        }
        return false;
    }


    private void addAppView(AppInfo app, boolean animate, int itemIndex, int stage) {

        BubbleTextView bubbleTextView = (BubbleTextView)
                launcher.getLayoutInflater().inflate(R.layout.ef,
                        this, false);
        bubbleTextView.applyFromAppInfo(app, animate, false);
        bubbleTextView.setTextColor(ContextCompat.getColor(launcher, android.R.color.white));
        bubbleTextView.setOnClickListener(this);
        // The cell comes from the item index: itemIndex = 5 at stage 1 gives column 1, row 2.
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(itemIndex % X_COUNT, stage + (itemIndex / X_COUNT), 1, 1);
        lp.canReorder = true;
        addViewToCellLayout(bubbleTextView, -1, -1, lp, false);
    }

    /**
     * Same placement and styling as addAppView, but the icon comes from the game's icon URL and
     * title.
     */
    private void addGameView(Game game, boolean animate, int itemIndex, int stage) {

        final BubbleTextView bubbleTextView = (BubbleTextView) launcher.getLayoutInflater().inflate(R.layout.ef,
                        this, false);
        bubbleTextView.applyFromIconUri(Uri.parse(game.getIconUrl()), game.getTitle(), animate, false);
        // Tagging with the Game lets onClick tell game icons apart from app icons.
        bubbleTextView.setTag(game);

        bubbleTextView.setTextColor(ContextCompat.getColor(launcher, android.R.color.white));
        bubbleTextView.setOnClickListener(this);

        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(itemIndex % X_COUNT, stage + (itemIndex / X_COUNT), 1, 1);
        lp.canReorder = true;
        addViewToCellLayout(bubbleTextView, -1, -1, lp, false);
    }

    @Override
    public void onClick(View v) {
        // The dispatch depends only on the view's tag; a view tagged with anything other than
        // AppInfo or Game is ignored.
        if (v.getTag() instanceof AppInfo) {
            final String packageName = ((AppInfo) v.getTag()).packageName;
            launcher.onItemClicked(v, "Folder");
            Analytics.logEvent("Theme_SmartFolder_Clicked");
            AppLauncher.launch(packageName, "Folder");
        } else if (v.getTag() instanceof Game) {
            // After opening the game, the click is logged with the game title and whether a
            // network is available.
            GameCenter.getInstance().openGame((Game) v.getTag(), 3);
            final String k2 = "Gamelist_Click_Insmartfolder";
            final String k3 = "game";
            final String v3 = ((Game) v.getTag()).getTitle();
            final String k4 = "network";
            final String v4 = NetworkUtil.isNetworkAvailable(-1) ? "withNetwork" : "noNetwork";
            Analytics.logEventWithParams(k2, k3, v3, k4, v4);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(final MotionEvent event){
        // Returning true consumes every touch on the grid, so none reach the views behind it.
        return true;
    }

}
