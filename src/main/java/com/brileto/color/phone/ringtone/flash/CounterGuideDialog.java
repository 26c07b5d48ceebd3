/*
 * Tip dialog for the counter guide: the title and description come from string resources and the
 * content is empty. The OK button records an analytics event, the single-layer animation is chosen
 * and isCancelableOnBack returns false.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

public class CounterGuideDialog extends BaseTipDialog {

    @Override
    protected String getTitle() {
        return getResources().getString(R.string.bjs);
    }

    @Override
    protected String getContent() {
        return "";
    }

    @Override
    protected String getDescription() {
        return getResources().getString(R.string.a0f);
    }

    @Override
    protected void onOkClick(View v) {
        // This override only records the named event with a true flag.
        Analytics.track("Counter_Guide_UsageMidPage_OK_Btn_Clicked", true);
    }

    @Override
    protected void onHidden() {

    }

    @Override
    protected AnimationType getAnimationType() {
        return AnimationType.SingleLayer;
    }

    public CounterGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected boolean isCancelableOnBack() {
        return false;
    }
}
