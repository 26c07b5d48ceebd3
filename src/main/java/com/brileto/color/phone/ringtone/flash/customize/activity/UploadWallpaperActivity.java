/*
 * Lets the user pick a picture with the system content picker and upload it as a wallpaper. The
 * activity starts the picker on first creation, shows the chosen image and enables the send
 * button; a tap on that button streams the picture's bytes to the configured server on a
 * background thread. The result is shown as a toast on the main thread, and the screen then
 * finishes. The chosen URI is kept in the saved state, so a recreated screen shows the same
 * picture without opening the picker again.
 */
package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a wallpaper of the user's (after the CC0 agreement): the system picker chooses a
 * picture, "Upload" posts it to {ServerUrl}/upload of the wallpaper server (setting
 * Application/Wallpaper/ServerUrl), and the screen closes with the result.
 */
public class UploadWallpaperActivity extends AppCompatActivity {

    private static final int REQUEST_PICK = 1;

    private Uri picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_wallpaper);
        // The button is disabled first, so a second tap can't start a second upload while the
        // first is running.
        findViewById(R.id.upload_wallpaper_send).setOnClickListener(v -> {
            v.setEnabled(false);
            upload(picture);
        });
        // Only a fresh start opens the picker; after recreation the picker's result still arrives
        // through onActivityResult, or the saved URI is restored here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        } else if ((picture = savedInstanceState.getParcelable("picture")) != null) {
            ImageLoader.with(this).load(picture).into((ImageView) findViewById(R.id.upload_wallpaper_image));
            findViewById(R.id.upload_wallpaper_send).setEnabled(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("picture", picture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // A cancelled pick, or one with no URI, closes the screen, because there is nothing to
        // upload.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        picture = data.getData();
        ImageLoader.with(this).load(picture).into((ImageView) findViewById(R.id.upload_wallpaper_image));
        findViewById(R.id.upload_wallpaper_send).setEnabled(true);
    }

    private void upload(final Uri uri) {
        // The server base URL is read on the main thread; the request goes to that URL with
        // "/upload" appended.
        final String server = RemoteConfig.getString("", "Application", "Wallpaper", "ServerUrl");
        ThreadUtils.runInBackground(() -> {
            boolean ok = false;
            HttpURLConnection connection = null;
            // A null or empty URL skips the request, so ok stays false and the failure toast is
            // shown.
            if (!TextUtils.isEmpty(server)) {
                // The input stream is closed by try-with-resources, and the connection is released
                // in the finally block, even when opening, writing or reading the response throws.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    connection = (HttpURLConnection) new URL(server + "/upload").openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    try (OutputStream out = connection.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at end of stream, which ends the loop.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Any 2xx status counts as success: for example, 201 / 100 = 2 is accepted,
                    // while 404 / 100 = 4 is not.
                    ok = connection.getResponseCode() / 100 == 2;
                } catch (Exception e) {
                    ok = false;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            final boolean uploaded = ok;
            // The toast and finish must run on the main thread, so the result is posted there.
            ThreadUtils.runOnMainThread(() -> {
                Toast.makeText(this, uploaded ? R.string.upload_wallpaper_done : R.string.upload_wallpaper_failed,
                        Toast.LENGTH_SHORT).show();
                finish();
            });
        });
    }
}
