/*
 * Handles a tap on one action-sheet row for a desktop item. It reads the row's tag to learn which
 * action to run and which desktop view it targets, then performs remove, app info, uninstall or
 * unpack through the Launcher and logs analytics. The drag state captured when the listener is
 * built is closed out after every tap, whatever the action did. Folder removal and unpacking
 * happen only after the user confirms a dialog, so those paths finish after the click itself has
 * returned.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.actionsheet.ActionSheetContainer;
import com.brileto.color.phone.ringtone.flash.boost.animation.AnimatedBubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.folder.FolderIcon;
import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;

public class ActionSheetClickListener implements View.OnClickListener {
    private Launcher launcher;
    /**
     * Captured once at construction, so onClick ends the drag that was in progress when the sheet
     * was built, not one read at tap time.
     */
    private CellLayout.CellInfo dragInfo;

    public ActionSheetClickListener(Context context) {
        launcher = Launcher.fromContext(context);
        dragInfo = launcher.getWorkspace().getDragInfo();
    }

    @Override
    public void onClick(View view) {
        // The action runs before the drag is ended, so it still sees the launcher in its dragging
        // state; a folder dialog or the delayed app-info task is only started here and completes
        // after the drag has ended.
        handleAction(view);
        launcher.endDragging();
        launcher.getWorkspace().endDrag(dragInfo);
        // Cleared after use so the listener keeps no reference to the finished drag.
        dragInfo = null;
    }

    private void handleAction(final View view) {
        // The tapped view's tag must be an ActionSheetContainer.ActionItemInfo, or this cast throws
        // ClassCastException.
        ActionSheetContainer.ActionItemInfo itemInfo = (ActionSheetContainer.ActionItemInfo) view.getTag();
        // The factory carries the action id and the shortcut info; target is the desktop view the
        // sheet was opened on.
        ShortcutIntentFactory factory = itemInfo.factory;
        final View target = itemInfo.view;
        String shortcutId = factory.getShortcutId();
        final ShortcutInfo info = factory.getInfo();
        // Ids other than the four cases match nothing and have no effect, although onClick still
        // ends the drag.
        switch (shortcutId) {
            case "REMOVE": {
                // Folders need confirmation: nothing is removed or logged until the dialog's yes
                // task runs, and the no task is empty, so declining leaves the folder in place.
                if (target instanceof FolderIcon) {
                    final FolderIcon f = (FolderIcon) target;
                    Runnable yesTask = new Runnable() {
                        @Override
                        public void run() {
                            launcher.removeItem(f.getFolderInfo(), target);
                            Analytics.logEventWithFlag("AppManage_ActionSheet_Action_Clicked", true, "Action", "REMOVE");
                            SharedFolder.logFolderEventWithType("Desktop_Folder_Removed", true, f.getFolderInfo());

                        }
                    };
                    Runnable noTask = new Runnable() {
                        @Override
                        public void run() {

                        }
                    };
                    ConfirmDialog2 dialog = new ConfirmDialog2(launcher, yesTask, noTask);
                    dialog.show();
                } else if (target instanceof AnimatedBubbleTextView) {
                    // This branch passes the row's own item info to removeItem rather than a
                    // shortcut info read from the view, and always logs the feature as Boost.
                    launcher.removeItem(itemInfo, target);
                    Analytics.logEventWithFlag("AppManage_ActionSheet_Action_Clicked", true, "Action", "REMOVE");
                    Analytics.logEventWithFlag("Desktop_Feature_Removed", true, "type", "Boost");
                    EventLogger.logEventWithParams("Desktop_Analysis", "Desktop_Feature_Removed", "Boost");
                    Analytics.logEventWithFlag("AppManage_IconRemovedFrom", true, "type", "Desktop");
                } else {
                    // Any target that is neither a folder nor an animated bubble is cast to
                    // BubbleTextView; removal happens before the type switch, so items of any
                    // other type are removed but log nothing.
                    BubbleTextView bubbleTextView = (BubbleTextView) target;
                    launcher.removeItem(bubbleTextView.getShortcutInfo(), target);
                    switch (bubbleTextView.getShortcutInfo().itemType) {
                        // app icon
                        case 0:
                            Analytics.logEventWithFlag("AppManage_ActionSheet_Action_Clicked", true, "Action", "REMOVE");
                            Analytics.logEventWithFlag("AppManage_IconRemovedFrom", true, "type", "Desktop");
                            break;
                        // feature icon
                        case 6:
                            Analytics.logEventWithFlag("AppManage_ActionSheet_Action_Clicked", true, "Action", "REMOVE");
                            // Only feature icons whose shortcut info is an AppShortcutInfo report
                            // their feature type; the generic action event above is logged either
                            // way.
                            if (bubbleTextView.getShortcutInfo() instanceof AppShortcutInfo) {
                                AppShortcutInfo appShortcutInfo = (AppShortcutInfo) bubbleTextView.getShortcutInfo();
                                Analytics.logEventWithFlag("Desktop_Feature_Removed", true, "type", appShortcutInfo.getFeatureType());
                                EventLogger.logEventWithParams("Desktop_Analysis", "Desktop_Feature_Removed", appShortcutInfo.getFeatureType());
                                Analytics.logEventWithFlag("AppManage_IconRemovedFrom", true, "type", "Desktop");
                            }
                            break;

                    }
                }
                break;
            }
            case "APP_INFO": {
                // new Handler() binds to the calling thread's looper, so the app info screen opens
                // 150 ms later, after onClick has already ended the drag; the analytics event
                // below is sent immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        launcher.openAppInfo(info.getComponent(), itemInfo.userHandle);
                    }
                }, 150);
                Analytics.logEventWithFlag("AppManage_ActionSheet_Action_Clicked", true, "Action", "APPINFO");
                break;
            }
            case "UNINSTALL": {
                launcher.startUninstall(info.getComponent(), 1, itemInfo.userHandle);
                Analytics.logEventWithFlag("AppManage_ActionSheet_Action_Clicked", true, "Action", "UNINSTALL");
                break;
            }
            case "UNPACK": {
                // Unpack applies only to folders; for any other target this case does nothing.
                if (target instanceof FolderIcon) {
                    final FolderIcon f = (FolderIcon) target;
                    final FolderInfo folderInfo = f.getFolderInfo();
                    Runnable yesTask = new Runnable() {
                        @Override
                        public void run() {
                            // The folder item is removed from the desktop first and its contents
                            // are unpacked after that, both only once the user confirms.
                            launcher.removeItem(folderInfo, target);
                            launcher.unpackFolder(folderInfo);
                            Analytics.logEventWithFlag("AppManage_ActionSheet_Action_Clicked", true, "Action", "UNPACK");
                        }
                    };
                    Runnable noTask = new Runnable() {
                        @Override
                        public void run() {

                        }
                    };
                    FolderUnpackDialog dialog = new FolderUnpackDialog(launcher, yesTask, noTask);
                    dialog.show();
                }

                break;
            }
        }

    }
}
