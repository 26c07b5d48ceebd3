package com.brileto.color.phone.ringtone.flash;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Utility class for the GhostView. It selects the appropriate GhostView implementation based
 * on the current API version.
 */
public class GhostViewUtils {

    /**
     * Chosen once when the class loads; every ghost is added and removed through the same
     * implementation.
     */
    private static GhostView2.Creator implementation;

    static {
        // API 21 and above use GhostViewApi21.Creator; older versions fall back to GhostView.Creator.
        if (Build.VERSION.SDK_INT >= 21) {
            implementation = new GhostViewApi21.Creator();
        } else {
            implementation = new GhostView.Creator();
        }
    }

    public static GhostView2 addGhost(View view, ViewGroup viewGroup, Matrix matrix) {
        return implementation.addGhost(view, viewGroup, matrix);
    }

    public static void removeGhost(View view) {
        implementation.removeGhost(view);
    }
}
