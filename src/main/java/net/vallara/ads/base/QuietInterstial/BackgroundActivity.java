package net.vallara.ads.base.QuietInterstial;

import android.app.Activity;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.AdHolder;

public class BackgroundActivity extends Activity {
    private static AdHolder pendingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Take the pending task once, so it runs a single time
        AdHolder task = pendingTask;
        pendingTask = null;
        if (task != null) {
            task.onBackgroundActivityCreated();
        }
        // The activity shows nothing itself and always finishes at once, even when no task was
        // pending.
        finish();
    }
}
