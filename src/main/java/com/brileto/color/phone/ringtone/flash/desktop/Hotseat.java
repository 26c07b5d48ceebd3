/*
 * A CellLayout fixed at four columns and one row that can list its folders and show or hide
 * itself.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.FolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The dock: one row of cells under the pages, the same on every page.
 */
public class Hotseat extends CellLayout {

    public Hotseat(Context context) {
        this(context, null);
    }

    public Hotseat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGridSize(4, 1);
    }

    /** The folders of the dock, left to right. */
    public List<FolderInfo> getFolderInfoInOrder() {
        List<FolderInfo> folders = new ArrayList<>();
        // Walks the single row column by column, so folders come out left to right; empty cells
        // and non-folder tags are skipped.
        for (int x = 0; x < getCountX(); x++) {
            View v = getChildAt(x, 0);
            if (v != null && v.getTag() instanceof FolderInfo) {
                folders.add((FolderInfo) v.getTag());
            }
        }
        return folders;
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            // When animated, it starts fully transparent and fades to opaque over 200 ms.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    public void hide(boolean animate) {
        // INVISIBLE keeps the dock's space in the layout.
        setVisibility(INVISIBLE);
    }
}
