/*
 * Shows a list of online themes, with native ads placed between them at runtime and, for page type
 * 1, a trailing Integer marker row. populateData rebuilds the items from the host activity's theme
 * configs, keeping or reordering them in filterThemes. Binding a theme row can start loadAd, which
 * posts to the main handler, reuses a parked ad or requests one, and hands it to insertAd;
 * insertAd places it using lastBoundPosition, lastAdPosition and adPositions. The apply button
 * needs the host's ICustomizeService: when it is absent the adapter sets waitingForService and
 * asks for binding, and accept later resumes applyTheme and refreshes the list.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.brileto.color.phone.ringtone.flash.customize.activity.ThemeOnlineActivity;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class ThemeListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener, CustomizeServiceCallback, EventListener {
    private static final String TAG = "NewAndCategoryThemeAdapter";

    /**
     * Button state of a theme row as worked out by getThemeStatus; that method never returns
     * UNSUPPORTED.
     */
    public enum ThemeStatus {
        CURRENT_NONE,
        READY,
        INSTALL,
        UNSUPPORTED
    }

    private CustomizeServiceProvider hostCallback;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Count of themes that may be marked new; loadTopIds replaces any value of zero or below with
     * 2.
     */
    private int newThemeCount = 2;
    /**
     * Set when apply is tapped while no service is bound; accept checks it so the deferred apply
     * runs once the service arrives.
     */
    private boolean waitingForService = false;
    /**
     * Theme chosen by the last apply tap; applyTheme reads its package name.
     */
    private ThemeConfig pendingTheme;

    /**
     * Mixed rows: ThemeConfig for themes, Integer for the footer marker, AbstractNativeAd for ads;
     * getItemViewType maps them to types 0, 2 and 1.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * updateId limit: themes with a larger updateId are hidden unless filterThemes raises this
     * limit.
     */
    private int topThemeId;
    private int defaultTopId;
    private String categoryId;

    //Type : new-1, category-2
    private int pageType = 1;

    /**
     * Read from remote config in loadAdConfig; when false, adStartIndex and adStep keep their
     * earlier values.
     */
    private boolean adEnabled;
    private int adStartIndex;
    private Handler handler = new Handler();
    private AdLoader2 adLoader;
    private List<AdLoader2> adLoaders = new ArrayList<>();

    /**
     * Ads that loaded but could not be placed yet; loadAd tries them again before making a new
     * request.
     */
    private ArrayList<AbstractNativeAd> pendingAds = new ArrayList<>();
    /**
     * Ads already inserted into items; clearItems releases them, and the bind check compares their
     * count with the position.
     */
    private ArrayList<AbstractNativeAd> shownAds = new ArrayList<>();
    private int adStep = 1; //ad interval
    private int lastAdPosition = -1;  //position of last ad
    /**
     * One entry per item, holding how many ads were inserted at or before that index; binding
     * subtracts it so the ad interval is counted in themes rather than rows.
     */
    private List<Integer> adPositions = new ArrayList<>();
    private int pendingAdRequests;

    private int adInsertCount;
    /**
     * Highest position of a theme row bound so far; insertAd uses it to put a new ad just past
     * what the user has scrolled to.
     */
    private int lastBoundPosition;

    /**
     * The context must implement CustomizeServiceProvider, or the cast throws. The constructor
     * only registers for config-change and activity-destroy events and does not fill the list
     * itself.
     */
    public ThemeListAdapter2(Context context, int pageType) {
        this.context = context;
        this.hostCallback = (CustomizeServiceProvider) context;
        this.inflater = LayoutInflater.from(this.context);
        EventBus.addObserver("customize_config_changed", this);
        EventBus.addObserver("notification_customize_activity_onDestroy", this);
        this.pageType = pageType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Called once the host has a service: the list is rebuilt, and a deferred apply tap is
     * completed.
     */
    @Override // CustomizeServiceCallback#accept
    public void accept(ICustomizeService service) {
        populateData();
        if (waitingForService) {
            applyTheme();
        }
    }

    /**
     * Cancels outstanding ad requests and releases placed ads. Parked ads are kept for reuse
     * unless the host activity is closing, so a rebuild does not throw away ads that already
     * loaded.
     */
    public void clearItems() {

        for (AdLoader2 loader : adLoaders) {
            loader.cancel();
        }
        adLoaders.clear();
        pendingAdRequests = 0;

        for (AbstractNativeAd item : shownAds) {
            if (item != null) {
                item.release();
            }
        }
        shownAds.clear();

        BaseThemeActivity configActivity = getThemeConfig();
        if (configActivity.isClosing()) {
            for (AbstractNativeAd item : pendingAds) {
                if (item != null) {
                    item.release();
                }
            }
            pendingAds.clear();
        }
    }

    private BaseThemeActivity getThemeConfig() {
        return (BaseThemeActivity) SystemBarUtils.getActivity(context);
    }

    /**
     * Rebuilds items from scratch; if no online themes are available it returns early and leaves
     * the current items on screen. Ad bookkeeping is reset so ads are placed anew as rows are
     * bound.
     */
    public void populateData() {
        PerfTrace.beginSection("NewAndCategoryThemeAdapter#populateData");
        try {
            if (!isConfigReady()) {
                return;
            }
            clearItems();
            items.clear();
            adPositions.clear();
            lastAdPosition = -1;
            adInsertCount = 0;

            List<ThemeConfig> themeConfigs = getThemeConfig().getThemeConfigs();
            // Capacity is only a size hint; filterThemes fills the list.
            List<ThemeConfig> filterThemes = new ArrayList<>(themeConfigs.size() / 2);

            filterThemes(themeConfigs, filterThemes);
            items.addAll(filterThemes);

            // Page type 1 ends with the Integer marker, which becomes the footer row (view type
            // 2).
            switch (pageType){
                case 1:
                    items.add(2);
                    break;
                default:
                    break;
            }

            // Starts every item at zero ads inserted before it.
            for (int i = 0; i < items.size(); i++) {
                adPositions.add(i, 0);
            }

            ThemeListAdapter2.this.notifyDataSetChanged();
        } finally {
            PerfTrace.endSection();
        }
    }

    /**
     * Besides checking for online themes, refreshes the top id and ad settings as a side effect,
     * which populateData needs before it filters.
     */
    private boolean isConfigReady() {
        boolean ready = true;
        if (ThemeManager.getOnlineThemes().isEmpty()) {
            Logger.error(TAG, "Error getting online theme configuration.");
            ready = false;
        } else {
            loadTopIds();
            loadAdConfig();
        }
        return ready;
    }

    private void loadTopIds() {
        // A stored value of -1 means nothing was saved yet, so the default top id is used.
        topThemeId = Preferences2.getDefault().getInt("theme_top_id",
            -1);
        if (topThemeId == -1) {
            topThemeId = ThemeManager.getDefaultTopId();
        }


        newThemeCount = ThemeManager.getNewThemeCount();
        if (newThemeCount <= 0) {
            newThemeCount = 2;
        }
    }

    private void loadAdConfig() {
        adEnabled = ShareConfig.getBoolean(false, NativeAdsConfig.getAdLayoutName(), "Theme", "AdSwitch");
        if (adEnabled) {
            adStartIndex = ShareConfig.getInt(2, NativeAdsConfig.getAdLayoutName(), "Theme", "StartIndex");
            adStep = ShareConfig.getInt(3, NativeAdsConfig.getAdLayoutName(), "Theme", "AdStep");
        }
    }

    /**
     * Linear scan over the SparseArray values; returns the storage index of the first equal value,
     * or -1 when no value matches.
     */
    private int indexOfValue(SparseArray<String> sparseArray, String str) {
        int index = -1;

        for (int i = 0; i < sparseArray.size(); i++) {
            if (sparseArray.valueAt(i).equals(str)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Fills filterThemes with the configs whose updateId is in 1..newTopId. Example: topThemeId
     * 100, newThemeCount 2, first config updateId 105; with only-update on, newTopId = min(102,
     * 105) = 102 and two new themes are added; with it off, newTopId stays 100 and nothing is
     * added.
     */
    private void filterThemes(List<ThemeConfig> configThemes, List<ThemeConfig> filterThemes) {
        if (configThemes == null || configThemes.isEmpty()) {
            return;
        }

        // bottomId comes from the first config only; the new-theme check and the upper bound on
        // newTopId both use it.
        int bottomId = configThemes.get(0).updateId;
        final boolean onlyUpdate = TextHelper.isOnlyUpdateEnabled();
        // A new theme exists only when a positive top id is known and the first config's updateId
        // lies above it.
        final boolean hasNewTheme = topThemeId > 0
            && bottomId > topThemeId;

        int newTopId;
        if (onlyUpdate) {
            newTopId = topThemeId + newThemeCount;
        } else {
            newTopId = topThemeId;
        }
        newTopId = Math.min(newTopId, bottomId);
        final int newThemeAddCount = newTopId - topThemeId;

        for (ThemeConfig themeConfig : configThemes) {
            // Configs with an updateId of zero or below are always left out.
            if (themeConfig.updateId <= newTopId && themeConfig.updateId > 0) {
                filterThemes.add(themeConfig);
            }
        }

        switch (pageType) {
            case 1:
                if (hasNewTheme) {
                    // Mark new theme flag
                    int mark = onlyUpdate ? newThemeAddCount : newThemeCount;
                    List<String> recommendThemes = Preferences2.getInstance(AppContextHolder.context).getStringList("new_theme_update_id");
                    for (int i = 0; i < mark && i < filterThemes.size(); i++) {
                        ThemeConfig themeConfig = filterThemes.get(i);
                        boolean isFind = false;
                        for (String name : recommendThemes) {
                            if (name.equals(themeConfig.packageName)) {
                                isFind = true;
                                break;
                            }
                        }
                        if (!isFind) themeConfig.flags = 2;
                    }

                    // The saved top id only moves when this pass widened the limit; saveNewTopId
                    // also refuses any value not above the current top id.
                    if (newThemeAddCount > 0) {
                        saveNewTopId(filterThemes.get(0).updateId);
                    }
                }
                break;
            // in the category page, sort by category.
            case 2:
                SparseArray<String> sortedArrays = ThemeCategory.fromConfig(ThemeManager.getCategory(categoryId)).themeOrder;
                // Remove themes that are not in the category.
                for (int i = filterThemes.size() - 1; i >= 0; i--) {
                    if (indexOfValue(sortedArrays, filterThemes.get(i).packageName) < 0) {
                        filterThemes.remove(i);
                    }
                }
                // Orders themes by the SparseArray key stored for their package; for keys 10 for
                // "a" and 20 for "b", "a" comes first.
                Collections.sort(filterThemes, (o1, o2) -> {
                    int index1 = indexOfValue(sortedArrays, o1.packageName);
                    int index2 = indexOfValue(sortedArrays, o2.packageName);
                    int key1 = sortedArrays.keyAt(index1);
                    int key2 = sortedArrays.keyAt(index2);
                    return key1 - key2;
                });
                break;
            default:
                break;
        }

        Logger.debug(TAG,
            "Total themes size: " + configThemes.size()
                + "; Filter themes size: " + filterThemes.size()
                + ", hasNew: " + hasNewTheme + ", old top Id : " + topThemeId + ", default top id : " + defaultTopId
        );
    }

    /**
     * Persists the new top id and the time of the change, so later visits hide the themes above
     * the new limit; values not above the current top id are logged and dropped.
     */
    private void saveNewTopId(int newTopId) {
        String msg = "Add new theme, save topId :" +
            newTopId + "; Original topId : " + topThemeId;
        Logger.debug(TAG, msg);

        if (newTopId <= topThemeId) {
            Logger.error(TAG, "Theme new top id should larger than old one.\n" + msg);
            return;
        }
        Preferences2.getDefault().putInt(
            "theme_top_id",
            newTopId);
        Preferences2.getDefault().putLong(
            "theme_top_update_time",
            System.currentTimeMillis());
    }

    /**
     * Runs on the handler so list changes happen after the current bind pass rather than inside
     * it.
     */
    private void loadAd() {
        handler.post(() -> {
            // Expired parked ads are released and dropped; i-- keeps the scan on the element that
            // moved into the freed slot.
            for (int i = 0; i < pendingAds.size(); i++) {
                AbstractNativeAd pendingAd = pendingAds.get(i);
                if (pendingAd.isExpired()) {
                    pendingAd.release();
                    pendingAds.remove(i);
                    i--;
                }
            }

            // A valid parked ad is placed before any new request is made, and only one ad is
            // handled per call.
            if (!pendingAds.isEmpty()) {
                insertAd(true, pendingAds.get(0));
                return;
            }

            // Counts outstanding requests. onBindViewHolder stops requesting at 3, and a
            // completed or failed request lowers the count again.
            pendingAdRequests++;

            adLoader = AdManager2.getInstance().createLoader(AdPlacements.WALLPAPER_THEME);
            adLoaders.add(adLoader);
            adLoader.load(1, new AdLoader2.Listener() {
                @Override
                public void onAdsLoaded(AdLoader2 adLoader, List<AbstractNativeAd> ads) {
                    // The clamp keeps the count at zero when a callback arrives after clearItems
                    // has already reset it.
                    adLoaders.remove(adLoader);
                    pendingAdRequests--;
                    if (pendingAdRequests < 0) {
                        pendingAdRequests = 0;
                    }

                    if (ads.isEmpty()) {
                        reportAdShown(false);

                    } else {
                        BaseThemeActivity configActivity = getThemeConfig();
                        // An ad that arrives while the activity is closing is released right away
                        // and counted as not shown.
                        if (configActivity.isClosing()) {
                            ads.get(0).release();
                            reportAdShown(false);
                        } else {
                            reportAdShown(true);
                            AbstractNativeAd nativeAd = ads.get(0);
                            insertAd(false, nativeAd);
                            Analytics.logEvent("WallpaperThemeAds_Shown",
                                    "Type", "ThemeList");
                        }
                    }
                }


                @Override
                public void onAdFailed(AdLoader2 adLoader, AdError2 adError) {

                    adLoaders.remove(adLoader);
                    pendingAdRequests--;

                    if (pendingAdRequests < 0) {
                        pendingAdRequests = 0;
                    }
                }
            });
        });
    }

    void reportAdShown (boolean isShown) {
        AdChanceReporter.report(AdPlacements.WALLPAPER_THEME, isShown);
        EventLogger.logEventWithParams("Launcher_AdChance_Viewed_In_App","Wallpaper",String.valueOf(isShown));
        Analytics.logEvent("ThemeAndWallpaperAdAnalysis", "ad_show_from", "ThemeList_" + isShown);
    }

    /**
     * Picks the slot for the next ad. Example with adStep 3, adStartIndex 2: lastAdPosition -1 and
     * lastBoundPosition 5 give 5 - (-1) = 6 >= 3, so the ad goes at 6; with lastAdPosition 2 and
     * lastBoundPosition 3 the gap is 1, so the ad goes at 2 + 4 = 6.
     */
    private void insertAd(boolean fromPending, AbstractNativeAd nativeAd) {
        if (lastBoundPosition - lastAdPosition >= adStep) {
            lastAdPosition = lastBoundPosition + 1;
        } else {
            lastAdPosition = lastAdPosition + (adStep + 1);
        }

        if (lastAdPosition < adStartIndex) {
            lastAdPosition = adStartIndex;
        }

        boolean insertSucceed = false;
        // An ad is inserted only right after a theme row or at index 0, so two ads never sit next
        // to each other and an ad never follows the footer.
        if (lastAdPosition <= items.size()) {
            Object itemAtPosition = lastAdPosition == 0 ? null : items.get(lastAdPosition - 1);
            if (lastAdPosition == 0 || itemAtPosition instanceof ThemeConfig) {
                items.add(lastAdPosition, nativeAd);
                insertSucceed = true;
                updateAdPositions();
            }
        } else {
            // The slot is past the end: the ad is appended only when the final item is a theme.
            Object lastItem = items.get(items.size() - 1);
            if (lastItem instanceof ThemeConfig) {
                items.add(nativeAd);
                lastAdPosition = items.size() - 1;
                insertSucceed = true;
                updateAdPositions();
            }
        }
        if (insertSucceed) {
            nativeAd.setAdListener(adItem -> Analytics.logEvent("WallpaperThemeAds_Clicked_In_App",
                    "Type", "Theme"));
            // Every row from the ad's slot to the end shifted by one, so they are all rebound.
            this.notifyItemRangeChanged(lastAdPosition, getItemCount() - lastAdPosition);
            // A parked ad that has been placed is removed from pendingAds by identity.
            if (fromPending) {
                for (int i = 0; i < pendingAds.size(); i++) {
                    AbstractNativeAd image = pendingAds.get(i);
                    if (image == nativeAd) {
                        pendingAds.remove(i);
                        break;
                    }
                }
            }
            shownAds.add(nativeAd);
        } else if (!fromPending) {
            pendingAds.add(nativeAd);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Themes are 0, the Integer footer marker is 2, and anything else, which means an ad, is
        // 1.
        return item instanceof ThemeConfig ? 0 : item instanceof Integer ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // The touch highlighter acts on the preview image while the touch lands on the whole row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.oh, parent, false);
            ThemeViewHolder themeViewHolder = new ThemeViewHolder(view);
            holder = themeViewHolder;
            ImageTouchHighlighter touchListener = new ImageTouchHighlighter(themeViewHolder.previewImage);
            themeViewHolder.root.setOnTouchListener(touchListener);

            themeViewHolder.actionButton.setTypeface(FontManager.getTypeface(FontManager.Font.CUSTOM_FONT_SEMIBOLD));
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.og, parent, false);
            holder = new BottomViewHolder(view);
        } else {
            // The ad content is wrapped in a NativeAdView2 that AdViewHolder adds into the
            // LinearLayout, and that layout becomes the row view.
            View tempView = inflater.inflate(R.layout.oe, parent, false);
            ViewGroup viewGroup = (LinearLayout) inflater.inflate(R.layout.od, parent, false);
            AdViewHolder adViewHolder = new AdViewHolder(viewGroup, tempView);
            adViewHolder.actionView.setTypeface(FontManager.getTypeface(FontManager.Font.CUSTOM_FONT_SEMIBOLD));
            holder = adViewHolder;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            AbstractNativeAd nativeAd = (AbstractNativeAd) items.get(position);
            // Marks the ad as on screen before its views are filled.
            nativeAd.markShowing(true);
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.adView.fillNativeAd(nativeAd, null);
        } else if (viewType == 2) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // The footer sends a theme_tab_change event with theme_tab 2, and each bind logs a
            // bottom impression.
            bottomViewHolder.itemView.setOnClickListener(v -> {
                EventData2 eventData = new EventData2();
                eventData.putInt("theme_tab", 2);
                EventBus.sendEventWithData("theme_tab_change", eventData);
            });
            Analytics.logEvent("Theme_Page_Bottom", "type", "New");
        } else {
            // Only theme rows move this mark, and it never goes back down when the user scrolls
            // up.
            lastBoundPosition = Math.max(lastBoundPosition, position);
            StringBuilder iconUrl = new StringBuilder();
            StringBuilder previewImgUrl = new StringBuilder();
            StringBuilder title = new StringBuilder();
            StringBuilder summary = new StringBuilder();
            ThemeConfig theme = (ThemeConfig) items.get(position);
            ThemeViewHolder themeHolder = (ThemeViewHolder) holder;

            iconUrl.append(theme.iconPath);
            previewImgUrl.append(theme.banner);
            title.append(theme.title);
            summary.append(theme.shortDescription);

            bindButton(theme, themeHolder.actionButton);

            themeHolder.root.setOnClickListener(this);
            // onClick reads this tag back to find the theme, so it must be reset on each bind of a
            // recycled row.
            themeHolder.root.setTag(position);

            Drawable flagDrawable = getStatusDrawable(theme);

            ImageView bgImage = themeHolder.bgImage;
            // Cleared first so a recycled row does not show the previous theme's flag while the
            // new preview loads.
            bgImage.setImageDrawable(null);

            if (theme.is3d()) {
                themeHolder.badgeImage.setImageResource(R.drawable.afo);
                themeHolder.badgeImage.setVisibility(View.VISIBLE);
            } else if (theme.isLive()) {
                themeHolder.badgeImage.setImageResource(R.drawable.ag9);
                themeHolder.badgeImage.setVisibility(View.VISIBLE);
            } else {
                themeHolder.badgeImage.setVisibility(View.GONE);
            }

            ImageLoader.with(holder.itemView.getContext()).asBitmap()
                .load(previewImgUrl.toString())
                .apply(RequestOptions.placeholderOf(R.drawable.afu).error(R.drawable.aft).format(DecodeFormat.PREFER_RGB_565))
                .into(new ImageViewTarget<Bitmap>(themeHolder.previewImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (null != resource) {
                            view.setImageBitmap(resource);
                            bgImage.setImageDrawable(flagDrawable);
                            fadeIn(bgImage, 550);
                        }
                    }
                });

            ImageLoader.with(holder.itemView.getContext()).asBitmap()
                .load(iconUrl.toString())
                .apply(RequestOptions.placeholderOf(R.drawable.ag8).format(DecodeFormat.PREFER_RGB_565).error(R.drawable.ag7))
                .transition(BitmapTransitionOptions.withCrossFade(550))
                .into(themeHolder.iconImage);


            themeHolder.firstBind = false;
            themeHolder.titleText.setText(title.toString());
            switch (pageType) {
                case 1:
                case 2:
                    themeHolder.subtitleText.setVisibility(View.VISIBLE);
                    themeHolder.subtitleText.setText(summary.toString());
                    themeHolder.overlay.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // Requests an ad when fewer than 3 requests are open, the row is below the last ad, it
            // is the second theme of its group, and too few ads are shown. Example with adStep 3
            // and no ads: position 1 gives 1 % 4 == 1 and needs shownAds.size() < 1; position 5
            // gives 5 % 4 == 1 and needs fewer than 2.
            if (adEnabled && pendingAdRequests < 3 && position > lastAdPosition && (position - adPositions.get(position)) % (adStep + 1) == 1 && shownAds.size() < (position / (adStep + 1)) + 1) {
                loadAd();
            }
        }
    }

    private void fadeIn(View view, int duration) {
        if (view != null) {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(duration);
            animation.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(animation);
        }
    }

    /**
     * Holds the views of one theme row; the ids are looked up once, when the holder is created.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView previewImage;
        ImageView iconImage;
        TextView titleText;
        TextView subtitleText;
        TextView actionButton;
        ImageView badgeImage;
        ImageView bgImage;
        View overlay;
        TextView tagText;
        boolean firstBind = true;

        ThemeViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            previewImage = (ImageView) itemView.findViewById(R.id.a75);
            iconImage = (ImageView) itemView.findViewById(R.id.a77);
            titleText = (TextView) itemView.findViewById(R.id.n_);
            subtitleText = (TextView) itemView.findViewById(R.id.aqu);
            actionButton = (TextView) itemView.findViewById(R.id.a78);
            badgeImage = (ImageView) itemView.findViewById(R.id.au2);
            bgImage = (ImageView) itemView.findViewById(R.id.ax7);
            overlay = itemView.findViewById(R.id.ax8);
            tagText = (TextView) itemView.findViewById(R.id.ax9);

        }
    }

    /**
     * Records an insert at lastAdPosition. Example: with 11 zero entries and an ad at 6, the list
     * grows to 12 entries, and entries 6 through 11 become 1.
     */
    private void updateAdPositions() {
        adInsertCount++;
        adPositions.add(lastAdPosition, adInsertCount);
        for (int i = lastAdPosition + 1; i < adPositions.size(); i++) {
            adPositions.set(i, adInsertCount);
        }
    }

    @SuppressLint("RestrictedApi")
    private Drawable getStatusDrawable(ThemeConfig theme) {
        Drawable flagDrawable = null;
        switch (theme.flags) {
            case 1:
                flagDrawable = DrawableCache.getInstance().getDrawable(context,
                    R.drawable.afp);
                break;
            case 2:
                flagDrawable = DrawableCache.getInstance().getDrawable(context,
                    R.drawable.afq);
                break;
            default:
                break;
        }
        return flagDrawable;
    }

    private void bindButton(ThemeConfig theme, TextView button) {
        ThemeStatus status = getThemeStatus(theme);
        // Re-enabled each time because a recycled button may have been disabled for the current
        // theme.
        button.setEnabled(true);
        switch (status) {
            case INSTALL:
                bindInstallButton(theme, button);
                return;
            case READY:
                button.setText(context.getString(R.string.is));
                // The tapped theme is stored first, so that a deferred applyTheme started from
                // accept still knows which package to apply.
                button.setOnClickListener(v -> {
                    this.pendingTheme = theme;
                    ICustomizeService customizeService = hostCallback.getService();
                    if (customizeService == null) {
                        waitingForService = true;
                        EventBus.sendEvent("notification_bind_customize_activity_customize_service");
                    } else {
                        applyTheme();
                    }
                });
                return;
            case CURRENT_NONE:
                button.setText(context.getString(R.string.mj));
                button.setEnabled(false);
                return;
            default:
                Logger.error("Theme", "Invalid status of theme");
                return;
        }
    }

    private void bindInstallButton(ThemeConfig theme, TextView button) {
        final String packageName = theme.packageName;
        button.setText(context.getString(R.string.tv));
        button.setOnClickListener(v -> {
            String from = "Page" + pageType;
            Analytics.logEvent("Theme_List_InstallBtnClicked", "From", from);
            ThemeInstaller.install(packageName);
            reportThemeClick(packageName);
        });
    }

    /**
     * A package that is not installed needs installing; an installed one is READY unless it is the
     * current theme.
     */
    private ThemeStatus getThemeStatus(ThemeConfig theme) {
        if (!ViewUtils.isPackageInstalled(theme.packageName)) {
            return ThemeStatus.INSTALL;
        }

        return TextHelper.getCurrentThemePackage().equals(theme.packageName)
            ? ThemeStatus.CURRENT_NONE
            : ThemeStatus.READY;
    }

    /**
     * Clears the wait flag before applying so a later accept does not apply again. The callback
     * rebuilds the list so the buttons show the new current theme, and it records the feature flag
     * when the status is not empty.
     */
    private void applyTheme() {
        waitingForService = false;
        String from = "Page" + pageType;
        Analytics.logEvent("Theme_List_ApplyBtnClicked", "From", from);
        ThemeApplier.create(context)
            .setService(hostCallback.getService())
            .setCallback((status, extra) -> {
                populateData();
                if (!CustomizeServiceCallbackHelper.isEmpty(status)) {
                    FeatureFlags2.record(context, "apply_theme_or_wallpaper", 1);
                }
            })
            .apply(pendingTheme.packageName);
    }

    @Override
    public void onClick(View v) {
        // Only clicks from the view with id a74 are handled; the position comes from the tag set
        // during bind.
        switch (v.getId()) {
            case R.id.a74:
                int position = (int) v.getTag();
                ThemeConfig theme = (ThemeConfig) items.get(position);

                Analytics.logEvent("Theme_List_Banner_Clicked",
                    "From", "Page" + pageType);

                // Opening a theme marked new on page type 1 clears the mark and saves its package,
                // so filterThemes will not mark it again.
                if (pageType == 1
                    && theme.flags == 2) {
                    theme.flags = 0;
                    ThemeListAdapter2.this.notifyItemChanged(position);
                    // Add the new theme to preference.

                    List<String> recommendThemes = Preferences2.getInstance(AppContextHolder.context).getStringList("new_theme_update_id");
                    recommendThemes.add(theme.packageName);
                    Preferences2.getInstance(AppContextHolder.context).
                        putStringList("new_theme_update_id",
                            recommendThemes);
                }

                String type = pageType == 2 ? "Categories" : "New";
                context.startActivity(ThemeOnlineActivity.createIntent(
                    context, theme.packageName, type));

                reportThemeClick(theme.packageName);
                break;
            default:
                break;
        }
    }

    /**
     * A click within 300000 ms, which is five minutes, of the saved theme_entry_click_time is
     * credited to AppDrawer; otherwise to the page, and page types other than 1 and 2 give an
     * empty source.
     */
    private void reportThemeClick(String packageName) {
        long time = Preferences2.getDefault().
            getLong("theme_entry_click_time", 0L);
        String from = "";
        if (System.currentTimeMillis() - time
            <= 300000L) {
            from = "AppDrawer";
        } else {
            switch (pageType) {
                case 1:
                    from = "New";
                    break;
                case 2:
                    from = "Categories";
                    break;
                default:
                    break;
            }
        }
        InstallTracker.startTracking(packageName, from);
    }

    @Override // EventListener#onEvent
    public void onEvent(String action, EventData2 eventData) {
        switch (action) {
            case "customize_config_changed":
                populateData();
                break;
            // When the host activity is destroyed the adapter stops listening, so later config
            // changes no longer rebuild it.
            case "notification_customize_activity_onDestroy":
                EventBus.removeObserver(this);
                break;
            default:
                break;
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        NativeAdView2 adView;
        TextView actionView;

        /**
         * parent becomes the row view, and the inflated ad content goes inside a NativeAdView2
         * that is added to it at the end. The sub-views are found by the same ids the theme row
         * uses, and prepareViews runs after every view has been set.
         */
        AdViewHolder(ViewGroup parent, View adView) {
            super(parent);
            this.adView = new NativeAdView2(parent.getContext());
            this.adView.setContentView(adView);

            AcbNativeAdIconView iconView = (AcbNativeAdIconView) ViewFinder.find(adView, R.id.a77);
            this.adView.setAdIconView(iconView);

            TextView titleView = (TextView) ViewFinder.find(adView, R.id.n_);
            this.adView.setAdTitleView(titleView);
            TextView bodyView = (TextView) ViewFinder.find(adView, R.id.aqu);
            bodyView.setAlpha(0.5f);
            this.adView.setAdBodyView(bodyView);

            AcbNativeAdPrimaryView imageView = (AcbNativeAdPrimaryView) ViewFinder.find(adView, R.id.a75);
            imageView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
            this.adView.setAdPrimaryView(imageView);

            actionView = (TextView) ViewFinder.find(adView, R.id.a78);
            this.adView.setAdActionView(actionView);

            FrameLayout adChoicesLayout = (FrameLayout) ViewFinder.find(adView, R.id.au2);
            this.adView.setAdChoiceView(adChoicesLayout);
            this.adView.prepareViews();
            parent.addView(this.adView);
        }
    }

    static class BottomViewHolder extends RecyclerView.ViewHolder {

        BottomViewHolder(View itemView) {
            super(itemView);
        }
    }
}
