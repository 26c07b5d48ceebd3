/*
 * Shows one online wallpaper, passed in as a parcelable extra, and lets the user set it. The full
 * picture is downloaded through WallpaperLoader, and the apply button stays disabled until it
 * arrives. The base screen then reads the picture and the info through the overridden hooks.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;

/**
 * The preview of an online wallpaper, opened from a wallpaper grid's tile: the full picture, and
 * "Set wallpaper" (enabled once the picture is read), which sets it through the base screen.
 */
public class WallpaperPreviewActivity extends BaseSetWallpaperActivity {

    private static final String EXTRA_WALLPAPER = "wallpaper";

    private WallpaperInfo info;
    private Bitmap picture;
    private View applyButton;

    public static void start(Context context, WallpaperInfo info) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as the application context.
        Intent intent = new Intent(context, WallpaperPreviewActivity.class).putExtra(EXTRA_WALLPAPER, info);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_preview);
        info = getIntent().getParcelableExtra(EXTRA_WALLPAPER);
        final ImageView image = findViewById(R.id.wallpaper_preview_image);
        applyButton = findViewById(R.id.wallpaper_preview_apply);
        applyButton.setEnabled(false);
        // isApplying guards against repeated taps, and onPrepareApply disables the button before
        // the apply starts.
        applyButton.setOnClickListener(v -> {
            if (!isApplying()) {
                onPrepareApply();
                applyWallpaper(true);
            }
        });
        // Without the extra nothing is loaded, so the button stays disabled and the picture stays
        // null.
        if (info != null) {
            WallpaperLoader.getInstance().loadBitmap(info.getImageUrl(), bitmap -> {
                // The field is set even to null after a failed download. The view and the button
                // change only for a real picture on an activity that is not finishing.
                picture = bitmap;
                if (bitmap != null && !isFinishing()) {
                    image.setImageBitmap(bitmap);
                    applyButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    protected void onPrepareApply() {
        applyButton.setEnabled(false);
    }

    @Override
    protected Bitmap getPreviewBitmap() {
        return picture;
    }

    @Override
    protected WallpaperInfo loadWallpaperInfo() {
        return info;
    }
}
