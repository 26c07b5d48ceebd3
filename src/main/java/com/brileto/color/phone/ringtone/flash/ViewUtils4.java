/*
 * Thin forwarders to ViewCompat and View covering edge offsets, layout direction, invalidation on
 * the next animation frame and transition names. Several are aliases with identical effect.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * View helpers of the support library's ViewCompat under the names the callers use.
 */
public class ViewUtils4 {

    public static void offsetTopAndBottom(View view, int offset) {
        ViewCompat.offsetTopAndBottom(view, offset);
    }

    public static void offsetTop(View view, int offset) {
        // This moves both top and bottom edges by offset, exactly like offsetTopAndBottom, so the
        // view keeps its height.
        ViewCompat.offsetTopAndBottom(view, offset);
    }

    public static void offsetLeft(View view, int offset) {
        // This shifts the left and right edges together by offset, so the width is unchanged.
        ViewCompat.offsetLeftAndRight(view, offset);
    }

    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }

    public static void invalidateView(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    public static void postInvalidateOnAnimation(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }

    public static String getTransitionName(View view) {
        return ViewCompat.getTransitionName(view);
    }

    public static void setTransitionName(View view, String name) {
        ViewCompat.setTransitionName(view, name);
    }

    public static void setFitSystemWindows(View view, boolean fit) {
        view.setFitsSystemWindows(fit);
    }
}
