package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.ShortcutsRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves an item of an open folder's page from one place to another while it is dragged over the
 * page (the list animates the other items aside), and logs what happens to the page.
 */
public class FolderItemAnimator {

    private static final String TAG = "Folder.Reorder";

    public void animateMove(View pageContent, int fromPos, int toPos, Runnable animationEndCallback) {
        if (pageContent instanceof ShortcutsRecyclerView) {
            ShortcutsRecyclerView list = (ShortcutsRecyclerView) pageContent;
            List<ShortcutInfo2> items = new ArrayList<>(list.getAppList().getItems());
            if (fromPos >= 0 && fromPos < items.size() && toPos >= 0 && toPos < items.size() && fromPos != toPos) {
                items.add(toPos, items.remove(fromPos));
                list.getAppList().setItems(items);
                if (list.getAdapter() != null) {
                    list.getAdapter().notifyItemMoved(fromPos, toPos);
                }
            }
        }
        if (animationEndCallback != null) {
            animationEndCallback.run();
        }
    }

    public void logEvent(String msg) {
        Logger.debug(TAG, msg);
    }
}
