/*
 * Base activity that hides launcher float windows each time it resumes. Subclasses whose
 * shouldRegisterReceiver returns true also listen for ACTION_CLOSE_SYSTEM_DIALOGS from onCreate
 * until onDestroy. Each broadcast goes to a SystemDialogHandler, which gets one callback that sets
 * dialogDismissed and hides the float windows, plus four that only hide them.
 * dismissDialogIfNeeded also releases the held dialog once the activity is no longer alive.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public abstract class SystemDialogActivity extends BaseActivity3 {

    /**
     * Set by the first callback of the close-system-dialogs handler.
     */
    protected boolean dialogDismissed;

    private Dialog dialog;

    private IntentReceiver closeDialogReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收 ACTION_CLOSE_SYSTEM_DIALOGS
        if (shouldRegisterReceiver()) {
            closeDialogReceiver = new IntentReceiver() {
                private SystemDialogHandler handler = new SystemDialogHandler();

                @Override
                public void onReceive(Context context, Intent intent) {
                    Runnable showLauncher = () -> LauncherFloatWindowManager.getInstance().hideFloatWindows();
                    Runnable dismissDialog = () -> {
                        dialogDismissed = true;
                        showLauncher.run();
                    };
                    // The first Runnable is the only one that sets dialogDismissed, and the
                    // handler decides which callback runs for a given intent.
                    handler.handle(intent, dismissDialog, showLauncher, showLauncher, showLauncher, showLauncher);
                }
            };
            ReceiverRegistry.register(this, closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LauncherFloatWindowManager.getInstance().hideFloatWindows();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rechecks shouldRegisterReceiver and the null case, so unregister is only attempted for a
        // receiver created in onCreate; clearing the field prevents a second unregister.
        if (shouldRegisterReceiver() && closeDialogReceiver != null) {
            ReceiverRegistry.unregister(this, closeDialogReceiver);
            closeDialogReceiver = null;
        }
    }

    @Override
    public void dismissDialogIfNeeded() {
        super.dismissDialogIfNeeded();
        // The dialog is dismissed and dropped only when the activity is no longer alive; while it
        // is alive, the reference is kept.
        if (dialog != null && !SystemBarUtils.isActivityAlive(this)) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Defaults to false, so no receiver is registered unless a subclass overrides this. Both
     * onCreate and onDestroy call it, so it must return the same value in each for the receiver to
     * be unregistered.
     */
    protected boolean shouldRegisterReceiver() {
        return false;
    }
}
