/*
 * Drives the wallpaper upload flow. The first test checks that the agreement text holds no
 * leftover markup and that the agree button stays disabled until the tick box is clicked. Agreeing
 * must store a preference, start the upload page and finish the agreement page. The upload page is
 * then given a picture through a faked picker result and sends it to a local server whose address
 * is put in the remote config. The second test checks that a chosen picture survives recreation of
 * the activity without the picker opening again.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.customize.activity.Cc0ProtocolActivity;
import com.brileto.color.phone.ringtone.flash.customize.activity.UploadWallpaperActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

/** CC0 agreement, then a picture of the user's is uploaded to the wallpaper server. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasWallpaperUploadTest {

    @After
    public void tearDown() throws Exception {
        // Deleting the written remote config file and forcing a fresh fetch keeps the local
        // server's address out of later tests.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), RemoteConfig.FILE_NAME).delete();
        RemoteConfig.fetch(true);
    }

    @Test
    public void agreeingToCc0OpensTheUploadWhichSendsThePicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity cc0 = Robolectric.buildActivity(Cc0ProtocolActivity.class,
                new Intent(app, Cc0ProtocolActivity.class)).setup().get();
        String agreement = ((TextView) cc0.findViewById(R.id.sg)).getText().toString();
        // The agreement must show as plain text: neither a tag bracket nor the named string
        // resource may appear in it. The text itself serves as the failure message.
        assertFalse(agreement, agreement.contains("<") || agreement.contains(cc0.getString(R.string.bjs)));
        View agree = cc0.findViewById(R.id.si);
        assertFalse("Agree waits for the tick", agree.isEnabled());
        cc0.findViewById(R.id.h_).performClick();
        assertTrue(agree.isEnabled());
        agree.performClick();
        // Agreeing records consent under this preference key, read back through the app context
        // holder.
        assertTrue(Preferences2.getInstance(AppContextHolder.context).getBoolean("PREFS_KEY_CC0_USER_AGREED", false));
        // The upload page is started by the agreement activity itself, so it is read from that
        // activity's shadow rather than the application's.
        Intent uploadIntent = shadowOf(cc0).getNextStartedActivity();
        assertEquals(UploadWallpaperActivity.class.getName(), uploadIntent.getComponent().getClassName());
        assertTrue(cc0.isFinishing());

        // The picture is a small text file, handed to the upload page only as a file URI.
        File picture = new File(app.getFilesDir(), "mine.png");
        try (FileWriter w = new FileWriter(picture)) {
            w.write("picture");
        }
        // The server is closed when the block ends. The remote config names its base URL before
        // the upload activity is built, so the send goes to it.
        try (PanelsLocalServer server = new PanelsLocalServer("/upload", "text/plain", "ok")) {
            AdsTestSupport.writeRemoteConfig(app, "{\"Application\":{\"Wallpaper\":{\"ServerUrl\":\"" + server.baseUrl() + "\"}}}");
            final Activity upload = Robolectric.buildActivity(UploadWallpaperActivity.class, uploadIntent).setup().get();
            // The system picker returns the chosen picture.
            Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
            // On start the upload page asks the system picker for a result. The test answers with
            // RESULT_OK and the picture's file URI.
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            upload.findViewById(R.id.upload_wallpaper_send).performClick();
            // Waits until the activity finishes, then expects exactly one request, to /upload, and
            // the success toast.
            assertTrue(AdsTestSupport.waitFor(upload::isFinishing));
            assertEquals("[/upload]", server.requests.toString());
            assertEquals("Wallpaper uploaded", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theChosenPictureStaysWhenTheScreenTurns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "mine.png");
        try (FileWriter w = new FileWriter(picture)) {
            w.write("picture");
        }
        ActivityController<UploadWallpaperActivity> upload = Robolectric.buildActivity(UploadWallpaperActivity.class,
                new Intent(app, UploadWallpaperActivity.class)).setup();
        Intent pick = shadowOf(upload.get()).getNextStartedActivityForResult().intent;
        shadowOf(upload.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // After recreation the new instance must record no second picker request and must keep the
        // send button enabled, as it was once the picture was returned.
        upload.recreate();
        assertNull("the picker is not opened again", shadowOf(upload.get()).getNextStartedActivityForResult());
        assertTrue("the picture is still ready to upload", upload.get().findViewById(R.id.upload_wallpaper_send).isEnabled());
    }
}
