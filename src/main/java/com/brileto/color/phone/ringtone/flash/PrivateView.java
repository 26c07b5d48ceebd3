package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import java.util.List;

/**
 * Puts shortcuts that the app itself makes (such as a game-center game) on the desktop: the first
 * free cell from the given page on (a new page when all are full), kept in the favourites
 * database, bound as an icon, then the listener is told.
 */
public class PrivateView {

    public void addShortcut(Launcher launcher, ShortcutInfo2 item, int fromPage,
                            ItemBinder.OnItemBindListener listener) {
        Workspace workspace = launcher.getWorkspace();
        int[] cell = new int[2];
        long screenId = -1;
        List<Long> screens = workspace.getScreenOrder();
        for (int i = Math.max(0, Math.min(fromPage, screens.size())); i < screens.size(); i++) {
            CellLayout page = workspace.getScreenWithId(screens.get(i));
            if (page != null && page.findCellForSpan(cell, 1, 1)) {
                screenId = screens.get(i);
                break;
            }
        }
        if (screenId == -1) {
            screenId = workspace.addNewScreen();
            workspace.getScreenWithId(screenId).findCellForSpan(cell, 1, 1);
        }
        ItemBinder.addItemToDatabase(launcher, item, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        View view = launcher.createShortcut(item);
        workspace.addInScreen(view, screenId, cell[0], cell[1], 1, 1);
        if (listener != null) {
            listener.onItemBindComplete(view);
        }
    }
}
