package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.desktop.CleanCenterView;

/** Posted one second after the clean center opened its tool: shows the junk found anew. */
public class JunkOpenTask implements Runnable {

    private final CleanCenterView view;

    public JunkOpenTask(CleanCenterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        CleanCenterHelper.bindJunk(view);
    }
}
