/*
 * Button that sets a medium-weight sans-serif typeface once in each constructor, after the
 * superclass has applied its attributes.
 */
package com.brileto.color.phone.ringtone.flash.applock.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class RobotoMediumButton extends Button {

    public RobotoMediumButton(Context context) {
        super(context);
        applyMediumTypeface();
    }

    public RobotoMediumButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumTypeface();
    }

    public RobotoMediumButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyMediumTypeface();
    }

    private void applyMediumTypeface() {
        // The sans-serif-medium family exists from Lollipop on; older versions get the regular
        // sans-serif typeface instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            setTypeface(Typeface.SANS_SERIF);
        }
    }
}
