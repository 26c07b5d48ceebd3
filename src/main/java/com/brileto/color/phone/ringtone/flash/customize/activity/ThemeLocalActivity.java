/*
 * Shows the detail page of one locally installed theme, identified by the package name in the
 * launching intent. onCreate resolves its ThemeConfig, loads the name, icon and preview drawables
 * from that package's resources into a pager, wires the listeners, and may show an interstitial.
 * The apply button's label and action follow the inherited themeStatus. The status is refreshed
 * when the service connects and, if needsRefresh is set, on resume. An apply requested before the
 * service is bound is queued through pendingApply and retried in onServiceConnected. Tapping a
 * preview page opens a full preview at that page.
 */
package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseThemeActivity;
import com.brileto.color.phone.ringtone.flash.ThemeManager;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.LocalThemeImageLoader;
import com.brileto.color.phone.ringtone.flash.ThemeConfig;
import com.brileto.color.phone.ringtone.flash.ResourceLoader;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.ThemeInstaller;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.FontManager;
import com.brileto.color.phone.ringtone.flash.theme.ThemeLocalPreviewActivity;
import com.brileto.color.phone.ringtone.flash.view.ThemeViewPager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class ThemeLocalActivity extends BaseThemeActivity implements View.OnClickListener {

    private static final String logTag = ThemeLocalActivity.class.getSimpleName();

    private String themePackage;
    private ThemeConfig theme;

    private ThemeViewPager previewPager;
    private ImageView themeIcon;
    private ImageView closeButton;
    private TextView themeNameText;
    private View actionContainer;
    private Button applyButton;
    private TextView actionHint;

    public static Intent createIntent(Context context, String themePackage) {
        Intent intent = new Intent(context, ThemeLocalActivity.class);
        intent.putExtra("theme_package", themePackage);
        // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the activities above
        // it cleared and receives the intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dh);
        // Lets the content lay out under the status bar.
        ViewFinder.findView(this, android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        themePackage = getIntent().getStringExtra("theme_package");
        // theme may be null. loadPreviewImages checks it before using the title or icon.
        theme = ThemeManager.getTheme(themePackage);
        initViews();
        setListeners();

        // An interstitial with the THEME_DETAIL gift source is shown only when the tracker allows
        // it.
        if (InterstitialTracker.shouldShowInterstitial()) {
            showInterstitial(true, InterstitialGiftBroadcastReceiver.GiftSource.THEME_DETAIL.getValue());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FeatureFlags2.setupWindowFlags(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // The button is refreshed first, then an apply queued while unbound is retried. If the
        // superclass has set customizeService, applyTheme proceeds and clears pendingApply.
        // Otherwise it queues again and rebinds.
        updateButtonState();
        if (pendingApply) {
            applyTheme(themePackage);
        }
    }

    @Override
    public void applyTheme(String packageName) {
        if (customizeService == null) {
            pendingApply = true;
            bindCustomizeService();
        } else {
            pendingApply = false;
            // The event is logged only when the apply actually proceeds, so an apply that was
            // queued and later resumed is logged once.
            Analytics.logEvent("Theme_Detail_BtnClicked", "type", "Apply");
            super.applyTheme(packageName);
        }
    }

    private void initViews() {
        previewPager = (ThemeViewPager) ViewFinder.findView(this, R.id.zs);
        applyButton = (Button) ViewFinder.findView(this, R.id.zy);
        actionContainer = ViewFinder.findView(this, R.id.zw);
        actionHint = (TextView) ViewFinder.findViewInView(actionContainer, R.id.zx);
        themeNameText = (TextView) ViewFinder.findView(this, R.id.zv);
        themeIcon = (ImageView) ViewFinder.findView(this, R.id.gt);
        closeButton = (ImageView) ViewFinder.findView(this, R.id.zz);
        closeButton.setImageResource(R.drawable.afx);
        closeButton.setVisibility(View.VISIBLE);

        applyButton.setTypeface(FontManager.getTypeface(FontManager.FontFamily.CUSTOM_FONT_SEMIBOLD));

        loadPreviewImages();
    }

    private void loadPreviewImages() {
        previewPager.setInstantiateItemStrategy(new LocalThemeImageLoader());
        ResourceLoader rs = ResourceLoader.create(this, themePackage);
        // The try block covers only the name and icon. A NotFoundException for "ic_theme" is
        // printed and ignored, and the name has already been set because setText runs first.
        try {
            if (theme != null) {
                themeNameText.setText(theme.title);
                themeIcon.setImageDrawable(rs.getDrawable("ic_theme"));
            }
        } catch (Resources.NotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The count defaults to 0. Previews are named from 1, so a count of 3 loads
        // theme_preview_1, theme_preview_2 and theme_preview_3. A missing or zero count logs an
        // error and finishes the activity.
        int count = rs.getInt("theme_preview_count", 0);
        List<Drawable> previews = new ArrayList<>(count);
        if (count > 0) {
            for (int i = 1; i <= count; i++) {
                Drawable d = rs.getDrawable("theme_preview_" + i);
                previews.add(d);
            }
            previewPager.setLocalDrawable(previews);
        } else {
            Logger.error(logTag, "Theme preview image count = 0");
            finish();
        }
    }

    private void updateButtonState() {
        themeStatus = getThemeStatus(themePackage);
        // Only UPDATE_AIR_LAUNCHER shows the hint container, and APPLY and CURRENT hide it.
        // CURRENT deselects the button. Any other status leaves the button as it was.
        switch (themeStatus) {
            case UPDATE_AIR_LAUNCHER:
                applyButton.setText(getString(R.string.a7h));
                actionHint.setText(getString(R.string.a7i));
                actionContainer.setVisibility(View.VISIBLE);
                applyButton.setSelected(true);
                break;
            case APPLY:
                actionContainer.setVisibility(View.GONE);
                applyButton.setText(getString(R.string.is));
                applyButton.setSelected(true);
                break;
            case CURRENT:
                actionContainer.setVisibility(View.GONE);
                applyButton.setText(getString(R.string.mj));
                applyButton.setSelected(false);
                break;
            default:
                break;
        }
    }

    private void setListeners() {
        previewPager.setOnPageClickListener(new ThemeViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int pos) {
                Analytics.logEvent("Theme_Detail_FullPreview", "Type", "Zoom In");
                // The tapped position is passed so the full preview opens on the same image, and
                // only the entering transition is animated.
                startActivity(ThemeLocalPreviewActivity.createIntent(themePackage, pos));
                overridePendingTransition(R.anim.at, 0);
            }
        });

        previewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // settling scroll state
                    case 2:
                        Analytics.logEvent("Theme_Detail_Preview_Slided");
                        break;
                    default:
                        break;
                }
            }
        });

        applyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference because both buttons share this listener. The branch
        // follows themeStatus as last set by updateButtonState, and other statuses do nothing.
        if (v == applyButton) {
            switch (themeStatus) {
                case UPDATE_AIR_LAUNCHER:
                    ThemeInstaller.openStore();
                    Analytics.logEvent("main_btn_clicked", "type", "Get from Google Play");
                    break;
                case APPLY:
                    applyTheme(themePackage);
                    break;
                case CURRENT:
                    Analytics.logEvent("Theme_Detail_BtnClicked", "type", "Current Theme");
                    break;
            }
        } else if (v == closeButton) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is inherited. When it is set, the status is read again so the button
        // matches the current state on return.
        if (needsRefresh) {
            updateButtonState();
        }
    }
}
