/*
 * A checkbox that behaves like the support-library checkbox, except that an exception thrown while
 * restoring saved state is sent to the crash reporter instead of propagating.
 */
package com.brileto.color.phone.ringtone.flash.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.CrashReporter;

public class CheckBoxFixed extends AppCompatCheckBox {
    public CheckBoxFixed(Context context) {
        super(context);
    }

    public CheckBoxFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception ex){
            CrashReporter.getInstance().report(ex);
        }
    }
}
