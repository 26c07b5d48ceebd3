/*
 * Base screen for applying a wallpaper: it binds to CustomizeService when created, draws under a
 * transparent status bar, and leaves the bitmap and wallpaper details to subclasses through
 * getPreviewBitmap and loadWallpaperInfo. An apply shows a non-cancelable loading dialog, writes
 * the bitmap on a background thread through setWallpaperBitmap, then returns through a Handler
 * after a size-based delay to close the dialog. Closing the dialog runs onApplyFinished, which
 * stores the applied flag and finishes the activity. The service field is shared between the
 * connection callbacks and the background thread, and wallpaperInfo is reloaded both before and
 * after the write.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brileto.color.phone.ringtone.flash.customize.CustomizeService;
import com.brileto.color.phone.ringtone.flash.customize.DrawView;
import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;
import com.themelab.launcher.ICustomizeService;

import java.io.IOException;

/**
 * @description 基础的设置壁纸页面
 */

public abstract class BaseSetWallpaperActivity extends BaseActivity2 implements ServiceConnection {

    private static final String TAG = BaseSetWallpaperActivity.class.getSimpleName();

    /**
     * Null until onServiceConnected arrives and again after a disconnect, so an apply started
     * before binding completes makes setWallpaperBitmap return false.
     */
    protected ICustomizeService service = null;
    public LoadingDialog progressDialog;
    private boolean applying = false;
    public WallpaperInfo wallpaperInfo;


    @Override
    public void onServiceConnected(ComponentName arg0, IBinder binder) {
        service = ICustomizeService.Stub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        service = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // BIND_AUTO_CREATE starts the service if it is not running; the binder comes back
        // asynchronously in onServiceConnected, not during this call.
        if (service == null) {
            Intent i = new Intent(this, CustomizeService.class);
            i.setAction(CustomizeService.class.getName());
            bindService(i, this, BIND_AUTO_CREATE);
        }

        // Lollipop and later paint a transparent status bar themselves, while KitKat falls back to
        // the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Lets content lay out beneath the status bar while keeping insets stable as bars show or
        // hide.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the bindService call in onCreate.
        unbindService(this);

        if (progressDialog != null) {
            progressDialog.setFinished(true);
        }
    }

    protected abstract void onPrepareApply();

    protected void setupDrawView(final Activity activity, int viewId, final int drawWidth, final int drawHeight) {
        final DrawView preview = (DrawView) ViewFinder.findView(activity, viewId);
        if (preview != null) {
            // Posting defers creating and starting the animation until the view's queued message
            // runs on the UI thread, after onCreate returns; an unknown view id does nothing.
            preview.post(new Runnable() {
                @Override
                public void run() {
                    FlashAnimation anim = new FlashAnimation(preview, drawWidth, drawHeight);
                    preview.setDrawer(anim);
                    anim.start();
                    preview.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected boolean isApplying() {
        return applying;
    }

    protected void applyWallpaper(final boolean success) {
        applyWallpaperAndNotify(success, true);
    }

    protected void applyWallpaperAndNotify(final boolean success, final boolean notify) {
        if (SystemBarUtils.isActivityAlive(this)) {
            return;
        }
        applying = true;
        wallpaperInfo = loadWallpaperInfo();
        if (notify && wallpaperInfo.getSourceItem() != null) {
           Logger.info("" + wallpaperInfo.getSourceItem().id);
        }

        // The Handler uses the calling thread's looper, so the result runnable runs back on that
        // thread, not on the background worker.
        final Handler handler = new Handler();
        progressDialog = LoadingDialog.create(this, getString(R.string.a7w));
        progressDialog.show();
        // The user cannot dismiss it; it closes only through the result path below, which is what
        // triggers onApplyFinished.
        progressDialog.setCancelable(false);

        final Bitmap previewBitmap = getPreviewBitmap();
        if (previewBitmap != null) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The service call and the wallpaper write run here, off the calling thread.
                    final boolean result = setWallpaperBitmap(previewBitmap, notify);
                    // Delay grows with the bitmap size, capped at one second
                    int delay = previewBitmap.getWidth() * previewBitmap.getHeight() / 10000;
                    // Example: 1080×1920 gives 2,073,600 / 10000 = 207 ms; 4000×3000 gives 1200,
                    // which is capped to 1000.
                    delay = delay <= 1000 ? delay : 1000;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Attached before setFinished so that closing the dialog runs
                            // onApplyFinished with the caller's flag rather than with result.
                            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onApplyFinished(success);
                                }
                            });

                            // result is false when the bitmap or service was missing or the
                            // write failed; see setWallpaperBitmap.
                            if (result) {
                                progressDialog.setFinished(false);
                            } else {
                                progressDialog.setFinished(true);
                                ToastUtils.showToast(R.string.a80);
                            }
                        }
                    }, delay);
                }
            });
        } else {
            // Without a bitmap no background work starts, and the activity finishes directly, so
            // onApplyFinished and the stored flag are skipped.
            progressDialog.setFinished(true);
            ToastUtils.showToast(R.string.a80);
            finish();
        }
    }

    protected abstract Bitmap getPreviewBitmap();

    protected abstract WallpaperInfo loadWallpaperInfo();

    private void onApplyFinished(boolean success) {
        FeatureFlags2.setWallpaperApplied(this, success);
        finish();
    }

    /**
     * Returns false when the bitmap is null, the service is not bound, or an IOException or
     * RemoteException is thrown, which is logged.
     */
    private boolean setWallpaperBitmap(Bitmap bitmap, boolean notify) {
        // Read once into a local so a disconnect on the main thread cannot null it between the
        // check and the calls.
        ICustomizeService customizeService = service;
        if (bitmap != null && customizeService != null) {
            boolean written = true;
            try {
                // Called before clearing the cache and writing the bitmap, so the service is told
                // before the wallpaper changes.
                customizeService.prepareSetWallpaper();

                WallpaperManagerHolder.getInstance().clearCache();
                WallpaperManager2.getInstance().setWallpaper(this, bitmap);

                if (notify) {
                    Analytics.logEvent("Wallpaper_SetAsWallpaper", "type", "Success");
                }
            } catch (IOException | RemoteException e) {
                if (notify) {
                    Analytics.logEvent("Wallpaper_SetAsWallpaper", "type", "Failed");
                }
                e.printStackTrace();
                written = false;
            }

            // Runs whether or not the write failed, so the holder and the refresh event always
            // reflect the current state.
            wallpaperInfo = loadWallpaperInfo();
            if (wallpaperInfo != null) {
                WallpaperManagerHolder.getInstance().updateInfo(wallpaperInfo);
                EventBus.post("notification_refresh_local_wallpaper");
            }

            return written;
        }

        return false;
    }
}
