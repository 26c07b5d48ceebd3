package com.brileto.color.phone.ringtone.flash.desktop.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.FolderInfo;
import com.brileto.color.phone.ringtone.flash.GuideManager;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

/**
 * "Remove": an icon or folder of the desktop or dock dropped (or flung) here leaves the desktop
 * and the database; the app itself stays installed and in the drawer.
 */
public class DeleteDropTarget extends ButtonDropTarget {

    public DeleteDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Items placed on the desktop or the dock, and apps in a folder, can be removed. */
    public static boolean willAcceptDrop(Object dragInfo) {
        if (dragInfo instanceof ShortcutInfo2 || dragInfo instanceof FolderInfo) {
            long container = ((ItemInfo) dragInfo).container;
            return container == ItemInfo.CONTAINER_DESKTOP || container == ItemInfo.CONTAINER_HOTSEAT
                    || (dragInfo instanceof ShortcutInfo2 && container >= 0);
        }
        return false;
    }

    @Override
    protected boolean supportsDrop(Object dragInfo) {
        return willAcceptDrop(dragInfo);
    }

    @Override
    public boolean acceptDrop(DragState dragState) {
        if (dragState.dragInfo instanceof FolderInfo && supportsDrop(dragState.dragInfo)) {
            // A folder goes back in place and is removed only when the remove-folder tip is confirmed.
            final DragState drop = dragState;
            GuideManager.getInstance().show(launcher, GuideManager.GuideType.REMOVE_FOLDER_TIP, dragState.dragInfo,
                    (Runnable) () -> completeDrop(drop), (Runnable) () -> { });
            return false;
        }
        return super.acceptDrop(dragState);
    }

    @Override
    protected void completeDrop(DragState dragState) {
        final Object info = dragState.dragInfo;
        if (info instanceof ShortcutInfo2 && ((ShortcutInfo2) info).container >= 0) {
            // An app of a folder leaves the folder (the folder view updates through its listener).
            java.util.List<FolderInfo> folders = new java.util.ArrayList<>(
                    launcher.getWorkspace().getFolderInfoInScreenOrder());
            folders.addAll(launcher.getHotseat().getFolderInfoInOrder());
            for (FolderInfo folder : folders) {
                if (folder.id == ((ShortcutInfo2) info).container) {
                    folder.remove((ShortcutInfo2) info);
                }
            }
            com.brileto.color.phone.ringtone.flash.ItemBinder.deleteItem(launcher, (ShortcutInfo2) info);
            return;
        }
        View view = launcher.getWorkspace().mapOverItems(new Workspace.ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo item, View v) {
                return item == info;
            }
        });
        if (view == null) {
            view = launcher.getHotseat().findViewWithTag(info);
        }
        if (info instanceof FolderInfo) {
            launcher.removeFolder((FolderInfo) info, view);
        } else {
            launcher.removeItem((ShortcutInfo2) info, view);
        }
    }
}
