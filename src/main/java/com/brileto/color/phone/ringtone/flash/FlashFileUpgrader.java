/*
 * Moves the stored call-screen flash files to a new numbering during an upgrade that crosses
 * version 9. onUpgrade reads the current flash selector and theme indexes and, unless both equal
 * 8, calls migrateFlashFiles. That method renames legacy files, remaps the saved selector
 * preference, and queues downloads again for items that need them. If an Exception escapes the
 * migration, download tasks are cleared and reloaded and the whole flash directory is deleted
 * along with the saved selector preference.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

/**
 * Migrates the stored flash files on upgrade.
 *
 */
public class FlashFileUpgrader extends BaseUpgrader {

    public FlashFileUpgrader(Context context) {
        super(context);
    }

    @Override
    protected void onUpgrade(int oldVersion, int curVersion) {
        // True only for an upgrade from below 9 to 9 or later, so the migration runs once.
        if (oldVersion < 9 && curVersion >= 9) {
            int selectorIndex = AppContext2.getFlashSelectorState().index;
            int themeIndex = AppContext2.getFlashThemeState().index;
            if (selectorIndex != 8 || themeIndex != 8) {
                try {
                    migrateFlashFiles(selectorIndex, themeIndex);
                } catch (Exception e) {
                    DownloadTaskManager.getInstance().clearTasks();
                    DownloadTaskManager.getInstance().reloadTasks();
                    deleteFlashFiles(FlashStorage.getFlashDir());
                    return;
                }
            }
        }
    }

    private void migrateFlashFiles(int selectorIndex, int themeIndex) {
        FlashFileFilter filters = new FlashFileFilter();
        File flashDir = FlashStorage.getFlashDir();
        DownloadTaskManager.getInstance().clearTasks();
        DownloadTaskManager.getInstance().reloadTasks();
        // Migration happens when the theme index is not 8 or the selector index is at least 8;
        // with theme 8 and a selector below 8, the directory is deleted instead.
        if (themeIndex != 8 || selectorIndex >= 8) {
            // Maps the old selector indices 1..18 to their new values.
            int[] selectorIndexMap = {1, 2, 3, 4, 5, 14, 18, 8, 17, 10, 6, 15, 12, 16, 9, 13, 11, 7};
            try {
                renameLegacyFiles(flashDir, selectorIndexMap);
            } catch (Exception e) {
                deleteFlashFiles(flashDir);
                return;
            }
            // The saved index is remapped only if it names a built-in item; for example, a saved 6
            // becomes selectorIndexMap[5], which is 14.
            int savedSelectorIndex = PreferencesProvider.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", -1);
            for (CallScreenItem flashSelector : CallScreenItem.getAll()) {
                if (flashSelector.getId() == savedSelectorIndex && flashSelector.isBuiltIn()) {
                    PreferencesProvider.getInstance().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX",
                            mapSelectorIndex(savedSelectorIndex, selectorIndexMap));
                    break;
                }
            }
            ContactTheme.refresh();
            for (CallScreenItem item2 : CallScreenItem.getAll()) {
                // Queues a download for each item that needs one and whose file name the filter
                // accepts, saving it into the flash directory under that file name.
                if (item2.needsDownload() && filters.accept(item2.getFileName())) {
                    String saveName = item2.getFileName();
                    String path = PathUtils.join(flashDir.getAbsolutePath(), saveName);
                    int cacheDuration = item2.isBuiltIn() ? item2.getDefaultCacheDuration() : item2.getCacheDuration();
                    DownloadTaskManager.getInstance().addTask(item2.getDownloadUrl(), path, item2.getName());
                }
            }
            // Reloaded after all additions so the queued tasks are picked up together.
            DownloadTaskManager.getInstance().reloadTasks();
            return;
        }
        deleteFlashFiles(flashDir);
    }

    private void deleteFlashFiles(File flashDir) {
        SafeMode.deleteRecursively(flashDir);
        PreferencesProvider.getInstance().remove("PREFS_SCREEN_FLASH_SELECTOR_INDEX");
    }

    /**
     * Values below 1 become 0, values 1 through 18 go through the table (7 becomes 18), and values
     * above 18 pass through unchanged.
     */
    private int mapSelectorIndex(int selectorIndex, int[] selectorIndexMap) {
        if (selectorIndex < 1) {
            selectorIndex = 0;
        } else if (selectorIndex <= 18) {
            selectorIndex = selectorIndexMap[selectorIndex - 1];
        }
        return selectorIndex;
    }

    /**
     * The first pass deletes names containing "temp" or "propertyFileName", leaves names
     * containing "Mp4_", and renames the rest to a "_new" name; the second pass strips "_new" from
     * every remaining file. Example: "x_3" parses to 3, selectorIndexMap[4] is 5, and 5 - 2 gives
     * "Gif_3_new", later "Gif_3". A trailing number outside -1..16 throws an index exception that
     * reaches migrateFlashFiles' catch.
     */
    private void renameLegacyFiles(File flashDir, int[] selectorIndexMap) {
        for (File file : flashDir.listFiles()) {
            String fileName = file.getName();
            Logger.debug("ColorPhoneLauncher : filelist :" + file.getName());
            if (fileName.contains("temp") || fileName.contains("propertyFileName")) {
                file.delete();
            } else if (!fileName.contains("Mp4_")) {
                String[] tokens = fileName.split("_");
                String legacyIndexStr = tokens[tokens.length - 1];
                try {
                    Logger.log( "ColorPhoneLauncher : old file  :" + file.getName());
                    int legacyIndex = Integer.valueOf(legacyIndexStr);
                    String name = "Gif_" + String.valueOf(selectorIndexMap[1 + legacyIndex] - 2) + "_new";
                    File newFile = new File(FlashStorage.getFlashDir(), name);
                    moveFile(file, newFile);
                    Logger.log("ColorPhoneLauncher : new file  :" + newFile.getName());
                } catch (NumberFormatException e) {
                    // A name whose last "_" token is not an integer is logged and its file
                    // deleted, and the loop moves on to the next file.
                    ThrowableExtension.printStackTrace(e);
                    Logger.verbose("Upgrader",
                            "Unexpected file name format: " + fileName + ", skip renaming and delete: " + file.delete());
                }
            }
        }
        for (File file : flashDir.listFiles()) {
            String cachePropertyGifFileName = file.getName();
            // String.replace removes every "_new" occurrence in the name.
            File newFile = new File(FlashStorage.getFlashDir(), cachePropertyGifFileName.replace("_new", ""));
            moveFile(file, newFile);
        }
    }

}
