package net.vallara.feast.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.AdType2;
import com.brileto.color.phone.ringtone.flash.FeastLog;
import com.brileto.color.phone.ringtone.flash.ResultCallback;
import com.brileto.color.phone.ringtone.flash.TrackedActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The full-screen Feast page (a game or news list) of one placement (cpid): a FeastView loaded
 * with the placement's ads and shown at once; Back goes back in the page, then leaves it (the
 * view shows its exit interstitial when released). A placement that is not in the list closes
 * the screen. As a TrackedActivity it reports its lifecycle to FeastManager's callback.
 */
public class FeastActivity extends TrackedActivity {
    private static final String EXTRA_CPID = "cpid";
    private static final String EXTRA_SOURCE = "placement_source";
    private static final String EXTRA_PLACEMENTS = "placements";

    private FeastView feastView;

    public static void start(Context context, int cpid, HashMap<AdType2, String> placements) {
        start(context, cpid, 0, placements);
    }

    public static void start(Context context, int cpid, int placementSource, Map<AdType2, String> placements) {
        Intent intent = new Intent(context, FeastActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_CPID, cpid);
        intent.putExtra(EXTRA_SOURCE, placementSource);
        if (placements != null) {
            intent.putExtra(EXTRA_PLACEMENTS, new HashMap<>(placements));
        }
        ActivityLauncher.startActivitySafely(context, intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int cpid = getIntent().getIntExtra(EXTRA_CPID, 0);
        int source = getIntent().getIntExtra(EXTRA_SOURCE, 0);
        HashMap<AdType2, String> placements =
                (HashMap<AdType2, String>) getIntent().getSerializableExtra(EXTRA_PLACEMENTS);
        feastView = new FeastView(this);
        setContentView(feastView);
        feastView.load(cpid, placements, source, new ResultCallback() {
            @Override
            public void onResult(int errorCode, String errorMessage) {
                FeastLog.d("FeastActivity", "load failed " + errorCode, errorMessage);
                finish();
            }

            @Override
            public void onDone() {
                feastView.show(FeastActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        feastView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        feastView.pause();
    }

    @Override
    public void onBackPressed() {
        if (feastView.canGoBack()) {
            feastView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        feastView.release(this);
        super.onDestroy();
    }
}
