package com.brileto.color.phone.ringtone.flash;

import android.content.Intent;

/**
 * Tells apart why the system closed its dialogs (the "reason" extra of
 * ACTION_CLOSE_SYSTEM_DIALOGS) and runs the matching action: the home key, the recent apps key,
 * the screen lock, the assistant, then any other reason. Missing actions are skipped.
 */
public class SystemDialogHandler {
    private static final String[] REASONS = {"homekey", "recentapps", "lock", "assist"};

    public void handle(Intent intent, Runnable... actions) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if (reason == null) {
            return;
        }
        int index = REASONS.length;
        for (int i = 0; i < REASONS.length; i++) {
            if (REASONS[i].equals(reason)) {
                index = i;
                break;
            }
        }
        if (index < actions.length && actions[index] != null) {
            actions[index].run();
        }
    }
}
