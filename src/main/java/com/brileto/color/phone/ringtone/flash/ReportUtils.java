package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.Locale;

/** Helpers of the charging report screen. */
public final class ReportUtils {

    private ReportUtils() {
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /** True when the current locale lays text out right to left. */
    public static boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /** Opens the settings screen that holds the charging report switch. */
    public static void startSettings(ComponentName settings, int flags) {
        if (settings == null) {
            return;
        }
        Context context = AppContextHolder2.getContext();
        Intent intent = new Intent().setComponent(settings);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        context.startActivity(intent);
    }
}
