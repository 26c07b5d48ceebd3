package com.bravoria.libchargingshow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.brileto.color.phone.ringtone.flash.ActivityLauncher;
import com.brileto.color.phone.ringtone.flash.ChargingShowAdapter;
import com.brileto.color.phone.ringtone.flash.ChargingShowListener;
import com.brileto.color.phone.ringtone.flash.ChargingShowManager;
import com.brileto.color.phone.ringtone.flash.R;

/**
 * The charging show home page (app drawer, charging guide page): the shows in a staggered grid
 * (ChargingShowAdapter), headed by the permission request while drawing over apps is not
 * granted; a show opens its preview, the header the permission screen. The app's listener
 * (ChargingShowManager) shows its feature ad on opening and its footer ad under the list, which
 * closing releases.
 */
public class ChargingShowActivity extends Activity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, ChargingShowActivity.class);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tools_charging_show);
        RecyclerView list = findViewById(R.id.tools_show_list);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new ChargingShowAdapter());
        ChargingShowListener listener = ChargingShowManager.getInstance().getListener();
        if (listener != null) {
            listener.onShow();
            listener.onAdHost(findViewById(R.id.tools_show_ad_container));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChargingShowListener listener = ChargingShowManager.getInstance().getListener();
        if (listener != null) {
            listener.onAdRelease();
        }
    }
}
