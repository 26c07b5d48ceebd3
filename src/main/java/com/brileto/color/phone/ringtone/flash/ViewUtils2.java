/*
 * Static view and device helpers: scaling floats and joining them with commas, checking whether
 * dial or SMS intents have a handler, measuring a view's rectangle in its window, turning display
 * rotation into an ActivityInfo orientation code, testing bit flags, and finding the content view
 * for a context or view.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Surface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewUtils2 {

    /**
     * Each point goes through ScreenMetrics2 scale before joining, so the text holds scaled values
     * in argument order.
     */
    static String formatFloats(float... points) {
        List<String> list = new ArrayList<String>();
        for (float v : points) {
            list.add(String.valueOf(ScreenMetrics2.getInstance().scale(v)));
        }
        return StringUtils.joinWithGlue(list, ",", list.size());
    }

    /**
     * A bare tel: URI is enough to ask the package manager whether any activity handles
     * ACTION_DIAL.
     */
    static boolean canDial(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"));
        return canResolve(context, intent);
    }

    static boolean canSendSms(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));
        return canResolve(context, intent);
    }

    /**
     * Left and top come from the view's position in its window, and right and bottom add width and
     * height; e.g. a 100x50 view at (10,20) gives Rect(10,20,110,70).
     */
    static Rect getViewRect(View view) {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    /**
     * Reads the display's current rotation, not a requested orientation: 90 degrees maps to
     * landscape and 270 to reverse landscape, and an unknown rotation falls through to
     * UNSPECIFIED.
     */
    static int getScreenOrientation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * True when any bit of the_flag is set in the_flags, e.g. flags 0b0110 with flag 0b0010 gives
     * true.
     */
    static boolean hasFlag(int the_flags, int the_flag) {
        return (the_flags & the_flag) != 0;
    }

    private static View getActivityContentView(Context context) {
        View contentView = null;
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            contentView = decorView.findViewById(android.R.id.content);
        }
        return contentView;
    }

    /**
     * Returns null for a null view and falls back to the root view itself when it has no
     * android.R.id.content child.
     */
    private static View getRootContentView(View view) {
        View contentView = null;
        if (view != null) {
            View rootView = view.getRootView();
            if (rootView != null) {
                contentView = rootView.findViewById(android.R.id.content);
                if (contentView == null) {
                    contentView = rootView;
                }
            }
        }
        return contentView;
    }

    /**
     * The Activity's content view wins, and the owner's root content is used only when the context
     * yields none, such as a non-Activity context.
     */
    static View findContentView(Context context, View owner) {
        View parent = getActivityContentView(context);
        View rootContent = getRootContentView(owner);
        return parent == null ? rootContent : parent;
    }

    /**
     * A NullPointerException from the lookup leaves ok false, so a failed query reports that
     * nothing handles the intent; otherwise one matching activity is enough.
     */
    private static boolean canResolve(Context context, Intent intent) {
        boolean ok = false;
        try {
            List activities =
                    context.getPackageManager().queryIntentActivities(intent, 0);
            ok = !activities.isEmpty();
        } catch (NullPointerException e) {
        }
        return ok;
    }
}
