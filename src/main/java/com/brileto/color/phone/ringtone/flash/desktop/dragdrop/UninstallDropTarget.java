package com.brileto.color.phone.ringtone.flash.desktop.dragdrop;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;

/**
 * "Uninstall": an app dropped here is handed to the system's uninstall screen; its icon goes back
 * to where it was.
 */
public class UninstallDropTarget extends ButtonDropTarget {

    public UninstallDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The app component of a dragged app item, or null for anything else. */
    static ComponentName getComponent(Object dragInfo) {
        if (dragInfo instanceof ShortcutInfo2 && ((ShortcutInfo2) dragInfo).intent != null) {
            return ((ShortcutInfo2) dragInfo).intent.getComponent();
        }
        if (dragInfo instanceof AppInfo) {
            return ((AppInfo) dragInfo).componentName;
        }
        return null;
    }

    @Override
    protected boolean supportsDrop(Object dragInfo) {
        ComponentName cn = getComponent(dragInfo);
        return cn != null && !cn.getPackageName().equals(getContext().getPackageName());
    }

    @Override
    protected void completeDrop(DragState dragState) {
        launcher.startUninstall(getComponent(dragState.dragInfo), 0, null);
    }

    @Override
    public boolean acceptDrop(DragState dragState) {
        if (supportsDrop(dragState.dragInfo)) {
            // The item stays where it was; only the system screen opens.
            completeDrop(dragState);
        }
        return false;
    }
}
