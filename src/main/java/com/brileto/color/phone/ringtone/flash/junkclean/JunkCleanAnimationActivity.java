/*
 * Takes a one-time target package set through setTargetPackage, scans again and, when a target is
 * given, narrows the selection to that package's items. It shows the size, and after
 * CLEAN_ANIMATION_MS it cleans and opens the result page with the bytes clean reports. The target
 * survives recreation through the saved state, not the static field.
 */
package com.brileto.color.phone.ringtone.flash.junkclean;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.JunkCleanManager;
import com.brileto.color.phone.ringtone.flash.JunkItem;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ResultPageAds;
import com.brileto.color.phone.ringtone.flash.resultpage.ResultPageActivity;

import java.util.List;

/**
 * The junk cleaning animation: scans the junk (only the target package's when a tip set one),
 * shows the amount being cleaned, deletes it and then opens the result page with the bytes freed.
 * Opened from the clean center (INTENT_KEY_FROM 0) and the junk tips (2), which also pass the size
 * they showed (INTENT_KEY_JUNK_SIZE).
 */
public class JunkCleanAnimationActivity extends Activity {

    static final long CLEAN_ANIMATION_MS = 1500L;

    private static final String STATE_TARGET = "target_package";

    /**
     * Handed over once: onCreate reads and clears it, so a later open without a tip does not reuse
     * an old target.
     */
    private static String targetPackage;

    private String cleanTarget;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void setTargetPackage(String pkg) {
        targetPackage = pkg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_clean_screen);
        ResultPageAds.preloadAds();
        final String target;
        if (savedInstanceState != null) {
            // On recreation the static field was already cleared, so the target comes from the
            // saved state.
            target = savedInstanceState.getString(STATE_TARGET);
        } else {
            target = targetPackage;
            targetPackage = null;
        }
        cleanTarget = target;
        JunkCleanManager manager = JunkCleanManager.getInstance();
        List<JunkItem> items = manager.scan();
        // With a target, each item is selected only if its package matches; without one, the
        // selection is left as the scan set it.
        if (!TextUtils.isEmpty(target)) {
            for (JunkItem item : items) {
                item.setSelected(target.equals(item.getPackageName2()));
            }
        }
        long size = manager.getJunkSize();
        ((TextView) findViewById(R.id.tools_clean_title)).setText(R.string.tools_junk_title);
        ((TextView) findViewById(R.id.tools_clean_description))
                .setText(getString(R.string.tools_junk_cleaning, Formatter.formatFileSize(this, size)));
        // The layout is shared with JunkCleanActivity, whose action button has no role during the
        // animation.
        findViewById(R.id.tools_clean_action).setVisibility(android.view.View.GONE);
        // Runs 1500 ms later on the main thread; a recreated activity scans again and posts it
        // anew.
        handler.postDelayed(() -> {
            // If the user has left, nothing is cleaned and no result page opens.
            if (isFinishing()) {
                return;
            }
            long freed = JunkCleanManager.getInstance().clean();
            ResultPageActivity.startJunkClean(this, freed);
            finish();
        }, CLEAN_ANIMATION_MS);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TARGET, cleanTarget);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending clean so it never runs for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
