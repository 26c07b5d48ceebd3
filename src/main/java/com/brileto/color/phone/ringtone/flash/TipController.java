package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.dialog.FloatWindowDialog;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

/**
 * The tips shown in their own windows: removing one takes its window away and lets the guide
 * queue go on to the next guide.
 */
public class TipController {
    private static final TipController INSTANCE = new TipController();

    public static TipController getInstance() {
        return INSTANCE;
    }

    public void removeTip(FloatWindowDialog tip) {
        LauncherFloatWindowManager.getInstance().dismiss(tip);
        GuideManager.getInstance().showNext();
    }
}
