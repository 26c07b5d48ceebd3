/*
 * Shows a ResolverWizardView as its content. The first touch anywhere closes the activity.
 */
package com.brileto.color.phone.ringtone.flash.wizard;

import android.os.Bundle;
import android.view.MotionEvent;

import com.brileto.color.phone.ringtone.flash.BaseWizardActivity;
import com.brileto.color.phone.ringtone.flash.ResolverWizardView;

public class SetAsDefaultWizardActivity extends BaseWizardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ResolverWizardView(this, null));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are intercepted before dispatch, and returning true keeps every one of them from
        // reaching the wizard view.
        finish();
        return true;
    }
}
