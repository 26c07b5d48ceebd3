/*
 * Static device checks: layout direction, whether a touch falls in a view, and keyguard, screen
 * and call state read from system services. The version flags are computed once, when the class
 * loads. isKeyguardLocked reaches KeyguardManager.isKeyguardLocked through ReflectCache and falls
 * back to the caller's default when reflection fails.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class DeviceUtils {
    public static final boolean IS_PRE_JELLY_BEAN = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);
    public static final boolean IS_JELLY_BEAN_MR2_OR_LATER = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    public static final boolean IS_LOLLIPOP_OR_LATER = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    private static final Pattern TRIM_PATTERN = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    private static int newCount = 0;
    private static int tryCount = 0;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl() {
        Resources resources = AppContextHolder2.getContext().getResources();
        // Below API 17 there is no layout direction, so the answer is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isTouchInside(View v, MotionEvent event) {
        // Stays false for a null view.
        boolean isIn = false;
        if (v != null) {
            Rect rect = new Rect();
            v.getDrawingRect(rect);
            int[] l = new int[2];
            v.getLocationOnScreen(l);
            final RectF vBound = new RectF(rect);
            // The drawing rect is moved to the view's screen position and compared with raw
            // coordinates: a 100×50 view at screen (10, 20) spans (10, 20)-(110, 70), so raw (50,
            // 60) is inside.
            vBound.offset(l[0], l[1]);
            isIn = vBound.contains(event.getRawX(), event.getRawY());
        }
        return isIn;
    }

    public static boolean isKeyguardLocked(Context context, boolean isLockedDefault) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            // The Method is looked up once and then reused from ReflectCache's map.
            Method isKeyguardLocked = ReflectCache.getMethod(KeyguardManager.class, "isKeyguardLocked");
            isKeyguardLocked.setAccessible(true);
            isLockedDefault = (boolean) isKeyguardLocked.invoke(keyguardManager);
        } catch (NoSuchMethodException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (InvocationTargetException e) {

            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {

            ThrowableExtension.printStackTrace(e);
        }

        return isLockedDefault;
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    public static boolean isInCall(Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as in a call; no TelephonyManager counts as not.
        return tm != null && tm.getCallState() != android.telephony.TelephonyManager.CALL_STATE_IDLE;
    }
}
