package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the Lucky game keeps its state: the preference file of the toy collection and its stages,
 * and the pictures of toys 4 to 36 under files/lucky/ (LuckyToyUtils' paths; toys 1 to 3 are
 * drawables).
 */
public class LuckyFiles {
    public static final String PREFS = "lucky_game";

    /** Writes the toy pictures that are missing, as the plain shapes of toys 1 to 3. */
    public static void writeToyImages(Context context) {
        Bitmap collected = BitmapUtils.decodeResource(context.getResources(), R.drawable.lucky_toy_collected_1);
        Bitmap uncollected = BitmapUtils.decodeResource(context.getResources(), R.drawable.lucky_toy_uncollected_1);
        for (int toy = 4; toy <= LuckyToyUtils.getTotalToyCount(); toy++) {
            writeToyImage(collected, LuckyToyUtils.getCollectedToyPath(toy));
            writeToyImage(uncollected, LuckyToyUtils.getUncollectedToyPath(toy));
        }
    }

    private static void writeToyImage(Bitmap picture, String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        }
    }
}
