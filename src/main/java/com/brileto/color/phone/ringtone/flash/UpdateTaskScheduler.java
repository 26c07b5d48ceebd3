/*
 * Keeps launcher update tasks in a preference string and applies them to the running launcher.
 * addPendingTask appends a task's serialized form, "type|title|value", to a comma-separated list.
 * It then runs the whole list unless tasks are suspended or no launcher exists; resumeTasks lifts
 * the suspension and runs the list. A run parses every entry, runs the last task with a valid
 * title first and the rest after it in stored order, then empties the list. Each task's
 * runInternal may queue a theme guide and then calls the subclass execute, which binds shortcuts
 * to the desktop or adds them to a folder.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores pending UI update tasks and runs them on the launcher.
 */
public class UpdateTaskScheduler {

    /**
     * Static, so one suspension covers all callers; tasks added while suspended only build up in
     * preferences.
     */
    private static boolean suspended = false;


    public static void addPendingTask(UpdateTask updateUITask) {
        Preferences2 preferences = Preferences2.getInstance(AppContextHolder.context);
        String tasks = preferences.getString("pending.ui.update.tasks", "");

        // Example: a stored "desktop|A|2" plus an auto category task gives
        // "desktop|A|2,auto_category|B|7", while an empty store gets the entry with no comma.
        // Titles must contain neither ',' nor '|', since the run splits on both.
        tasks = tasks.isEmpty() ? updateUITask.serialize() : tasks + "," + updateUITask.serialize();
        preferences.putString("pending.ui.update.tasks", tasks);

        // The task is stored before this check, so it stays stored until a later run when no
        // launcher exists.
        Launcher launcher = (Launcher) AppContext.getInstance().getLauncherHolder().getLauncher();

        boolean isDestroyed = launcher == null;
        if (!suspended && !isDestroyed) {
            runPendingTasks(launcher);
        }
    }

    public static void suspendTasks() {
        suspended = true;
    }

    public static void resumeTasks(Launcher launcher) {
        suspended = false;
        runPendingTasks(launcher);
    }

    private static void runPendingTasks(Launcher launcher) {
        Preferences2 preferences = Preferences2.getInstance(AppContextHolder.context);
        String tasksStr = preferences.getString("pending.ui.update.tasks", "");

        List<UpdateTask> tasks = new ArrayList<>();
        for (String taskStr : tasksStr.split(",")) {
            // Empty entries, such as the single one that splitting an empty store gives, are
            // skipped.
            if (!taskStr.isEmpty())
                tasks.add(UpdateTask.deserialize(taskStr));
        }

        UpdateTask task2Apply = null;
        boolean hasAutoCategory = false;
        for (UpdateTask task : tasks) {
            // task2Apply ends up as the last task with a valid title: with A valid, B not and C
            // valid, C runs first, then A and B.
            if (task.hasValidTitle()) {
                task2Apply = task;
            }
            // True if any stored task is an auto category task; the value is passed to every other
            // task.
            hasAutoCategory = task.getType() == TaskType.AUTO_CATEGORY ? true : hasAutoCategory;
        }

        if (task2Apply != null) {
            // The chosen task runs with ageing false, so in this method it is the only one that
            // can queue the theme guide.
            task2Apply.runInternal(launcher, false, true, true);
        }

        for (UpdateTask task : tasks) {
            if (task == task2Apply)
                continue;

            // The other tasks run with ageing true, which skips the theme guide; through the flag
            // mapping in runInternal, a valid title still passes true for both execute flags.
            task.runInternal(launcher, true, false, hasAutoCategory);
        }

        // The store is emptied only after every task has run; if a task throws, the list stays
        // stored.
        clearPendingTasks();
    }

    private static void clearPendingTasks() {
        Preferences2 preferences = Preferences2.getInstance(AppContextHolder.context);
        preferences.putString("pending.ui.update.tasks", "");
    }

    public static class DesktopTask extends UpdateTask {

        private int position = -1;

        public DesktopTask(String title, int position) {
            super(title);
            this.type = TaskType.DESKTOP;

            this.position = position;
        }

        @Override
        protected void execute(Launcher launcher, boolean ageing, boolean showCellLayoutAnimation) {
            ShortcutLoader shortcutLoader = ShortcutLoader.getInstance(launcher);
            BindOptions bindOptions = BindOptions.getInstance();

            // Shortcuts are loaded by the task title.
            List<AppEntry> shortcuts = shortcutLoader.loadShortcuts(title, bindOptions);
            List<ShortcutInfo2> shortcutInfos = new ArrayList<>(shortcuts.size());
            ItemBinder itemBinder = launcher.getItemBinder();
            SharedFolder folder = launcher.getOpenFolder();
            if (folder != null) {
                folder.getCurrentPageFolderInfo();
            }

            for (AppEntry shortcut : shortcuts) {
                shortcutInfos.add(ShortcutInfo2.fromAppEntry(shortcut, true, launcher));
            }

            if (shortcutInfos.size() > 0) {
                Logger.info("PackageAddUiUpdate", "Ready to add and bind: " + shortcutInfos.get(0).title
                        + ", shortcuts count: " + shortcutInfos.size()
                        + ", quietly: " + showCellLayoutAnimation
                        + " isRemovePromotion = " + false
                        + " isInFolder = " + false
                        + " index = " + -1
                        + " rank = " + -1
                );
            }
            // The flag is inverted before binding, so a true from runInternal binds with false;
            // the log above prints the value before the inversion.
            showCellLayoutAnimation = !showCellLayoutAnimation;

            // Items are bound at the stored position, then the binder is told they were bound.
            itemBinder.bindItems(launcher, shortcutInfos, position, showCellLayoutAnimation, null, false);
            itemBinder.notifyItemsBound(shortcutInfos);
        }

        @Override
        public String serialize() {
            return type.toString() + "|" + title + "|" + position;
        }
    }

    public static class AutoCategoryTask extends UpdateTask {

        private long folderId;

        public AutoCategoryTask(String title, long folderId) {
            super(title);
            this.type = TaskType.AUTO_CATEGORY;

            this.folderId = folderId;
        }

        @Override
        protected void execute(final Launcher launcher, final boolean ageing, final boolean showCellLayoutAnimation) {
            ShortcutLoader shortcutLoader = ShortcutLoader.getInstance(launcher);
            BindOptions bindOptions = BindOptions.getInstance();

            List<AppEntry> shortcuts = shortcutLoader.loadShortcuts(title, bindOptions);
            final List<ShortcutInfo2> shortcutInfos = new ArrayList<>(shortcuts.size());

            for (AppEntry shortcut : shortcuts) {
                shortcutInfos.add(ShortcutInfo2.fromAppEntry(shortcut, launcher));
            }

            ItemBinder itemBinder = launcher.getItemBinder();
            // Shortcuts are loaded before the folder lookup, so when no folder has this folderId,
            // the loaded list is dropped and nothing is added.
            final FolderInfo folder = itemBinder.getFolderById(folderId);

            if (folder == null) {
                return;
            }

            Runnable addTask = new Runnable() {
                @Override
                public void run() {
                    for (ShortcutInfo2 shortcutInfo : shortcutInfos) {
                        Logger.info("PackageAddUiUpdate", "Add shortcut " + shortcutInfo.title + " to folder " + folder.title);
                        // containerId is set to -1 on each shortcut before it joins the folder.
                        shortcutInfo.containerId = -1L;
                        folder.add(shortcutInfo);
                    }

                    // Only the first shortcut goes through addItemToFolder, and only when ageing
                    // is false.
                    if (shortcutInfos.size() > 0 && !ageing) {
                        launcher.addItemToFolder(shortcutInfos.get(0), folder);
                    }
                }
            };
            // The adds run on BackgroundExecutor, so execute returns before the folder changes.
            BackgroundExecutor.execute(addTask);
        }

        @Override
        public String serialize() {
            return type.toString() + "|" + title + "|" + folderId;
        }
    }

    public static abstract class UpdateTask {

        protected TaskType type;

        protected String title;

        public UpdateTask(String title) {
            this.title = title;
        }

        public abstract String serialize();

        public TaskType getType() {
            return type;
        }

        public boolean hasValidTitle() {
            return TextHelper.isValid(title);
        }

        /**
         * Parses the "type|title|value" form that serialize writes. More or fewer than three
         * fields throws IllegalArgumentException, an unknown type returns null, and a non-numeric
         * value makes parseLong or parseInt throw NumberFormatException.
         */
        public static UpdateTask deserialize(String value) {
            String[] args = value.split("\\|");
            if (args.length != 3) {
                throw new IllegalArgumentException("Wrong task format.");
            }

            if (TextUtils.equals(args[0], TaskType.AUTO_CATEGORY.toString())) {
                return new AutoCategoryTask(args[1], Long.parseLong(args[2]));
            } else if (TextUtils.equals(args[0], TaskType.DESKTOP.toString())) {
                return new DesktopTask(args[1], Integer.parseInt(args[2]));
            }

            return null;
        }

        /**
         * Direct run with every flag false: a valid title then runs with ageing false and can
         * queue the guide.
         */
        public void run(Launcher launcher) {
            runInternal(launcher, false, false, false);
        }

        protected void runInternal(final Launcher launcher, boolean ageing, boolean showCellLayoutAnimation, boolean showSearchBarGuide) {
            boolean validTitle = hasValidTitle();
            // The theme guide is considered only for a valid title with ageing false.
            if (validTitle && !ageing) {
                // Apply theme
                ThemeConfig currentTheme = AppContext.getInstance().getCurrentTheme();

                // The title is compared with the current theme's packageName, and the guide is
                // queued on BackgroundExecutor when no theme is set or the two differ.
                if (currentTheme == null || !TextUtils.equals(title, currentTheme.packageName)) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            GuideManager.getInstance().show(launcher, GuideManager.GuideType.APPLY_THEME, title, null);
                        }
                    });
                }
            }

            // execute's ageing receives validTitle || showCellLayoutAnimation, and its
            // showCellLayoutAnimation receives validTitle || showSearchBarGuide, so a valid title
            // always passes true for both.
            execute(launcher, validTitle || showCellLayoutAnimation, validTitle || showSearchBarGuide);
        }

        protected abstract void execute(Launcher launcher, boolean ageing, boolean showCellLayoutAnimation);
    }

    public static enum TaskType {
        AUTO_CATEGORY("auto_category"),
        DESKTOP("desktop");

        private String value;

        TaskType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the lowercase value, which serialize writes and deserialize matches against.
            return value;
        }
    }
}
