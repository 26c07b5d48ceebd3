/*
 * Static helpers for inspecting the running platform, with no shared state. Each SDK check
 * compares Build.VERSION.SDK_INT to a release code with >=, so it is true on that release and
 * every later one. The other helpers read the default display size with a fallback, relax
 * StrictMode on the calling thread, and test whether a permission is granted.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.StrictMode;
import android.view.Display;
import android.view.WindowManager;

public class AndroidVersion {

    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    //Android 5.0
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    //Android 6.0
    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    //Android 7.0
    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Any failure during the lookup, such as a missing window service, is swallowed. The caller
     * still gets a point, which keeps the 480 by 320 default if getSize never ran.
     */
    public static Point getScreenSize(Context context) {
        //Default 480 x 320
        Point res = new Point();
        res.x = 480;
        res.y = 320;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getSize(res);
        } catch (Throwable e) {
            //ignore
        }
        return res;
    }

    /**
     * Disables StrictMode checks for the current thread by applying a permit-all thread policy.
     */
    public static void disableStrictMode() {
        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        } catch (Throwable e) {
            //ignore
        }
    }

    public static boolean hasPermission(String permission, Context context) {
        // The check covers the IPC caller during a binder call and this app otherwise. Any result
        // other than PERMISSION_GRANTED gives false.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
