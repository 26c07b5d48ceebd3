package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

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
        for (int toy = 4; toy <= LuckyToyUtils.getTotalToyCount(); toy++) {
            writeToyImage(context, R.drawable.lucky_toy_collected_1, LuckyToyUtils.getCollectedToyPath(toy));
            writeToyImage(context, R.drawable.lucky_toy_uncollected_1, LuckyToyUtils.getUncollectedToyPath(toy));
        }
    }

    private static void writeToyImage(Context context, int drawableId, String path) {
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        Drawable shape = context.getResources().getDrawable(drawableId);
        Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
        shape.setBounds(0, 0, 192, 192);
        shape.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        }
    }
}
