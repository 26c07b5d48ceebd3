/*
 * A BaseDialog whose title and button label come from string resources and whose description is
 * parsed from HTML. A positive click runs the base handling and then the caller's action. Any
 * dismissal marks REMOVE_MOMENT_TIP finished in GuideManager, so the guide queue continues.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.Html;
import android.view.View;

public class RemoveMomentDialog extends BaseDialog {

    private Runnable positiveAction;

    @Override
    protected CharSequence getTitleText() {
        return getTitleString();
    }

    public RemoveMomentDialog(Context context, Runnable positiveAction) {
        super(context);
        this.positiveAction = positiveAction;
    }

    protected String getTitleString() {
        return getResources().getString(R.string.a9h);
    }

    @Override
    protected CharSequence getDescText() {
        return Html.fromHtml(getResources().getString(R.string.a9g));
    }

    @Override
    protected int getButtonStringId() {
        return R.string.a9f;
    }

    @Override
    protected void onPositiveClick(View v) {
        // The base handling runs before the caller's action, the reverse of the order
        // RemoveSearchBarCard uses.
        super.onPositiveClick(v);
        positiveAction.run();
    }

    @Override
    protected void onDismissed() {
        // Remove, Cancel or Back: the tip is done and the guide queue goes on.
        GuideManager.getInstance().finish(GuideManager.GuideType.REMOVE_MOMENT_TIP);
    }

    /**
     * Convenience entry that builds the dialog and shows it in one call.
     */
    public static void show(Context context, Runnable positiveAction) {
        RemoveMomentDialog dialog = new RemoveMomentDialog(context, positiveAction);
        dialog.show();
    }
}
