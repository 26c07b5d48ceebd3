/*
 * Listens for configuration-change broadcasts and tells an OrientationListener when the
 * rotation-based orientation code from ViewUtils2 differs from the last one seen. register stores
 * the context and listener and registers this receiver for ACTION_CONFIGURATION_CHANGED. onReceive
 * compares codes, and unregister removes the receiver and drops both references. Each step runs
 * inside a TaskRunner.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class OrientationReceiver extends BroadcastReceiver {

    private Context context;
    private OrientationListener listener;
    /**
     * Starts at -1, the same number as SCREEN_ORIENTATION_UNSPECIFIED, so the first broadcast with
     * a known rotation differs and notifies.
     */
    private int lastOrientation = -1;

    /* Receive the intent. */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        new TaskRunner() {
            @Override
            public Object doTask() throws Exception {
                // Only an Activity can supply the display rotation, so broadcasts delivered with
                // any other context are ignored.
                if (context != null && context instanceof Activity) {
                    if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                        int newOrientation = ViewUtils2.getScreenOrientation((Activity) context);
                        // lastOrientation updates only while a listener is set, so a change seen
                        // with no listener is still reported on a later broadcast once one is set.
                        if (newOrientation != lastOrientation) {
                            if (listener != null) {
                                lastOrientation = newOrientation;
                                listener.onOrientationChanged();
                            }
                        }
                    }
                }
                return null;
            }}.execute();
    }

    void register(final Context context, final OrientationListener listener) {
        new TaskRunner() {
            @Override
            public Object doTask() throws Exception {
                OrientationReceiver.this.context = context;
                OrientationReceiver.this.listener = listener;
                if (OrientationReceiver.this.context != null) {
                    OrientationReceiver.this.context.registerReceiver(OrientationReceiver.this,
                            new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
                }
                return null;
            }}.execute();
    }

    void unregister() {
        new TaskRunner() {
            @Override
            public Object doTask() throws Exception {
                // Checking the stored context and then nulling it makes a second unregister call
                // skip unregisterReceiver, which throws for a receiver that is not registered.
                if (OrientationReceiver.this.context != null) {
                    OrientationReceiver.this.context.unregisterReceiver(OrientationReceiver.this);
                    OrientationReceiver.this.context = null;
                }
                OrientationReceiver.this.listener = null;
                return null;
            }}.execute();
    }
}
