/*
 * Base activity that asks for an app-lock password by starting PasswordSetActivity and then acts
 * on the result. requestPassword stores the success and cancel actions and starts the screen.
 * onActivityResult then runs the success action on RESULT_OK and the cancel action when no retry
 * is requested. Otherwise it shows a dialog that either relaunches the screen with the returned
 * extras or cancels. Four Runnable fields carry the pending actions between these calls, and
 * onResume may run resumeRunnable or deferredRunnable. onStart and onStop open and close the
 * "UsefulFeature" flow in FlowTracker.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.settings.PasswordSetActivity;

public class AppLockGuardActivity extends BaseActivity {

    /**
     * Runs when a result comes back with RESULT_OK and the password-set marker extra.
     */
    private Runnable onSuccessRunnable;
    /**
     * Runs in onResume only while a password is set, and is then cleared together with
     * deferredRunnable.
     */
    private Runnable resumeRunnable;
    private Runnable onCancelRunnable;
    /**
     * Runs in onResume when resumeRunnable does not run, and from the retry dialog's negative
     * button.
     */
    private Runnable deferredRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlowTracker.startFlow("UsefulFeature");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlowTracker.endFlow("UsefulFeature");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeRunnable wins only when a password is set. If it is present but no password
        // exists, deferredRunnable runs instead. Both are cleared after either one runs, so each
        // fires at most once.
        if (resumeRunnable != null && isAppLocked()) {
            resumeRunnable.run();
            resumeRunnable = null;
            deferredRunnable = null;
        } else if (deferredRunnable != null) {
            deferredRunnable.run();
            resumeRunnable = null;
            deferredRunnable = null;
        }
    }

    /**
     * This replaces any earlier pending actions. With newTask true the screen is started with
     * FLAG_ACTIVITY_FORWARD_RESULT, so its result goes to this activity's own caller and these
     * actions are not run here by onActivityResult.
     */
    public void requestPassword(Runnable onSuccessRunnable, Runnable onCancelRunnable, boolean newTask) {
        this.onSuccessRunnable = onSuccessRunnable;
        this.resumeRunnable = null;
        this.onCancelRunnable = onCancelRunnable;
        this.deferredRunnable = null;
        // The retry flag passed here is false. onActivityResult, however, reads the retry flag
        // from the returned data, not from this argument.
        launchPasswordSet(false, newTask);
    }

    /**
     * Used for the first launch. A relaunch from the retry dialog reuses whatever request code
     * came back, so it stays 4444 along this path.
     */
    private static final int INTENT_REQUEST_CODE_SET_PASSWORD = 4444;

    private void launchPasswordSet(final boolean retryIfNotSet, boolean isForceRelaunch) {
        startPasswordSet(retryIfNotSet, isForceRelaunch, null, INTENT_REQUEST_CODE_SET_PASSWORD);
    }

    private void startPasswordSet(final boolean retryIfNotSet, boolean isForceRelaunch,
                                  Bundle dialogStatus, int requestCode) {
        Intent i = new Intent(this, PasswordSetActivity.class);
        // On a retry, the previous result's extras are reused, and the retry flag is written over
        // them.
        Bundle bundle = dialogStatus != null ? dialogStatus : new Bundle();
        bundle.putBoolean("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", retryIfNotSet);
        i.putExtras(bundle);
        if (isForceRelaunch) {
            i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(i);
        } else {
            startActivityForResult(i, requestCode);
        }
        // Must follow the start call so that the custom enter and exit animations apply to this
        // transition.
        overridePendingTransition(R.anim.x, R.anim.z);
    }

    protected boolean isAppLocked() {
        return AppLockProvider.isPasswordSet();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry the password-set marker are handled. A null data intent, as
        // after a plain back press with no result, runs no action at all.
        if (data != null && data.getBooleanExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", false)) {
            if (RESULT_OK == resultCode) {
                if (onSuccessRunnable != null) {
                    onSuccessRunnable.run();
                }
                // The cancel and deferred actions are dropped so that they cannot fire later after
                // a success.
                onCancelRunnable = null;
                deferredRunnable = null;
            } else {
                final boolean retryIfNotSet =
                        data.getBooleanExtra("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", false);
                if (!retryIfNotSet) {
                    if (onCancelRunnable != null) {
                        onCancelRunnable.run();
                    }
                    // The cancel path clears the success, cancel and resume actions but keeps
                    // deferredRunnable, which the next onResume may then run.
                    onCancelRunnable = null;
                    onSuccessRunnable = null;
                    resumeRunnable = null;
                } else {
                    // The retry dialog has two outcomes: the positive button relaunches the
                    // password screen, and the negative button cancels everything.
                    showManagedDialog(new AlertDialog.Builder(AppLockGuardActivity.this)
                            .setMessage(getString(R.string.fm))
                            .setPositiveButton(getString(R.string.fn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Relaunches with the returned extras and the same retry flag
                                    // and request code, so a second result comes back through this
                                    // same branch.
                                    startPasswordSet(retryIfNotSet, false, data.getExtras(), requestCode);

                                    if (!SystemBarUtils.isActivityAlive(AppLockGuardActivity.this)) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.fl), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runs both the cancel and the deferred actions, then clears
                                    // all four fields so that nothing fires again on resume.
                                    if (onCancelRunnable != null) {
                                        onCancelRunnable.run();
                                    }
                                    if (deferredRunnable != null) {
                                        deferredRunnable.run();
                                    }

                                    onCancelRunnable = null;
                                    deferredRunnable = null;
                                    onSuccessRunnable = null;
                                    resumeRunnable = null;
                                    if (!SystemBarUtils.isActivityAlive(AppLockGuardActivity.this)) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .create());
                }
            }
        }
    }

    @Override
    protected void setupStatusBar() {

        int colorId = ContextCompat.getColor(this, R.color.bf);

        SystemBarUtils.applyStatusBarColor(this, colorId);

    }

}
