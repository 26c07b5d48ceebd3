/*
 * An abstract settings screen that lists per-app badge switches under a master switch. onCreate
 * asks the subclass for its rows, and SettingsAdapter binds three row kinds: header, section and
 * app. The header switch writes the global BadgeSettings flag and rebinds every row. An app switch
 * writes that app's ComponentName flag and marks the adapter as changed. queryLauncherApps
 * supplies subclasses with the installed launcher activities to build app rows from.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A settings list of the launcher's apps with a switch each, under a header with the master
 * switch. The subclass builds the rows (createItems); the switches write BadgeSettings, and the
 * adapter remembers whether the user changed any app's switch.
 */
public abstract class NotificationSettingsActivity extends BaseSettingsActivity {

    /**
     * Set in onCreate, so it is null before then. Subclasses can call hasChanges() on it, for
     * example when leaving the screen.
     */
    protected SettingsAdapter adapter;

    /**
     * Called once from onCreate after super.onCreate, so any subclass state it needs must be ready
     * by then. Each BadgeItem's view type picks its layout and binding.
     */
    public abstract List<BadgeItem> createItems();

    @Override
    public int getLayoutResId() {
        return R.layout.panels_notification_settings;
    }

    @Override
    public int getTitleResId() {
        return R.string.panels_badge_settings_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = (RecyclerView) findViewById(R.id.panels_badge_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // createItems is called here. The list it returns is kept by the adapter and read again on
        // every bind.
        adapter = new SettingsAdapter(createItems());
        list.setAdapter(adapter);
    }

    /** The launcher activities of the installed apps, this app's own left out. */
    public List<ResolveInfo> queryLauncherApps() {
        // An app with several launcher activities yields several entries, one per activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Copied into a new ArrayList so entries can be removed through the iterator below.
        List<ResolveInfo> apps = new ArrayList<>(getPackageManager().queryIntentActivities(main, 0));
        for (Iterator<ResolveInfo> it = apps.iterator(); it.hasNext(); ) {
            ResolveInfo info = it.next();
            // Drops entries without activityInfo, since rows need its package and class, and drops
            // this app's own launcher activity.
            if (info.activityInfo == null || getPackageName().equals(info.activityInfo.packageName)) {
                it.remove();
            }
        }
        return apps;
    }

    public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BadgeItem> items;
        /**
         * Only app switches set this. Toggling the master switch never does, and nothing here
         * resets it.
         */
        private boolean changed;

        SettingsAdapter(List<BadgeItem> items) {
            this.items = items;
        }

        public boolean hasChanges() {
            return changed;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // TYPE_HEADER maps to the header layout and TYPE_SECTION to the section layout. Every
            // other type is treated as an app row.
            int layout = viewType == BadgeItem.TYPE_HEADER ? R.layout.panels_badge_header
                    : viewType == BadgeItem.TYPE_SECTION ? R.layout.panels_badge_section : R.layout.panels_badge_app;
            // An empty holder; views are looked up again on each bind.
            return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BadgeItem item = items.get(position);
            View view = holder.itemView;
            if (item.getViewType() == BadgeItem.TYPE_SECTION) {
                ((TextView) view.findViewById(R.id.panels_badge_title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.panels_badge_description)).setText(item.getDescription());
                return;
            }
            final SwitchCompat toggle = (SwitchCompat) view.findViewById(R.id.panels_badge_switch);
            // Views are recycled, so the previous row's listener must be removed first. Otherwise
            // the setChecked calls below would fire it and write this row's state into another
            // row's setting.
            toggle.setOnCheckedChangeListener(null);
            // Tapping anywhere on the row flips the switch, which then fires the listener attached
            // below.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle.toggle();
                }
            });
            if (item.getViewType() == BadgeItem.TYPE_HEADER) {
                toggle.setChecked(BadgeSettings.isEnabled());
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        BadgeSettings.setEnabled(isChecked);
                        // Rebinds every row so app rows pick up the new dimming from the master
                        // flag.
                        notifyDataSetChanged();
                    }
                });
                return;
            }
            // The key for this app's badge setting in BadgeSettings.
            final ComponentName component = new ComponentName(item.getPackageName(), item.getClassName());
            ResolveInfo info = item.getResolveInfo();
            PackageManager pm = getPackageManager();
            ((TextView) view.findViewById(R.id.panels_badge_title)).setText(info.loadLabel(pm));
            ((ImageView) view.findViewById(R.id.panels_badge_icon)).setImageDrawable(info.loadIcon(pm));
            toggle.setChecked(BadgeSettings.isEnabled(component));
            // With the master switch off, app rows are drawn at half opacity but their switches
            // still work.
            view.setAlpha(BadgeSettings.isEnabled() ? 1f : 0.5f);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    BadgeSettings.setEnabled(component, isChecked);
                    changed = true;
                }
            });
        }
    }
}
