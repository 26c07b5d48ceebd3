/*
 * Wraps findViewById in generic methods that cast the result to the view type the caller expects.
 * Many alias names all forward to the two find overloads. A separate helper pads a view by its
 * base padding plus the system window insets.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the result typed as the caller needs it.
 */
public class ViewFinder {
    /**
     * The cast is unchecked and T is inferred from the caller's assignment, so a wrong type fails
     * with ClassCastException at the caller, not here; an unknown id yields null.
     */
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

    public static <T extends View> T findInActivity(Activity activity, int id) {
        return find(activity, id);
    }

    /** Pads the view by the given amounts plus the system bar insets it receives. */
    public static void applyInsets(View view, final int left, final int top, final int right, final int bottom) {
        // The base amounts are captured in the closure, so each inset dispatch sets padding to
        // base plus inset and repeated dispatches never pile up padding.
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public android.view.WindowInsets onApplyWindowInsets(View v, android.view.WindowInsets insets) {
                v.setPadding(left + insets.getSystemWindowInsetLeft(), top + insets.getSystemWindowInsetTop(),
                        right + insets.getSystemWindowInsetRight(), bottom + insets.getSystemWindowInsetBottom());
                // Returning the insets unconsumed lets child views still receive them.
                return insets;
            }
        });
        // Asks for a fresh inset dispatch so the padding applies now rather than at the next
        // system change.
        view.requestApplyInsets();
    }
}
