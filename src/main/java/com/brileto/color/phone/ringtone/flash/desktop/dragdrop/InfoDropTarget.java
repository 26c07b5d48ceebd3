package com.brileto.color.phone.ringtone.flash.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * "App info": an app dropped here opens its page in the system settings; its icon goes back to
 * where it was.
 */
public class InfoDropTarget extends ButtonDropTarget {

    public InfoDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean supportsDrop(Object dragInfo) {
        return UninstallDropTarget.getComponent(dragInfo) != null;
    }

    @Override
    protected void completeDrop(DragState dragState) {
        launcher.openAppInfo(UninstallDropTarget.getComponent(dragState.dragInfo), null);
    }

    @Override
    public boolean acceptDrop(DragState dragState) {
        if (supportsDrop(dragState.dragInfo)) {
            completeDrop(dragState);
        }
        return false;
    }
}
