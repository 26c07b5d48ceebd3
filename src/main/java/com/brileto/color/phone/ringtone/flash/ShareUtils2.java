package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Sharing an image to another app: the image is copied into the app's share cache (served to
 * the receiving app by the FileProvider "...shared.files"), the apps that accept it are listed,
 * and one of them is started with it.
 */
public class ShareUtils2 {
    private static final String TAG = "ShareUtils2";
    private static final String AUTHORITY = "com.brileto.color.phone.ringtone.flash.shared.files";

    /** Receives the prepared file, or null when it could not be copied. */
    public interface FileCallback {
        void onFileReady(File file);
    }

    /** Copies the image in the background and hands the copy to the callback on the main thread. */
    public static void prepareFile(Context context, final String imagePath, final FileCallback callback) {
        final File dir = new File(context.getCacheDir(), "share");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File copy = null;
                if (imagePath != null && new File(imagePath).exists()) {
                    File target = new File(dir, new File(imagePath).getName());
                    try {
                        SafeMode.copyFile(new File(imagePath), target);
                        copy = target;
                    } catch (IOException e) {
                        Log.w(TAG, "Cannot copy " + imagePath + ": " + e);
                    }
                }
                final File result = copy;
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFileReady(result);
                    }
                });
            }
        });
    }

    private static Intent sendIntent(boolean image) {
        return new Intent(Intent.ACTION_SEND).setType(image ? "image/*" : "text/plain");
    }

    /** The apps that take an image (or, without a file, text). */
    public static List<ResolveInfo> getShareTargets(boolean fileReady) {
        return AppConfig.appContext().getPackageManager().queryIntentActivities(sendIntent(fileReady), PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** Starts the app with the file (or the launcher link when there is none); source is logged. */
    public static void shareToApp(String packageName, Activity activity, File file, String source) {
        Intent intent = sendIntent(file != null).setPackage(packageName);
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, ShareUtils.getShareUrl());
        }
        Analytics3.logEvent("Share_To_App", "package", packageName, "source", String.valueOf(source));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Cannot share to " + packageName);
        }
    }
}
