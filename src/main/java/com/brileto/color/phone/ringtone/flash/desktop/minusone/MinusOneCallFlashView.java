/*
 * Shows three theme preview cards and a "more" entry, and rotates which themes the cards show.
 * After inflation, all themes are sorted by order, and a rotation list is built that leaves out
 * any theme whose id equals the stored selector value. The three cards are then bound to positions
 * 0 to 2. rotateThemes steps through that list three at a time, wrapping with modulo, and rebuilds
 * it when the stored selection has changed. A card click opens that theme's preview, and "more"
 * starts the main activity; both log analytics events.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.ContactTheme;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.DrawableUtils;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.LauncherApplication;
import com.brileto.color.phone.ringtone.flash.PreferencesProvider;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.ScreenSwitchAnalytics;
import com.vertical.color.phone.activity.ColorPhoneActivity;
import com.vertical.color.phone.activity.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;

public class MinusOneCallFlashView extends LinearLayout implements View.OnClickListener{
    /**
     * Every theme in ascending order. themes is a copy of it without the selected theme, and the
     * cards cycle through that copy.
     */
    private final ArrayList<ContactTheme> allThemes = new ArrayList<>();
    private ArrayList<ContactTheme> themes;
    /**
     * The stored selector value in use when the rotation list was last built; it is compared
     * against theme ids, not list positions.
     */
    private int selectedIndex;
    private MinusOneCallPhoneItemView firstItemView;
    private MinusOneCallPhoneItemView secondItemView;
    private MinusOneCallPhoneItemView thirdItemView;
    /**
     * Position in themes of the theme on the third card; the next rotation binds the three
     * positions after it.
     */
    private int nextIndex;
    /**
     * Counts rotateThemes calls that pass the reset check; the first such call leaves the cards
     * unchanged.
     */
    private int rotationCount;

    public MinusOneCallFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        firstItemView = (MinusOneCallPhoneItemView) findViewById(R.id.ars);
        secondItemView = (MinusOneCallPhoneItemView) findViewById(R.id.art);
        thirdItemView = (MinusOneCallPhoneItemView) findViewById(R.id.aru);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            firstItemView.setClipToOutline(true);
            secondItemView.setClipToOutline(true);
            thirdItemView.setClipToOutline(true);

            // The outline is computed from the view's current size on each request, so it follows
            // the heights set in the layout listener below.
            ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    outline.setRoundRect(0, 0, width, height, DimenUtils.dpToPx(6.0F));
                }
            };
            firstItemView.setOutlineProvider(outlineProvider);
            secondItemView.setOutlineProvider(outlineProvider);
            thirdItemView.setOutlineProvider(outlineProvider);
        }

        View viewMore = findViewById(R.id.arr);
        viewMore.setBackground(DrawableUtils.createRoundBackground(0x00000000, 0x1BFFFFFF
                , DimenUtils.dpToPx(1.0F), -1, DimenUtils.dpToPx(14.0F), true, true));

        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);
        thirdItemView.setOnClickListener(this);
        viewMore.setOnClickListener(this);
        // Runs on the first layout where the first card has a width, then removes itself, so the
        // heights are set once.
        firstItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstItemView.getWidth() > 0) {
                    firstItemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Integer division comes first, giving a 9:16 portrait height. For example,
                    // width 270 gives 270/9=30 and 30*16=480, and width 275 also gives 480.
                    firstItemView.getLayoutParams().height = (firstItemView.getWidth() / 9) * 16;
                    secondItemView.getLayoutParams().height = firstItemView.getLayoutParams().height;
                    thirdItemView.getLayoutParams().height = firstItemView.getLayoutParams().height;

                    firstItemView.requestFocus();
                    secondItemView.requestFocus();
                    thirdItemView.requestFocus();
                }
            }
        });

        allThemes.addAll(ContactTheme.getAllThemes());

        Collections.sort(allThemes, (o1, o2) -> o1.getOrder() - o2.getOrder());
        initThemes();
        // These three bindings match positions 0 to 2, which is why nextIndex starts at 2.
        bindTheme(firstItemView, 0, themes);
        bindTheme(secondItemView, 1, themes);
        bindTheme(thirdItemView, 2, themes);
        nextIndex = 2;
    }

    private void bindTheme(MinusOneCallPhoneItemView firstItemView, int i,
                           ArrayList<ContactTheme> themes) {
        // The modulo wraps the position, so with fewer than three themes the cards repeat. The
        // list must not be empty, since i % 0 throws ArithmeticException.
        firstItemView.setTheme(themes.get(i % themes.size()));
    }

    private void initThemes() {
        // ArrayList.clone is shallow, so the selected flags set below are seen through both lists.
        themes = (ArrayList<ContactTheme>) allThemes.clone();
        int N = allThemes.size();
        selectedIndex = PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0);
        for (int i = 0; i < N; i++) {
            ContactTheme contactTheme = allThemes.get(i);
            // Any theme whose id equals the stored value is marked selected and dropped from the
            // rotation list; every other theme is unmarked.
            if (contactTheme.getId() == selectedIndex) {
                contactTheme.setSelected(true);
                themes.remove(contactTheme);
            } else {
                contactTheme.setSelected(false);
            }
        }
    }

    public void rotateThemes(boolean reset) {
        int old = PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0);
        // With reset false the call always counts; with reset true it counts only when the stored
        // selection differs from the one the list was built with.
        if (!reset || old != selectedIndex) {
            rotationCount++;
            if (rotationCount > 1) {
                if (selectedIndex != old) {
                    initThemes();
                }
                // Example with 10 themes: from nextIndex 2 this binds 3, 4 and 5, and nextIndex
                // becomes 5. Next time it binds 6, 7 and 8. The time after, it binds 9, 0 and 1
                // (10%10 and 11%10), and nextIndex becomes 1.
                bindTheme(firstItemView, nextIndex + 1, themes);
                bindTheme(secondItemView, nextIndex + 2, themes);
                bindTheme(thirdItemView, nextIndex + 3, themes);
                // Keeping nextIndex reduced modulo the list size stops it from growing without
                // bound.
                nextIndex = (nextIndex + 3) % themes.size();
            }
        }
    }

    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        // This event is logged for every click, before the switch on the clicked view.
        if (LauncherApplication.isLauncherFlash()){
            Analytics.logEvent("B1Screen_Card_Clicked_For_Flash", "card_name", "call_flash");
        }
        switch (v.getId()) {
            case R.id.ars:
            case R.id.art:
            case R.id.aru:
                // The card returns the theme it was last bound to, so the preview matches what the
                // user sees.
                ContactTheme theme = ((MinusOneCallPhoneItemView) v).getCurrentTheme();
                ThemePreviewActivity.start(getContext(), theme, "minus_one");
                ScreenSwitchAnalytics.logCfClick();
                Analytics.logEvent("B1Screen_CallFlash_Used", "clicked", "picture");
                EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_Card_Click", "callflash");
                EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_CallFlash_Used", "click_picture");
                break;
            case R.id.arr:
                Intent intent = new Intent(getContext(), ColorPhoneActivity.class);
                ActivityLauncher.startActivitySafely(getContext(), intent);
                ScreenSwitchAnalytics.logCfClickMore();
                Analytics.logEvent("B1Screen_CallFlash_Used", "clicked", "more");
                EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_Card_Click", "callflash");
                EventLogger.logEventWithParams("B1Screen_Analysis", "B1Screen_CallFlash_Used", "click_more");
        }
    }
}
