/*
 * A recycler view whose adapter and layout manager both come from one RingtoneAdapter. setItems
 * hands a list to that adapter, and filter asks it to remove the entry for a path.
 */
package com.brileto.color.phone.ringtone.flash.battery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brileto.color.phone.ringtone.flash.RingtoneAdapter;
import com.brileto.color.phone.ringtone.flash.RingtoneInfo;

import java.util.List;

public class BatteryAppsRecyclerView extends RecyclerView {
    private RingtoneAdapter adapter;

    public BatteryAppsRecyclerView(Context context) {
        this(context, null);
    }

    public BatteryAppsRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryAppsRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs only when the view is inflated from XML; until then the adapter is null, and
        // setItems and filter do nothing.
        adapter = new RingtoneAdapter(getContext());
        setAdapter(adapter);
        setLayoutManager(adapter.getLayoutManager());
    }

    public void setItems(List<RingtoneInfo> items) {
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    public void filter(String path) {
        if (adapter != null) {
            adapter.removeByPath(path);
        }
    }
}
