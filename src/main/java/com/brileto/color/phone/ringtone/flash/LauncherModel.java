package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import java.util.ArrayList;
import java.util.List;

/** The items the launcher shows: the shortcuts on the pages, in the dock and in folders. */
public class LauncherModel {

    private final Launcher launcher;

    LauncherModel(Launcher launcher) {
        this.launcher = launcher;
    }

    /** Every shortcut bound now: pages, dock, then folder contents. */
    public List<ShortcutInfo2> getAllItems() {
        List<ShortcutInfo2> items = new ArrayList<>();
        List<ViewGroup> containers = new ArrayList<>();
        for (int i = 0; i < launcher.getWorkspace().getPageCount(); i++) {
            containers.add((ViewGroup) launcher.getWorkspace().getPageAt(i));
        }
        containers.add(launcher.getHotseat());
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                Object tag = container.getChildAt(i).getTag();
                if (tag instanceof ShortcutInfo2) {
                    items.add((ShortcutInfo2) tag);
                } else if (tag instanceof FolderInfo) {
                    items.addAll(((FolderInfo) tag).contents);
                }
            }
        }
        return items;
    }

    /** Shows the changed items again (on the main thread): each icon view of them is rebound. */
    public void updateItems(final Launcher launcher, final List<ShortcutInfo2> items, int flags) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (final ShortcutInfo2 info : items) {
                    View view = launcher.getWorkspace().mapOverItems(new Workspace.ItemOperator() {
                        @Override
                        public boolean evaluate(ItemInfo item, View v) {
                            return item == info;
                        }
                    });
                    if (view == null) {
                        view = launcher.getHotseat().findViewWithTag(info);
                    }
                    launcher.updateItemView(info, view instanceof BubbleTextView ? (BubbleTextView) view : null);
                }
            }
        });
    }
}
