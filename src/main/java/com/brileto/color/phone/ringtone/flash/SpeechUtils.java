package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;

/**
 * Voice search through the system speech recognizer.
 */
public class SpeechUtils {
    private static Intent recognizeIntent() {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
    }

    /** Whether an app on the device can recognize speech. */
    public static boolean isAvailable(Context context) {
        return !context.getPackageManager().queryIntentActivities(recognizeIntent(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isVoiceAvailable(Context context) {
        return isAvailable(context);
    }

    /** Starts the recognizer; the spoken text comes back to onActivityResult with requestCode. */
    public static boolean startVoiceSearch(Activity activity, int requestCode) {
        try {
            activity.startActivityForResult(recognizeIntent(), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
