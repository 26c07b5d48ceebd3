package com.brileto.color.phone.ringtone.flash;

import java.io.File;

/**
 * Where the call-screen theme media (videos, gifs, images) are kept: "flash" under the app's
 * files directory.
 */
public class FlashStorage {

    public static File getFlashDir() {
        File dir = new File(AppContextHolder2.getContext().getFilesDir(), "flash");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
