/*
 * Runs one debug action chosen by the launching intent's action string, then closes itself at
 * once. The action is either a garbage-collection request or a call to one of the two static
 * database helpers.
 */
package com.brileto.color.phone.ringtone.flash.debug;

import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.BaseActivity;

public class DebugActivity extends BaseActivity {

    private static final String TAG = DebugActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switch (getIntent().getAction()) {
            case "com.brileto.color.phone.ringtone.flash.debug.ACTION_GC":
                System.gc();
                break;

            case "com.brileto.color.phone.ringtone.flash.debug.ACTION_COPY_DBS_TO_EXTERNAL":
                copyDbsToExternal();
                break;

            case "com.brileto.color.phone.ringtone.flash.debug.ACTION_REMOVE_EXTERNAL_DBS":
                removeExternalDbs();
                break;
            default:
                break;
        }

        // finish runs after every branch, including unknown actions, so the activity never stays
        // on screen.
        finish();
    }

    static void copyDbsToExternal() {
    }

    static void removeExternalDbs() {
    }

}
