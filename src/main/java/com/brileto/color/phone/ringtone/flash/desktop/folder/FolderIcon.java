package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.FolderInfo;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;

/**
 * A folder on the desktop or the dock: its title under a plain folder shape; its tag is its
 * FolderInfo. A tap opens the folder.
 */
public class FolderIcon extends TextView implements FolderInfo.FolderListener {

    private final FolderInfo folderInfo;

    public FolderIcon(Context context, FolderInfo folderInfo) {
        super(context);
        this.folderInfo = folderInfo;
        setTag(folderInfo);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(folderInfo.title);
        folderInfo.addListener(this);
    }

    @Override
    public void onItemAdded(FolderInfo info, ShortcutInfo2 item) {
    }

    @Override
    public void onItemRemoved(FolderInfo info, ShortcutInfo2 item) {
    }

    @Override
    public void onItemsChanged(FolderInfo info) {
        invalidate();
    }

    @Override
    public void onFolderNameChanged(FolderInfo info, CharSequence newName) {
        setText(newName);
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }
}
