/*
 * Static helpers for screen metrics, locale lookup, text trimming, activity launching, call-screen
 * lookup and custom toasts. Several read the application context from AppContextHolder2, so that
 * holder must be set before getDensity, isRtl, getCachedSize, pickLocalized, showToast or the
 * default case of findCallItemById run. Density and the cached preview size are computed on first
 * use and then kept in static fields for the life of the process.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class UiUtils {
    /**
     * Zero until getDensity computes it; any positive value is reused from then on.
     */
    private static float density;
    /**
     * The character class also holds '|', so leading and trailing '|' characters are stripped
     * along with whitespace and Unicode space characters.
     */
    private static final Pattern TRIM_PATTERN = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*?)[\\s|\\p{javaSpaceChar}]*$");

    /**
     * A cachedHeight of zero marks the preview size as not yet computed.
     */
    private static int cachedHeight = 0;
    private static int cachedWidth = 0;

    /**
     * These flags are evaluated once, when the class loads, against the running SDK level.
     */
    public static final boolean isBelowJellyBean = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean isJellyBeanMr2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // Activity callers keep their own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            // Failures are logged and swallowed, so callers get no signal that nothing started.
            Logger.error("StartActivity", "Cannot start activity: " + intent);
        }
    }

    public static int dpToPx(float dp) {
        // Example: at 480 dpi the density is 3.0, so 8 dp gives 24 px.
        return Math.round(getDensity() * dp);
    }

    public static float getDensity() {
        if (density > 0) {
            return density;
        }
        // densityDpi is divided by the 160 dpi baseline, so 320 dpi gives 2.0; a result of zero
        // would be recomputed on the next call.
        density = AppContextHolder2.get().getResources().getDisplayMetrics().densityDpi / 160.0f;
        return density;
    }

    public static int getMinScreenDimension(Context context) {
        if (context == null) {
            // Fallback size used when no context is given.
            return 1080;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Taking the smaller side makes the result the same in portrait and landscape.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @TargetApi(17)
    public static boolean isRtl() {
        Resources resources = AppContextHolder2.get().getResources();
        // Layout direction exists only from API 17; earlier releases always report left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    public static int[] getCachedSize() {
        // Recomputed only while the height is zero, so a zero result is retried on the next call.
        if (cachedHeight == 0) {
            // Use 40% of min screen dimension as the width
            cachedWidth = (int) (getMinScreenDimension(AppContextHolder2.get()) * 0.4f);
            // Height keeps a 1080:1920 portrait ratio; a 1080 px minimum dimension gives width 432
            // and height 432*1920/1080 = 768.
            cachedHeight = cachedWidth * 1920 / 1080;
        }
        return new int[]{cachedWidth, cachedHeight};
    }

    public static void trackScreenFlashTest(String result) {
        // The event is sent only when the screenFlashTest flag is on, tagged with device brand,
        // model and SDK level.
        if (TestConfig.getInstance().screenFlashTest) {
            Analytics.track("ScreenFlash_Test", "Reason", result, "Brand", Build.BRAND, "Model",
                    Build.MODEL, "Version", String.valueOf(Build.VERSION.SDK_INT));
        }
    }

    public static CallScreenItem findCallItemById(int id) {
        // -1995 identifies the built-in default call screen
        if (id == -1995) {
            CallScreenItem defaultCallScreenItem = new CallScreenItem();
            defaultCallScreenItem.setAnswerLabel(
                    AppContextHolder2.get().getString(R.string.acb_phone_call_answer));
            defaultCallScreenItem.setRefuseLabel(
                    AppContextHolder2.get().getString(R.string.acb_phone_call_refuse));
            defaultCallScreenItem.setType(2);
            return defaultCallScreenItem;
        } else {
            // Linear scan of all stored items; the first matching id wins, and null is returned
            // when none matches.
            for (CallScreenItem callScreen : CallScreenItem.getAll()) {
                if (callScreen.getId() == id) {
                    return callScreen;
                }
            }
        }
        return null;
    }

    public static String trimSpaces(CharSequence input) {
        // Example: "| a b " becomes "a b"; bars and spaces inside the text stay, because only the
        // anchored leading and trailing runs are dropped.
        return input == null ? null : TRIM_PATTERN.matcher(input).replaceAll("$1");
    }

    public static String getLocalizedString(Map<String, ?> data, String key) {
        Object content = data.get(key);
        // A plain string is returned as is; any other value is cast to a locale map and resolved
        // by pickLocalized.
        if (content instanceof String) {
            return (String) content;
        }
        return pickLocalized((Map) data.get(key));
    }

    public static String pickLocalized(Map<String, String> map) {
        Locale defaultLocale = getLocale(AppContextHolder2.get());
        // Lookup order is language-country such as "en-US", then language such as "en", then
        // "Default"; the result is null when none is present.
        String localized = map.get(defaultLocale.getLanguage() + "-" + defaultLocale.getCountry());
        if (localized == null) localized = map.get(defaultLocale.getLanguage());
        if (localized == null) localized = map.get("Default");
        return localized;
    }

    public static Locale getLocale(Context context) {
        Locale locale;
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = context.getResources().getConfiguration().locale;
        }
        // Falls back to the JVM default locale.
        if (locale == null) locale = Locale.getDefault();
        return locale;
    }

    public static void showToast(String message) {

        // A custom-view toast is built from the application context and an inflated layout.
        final Toast toast = new Toast(AppContextHolder2.get().getApplicationContext());
        final View layout = LayoutInflater.from(AppContextHolder2.get()).
                inflate(R.layout.acb_phone_toast_theme_apply, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from Lollipop, so older devices show the toast without
            // elevation.
            layout.setElevation(UiUtils.dpToPx(8));
        }
        TextView textView = (TextView) layout.findViewById(R.id.text_toast);
        textView.setText(message);
        // The toast is anchored at top centre and pushed down by 60% of the bottom offset from
        // DisplayUtils.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                (int) (0.6f * DisplayUtils.getBottomOffset(AppContextHolder2.get())));

        toast.setView(layout);
        toast.show();
    }
}
