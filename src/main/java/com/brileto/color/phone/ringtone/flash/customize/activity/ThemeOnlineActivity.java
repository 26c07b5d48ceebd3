/*
 * Shows the detail screen for one theme, found by the package name in the launching intent, as a
 * three-column staggered grid. The grid holds the theme item, a text label, preview items trimmed
 * to whole rows and a closing item. Scroll callbacks add up the scroll offset and feed
 * updateHeaderTransition, which fades a white header, the title, the status bar and the close
 * button in while the back button and description row fade out. updateActionButton reads
 * installState and sets the button's label and clickability; onResume and onServiceConnected
 * refresh it, and onClick acts on the same state. A screen-off broadcast sets firstResume again,
 * so the next resume makes the button flash again.
 */
package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ItemData;
import com.brileto.color.phone.ringtone.flash.BitmapCache;
import com.brileto.color.phone.ringtone.flash.BaseThemeActivity;
import com.brileto.color.phone.ringtone.flash.ThemeDetailItemView;
import com.brileto.color.phone.ringtone.flash.ThemeGridSpacingDecoration;
import com.brileto.color.phone.ringtone.flash.ThemeGridAdapter;
import com.brileto.color.phone.ringtone.flash.ThemeManager;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.ChargingState;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.ThemeConfig;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.FeatureInterstitialAd;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.ThemeInstaller;
import com.brileto.color.phone.ringtone.flash.ReceiverRegistry;
import com.brileto.color.phone.ringtone.flash.IntentReceiver;
import com.brileto.color.phone.ringtone.flash.DeviceInfo;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.view.RevealFlashButton;
import com.selvivo.view.TypefacedTextView;

import java.util.ArrayList;
import java.util.List;

public class ThemeOnlineActivity extends BaseThemeActivity implements View.OnClickListener {

    /**
     * Read from the "return_to_theme_new" extra; when true, finish opens CustomizeActivity before
     * this screen closes.
     */
    private boolean returnToThemeNew = false;

    private RecyclerView recyclerView;
    private RelativeLayout headerLayout;
    private RevealFlashButton actionButton;
    private View bottomBar;
    private ImageView closeButton;
    private ImageView backButton;
    private TypefacedTextView titleView;

    private TableRow descriptionRow;

    /**
     * Lets onResume schedule the button flash only on the first resume after a theme loads, or
     * after ScreenStateReceiver sets it again on screen-off.
     */
    private boolean firstResume = true;
    /**
     * The value -1 means not yet measured; updateHeaderTransition fills these three from the first
     * grid child and the status bar height.
     */
    private int transitionStart = -1;
    private int transitionEnd = -1;
    private int transitionDistance = -1;
    /**
     * scrollOffset is the running sum of every dy from onScrolled; lastScrollOffset is its value
     * at the last idle report, used to find a direction.
     */
    private int scrollOffset = 0;
    private int lastScrollOffset = 0;

    private ThemeConfig theme;
    private ThemeGridAdapter adapter;
    private Intent intent;

    private ScreenStateReceiver screenReceiver;

    /**
     * Only "unordered_screen_off" has an effect, and only when the delivering context is this
     * activity: the next resume then schedules the flash again.
     */
    static class ScreenStateReceiver implements IntentReceiver {

        private ScreenStateReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "unordered_screen_on":
                    break;
                case "unordered_screen_off":
                    if (context instanceof ThemeOnlineActivity) {
                        ((ThemeOnlineActivity) context).setFirstResume(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set by any nonzero vertical scroll and cleared each time scrolling goes idle, so an idle
     * with it false means the gesture moved nothing.
     */
    private boolean userScrolled = false;

    /**
     * Same as createIntentWithReturn with returnToThemeNew false.
     */
    public static Intent createIntent(Context context, String themePackage, String from) {
        return createIntentWithReturn(context, themePackage, from, false);
    }
    /**
     * The extra keys here must match the ones loadThemeFromIntent reads back.
     */
    public static Intent createIntentWithReturn(Context context, String themePackage, String from,
                                                boolean returnToThemeNew) {
        Intent intent = new Intent(context, ThemeOnlineActivity.class);
        intent.putExtra("theme_package", themePackage);
        intent.putExtra("return_to_theme_new", returnToThemeNew);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dj);

        // Lay the content out behind the status bar
        View rootView = ViewFinder.find(this, android.R.id.content);
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Must run before loadThemeFromIntent, which writes into titleView and adapter.
        initViews();

        loadThemeFromIntent();
        registerScreenReceiver();

        // Records when a theme detail screen was last opened.
        Preferences2.getInstance(AppContextHolder.context).putLong("theme_last_open_time", System.currentTimeMillis());

        if (InterstitialTracker.shouldShowInterstitial()) {
            showInterstitial(true, InterstitialGiftBroadcastReceiver.GiftSource.THEME_DETAIL.getValue());
        }

        FeatureInterstitialAd.showEnterFeatureAd("theme");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The window flags are applied only on devices DeviceInfo reports as supported;
        // applyStatusBarAlpha uses the same check.
        if (DeviceInfo.isSupported()) {
            FeatureFlags2.applyFlags(this);
        }
    }

    private void applyStatusBarAlpha(float alpha) {
        if (DeviceInfo.isSupported()) {
            SystemBarUtils.setStatusBarAlpha(this, alpha);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // theme is null when the intent had no package name or no theme matched it; the button is
        // then left as it is.
        if (theme != null) {
            updateActionButton();
            scheduleStatusRefresh();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstResume is cleared even when the flash is skipped for charging, so that missed flash
        // waits until the screen next turns off.
        if (themeLoaded) {
            updateActionButton();
            if (!ChargingState.isCharging()) {
                if (firstResume) {
                    scheduleStatusRefresh();
                }
            }
            firstResume = false;
        }
    }

    /**
     * Set when the screen turns off so that the next resume flashes the action button again.
     */
    public void setFirstResume(boolean firstResume) {
        this.firstResume = firstResume;
    }

    private void initViews() {
        recyclerView = (RecyclerView) ViewFinder.find(this, R.id.jl);
        // Three columns match the modulo-3 trimming of previews in loadThemeFromIntent.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new ThemeGridSpacingDecoration());
        actionButton = (RevealFlashButton) ViewFinder.find(this, R.id.a05);
        actionButton.setVisibility(View.VISIBLE);
        closeButton = (ImageView) ViewFinder.find(this, R.id.a03);
        backButton = (ImageView) ViewFinder.find(this, R.id.a02);
        headerLayout = (RelativeLayout) ViewFinder.find(this, R.id.jh);
        titleView = (TypefacedTextView) ViewFinder.find(this, R.id.n_);
        bottomBar = ViewFinder.find(this, R.id.w7);

        // Content is laid out behind the status bar, so the header's top margin grows by the
        // status bar height.
        adjustHeaderMargin();
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ViewFinder.find(this, R.id.a04).setOnClickListener(this);

        adapter = new ThemeGridAdapter();
        recyclerView.setAdapter(adapter);
        actionButton.setTextColor(getResources().getColorStateList(R.color.tx));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    userScrolled = true;
                }

                // The offset is never clamped or reset, so it relies on every dy being reported in
                // order from the top of the list.
                scrollOffset += dy;
                updateHeaderTransition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Idle with no vertical movement while still at the top logs a head slide,
                        // such as a drag against the top edge.
                        if ( !userScrolled && scrollOffset == 0 ) {
                            Analytics.logEvent("Theme_Detail_HeadSlide");
                        }
                        userScrolled = false;
                        reportScrollDirection();
                        break;
                }
            }
        });
    }

    /**
     * Compares the offset with the one at the previous idle, using the touch slop as a dead zone.
     * Example: last 0, now 300, slop 24 gives 0 - 300 = -300 < -24, so "Up" is logged. A move
     * within the slop logs nothing, but lastScrollOffset is still updated.
     */
    private void reportScrollDirection() {
        if (lastScrollOffset != scrollOffset) {
            int extra = ViewConfiguration.getTouchSlop();
            String direction = "";
            if (lastScrollOffset - scrollOffset < -extra) {
                direction = "Up";
            } else if (lastScrollOffset - scrollOffset > extra) {
                direction = "Down";
            }
            if (!TextUtils.isEmpty(direction)) {
                Analytics.logEvent("Theme_Detail_Slide","type",direction);
            }
            lastScrollOffset = scrollOffset;
        }
    }

    private void updateHeaderTransition() {
        // measure the header item once it is laid out
        if (transitionStart == -1 || transitionEnd == -1 || transitionDistance == -1 || descriptionRow == null) {
            View firstChild = recyclerView.getChildAt(0);
            if (!(firstChild instanceof ThemeDetailItemView)) {
                return;
            }

            ThemeDetailItemView itemView = (ThemeDetailItemView) firstChild;
            descriptionRow = itemView.getDescriptionRow();

            // Example: 64dp = 168px and a 63px status bar give a distance of 231; with a 900px
            // item, end = 669 and start = 438.
            transitionDistance = DisplayUtils.dpToPx(64) + DisplayUtils.getStatusBarHeight(this);
            transitionEnd = itemView.getHeight() - transitionDistance;
            transitionStart = transitionEnd - transitionDistance;
        }

        // before the transition: transparent header
        if (scrollOffset < transitionStart) {
            headerLayout.setBackgroundColor(0);
            titleView.setAlpha(0);
            applyStatusBarAlpha(0);
            if (backButton.getVisibility() == View.GONE) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (closeButton.getVisibility() == View.VISIBLE) {
                closeButton.setVisibility(View.GONE);
            }
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            }
            backButton.setAlpha(1f);
            descriptionRow.setAlpha(1);
        } else if (scrollOffset > transitionEnd) {
            headerLayout.setBackgroundColor(Color.WHITE);
            titleView.setAlpha(1);
            applyStatusBarAlpha(1);
            if (backButton.getVisibility() == View.VISIBLE) {
                backButton.setVisibility(View.GONE);
            }
            if (closeButton.getVisibility() == View.GONE) {
                closeButton.setVisibility(View.VISIBLE);
            }
            if (bottomBar.getVisibility() == View.GONE) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            closeButton.setAlpha(1f);
        } else {
            if (backButton.getVisibility() == View.GONE) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            }

            if (closeButton.getVisibility() == View.GONE) {
                closeButton.setVisibility(View.VISIBLE);
            }

            // Progress runs from 0 at transitionStart to 1 at transitionEnd. Example: start 438,
            // distance 231 and offset 553 give 115 / 231 ≈ 0.5, so the header alpha is about 127
            // and the back button about 0.5.
            float progress = (float)(scrollOffset - transitionStart) / transitionDistance;

            setHeaderAlpha(progress);
            closeButton.setAlpha(progress);
            titleView.setAlpha(progress);
            applyStatusBarAlpha(progress);
            backButton.setAlpha(1 - progress);
            descriptionRow.setAlpha(1 - progress);
        }
    }

    private void setHeaderAlpha(float alpha) {
        // Scales an alpha from 0 to 1 onto the 0–255 alpha channel of white.
        headerLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
    }

    private void adjustHeaderMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
        // The LayoutParams object is changed in place; there is no setLayoutParams call
        // afterwards.
        params.topMargin += DisplayUtils.getStatusBarHeight(this);
    }

    private void loadThemeFromIntent() {
        intent = getIntent();
        String from = intent.getStringExtra("from");
        if (!TextUtils.isEmpty(from)) {
            Analytics.logEvent("Theme_Detail_Display", "type", from);
        }

        returnToThemeNew = intent.getBooleanExtra("return_to_theme_new", false);

        String themePackage = intent.getStringExtra("theme_package");
        if (!TextUtils.isEmpty(themePackage)) {
            theme = ThemeManager.findTheme(themePackage);
        }

        // A null theme leaves the grid empty. A theme that is not loaded ends the screen, and
        // finish still opens CustomizeActivity if the extra asked for it, because returnToThemeNew
        // has already been read.
        if (theme != null) {
            if (!theme.isLoaded()) {
                finish();
            } else {
                titleView.setText(theme.title);

                List<ItemData> items = new ArrayList<>();
                // The second ItemData argument marks the kind of entry: 1 for the theme, 2 for the
                // label, 0 for previews and 3 for the closing entry. updateHeaderTransition
                // expects the first child view to be a ThemeDetailItemView.
                items.add(new ItemData(theme, 1));
                items.add(new ItemData(getResources().getString(R.string.a4h), 2));

                List<ThemeConfig> previews = ThemeManager.getThemeItems(theme);
                // drop the items that would leave the last grid row incomplete
                int remainder = previews.size() % 3;
                for (int i = 0; i < remainder; i++) {
                    previews.remove(previews.size() - 1);
                }

                for (ThemeConfig preview : previews) {
                    items.add(new ItemData(preview, 0));
                }
                items.add(new ItemData(Integer.valueOf(0), 3));

                adapter.setItems(items);
            }
        }
    }


    /**
     * Flashes the button three times, 1.5 s apart, but only while installState is DOWNLOAD.
     */
    private void scheduleStatusRefresh() {
        if (installState == InstallState.DOWNLOAD) {
            actionButton.postDelayed(() -> actionButton.startFlash(), 1500L);
            actionButton.postDelayed(() -> actionButton.startFlash(), 3000L);
            actionButton.postDelayed(() -> actionButton.startFlash(), 4500L);
        }
    }

    /**
     * Calls getInstallState again and stores the result in installState, which performAction later
     * uses. DOWNLOADING and CURRENT make the button unclickable, selected state follows clickable,
     * and any other state gets the download label. theme must not be null here.
     */
    private void updateActionButton() {
        int stringRes;
        boolean clickable = true;
        installState = getInstallState(theme.packageName);
        switch (installState) {
            case DOWNLOAD:
                stringRes = R.string.tu;
                break;
            case DOWNLOADING:
                stringRes = R.string.nn;
                clickable = false;
                break;
            case APPLY:
                stringRes = R.string.is;
                break;
            case CURRENT:
                stringRes = R.string.mj;
                clickable = false;
                break;
            default:
                stringRes = R.string.tu;
                break;
        }
        actionButton.setText(getString(stringRes));
        actionButton.setClickable(clickable);
        actionButton.setSelected(clickable);
    }

    /**
     * Registered in onCreate and removed in onDestroy through the same ReceiverRegistry.
     */
    private void registerScreenReceiver() {
        screenReceiver = new ScreenStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("unordered_screen_on");
        intentFilter.addAction("unordered_screen_off");
        ReceiverRegistry.register(this, screenReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        // a05 is the action button; a03 (close) and a02 (back) both go through finish, including
        // its CustomizeActivity step.
        switch (view.getId()) {
            case R.id.a05:
                if (theme != null) {
                    performAction(theme.packageName);
                }
                break;
            case R.id.a03:
            case R.id.a02:
                finish();
                break;
        }
    }

    /**
     * Uses installState from the last updateActionButton call; every state except DOWNLOAD and
     * APPLY does nothing.
     */
    public void performAction(String packageName) {
        switch (installState) {
            case DOWNLOAD:
                installTheme(packageName);
                break;
            case APPLY:
                applyTheme(packageName);
                break;
        }
    }

    @Override
    public void applyTheme(String packageName) {
        // With no applyTask yet, the apply is marked pending and startDownload is called;
        // otherwise the pending mark is cleared and the base applyTheme runs.
        if (applyTask == null) {
            applyPending = true;
            startDownload();
        } else {
            applyPending = false;
            Analytics.logEvent("Theme_Detail_BtnClicked", "type", "Apply");
            super.applyTheme(packageName);
        }
    }
    private void installTheme(String packageName) {
        // An empty package name is ignored and nothing is logged.
        if (!TextUtils.isEmpty(packageName)) {
            ThemeInstaller.install(packageName);
            Analytics.logEvent("Theme_Detail_BtnClicked", "type", "Install now");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // BitmapCache is also read by ThemeOnlinePreviewActivity, which looks bitmaps up by the
        // hash of the image URL.
        BitmapCache.clear();
        ReceiverRegistry.unregister(this, screenReceiver);
    }

    @Override
    public void finish() {
        // Runs on every finish path, including the early finish in loadThemeFromIntent, and starts
        // CustomizeActivity before this activity closes.
        if ( returnToThemeNew ) {
            Intent intent = CustomizeActivity.createIntent(this, "From AppDrawerPic", 0);
            intent.putExtra("theme_tab", 0);
            startActivity(intent);
        }
        super.finish();

        // The feature detail ad is requested after super.finish.
        FeatureInterstitialAd.showFeatureDetailAd("theme");
    }
}
