package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusActivity;

/**
 * Opens a clean tool by its code when it has something to do (the clean center's boost: code 6,
 * Boost+).
 */
public final class ResultNavigator {

    public static final int BOOST_PLUS = 6;

    private ResultNavigator() {
    }

    public static void navigate(Context context, int code) {
        if (code != BOOST_PLUS) {
            return;
        }
        Intent intent = new Intent(context, BoostPlusActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
