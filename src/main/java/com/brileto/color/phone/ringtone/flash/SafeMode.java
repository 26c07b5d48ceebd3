package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Install-age, default-app and package checks, and file helpers.
 */
public class SafeMode {
    private static final String TAG = "SafeMode";

    /** Told the result of a check. */
    public interface ResultCallback {
        void onResult(boolean result);
    }

    private static Context context() {
        return AppConfig.appContext();
    }

    // Install age.

    /** When this app was first installed. */
    public static long getInstallTime() {
        return getInstallTime(context().getPackageName());
    }

    /** When the package was first installed, 0 when it is not installed. */
    public static long getInstallTime(String packageName) {
        try {
            return context().getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** Three days or more since the install. */
    public static boolean isThreeDaysLater() {
        return System.currentTimeMillis() - getInstallTime() >= TimeUnit.DAYS.toMillis(3);
    }

    public static boolean isInSafeMode() {
        return isThreeDaysLater();
    }

    public static boolean isNewUser() {
        return ViewUtils.isNewUser();
    }

    /** Features for new users (first day) are enabled. */
    public static boolean isEnabled() {
        return ViewUtils.isNewUser();
    }

    public static boolean isSafeModeNeeded() {
        return ViewUtils.isNewUser();
    }

    public static boolean isWelcomeEnabled() {
        return ViewUtils.isWelcomeEnabled();
    }

    // Default apps.

    public static boolean isDefaultLauncher() {
        return ViewUtils.isDefaultLauncher();
    }

    public static boolean isSafeMode() {
        return ViewUtils.isDefaultLauncher();
    }

    public static boolean isDefaultHomeSet() {
        return ViewUtils.isDefaultLauncher();
    }

    public static boolean isActive() {
        return ViewUtils.isDefaultLauncher();
    }

    public static void checkEnabled(ResultCallback callback) {
        checkSetAsHome(callback);
    }

    /** Tells the callback, on the main thread, whether this app is the default launcher. */
    public static void checkSetAsHome(final ResultCallback callback) {
        ViewUtils.checkDefaultLauncher(new ViewUtils.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                callback.onResult(result);
            }
        });
    }

    public static boolean isDefaultDialer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        TelecomManager telecom = (TelecomManager) context().getSystemService(Context.TELECOM_SERVICE);
        return telecom != null && context().getPackageName().equals(telecom.getDefaultDialerPackage());
    }

    /** The packages of the device's home apps. */
    public static List<String> getList() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : context().getPackageManager().queryIntentActivities(home, 0)) {
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages;
    }

    // Packages and permissions.

    public static boolean isPackageInstalled(String packageName) {
        return ViewUtils.isPackageInstalled(packageName);
    }

    public static boolean isThemeInstalled(String packageName) {
        return ViewUtils.isPackageInstalled(packageName);
    }

    /** System apps are safe: their caches are shown by path, not by app. */
    public static boolean isSafe(String packageName) {
        try {
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPermission(String permission) {
        return context().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Layout.

    /** Labels wrap to two lines in languages other than English, whose words run longer. */
    public static boolean shouldWrapLabels() {
        return !Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    /** Meizu's font needs the screen manager label wrapped. */
    public static boolean shouldWrapScreenManagerLabel() {
        return DeviceInfo.isMeizu;
    }

    /** The page index in a pager that runs right to left when rtl is set. */
    public static int resolveIndex(boolean rtl, int count, int index) {
        return rtl ? count - 1 - index : index;
    }

    public static float applyDimension(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /** The bitmap's average opaque colour, darkened by percent. */
    public static int adjustColor(Bitmap bitmap, int percent) {
        long r = 0, g = 0, b = 0, n = 0;
        int stepX = Math.max(1, bitmap.getWidth() / 20);
        int stepY = Math.max(1, bitmap.getHeight() / 20);
        for (int x = 0; x < bitmap.getWidth(); x += stepX) {
            for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 0x80) {
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
            }
        }
        if (n == 0) {
            return Color.GRAY;
        }
        float keep = (100 - percent) / 100f;
        return Color.rgb((int) (r / n * keep), (int) (g / n * keep), (int) (b / n * keep));
    }

    // Errors and files.

    public static void handleException(Exception e) {
        Log.w(TAG, "Handled exception", e);
    }

    /** A file name for the URL: the MD5 of the URL. */
    public static String toFileName(String url) {
        return ViewUtils.hashString(url);
    }

    /** The last path segment of the URL without its extension. */
    public static String getBaseName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of the URL's last path segment, "" when it has none. */
    public static String getExtension(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    public static void copyFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }

    /** True when a SIM card is in and ready. */
    public static boolean hasSimCard(Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == android.telephony.TelephonyManager.SIM_STATE_READY;
    }

    public static boolean deleteDirectory(File directory) {
        return deleteRecursively(directory);
    }

    /** The display size in px (width, height). */
    public static android.graphics.Point getDisplaySize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new android.graphics.Point(dm.widthPixels, dm.heightPixels);
    }
}
