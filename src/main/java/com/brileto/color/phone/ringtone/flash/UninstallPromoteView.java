/*
 * Builds the recommendation card shown inside UninstallPopupView: three slots, each an image and a
 * text label wired to the same action. The first slot's icon, title and action come from
 * getFirstRecommendApp, the second always opens Boost Plus and the third always opens themes.
 * Clicks are dispatched by RecommendType to small launch methods. The emoji, Boost Plus and themes
 * paths also log a dismissal and close the popup without animation, while the others leave it
 * open.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.actionsheet.uninstall.UninstallPromoteFeatureView;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.emoji.EmojiActivity;
import com.selvivo.view.TypefacedTextView;
import com.vertical.color.phone.activity.ColorPhoneActivity;

/**
 * Lint's ViewConstructor check is suppressed because the only constructor takes the owning popup,
 * so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class UninstallPromoteView extends LinearLayout {
    /**
     * The owning popup, used for its context and its Launcher, and to close it after some actions.
     */
    private UninstallPopupView popupView;

    /**
     * Each of the eight constants has its own case in onRecommendClick, so that switch's default
     * matches none of them.
     */
    enum RecommendType {
        CALL_FLASH,
        AVATAR_MAKER,
        EMOJI,
        WALLPAPERS,
        HOROSCOPE,
        THEMES,
        ANTIVIRUS,
        BOOST_PLUS,

    }

    public UninstallPromoteView(UninstallPopupView popupView) {
        super(popupView.getContext());
        this.popupView = popupView;
        LayoutInflater.from(popupView.getContext()).inflate(R.layout.rl, this);
        bindRecommendApps();
    }

    private void bindRecommendApps() {
        // The lambdas below capture this one instance, so the first slot's image and label always
        // run the same action.
        RecommendApp recommendApp = getFirstRecommendApp();

        UninstallPromoteFeatureView recommend_1 = (UninstallPromoteFeatureView) findViewById(R.id.b5y);
        recommend_1.setFeatureImageView(recommendApp.iconRes);
        recommend_1.setOnClickListener((v) -> onRecommendClick(v, recommendApp.type));

        TypefacedTextView recommend_2 = (TypefacedTextView) findViewById(R.id.b5z);
        recommend_2.setText(recommendApp.title);
        recommend_2.setOnClickListener(v -> onRecommendClick(v, recommendApp.type));

        UninstallPromoteFeatureView recommend_3 = (UninstallPromoteFeatureView) findViewById(R.id.b60);
        recommend_3.setFeatureImageView(R.drawable.agv);
        // Slots two and three do not go through onRecommendClick; their text labels keep the text
        // the layout gives them, and only slot one sets its title here.
        recommend_3.setOnClickListener(v -> openBoostPlus(v));


        TypefacedTextView recommend_4 = (TypefacedTextView) findViewById(R.id.b61);
        recommend_4.setOnClickListener(v -> openBoostPlus(v));


        UninstallPromoteFeatureView recommend_5 = (UninstallPromoteFeatureView) findViewById(R.id.b62);
        recommend_5.setFeatureImageView(R.drawable.agz);
        recommend_5.setOnClickListener(v -> openThemes());


        TypefacedTextView recommend_6 = (TypefacedTextView) findViewById(R.id.b63);
        recommend_6.setOnClickListener(v -> openThemes());
    }

    private void onRecommendClick(View v, RecommendType type) {
        switch (type) {
            case EMOJI:
                openEmoji();
                break;
            case THEMES:
                openThemes();
                break;
            case ANTIVIRUS:
                openAntivirus();
                break;
            case HOROSCOPE:
                openHoroscope();
                break;
            case BOOST_PLUS:
                openBoostPlus(v);
                break;
            case CALL_FLASH:
                openColorPhone();
                break;
            case WALLPAPERS:
                openCustomize();
                break;
            case AVATAR_MAKER:
                openZmoji();
                break;
            default:
                break;
        }
    }

    private void openZmoji() {
        Analytics.logEvent("Zmoji_Opened_From_Uninstall_View");
        try {
            // The activity class is looked up by name at run time; if it is absent,
            // ClassNotFoundException is caught and printed and nothing is launched, though the
            // analytics event above has already been sent.
            Intent intent = new Intent(getContext(), ReflectionCache.loadClass("com.futurebits.zmoji.lib.splash.ZMSplashActivity"));
            ActivityLauncher.launch(getContext(), intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openCustomize() {
        Intent intent = CustomizeActivity.createIntent(getContext(), "Uninstall_View", 1, true);
        // A null options bundle makes this the same as a plain startActivity call; unlike
        // openThemes, this path neither logs nor closes the popup.
        getContext().startActivity(intent, null);
    }

    private void openColorPhone() {
        Intent intent = new Intent(getContext(), ColorPhoneActivity.class);
        getContext().startActivity(intent, null);
    }

    public void openHoroscope() {
        // -1 is the default when no index was ever stored; any index above it, including 0, opens
        // the detail page for that index, and otherwise the guide page opens.
        int number = Preferences2.get(AppContextHolder.context).getInt("user_horoscope", -1);

        try {
            if (number > -1) {
                Router.getInstance().path("/horoscope/detail").putInt("bundle_horoscope_index", number).go();
            } else {
                Router.getInstance().path("/horoscope/guide").go();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAntivirus() {
        Analytics.logEvent("Uninstall_View_Antivirus");
        Intent intent = new Intent();
        // Targets the activity by an explicit package and class name rather than by a class
        // reference.
        intent.setComponent(new ComponentName("com.brileto.color.phone.ringtone.flash", "com.brileto.color.phone.ringtone.flash.desktop.antivirus.AntivirusActivity"));
        ActivityLauncher.launch(getContext(), intent);
    }

    private void openEmoji() {
        Analytics.logEventWithParam("Uninstall_Popups_RecommendClick", "mClickType", "Emoji");
        Analytics.logEventWithParam("Emoji_OpenFrom", "mClickType", "From Uninstall popup window");

        getContext().startActivity(new Intent(getContext(), EmojiActivity.class));
        Analytics.logEventWithParam("Uninstall_Popups_Disappear", "mClickType", "Recommendicon");
        // The popup is closed without animation once the emoji activity has been started.
        popupView.hideOverlay(false);
    }

    private void openBoostPlus(View v) {
        Analytics.logEventWithParam("Uninstall_Popups_RecommendClick", "mClickType", "Boost");
        Analytics.logEventWithFlag("BoostPlus_Open", true, "Type", "Uninstall popup window");
        EventLogger.logEventWithParams("PhoneClean_Function", "BoostPlus", "BoostPlus_Open");
        // The tapped view is handed to the launcher, which starts Boost Plus from it before the
        // popup closes.
        popupView.getLauncher().startBoostPlusActivity(v);
        Analytics.logEventWithParam("Uninstall_Popups_Disappear", "mClickType", "Recommendicon");
        popupView.hideOverlay(false);
    }

    private void openThemes() {
        Analytics.logEventWithParam("Uninstall_Popups_RecommendClick", "mClickType", "Themes");
        Intent intent = CustomizeActivity.createIntent(getContext(), "From Uninstall popup window", 0, true);
        getContext().startActivity(intent);
        Analytics.logEventWithParam("Uninstall_Popups_Disappear", "mClickType", "Recommendicon");
        popupView.hideOverlay(false);
    }

    /**
     * Plain holder for the first slot's icon resource, title and click type; the private
     * constructor means only this outer class creates it.
     */
    class RecommendApp {
        int iconRes;
        String title;
        RecommendType type;

        private RecommendApp() {}
    }

    private RecommendApp getFirstRecommendApp() {
        RecommendApp app = new RecommendApp();
        // launcherName is a fixed literal, so the switch always takes the launcherFlash case: the
        // call-flash icon and title, and a click that opens ColorPhoneActivity.
        String launcherName = "launcherFlash";
        switch (launcherName) {
            case "launcherEmoji":
            case "launcherLollipop":
            case "launcherSP":
            case "launcherChocolate":
            case "launcherCookie":
                app.iconRes = R.drawable.agx;
                app.type = RecommendType.EMOJI;
                app.title = getResources().getString(R.string.ul);
                break;
            case "launcherZmoji":
                app.iconRes = R.drawable.agu;
                app.type = RecommendType.AVATAR_MAKER;
                app.title = getResources().getString(R.string.a9v);
                break;
            case "launcherSecurity":
                app.iconRes = R.drawable.agt;
                app.type = RecommendType.ANTIVIRUS;
                // The title id is resolved by name at run time; getIdentifier returns 0 when no
                // such string exists, and getString(0) then throws Resources.NotFoundException.
                app.title = getResources().getString(getResources().getIdentifier("settings_header_antivirus", "string", "com.brileto.color.phone.ringtone.flash"));
                break;
            case "launcherFlash":
            case "launcherLive":
                app.iconRes = R.drawable.agw;
                app.type = RecommendType.CALL_FLASH;
                app.title = getResources().getString(R.string.ds);
                break;
            case "launcherWallpaper":
            case "launcherNut":
            case "launcher":
            // default sits among these labels but still matches only strings that no case names,
            // so the horoscope labels below it are still matched by their own case.
            default:
                app.iconRes = R.drawable.ah0;
                app.type = RecommendType.WALLPAPERS;
                app.title = getResources().getString(R.string.ms);
                break;
            case "launcherHoroscope":
            case "launcherJelly":
                app.iconRes = R.drawable.agy;
                app.type = RecommendType.HOROSCOPE;
                app.title = getResources().getString(R.string.ta);
                break;

        }
        return app;
    }
}
