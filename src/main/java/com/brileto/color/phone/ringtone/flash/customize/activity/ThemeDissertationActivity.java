/*
 * Presents a campaign of themes, passed in the launching intent, as a full-screen carousel over a
 * banner image. onCreate reads the campaign, finds and tilts the views, sizes the carousel and
 * preview from the screen width, then bindCampaign loads the banner and resolves each campaign
 * package into a ThemeConfig for the carousel. A carousel selection stores selectedItem and
 * refreshes the title and action button. A tap on a page or on the button goes through
 * handleThemeAction, which applies, downloads or marks the theme according to the inherited
 * themeStatus and logs which control was used.
 */
package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.ComponentName;
import com.bumptech.glide.request.RequestOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseThemeActivity;
import com.brileto.color.phone.ringtone.flash.RotatePageTransformer;
import com.brileto.color.phone.ringtone.flash.ThemeManager;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.customize.theme.DissertationAutoScrollCircleLayout;
import com.brileto.color.phone.ringtone.flash.customize.theme.data.bean.CampaignBean;
import com.brileto.color.phone.ringtone.flash.ThemeConfig;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.InstallTracker;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.ThemeImageCache;
import com.brileto.color.phone.ringtone.flash.ThemeInstaller;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.view.AutoScrollCircleLayout;
import com.brileto.color.phone.ringtone.flash.view.RevealFlashButton;
import com.selvivo.view.TypefacedTextView;

import java.util.ArrayList;
import java.util.List;

public class ThemeDissertationActivity extends BaseThemeActivity implements View.OnClickListener {

    private CampaignBean campaign;
    /**
     * Kept in the same order as campaign.themePackages, so a carousel position indexes directly
     * into this list.
     */
    private List<ThemeConfig> items;

    private RelativeLayout rootLayout;
    private RelativeLayout cardLayout;
    private DissertationAutoScrollCircleLayout autoScrollLayout;
    private ImageView bannerImage;
    private ImageView previewImage;
    private ImageView leftCardImage;
    private ImageView rightCardImage;
    private RevealFlashButton actionButton;

    private TypefacedTextView titleText;

    /**
     * Stays null until the carousel reports a selection, which is why the button click and service
     * connection handlers check it first.
     */
    private ThemeConfig selectedItem;

    /**
     * Divisors used by adjustLayoutSizes: widthRatio for the carousel width and heightRatio for
     * the preview image width.
     */
    private final float widthRatio = 1.6504178f;
    private final float heightRatio = 1.6259542f;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dk);

        SystemBarUtils.enterFullScreen(this);

        Intent intent = getIntent();
        // If the intent lacks the campaign extra, the activity finishes and returns before any
        // view is looked up.
        if (intent != null) {
            campaign = intent.getParcelableExtra("bundle_key_data_campaign");
            if (campaign == null) {
                finish();
                return;
            }
        }

        rootLayout = findViewById(R.id.iq);

        autoScrollLayout = findViewById(R.id.a0a);
        bannerImage = findViewById(R.id.a06);
        cardLayout = findViewById(R.id.a07);
        previewImage = findViewById(R.id.a0_);
        titleText = findViewById(R.id.a0b);
        leftCardImage = findViewById(R.id.a08);
        rightCardImage = findViewById(R.id.a09);
        findViewById(R.id.pk).setOnClickListener(this);
        actionButton = findViewById(R.id.a05);
        // The button starts visible and selected before any theme is chosen. updateActionButton
        // later sets its text, clickability and selection from the theme status.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setSelected(true);
        actionButton.setOnClickListener(this);
        adjustLayoutSizes();
        // The card is tilted back 10 degrees around the x axis, and the side cards are turned 2
        // degrees in opposite directions.
        cardLayout.setRotationX(10);
        leftCardImage.setRotation(2);
        rightCardImage.setRotation(-2);

        // pos indexes items. bindCampaign fills items and passes it to the carousel later in
        // onCreate, after these listeners are registered.
        autoScrollLayout.setOnSelectItemListener(pos -> {
                selectedItem = items.get(pos);
                showSelectedItem();
            });
        // A tap on a carousel page passes that item's package with action "image", so the click is
        // logged under the image labels.
        autoScrollLayout.setOnItemClickListener(item -> {
                if (item != null) {
                    handleThemeAction(item.packageName, "image");
                }
            });
        autoScrollLayout.setOnSlideListener(new AutoScrollCircleLayout.SlideListener() {

            @Override
            public void onRightSlide(int pos) {
                Analytics.logEvent("Theme_Campaign_ThemeSlide", "type", "RightSlide");
            }

            @Override
            public void onLeftSlide(int pos) {
                Analytics.logEvent("Theme_Campaign_ThemeSlide", "type", "LeftSlide");
            }
        });

        bindCampaign();
    }

    private void showSelectedItem(){
        titleText.setText(selectedItem.title);
        updateActionButton();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);

        // updateActionButton reads selectedItem.packageName, so the refresh that follows a service
        // connection is skipped until a theme has been selected.
        if(selectedItem != null) {
            updateActionButton();
        }
    }

    @Override
    public void onClick(View v) {

        // The pk view finishes the activity and logs an "UpBack". The action button forwards the
        // selected theme's package with action "button".
        switch (v.getId()) {
            case R.id.pk:
                Analytics.logEvent("Theme_Campaign_BackClick", "type", "UpBack");
                finish();
                break;
            case R.id.a05:
                if(selectedItem != null) {
                    handleThemeAction(selectedItem.packageName, "button");
                }
                break;
        }
    }

    /**
     * Branches on the inherited themeStatus, last computed by updateActionButton for selectedItem.
     * action only picks the analytics label. Example: with status DOWNLOAD and action "image", the
     * package is installed and "ThemeImage" is logged. CURRENT does something only for "image",
     * where it marks the current-theme flag. Any other status leaves source empty, so nothing is
     * logged.
     */
    public void handleThemeAction(String packageName, String action) {
        String source = "";
        switch (themeStatus) {
            case APPLY:
                if (action.equals("image")) {
                    source = "ThemeImageApplied";
                } else if (action.equals("button")) {
                    source = "ThemeBtnApplied";
                }
                applyTheme(packageName);
                break;
            case DOWNLOAD:
                if (action.equals("image")) {
                    source = "ThemeImage";
                } else if (action.equals("button")) {
                    source = "ThemeBtn";
                }
                downloadTheme(packageName);
                break;
            case CURRENT:
                if (action.equals("image")) {
                    source = "ThemeImageCurrent";
                    FeatureFlags2.markCurrentTheme(ThemeDissertationActivity.this);
                }
                break;
        }
        if (!TextUtils.isEmpty(source)) {
            Analytics.logEvent("Theme_Campaign_ThemeClick", "type", source);
        }
    }

    @Override
    public void applyTheme(String packageName) {
        // While no service is bound, this only sets pendingApply and starts binding, and
        // packageName is not kept by this method.
        if (customizeService == null) {
            pendingApply = true;
            bindCustomizeService();
        } else {
            pendingApply = false;
            super.applyTheme(packageName);
        }
    }

    private void downloadTheme(String packageName) {
        // A null or empty package is ignored. Otherwise installation starts and is tracked under
        // the source "ThemeCampaign".
        if (!TextUtils.isEmpty(packageName)) {
            ThemeInstaller.install(packageName);
            InstallTracker.startTracking(packageName, "ThemeCampaign");
        }
    }

    private void updateActionButton() {
        int textRes;
        boolean enabled = true;
        // The status is stored in the inherited themeStatus so that handleThemeAction acts on the
        // same state the button shows. CURRENT and DOWNLOADING disable the button, and any
        // unlisted status falls back to the download text with the button still enabled.
        themeStatus = getThemeStatus(selectedItem.packageName);
        switch (themeStatus) {
            case APPLY:
                textRes = R.string.is;
                break;
            case DOWNLOAD:
                textRes = R.string.tu;
                break;
            case CURRENT:
                textRes = R.string.mj;
                enabled = false;
                break;
            case DOWNLOADING:
                textRes = R.string.nn;
                enabled = false;
                break;
            default:
                textRes = R.string.tu;
                break;
        }

        actionButton.setText(getString(textRes));
        actionButton.setClickable(enabled);
        actionButton.setSelected(enabled);
    }

    private void adjustLayoutSizes() {
        int margin = getResources().getDimensionPixelSize(R.dimen.sw);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) autoScrollLayout.getLayoutParams();
        // Example: if screen width minus 156dp in pixels minus the margin comes to 660 px, the
        // width is 660 / 1.6504178 ≈ 399.9, which the int cast truncates to 399. The preview uses
        // 125dp and heightRatio in the same way.
        lp.width = (int) ((DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(156) - margin) / widthRatio);
        autoScrollLayout.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        lp.width = (int) ((DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(125) - margin) / heightRatio);
        previewImage.setLayoutParams(lp);
    }

    private void bindCampaign() {
        String banner = campaign.backgroundImage;
        // A cached banner is loaded from its local path with Glide. Otherwise ImageLoader fetches
        // the campaign's URL and shows the placeholder drawable, or the error drawable on failure.
        if (ThemeImageCache.getInstance().contains(banner)) {
            Glide.with(this).load(ThemeImageCache.getInstance().getImagePath(banner)).into(bannerImage);
        } else {
            ImageLoader.with(this)
                    .load(campaign.backgroundImage)
                    .apply(new RequestOptions().placeholder(R.drawable.a7o).error(R.drawable.a7p))
                    .into(bannerImage);
        }

        items = new ArrayList<>();
        // One entry per package in campaign order, and whatever ThemeManager.getTheme returns is
        // added without a check.
        for (String themePackage : campaign.themePackages) {
            items.add(ThemeManager.getTheme(themePackage));
        }

        // Above API 17 the parent layouts stop clipping children, so pages can draw outside their
        // bounds, and a 35dp page margin is used. Older versions keep clipping and use 55dp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cardLayout.setClipChildren(false);
            rootLayout.setClipChildren(false);
            autoScrollLayout.setPageMargin(DisplayUtils.dpToPx(35));
        } else {
            autoScrollLayout.setPageMargin(DisplayUtils.dpToPx(55));
        }
        autoScrollLayout.setData(items);
        autoScrollLayout.setPageTransformer(new RotatePageTransformer());
        autoScrollLayout.setIndicatorVisible(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The system back press is logged as "DownBack", which keeps it apart from the "UpBack"
        // logged for the on-screen back view.
        Analytics.logEvent("Theme_Campaign_BackClick", "type", "DownBack");
        super.onBackPressed();
    }
}
