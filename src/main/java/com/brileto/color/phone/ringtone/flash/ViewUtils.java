package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import java.text.Normalizer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * View lookup and geometry, default-launcher checks, package checks and small helpers that many
 * screens share.
 */
public class ViewUtils {
    private static final String KEY_FIRST_USE_TIME = "pref_first_use_time";
    private static final Random RANDOM = new Random();

    /** Told whether the check passed. */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    /** Receives a measured width and height. */
    public interface MeasureCallback {
        void setMeasuredDimension(int width, int height);
    }

    private static Context context() {
        return AppConfig.appContext();
    }

    // View lookup.

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T find(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findViewById(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T findViewById(Activity activity, int id) {
        return findView(activity, id);
    }

    public static <T extends View> T findById(View parent, int id) {
        return findView(parent, id);
    }

    public static <T extends View> T findById(Activity activity, int id) {
        return findView(activity, id);
    }

    // Geometry.

    /**
     * Turns coord, a point in the descendant's coordinates, into the ancestor's coordinates,
     * following each view's position, translation and (unless includeRootScroll is false for the
     * root) scroll and scale. Returns the total scale from descendant to ancestor.
     */
    public static float getDescendantCoordRelativeToAncestor(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        float[] point = {coord[0], coord[1]};
        float scale = 1.0f;
        View v = descendant;
        while (v != ancestor && v != null) {
            if (v != descendant || includeRootScroll) {
                point[0] -= v.getScrollX();
                point[1] -= v.getScrollY();
            }
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft();
            point[1] += v.getTop();
            scale *= v.getScaleX();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        coord[0] = Math.round(point[0]);
        coord[1] = Math.round(point[1]);
        return scale;
    }

    public static float getRelativeLocation(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        return getDescendantCoordRelativeToAncestor(descendant, ancestor, coord, includeRootScroll);
    }

    public static float getLocationInParent(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        return getDescendantCoordRelativeToAncestor(descendant, ancestor, coord, includeRootScroll);
    }

    public static float getLocationInAncestor(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        return getDescendantCoordRelativeToAncestor(descendant, ancestor, coord, includeRootScroll);
    }

    public static float computeOffset(View descendant, View ancestor, int[] coord, boolean includeRootScroll) {
        return getDescendantCoordRelativeToAncestor(descendant, ancestor, coord, includeRootScroll);
    }

    /** True when (x, y), in the view's coordinates, lies inside it or within slop of its edges. */
    public static boolean pointInView(View view, float x, float y, float slop) {
        return x >= -slop && y >= -slop && x < (view.getWidth() + slop) && y < (view.getHeight() + slop);
    }

    public static boolean isWithinBounds(View view, float x, float y, float slop) {
        return pointInView(view, x, y, slop);
    }

    /** Width and height of the view. */
    public static int[] getViewSize(View view) {
        return new int[]{view.getWidth(), view.getHeight()};
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** A length designed for a 360 dp wide screen, scaled to this screen's width. */
    public static int scaleToScreen(int designDp) {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return Math.round(designDp * (dm.widthPixels / 360f));
    }

    public static float toPixels(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /** The page to start on: position counted from the right in a right-to-left layout. */
    public static int calculateStartPage(boolean rtl, int count, int position) {
        return rtl ? count - 1 - position : position;
    }

    /**
     * Sizes a view by its aspect ratio (height / width). Ratio type 1 takes the width and
     * derives the height, type 2 takes the height and derives the width; other types or a ratio
     * of 0 leave the measuring to the view (returns false).
     */
    public static boolean applyAspectRatio(int ratioType, float aspectRatio, int parentWidth, int parentHeight, MeasureCallback callback) {
        if (aspectRatio <= 0f) {
            return false;
        }
        if (ratioType == 1) {
            callback.setMeasuredDimension(parentWidth, Math.round(parentWidth * aspectRatio));
            return true;
        }
        if (ratioType == 2) {
            callback.setMeasuredDimension(Math.round(parentHeight / aspectRatio), parentHeight);
            return true;
        }
        return false;
    }

    /** Hardware layers pay off only for attached, visible views that are on screen. */
    public static boolean canBuildLayer(View view) {
        return view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0;
    }

    public static void applyFont(TabLayout tabLayout, Typeface typeface, float textSizeSp) {
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        if (strip == null) {
            return;
        }
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (tab instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) tab;
                for (int j = 0; j < group.getChildCount(); j++) {
                    View child = group.getChildAt(j);
                    if (child instanceof TextView) {
                        ((TextView) child).setTypeface(typeface);
                        ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                    }
                }
            }
        }
    }

    /** Draws a soft dark shadow under the bitmap's shape and returns the new bitmap. */
    public static Bitmap addShadow(Bitmap source, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int blur = Math.max(1, Math.round(2 * density));
        int offset = Math.round(density);
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        int[] shadowOffset = new int[2];
        Bitmap alpha = source.extractAlpha(shadowPaint, shadowOffset);
        shadowPaint.setColor(Color.argb(0x40, 0, 0, 0));
        shadowPaint.setMaskFilter(null);
        canvas.drawBitmap(alpha, shadowOffset[0], shadowOffset[1] + offset, shadowPaint);
        canvas.drawBitmap(source, 0, 0, null);
        alpha.recycle();
        return result;
    }

    /** Lays the activity's content under the status bar, full screen. */
    public static void configureWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    // Default launcher.

    /** True when this app is the HOME app that the system resolves. */
    public static boolean isDefaultLauncher() {
        Context ctx = context();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = ctx.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && ctx.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Checks whether this app is the default launcher and tells the callback on the main thread. */
    public static void checkDefaultLauncher(final ResultCallback callback) {
        final boolean isDefault = isDefaultLauncher();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(isDefault);
            }
        });
    }

    public static void checkDefaultSetting(ResultCallback callback) {
        checkDefaultLauncher(callback);
    }

    /** The set-as-home guidance is wanted while this app is not the default launcher. */
    public static boolean isSetAsHomeEnabled() {
        return !isDefaultLauncher();
    }

    // Users.

    /** When the app was first used; recorded on the first call. */
    public static long getFirstUseTime() {
        PreferenceStore prefs = PreferenceStore.getDefault();
        long time = prefs.getLong(KEY_FIRST_USE_TIME, 0L);
        if (time == 0L) {
            time = System.currentTimeMillis();
            prefs.putLong(KEY_FIRST_USE_TIME, time);
        }
        return time;
    }

    /** A new user is one whose first use was less than a day ago. */
    public static boolean isNewUser() {
        return System.currentTimeMillis() - getFirstUseTime() < TimeUnit.DAYS.toMillis(1);
    }

    /** The welcome guide is for new users. */
    public static boolean isWelcomeEnabled() {
        return isNewUser();
    }

    // Packages and system.

    public static boolean isPackageInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }

    /** The app's icon, or null when it is not installed. */
    public static Drawable getIcon(String packageName) {
        try {
            return context().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The icon of the app whose package is path (a row of the battery app list), or null. */
    public static Drawable loadIcon(String path) {
        return getIcon(path);
    }

    /** The package of the app most recently moved to the foreground, "" when unknown. */
    public static String getForegroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - TimeUnit.MINUTES.toMillis(1), now);
        String last = "";
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                last = event.getPackageName();
            }
        }
        return last;
    }

    public static void setRingerMode(int mode) {
        AudioManager audioManager = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.setRingerMode(mode);
            } catch (SecurityException e) {
                // Silent mode needs notification policy access on API 24+.
            }
        }
    }

    public static boolean isKeyguardSecure(Context context, boolean defaultValue) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km == null ? defaultValue : km.isKeyguardSecure();
    }

    /** The charging screen needs the screen-over-lock window, available from API 21. */
    public static boolean canShowCharging() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    // Text and numbers.

    /** Lower-case hex MD5 of the text. */
    public static String hashString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stable key for a name: trimmed and lower-case. */
    public static String toKey(String name) {
        return name == null ? "" : name.trim().toLowerCase(Locale.ENGLISH);
    }

    /** Text for searching: accents removed, lower-case, surrounding spaces trimmed. */
    public static String normalizeText(String text) {
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}+", "").toLowerCase(Locale.getDefault()).trim();
    }

    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 0.0001f;
    }

    public static float toFahrenheit(int celsius) {
        return celsius * 9f / 5f + 32f;
    }

    /** The number with at most one decimal, e.g. 12.34 gives "12.3". */
    public static String formatDecimal(double value) {
        return new DecimalFormat("0.#").format(value);
    }

    /**
     * Opens the first installed app of the list (package names, in order of preference) from the
     * root view's context; nothing happens when none is installed. The place name is not used.
     */
    public static boolean openApps(java.util.List<String> packages, String place, View root) {
        if (packages == null) {
            return false;
        }
        Context context = root.getContext();
        for (String pkg : packages) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (launch != null) {
                return ActivityLauncher.launch(context, launch);
            }
        }
        return false;
    }

    /** Asks the system to uninstall the component's app (the system shows its confirmation). */
    public static void uninstallPackage(Activity activity, android.content.ComponentName component, int position, BindOptions user) {
        Intent intent = new Intent(Intent.ACTION_DELETE, android.net.Uri.fromParts("package", component.getPackageName(), component.getClassName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ActivityLauncher.launch(activity, intent);
    }

    /** Columns of the folder grid, whose items are laid out by rank row by row. */
    private static final int FOLDER_COLUMNS = 3;

    private static final java.util.List<TransitionVisibilityListener> transitionListeners = new java.util.ArrayList<>();
    private static boolean inTransition;

    /** Told when a panel transition over the launcher begins (true) or ends (false). */
    public interface TransitionVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /** A panel (quick settings) starts opening over the launcher: the listeners hear true. */
    public static void beginTransition(Activity launcher) {
        inTransition = true;
        notifyTransition(true);
    }

    /**
     * The panel closed: the transition listeners hear false and are dropped (each one is added for
     * one opening).
     */
    public static void endTransition(Activity launcher) {
        if (!inTransition) {
            return;
        }
        inTransition = false;
        notifyTransition(false);
        transitionListeners.clear();
    }

    /** Adds a listener for the current panel transition; it hears false when the panel closes. */
    public static void addVisibilityListener(TransitionVisibilityListener listener) {
        transitionListeners.add(listener);
        if (inTransition) {
            listener.onVisibilityChanged(true);
        }
    }

    private static void notifyTransition(boolean visible) {
        for (TransitionVisibilityListener listener : new java.util.ArrayList<>(transitionListeners)) {
            listener.onVisibilityChanged(visible);
        }
    }

    /** The {column, row} of the folder grid cell at rank. */
    public static int[] getCellPosition(int rank) {
        return new int[]{rank % FOLDER_COLUMNS, rank / FOLDER_COLUMNS};
    }
}
