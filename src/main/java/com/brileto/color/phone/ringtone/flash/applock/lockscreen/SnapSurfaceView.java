/*
 * Takes one front-camera photo each time its surface is created, because the preview needs a live
 * surface, unless the listener's shouldCapturePhoto returns false. The JPEG goes to the selfie
 * folder and is named after the locked app. Then the new-selfie and new-intruder flags are set and
 * the listener gets the file path. Any failure (no front camera, a camera error, a write error)
 * calls onPhotoCleared instead. The camera is released after the picture and whenever the surface
 * goes away.
 */
package com.brileto.color.phone.ringtone.flash.applock.lockscreen;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.intruderselfie.MediaManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Intruder selfie: when shown (after too many wrong entries) it takes a picture with the front
 * camera into the intruder selfie folder and tells its listener.
 */
public class SnapSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /** Told about the intruder photo; every method has a default so hosts override what they need. */
    public interface OnPhotoTakenListener {
        /**
         * The defaults chain: onPhotoTaken(path) falls back to onPhotoTaken(), and onPhotoCleared
         * falls back to onPhotoDismissed, so overriding the simpler form is enough.
         */
        default void onPhotoTaken() {
        }

        default void onPhotoTaken(String path) {
            onPhotoTaken();
        }

        default void onPhotoDismissed() {
        }

        default void onPhotoCleared() {
            onPhotoDismissed();
        }

        default void onPhotoLaunch() {
        }

        default boolean shouldCapturePhoto() {
            return true;
        }
    }

    private OnPhotoTakenListener listener;
    private String intrudePackageName;
    private Camera camera;

    public SnapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        this.listener = listener;
    }

    /** The locked app the intruder tried to open. */
    public void setIntrudePackageName(String packageName) {
        intrudePackageName = packageName;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (listener != null && !listener.shouldCapturePhoto()) {
            return;
        }
        capture(holder);
    }

    private void capture(SurfaceHolder holder) {
        // -1 marks that no front-facing camera was found. The first front camera in index order is
        // used.
        int front = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
                break;
            }
        }
        if (front < 0) {
            clear();
            return;
        }
        try {
            camera = Camera.open(front);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // takePicture needs the preview started. The result arrives later in the callback,
            // which saves the photo and then frees the camera.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    save(data);
                    release();
                }
            });
        } catch (IOException | RuntimeException e) {
            // A failure while opening, previewing or capturing frees any camera already opened and
            // reports onPhotoCleared.
            release();
            clear();
        }
    }

    private void save(byte[] data) {
        File dir = MediaManager.getInstance().getSelfieDirectory();
        // If the folder still does not exist, FileOutputStream throws and the catch below reports
        // clear().
        dir.mkdirs();
        // The intruder pages read the app from the name up to the first "_".
        File file = new File(dir, (intrudePackageName == null ? "app" : intrudePackageName) + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            // The flags are set only after the bytes are written, so a write failure leaves them
            // as they were.
            AppLockProvider.setHasNewSelfie(true);
            AppLockProvider.setHasNewIntruder(true);
            if (listener != null) {
                listener.onPhotoTaken(file.getAbsolutePath());
            }
        } catch (IOException e) {
            clear();
        }
    }

    private void clear() {
        if (listener != null) {
            listener.onPhotoCleared();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    /** Stops the camera; the next showing takes a new photo. */
    public void reset() {
        release();
    }

    public void release() {
        // The null check makes repeated calls (surface destroyed, reset, after the photo) do
        // nothing once the camera is gone.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
