package com.brileto.color.phone.ringtone.flash;

import java.io.File;

/**
 * Picks the call-flash media files (videos and gifs) that are not in the flash directory yet,
 * so the upgrade downloads only those again.
 */
public class FlashFileFilter {

    public boolean accept(String fileName) {
        if (fileName == null) {
            return false;
        }
        String name = fileName.toLowerCase();
        if (!name.endsWith(".mp4") && !name.endsWith(".gif")) {
            return false;
        }
        File dir = FlashStorage.getFlashDir();
        return dir == null || !new File(dir, fileName).exists();
    }
}
