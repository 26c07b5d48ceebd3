/*
 * Hosts the boost-plus clean dialog: on creation it sets a blank View as its content, shows
 * BoostPlusCleanDialog on itself and reports itself as transparent.
 */
package com.brileto.color.phone.ringtone.flash.ihs;

import android.os.Bundle;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.SystemDialogActivity;
import com.brileto.color.phone.ringtone.flash.boost.plus.BoostPlusCleanDialog;

public class EmptyActivityForBoostPlusAnimation extends SystemDialogActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain View gives the window content that draws nothing under the dialog.
        setContentView(new View(this));
        BoostPlusCleanDialog.show(this, 5);
    }

    public boolean isTransparentActivity() {
        return true;
    }
}
