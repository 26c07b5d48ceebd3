package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.FolderInfo;

/**
 * A folder on the desktop or the dock: its title under a plain folder shape; its tag is its
 * FolderInfo. A tap opens the folder.
 */
public class FolderIcon extends TextView {

    private final FolderInfo folderInfo;

    public FolderIcon(Context context, FolderInfo folderInfo) {
        super(context);
        this.folderInfo = folderInfo;
        setTag(folderInfo);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(folderInfo.title);
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }
}
