package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the result typed as the caller needs it.
 */
public class ViewFinder {
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return find(parent, id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findViewById(View parent, int id) {
        return find(parent, id);
    }

    public static <T extends View> T findViewById(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findChild(View parent, int id) {
        return find(parent, id);
    }

    public static <T extends View> T findChildView(View parent, int id) {
        return find(parent, id);
    }

    public static <T extends View> T findViewInView(View parent, int id) {
        return find(parent, id);
    }
}
