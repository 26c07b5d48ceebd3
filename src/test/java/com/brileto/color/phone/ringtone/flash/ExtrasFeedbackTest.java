package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brileto.color.phone.ringtone.flash.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/** Feedback from the uninstall pop-up: an empty message is refused, a written one is queued, and sent once a feedback server is set. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasFeedbackTest {

    @Test
    public void writtenFeedbackIsQueuedAndTheScreenCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What the Application does when it attaches (LauncherApplication is not in the build yet).
        AppContextHolder2.context = RuntimeEnvironment.getApplication();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(context, FeedbackActivity.class).putExtra("launch_from", 0)).setup().get();
        EditText message = activity.findViewById(R.id.feedback_message);

        activity.findViewById(R.id.feedback_send).performClick();
        assertFalse("an empty message is not sent", activity.isFinishing());
        assertEquals(context.getString(R.string.feedback_empty), String.valueOf(message.getError()));

        message.setText("Icons are too small");
        activity.findViewById(R.id.feedback_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
        Set<String> pending = context.getSharedPreferences("feedback", Context.MODE_PRIVATE)
                .getStringSet("pending", Collections.<String>emptySet());
        assertTrue("kept until a feedback server is set", pending.contains("Icons are too small"));

        // With the feedback server set, the next message sends both, and nothing stays pending.
        try (PanelsLocalServer server = new PanelsLocalServer("/feedback", "text/plain", "ok")) {
            context.getSharedPreferences("feedback", Context.MODE_PRIVATE).edit()
                    .putString("server_url", server.baseUrl() + "/feedback").commit();
            activity = Robolectric.buildActivity(FeedbackActivity.class,
                    new Intent(context, FeedbackActivity.class).putExtra("launch_from", 0)).setup().get();
            ((EditText) activity.findViewById(R.id.feedback_message)).setText("Dark mode please");
            // The server answers only once the tap has returned: a post on the main thread would time out.
            server.hold = new CountDownLatch(1);
            activity.findViewById(R.id.feedback_send).performClick();
            server.hold.countDown();
            assertTrue(AdsTestSupport.waitFor(() -> context.getSharedPreferences("feedback", Context.MODE_PRIVATE)
                    .getStringSet("pending", Collections.<String>emptySet()).isEmpty()));
            assertTrue(server.bodies.contains("Icons are too small"));
            assertTrue(server.bodies.contains("Dark mode please"));
        }
    }
}
