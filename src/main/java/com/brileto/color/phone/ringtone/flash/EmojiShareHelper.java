/*
 * Shares an emoji image through the system chooser, giving up if the download takes longer than
 * two seconds. shareEmoji posts a delayed timeout message keyed by a per-share token, then runs a
 * task that clears the temp folder, downloads the file through Glide and checks whether the
 * token's message is still pending. If it is, the message is removed, the file is copied into the
 * temp folder, PNG and JPG copies are redrawn with a white border, and a send intent is started;
 * if not, the result is dropped and only the timeout callback runs.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EmojiShareHelper {

    private static final String tag = EmojiShareHelper.class.getSimpleName();
    /**
     * Message 0 carries a ShareCallback token; when it comes due the token's onTimeout runs, which
     * forwards to the caller's callback.
     */
    private static Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (msg.obj != null && msg.obj instanceof ShareCallback) {
                        ((ShareCallback) msg.obj).onTimeout();
                    }
                }
                break;
            }
        }
    };

    public static void shareEmoji(final Activity activity, final RecentEmojiInfo emoji, final ShareCallback callback) {
        Message message = Message.obtain();
        message.what = 0;
        // Each share gets a marker of its own, even when the callers pass the same callback.
        final ShareCallback token = new ShareCallback() {
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onTimeout();
                }
            }

            @Override
            public void onShared(RecentEmojiInfo emojiInfo) {
            }
        };
        // The handler matches pending messages by this object, which is how isInTime tells one
        // share from another.
        message.obj = token;
        timeoutHandler.sendMessageDelayed(message, 2000); // Timeout threshold 2 second

        final long start = SystemClock.elapsedRealtime();
        TaskRunner.execute(() -> {
            // Each share starts by deleting the temp folder, so files from the previous share are
            // gone; copyToTemp recreates the folder.
            SafeMode.deleteDirectory(getTempDir(AppContext2.getContext()));

            // get() blocks until Glide has the file on disk; on any exception dataFile stays null,
            // and the later steps log and share nothing.
            FutureTarget<File> target = Glide.with(activity).load(emoji.url).downloadOnly(1024, 1024);
            File dataFile = null;
            try {
                dataFile = target.get();
                Logger.warn(tag, "GIF disk fetch time (animated): " + (SystemClock.elapsedRealtime() - start) + " ms");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Checked after the download finishes: if the 2000 ms message already ran, onTimeout
            // has been called, so nothing is shared and onShared is not called.
            if (!isInTime(token)) {
                Logger.info(tag, "Data fetch completed after timed out, abandon");
                return;
            }

            shareFile(activity, copyToTemp(activity, dataFile, emoji), emoji);

            // Runs even when no file was shared, for example after a failed download or for MP4.
            if (callback != null) {
                callback.onShared(emoji);
            }
        });
    }

    /** Only this share's marker is checked and cleared; other shares keep theirs. */
    private static boolean isInTime(Object token) {
        if (timeoutHandler.hasMessages(0, token)) {
            Logger.info(tag, "In time, cancel timeout watcher");
            timeoutHandler.removeMessages(0, token);
            return true;
        } else {
            Logger.debug(tag, "Timed out");
            return false;
        }
    }

    private static void shareFile(Activity activity, File file, RecentEmojiInfo emoji) {
        if (file == null) {
            Logger.warn(tag, "No file for image " + emoji);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(emoji.format == ImageFormat.GIF ? "image/gif" : "image/*");
            // getUriForFile throws unless a FileProvider with this authority is registered and its
            // paths cover the emoji_temp folder.
            Uri path = android.support.v4.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            Logger.debug(tag, "Uri: " + path.toString());
            intent.putExtra(Intent.EXTRA_STREAM, path);
            ActivityLauncher.startActivity(activity, Intent.createChooser(intent, activity.getString(R.string.o9)));
        }
    }

    /**
     * Returns null when the source is null, when the copy fails, when image processing fails, and
     * always for MP4; GIF copies are returned as they are.
     */
    private static File copyToTemp(Context context, File source, RecentEmojiInfo emoji) {
        File copied = null;

        if (source != null) {
            File parent = getTempDir(context);
            if (!parent.exists()) {
                boolean success = parent.mkdirs();
                Logger.debug(tag, "Making directory " + parent + ", success: " + success);
            }
            String suffix = emoji.format.getExtension();
            copied = new File(parent, "copied." + suffix);
            try {
                SafeMode.copyFile(source, copied);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            switch (emoji.format) {
                case PNG:
                case JPG:
                    // Process the image only on Android M and above
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            copied = processImage(copied, parent, suffix, emoji.format);
                        } catch (ShareException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                    break;
                case GIF:
                    break;
                case MP4:
                    // Video is not shared
                    copied = null;
                    break;
                default:
                    throw new IllegalStateException("Unsupported format: " + emoji.format);
            }

        }

        return copied;
    }

    private static File getTempDir(Context context) {
        return new File(context.getFilesDir(), "emoji_temp");
    }

    /**
     * Draws the decoded image, shrunk to 70% of each side and centred, on an opaque white bitmap
     * of the original size, and writes it as processed.<extension>. Throws ShareException if the
     * folder is missing, the file will not decode, or writing fails.
     */
    private static File processImage(File original, File sharedDirFile, String suffix, ImageFormat format) {
        if (!sharedDirFile.exists()) {
            throw new ShareException("SharedDirFile is not exists!!!");
        }

        File processed = new File(sharedDirFile, "processed." + suffix);

        Bitmap originalBitmap = BitmapFactory.decodeFile(original.getAbsolutePath());
        if (originalBitmap == null) {
            throw new ShareException("Failed to decode original file to process");
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        Bitmap finalBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(finalBitmap);
        cv.drawColor(0xFFFFFFFF);
        int paddingW = width / 2;
        int paddingH = height / 2;
        // The destination spans 15% to 85% of each side: for a 200x100 image it runs from (30, 15)
        // to (170, 85). The halves use integer division, so odd sizes shift it by under a pixel.
        RectF dest = new RectF(paddingW * 0.3f, paddingH * 0.3f, paddingW * 1.7f, paddingH * 1.7f);
        cv.drawBitmap(originalBitmap, null, dest, new Paint(Paint.FILTER_BITMAP_FLAG));

        if (processed.exists()) {
            boolean success = processed.delete();
            Logger.debug(tag, "Delete old file " + processed + ", deleted: " + success);
        }

        try {
            processed.createNewFile();

            FileOutputStream out = new FileOutputStream(processed);
            // Quality 100; JPG is written as JPEG and every other format as PNG.
            finalBitmap.compress(toCompressFormat(format), 100, out);
            out.close();
        } catch (IOException e) {
            throw new ShareException("Failed to write output file processed");
        }

        return processed;
    }

    private static Bitmap.CompressFormat toCompressFormat(ImageFormat format) {
        switch (format) {
            case JPG:
                return Bitmap.CompressFormat.JPEG;
            default:
                return Bitmap.CompressFormat.PNG;
        }
    }

    /**
     * onTimeout fires from the handler once the 2000 ms pass; onShared is called from inside the
     * task run by TaskRunner, after the chooser is started or when no file was available.
     */
    public interface ShareCallback {

        void onTimeout();

        void onShared(RecentEmojiInfo emojiInfo);
    }

    /**
     * Unchecked, so processImage can fail without a throws clause; copyToTemp catches it and
     * returns null.
     */
    static class ShareException extends RuntimeException {
        ShareException(String message) {
            super(message);
        }
    }

}
