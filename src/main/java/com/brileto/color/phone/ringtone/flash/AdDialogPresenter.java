package com.brileto.color.phone.ringtone.flash;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Only the most recently shown dialog is kept, and it is the only one dismiss() and isShowing()
 * see.
 */
public class AdDialogPresenter {
    private final AdContext adContext;
    private final VideoActivity activity;
    private AlertDialog dialog;

    public AdDialogPresenter(VideoActivity activity, AdContext adContext) {
        this.adContext = adContext;
        this.activity = activity;
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showConfirmDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(adContext.getString(Keys.LOADING_TITLE));
                dialogBuilder.setMessage(adContext.getString(Keys.LOADING_MESSAGE));
                dialogBuilder.setCancelable(false);
                // A null listener still closes the dialog on click, with no other action.
                dialogBuilder.setPositiveButton(adContext.getString(Keys.LOADING_OK), null);
                dialogBuilder.setNegativeButton(adContext.getString(Keys.LOADING_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel ends the activity-side flow through VideoActivity.dismiss(), not
                        // just this dialog.
                        activity.dismiss();
                    }
                });

                dialog =  dialogBuilder.show();
            }
        });
    }

    public void showSkipDialog() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle(adContext.getString(Keys.SKIP_TITLE));
                dialogBuilder.setMessage(adContext.getString(Keys.SKIP_MESSAGE));
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(adContext.getString(Keys.SKIP_CONTINUE), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Either choice resumes the reward report task after acting on the video.
                        activity.continueVideo();
                        activity.resumeReportRewardTask();
                    }
                });
                dialogBuilder.setNegativeButton(adContext.getString(Keys.SKIP_SKIP), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.skipVideo();
                        activity.resumeReportRewardTask();
                    }
                });

                // Replaces any earlier dialog reference, leaving that dialog out of reach of
                // dismiss().
                dialog =  dialogBuilder.show();
            }
        });
    }

    /**
     * Reads the field on the calling thread, so it stays false until a posted show has actually
     * run.
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }
}
