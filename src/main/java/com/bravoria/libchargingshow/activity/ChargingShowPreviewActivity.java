/*
 * Receives the whole list of shows and a position through the intent, shows the chosen one's name
 * and preview image, and keeps the Apply button in step with the helper's selected show. Every way
 * the screen ends goes through finish, which also notifies the app's listener.
 */
package com.bravoria.libchargingshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.ChargingShowHelper;
import com.brileto.color.phone.ringtone.flash.ChargingShowListener;
import com.brileto.color.phone.ringtone.flash.ChargingShowManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen preview of one charging show of the list; "Apply" makes it the selected show (when
 * the app may draw over other apps; otherwise the permission screen opens first). Closing it asks
 * the app's listener (ChargingShowManager) for its feature detail ad.
 */
public class ChargingShowPreviewActivity extends Activity {

    static final String EXTRA_ITEMS = "extra_items";
    static final String EXTRA_INDEX = "extra_index";

    /**
     * items travel as parcelables in the intent; index picks one of them and must lie within the
     * list, or the screen closes at once.
     */
    public static void launch(Context context, ArrayList<ChargingShowImageBean> items, int index) {
        Intent intent = new Intent(context, ChargingShowPreviewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ITEMS, items);
        intent.putExtra(EXTRA_INDEX, index);
        ActivityLauncher.launch(context, intent);
    }

    private ChargingShowImageBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_charging_show_preview);
        ArrayList<ChargingShowImageBean> items = getIntent().getParcelableArrayListExtra(EXTRA_ITEMS);
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        // A missing list or an index out of range, such as 3 for a list of 3, finishes
        // immediately; finish still notifies the listener, and item stays null.
        if (items == null || index < 0 || index >= items.size()) {
            finish();
            return;
        }
        item = items.get(index);
        ((TextView) findViewById(R.id.tools_show_name)).setText(item.name);
        Glide.with(this).load(item.previewImage).into((ImageView) findViewById(R.id.image_view));
        Button apply = findViewById(R.id.tools_show_apply);
        updateApply(apply);
        // Without the overlay permission the click only opens the permission screen, tagged
        // "preview"; the show is not selected, so Apply must be pressed again after granting.
        apply.setOnClickListener(v -> {
            ChargingShowHelper.getInstance().logEvent("ChargingShow_Preview_Apply_Clicked");
            if (!ChargingShowHelper.getInstance().isPermissionGranted()) {
                ChargingShowPermissionActivity.launch(this, "preview");
                return;
            }
            ChargingShowHelper.getInstance().setSelected(item.name);
            updateApply(apply);
        });
    }

    /**
     * Overriding finish means onClose also runs for the early finish in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        ChargingShowListener listener = ChargingShowManager.getInstance().getListener();
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * The button is disabled while this show is the selected one, so this screen never unselects
     * it.
     */
    private void updateApply(Button apply) {
        boolean selected = ChargingShowHelper.getInstance().isSelected(item.name);
        apply.setText(selected ? R.string.tools_show_applied : R.string.tools_show_apply);
        apply.setEnabled(!selected);
    }
}
