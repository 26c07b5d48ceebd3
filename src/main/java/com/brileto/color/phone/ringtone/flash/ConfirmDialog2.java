/*
 * A two-button confirm card built on BaseCard. It supplies its title, description and button
 * styles, caps the title at two lines and the description at three, and has no image or icon. Each
 * button runs its caller-given Runnable and then dismisses the card. Dismissal reports
 * REMOVE_FOLDER_TIP finished to GuideManager, so the guide queue goes on whichever way the card
 * closes, and showing hands the dialog window to FeatureFlags2.setupWindow.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class ConfirmDialog2 extends BaseCard {
    private Runnable positiveAction;
    private Runnable negativeAction;

    public ConfirmDialog2(Context context, Runnable positiveAction, Runnable negativeAction) {
        super(context);
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
    }

    @Override
    protected int getTitleMaxLines() {
        return 2;
    }

    @Override
    protected int getDescMaxLines() {
        return 3;
    }

    @Override
    protected GuideText getTitleSpec() {
        // The text size is read as a raw float from the resource through TypedValue, so the
        // resource must hold a float value; a dp or sp dimension would not decode correctly
        // through getFloat.
        final TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.ib, value, true);
        final float size = value.getFloat();
        return new GuideText(getResources().getString(R.string.px), getResources().getColor(R.color.hp), size);
    }

    @Override
    protected GuideText getDescSpec() {
        final TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.i8, value, true);
        final float size = value.getFloat();
        return new GuideText(getResources().getString(R.string.pv), getResources().getColor(R.color.hp), size);
    }

    @Override
    protected ButtonSpec getPositiveButtonSpec() {
        // The last argument is R.dimen.hn in pixels, truncated to int; the negative button uses
        // the same value, so both buttons match.
        return new ButtonSpec(getResources().getColor(R.color.q6), Color.WHITE, getResources().getString(R.string.mo), (int) getResources().getDimension(R.dimen.hn));
    }

    @Override
    protected ButtonSpec getNegativeButtonSpec() {
        return new ButtonSpec(getResources().getColor(R.color.hs), getResources().getColor(R.color.ht), getResources().getString(R.string.ki), (int) getResources().getDimension(R.dimen.hn));
    }

    @Override
    protected GuideText getImageSpec() {
        return null;
    }

    @Override
    protected Drawable getIconDrawable() {
        return null;
    }

    @Override
    protected void onPositiveClick(View view) {
        // The action runs before dismiss, so the caller's work happens before onDismissed marks
        // the guide finished.
        positiveAction.run();
        dismiss();
    }

    @Override
    protected void onNegativeClick(View view) {
        negativeAction.run();
        dismiss();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        // As the remove-folder tip, the card's close lets the guide queue go on.
        GuideManager.getInstance().finish(GuideManager.GuideType.REMOVE_FOLDER_TIP);
    }

    @Override
    protected void onShow() {
        super.onShow();
        FeatureFlags2.setupWindow(dialog.getWindow());
    }
}
