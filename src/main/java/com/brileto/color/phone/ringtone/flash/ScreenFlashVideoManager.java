/*
 * Prepares screen-flash theme videos on disk in two ways. One path downloads the videos of a fixed
 * set of themes that contacts or the current selection use. The other copies a bundled raw video
 * into the flash directory on a background thread, then selects its theme. Both paths look a theme
 * up by id in ContactTheme.getAllThemes and pass it to DownloadTaskManager.retryDownload once the
 * file is in place. The selection preference holds a theme id: copyRawVideoAndSelect writes it and
 * downloadScreenFlashVideos compares it against theme ids.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ScreenFlashVideoManager {

    /**
     * download specific videos for screenflash
     */
    public static void downloadScreenFlashVideos() {
        // Only these four theme ids are downloaded here; contactIds runs in parallel with them,
        // index for index.
        int[] filterIds = new int[]{
                14, 33, 8, 32
        };
        boolean[] contactIds = new boolean[]{
                false, false, false, false
        };

        List<ContactItem> contactList = ContactRepository.getInstance().getContacts(true);

        // Marks each listed theme that at least one contact uses; for example, a contact on theme
        // 33 sets slot 1.
        for (ContactItem contactItem : contactList) {
            for (int id = 0; id < filterIds.length; id++) {
                if (filterIds[id] == contactItem.getThemeId()) {
                    contactIds[id] = true;
                    break;
                }
            }
        }

        for (int i = 0; i < filterIds.length; i++) {
            // A theme is also fetched when it is the currently selected one, even if no contact
            // uses it; a stored selection of 8 fetches slot 2.
            if (contactIds[i] || filterIds[i] == PreferencesProvider.getInstance()
                    .getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0)) {
                CallScreenItem foundTheme = null;
                for (CallScreenItem theme : ContactTheme.getAllThemes()) {
                    if (theme.getId() == filterIds[i]) {
                        foundTheme = theme;
                        break;
                    }
                }
                if (foundTheme != null) {
                    final CallScreenItem contactTheme = foundTheme;
                    Logger.verbose("ScreenFlashUtils", "start download type = " + contactTheme.getType());
                    new Downloader().start(contactTheme.getUrl(), contactTheme.getFileName(), new Downloader.Callback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(Downloader.DownloadError error) {
                            Logger.verbose("ScreenFlashUtils", "download success type = " + contactTheme.getType());
                            // Nothing happens on failure, so a failed theme is retried only on a
                            // later call to this method.
                            DownloadTaskManager.getInstance().retryDownload(contactTheme);
                        }

                        @Override
                        public void onProgress(long progress) {

                        }

                        @Override
                        public void onFailure(Downloader.DownloadError error, String message) {

                        }
                    });
                }
            }
        }
    }

    public static void copyRawVideoAndSelect(int resId, final int itemId) {

        final long startTime = SystemClock.elapsedRealtime();

        // The theme lookup runs on the caller's thread; if no theme has this id, the background
        // task does nothing.
        CallScreenItem themeItem = null;
        for (CallScreenItem item : ContactTheme.getAllThemes()) {
            if (item.getId() == itemId) {
                themeItem = item;
                break;
            }
        }
        final CallScreenItem selectedThemeItem = themeItem;

        ThreadUtils.execute(() -> {
            File destFile;
            if (selectedThemeItem != null) {
                destFile = new File(FlashStorage.getFlashDir(), selectedThemeItem.getFileName());

                try {
                    // When the file already exists nothing is copied and the selection is left
                    // unchanged.
                    if (!(destFile.isFile() && destFile.exists())) {
                        boolean copyReturn = copyRawResource(resId, destFile);
                        if (copyReturn) {
                            DownloadTaskManager.getInstance().retryDownload(selectedThemeItem);
                            Logger.verbose("TEST_Assert",
                                    "Copy " + selectedThemeItem.getType() + "mp4 time \uff1a"
                                            + (SystemClock.elapsedRealtime() - startTime));
                            // Stores the theme id, not a list position, as the selection, which
                            // the download method later compares against theme ids.
                            AppSettings.putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", itemId);
                            AppSettings.setFlag(true);
                        } else if (destFile.isFile() && destFile.exists()) {
                            // A failed copy deletes any partial file so the existence check above
                            // does not treat it as complete next time.
                            destFile.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (destFile.isFile() && destFile.exists()) {
                        destFile.delete();
                    }
                }
            }
        });
    }

    private static boolean copyRawResource(int resId, File destFile) {

        FileOutputStream fos = null;
        InputStream is = null;
        try {
            fos = new FileOutputStream(destFile);
            is = AppContext.getContext().getResources().openRawResource(resId);

            // Copies in 1 KB chunks until read returns no more bytes.
            byte[] buf = new byte[1024];
            int read;
            while ((read = is.read(buf)) > 0) {
                fos.write(buf, 0, read);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or copying returns false. Errors while flushing or closing
            // are ignored, and the method still returns true.
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                }
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e1) {

            }

        }
        return true;
    }
}
