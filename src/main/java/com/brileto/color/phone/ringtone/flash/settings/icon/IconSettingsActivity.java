/*
 * The radio group writes "icon_pack_choice" to the preferences as soon as the choice changes. The
 * app list shows one checkbox per app, checked unless the app's flattened component name is in the
 * icon pack manager's disabled set. Each toggle updates that set and records the choice in an
 * IconPackChanges instance. onPause applies the recorded choices and, when a Launcher is found,
 * asks it to reload its icons.
 */
package com.brileto.color.phone.ringtone.flash.settings.icon;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.BaseSettingsActivity;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.settings.DesktopSettingsActivity;

import java.util.List;
import java.util.Set;

/**
 * Icon settings (desktop settings' "Icon"): launcher or system icons ("icon_pack_choice" 0 / 1),
 * and per app whether it takes the icon pack's icon. The per-app choices are applied when the
 * page is left (DesktopSettingsActivity.IconPackChanges), and the running desktop then redraws its icons.
 */
public class IconSettingsActivity extends BaseSettingsActivity {

    /**
     * Collects the per-app choices made on this page, built with the default bind options; nothing
     * is applied until onPause.
     */
    private final DesktopSettingsActivity.IconPackChanges changes = new DesktopSettingsActivity.IconPackChanges(BindOptions.getDefault());

    @Override
    public int getLayoutResId() {
        return R.layout.extras10_icon_settings;
    }

    @Override
    public int getTitleResId() {
        return R.string.extras10_icon_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PreferenceStore prefs = Preferences2.getInstance(AppContextHolder.context);
        RadioGroup choice = findViewById(R.id.extras10_icon_choice);
        // Any stored value other than 1, including the default 0, selects the launcher option.
        choice.check(prefs.getInt("icon_pack_choice", 0) == 1 ? R.id.extras10_icon_system : R.id.extras10_icon_launcher);
        choice.setOnCheckedChangeListener((group, checkedId) ->
                prefs.putInt("icon_pack_choice", checkedId == R.id.extras10_icon_system ? 1 : 0));

        // The app list is read once here, and the adapter indexes it by position for the rest of
        // the page's life.
        final List<AppInfo> apps = AppContext.getInstance().getAppInfos().getAll();
        // The keys are ComponentName.flattenToShortString(); an app whose key is present shows as
        // unchecked.
        final Set<String> disabled = AppContext.getInstance().getIconPackManager().getDisabled();
        RecyclerView list = findViewById(R.id.extras10_icon_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                CheckBox box = new CheckBox(parent.getContext());
                box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // An anonymous subclass is used because ViewHolder is abstract.
                return new RecyclerView.ViewHolder(box) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ComponentName cn = apps.get(position).componentName;
                CheckBox box = (CheckBox) holder.itemView;
                // The old listener is removed before setChecked, so a recycled box does not record
                // a change for the app it showed before.
                box.setOnCheckedChangeListener(null);
                box.setText(apps.get(position).title);
                box.setChecked(!disabled.contains(cn.flattenToShortString()));
                // The set is updated as well as the changes, so a row rebound after scrolling
                // shows the latest state.
                box.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        disabled.remove(cn.flattenToShortString());
                    } else {
                        disabled.add(cn.flattenToShortString());
                    }
                    changes.recordIconChoice(cn, isChecked);
                });
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, not only when the page is left, and applies whatever has been
        // recorded by then.
        changes.applyChanges();
        // The running desktop draws its icons again with the choices made here.
        Launcher launcher = Launcher.getLauncher(this);
        // When no Launcher is found, the icons are not reloaded here.
        if (launcher != null) {
            launcher.reloadIcons();
        }
    }
}
