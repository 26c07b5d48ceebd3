/*
 * Occasion for the retry set-as-default prompt. It is always reported available, and when shown it
 * builds a retry dialog for the guide listener and shows it in the activity behind the stored
 * context. show returns true whether or not the dialog is displayed.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

public class RetrySetDefaultTip implements Occasion {
    private static final String TAG = RetrySetDefaultTip.class.getSimpleName();

    private Context context;
    private ResolverManager.GuideEntry listener;

    public RetrySetDefaultTip(Context context, ResolverManager.GuideEntry listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean show() {
        LogUtil.debug(TAG, "show retry set default tip");

        // RetryDialogFactory builds the dialog around the listener, which is passed on unchanged.
        showRetryDialog(RetryDialogFactory.create(listener));

        return true;
    }

    @Override
    public boolean isAvailable() {
        LogUtil.debug(TAG, "is valid to show retry set default tip");
        return true;
    }

    @Override
    public int getId() {
        return OccasionType.TRY_AGAIN.getCode();
    }

    public void showRetryDialog(DialogFragment dlg) {
        Activity activity = SystemBarUtils.getActivity(context);
        if (!SystemBarUtils.isActivityAlive(activity)) {
            // Any fragment already registered under the same tag is removed in the same
            // transaction, so only one retry dialog stays attached under that tag.
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            Fragment prev = activity.getFragmentManager().findFragmentByTag("retry_default_occasion");
            if (prev != null) {
                ft.remove(prev);
            }
            // DialogFragment.show commits the transaction and adds the dialog under the same tag
            // that the lookup above searches for.
            dlg.show(ft, "retry_default_occasion");
        }
    }
}
