/*
 * Lets the user turn intruder capture on or off and choose how many attempts, from 1 to 5, are
 * allowed, storing both through AppLockProvider. The switch takes its starting state from the
 * stored flag and writes every toggle straight back. Tapping the time row opens a dialog whose
 * list is drawn by ChanceAdapter. The field selectedChance holds the pending pick: the dialog's
 * item clicks set it, getView reads it to tick a row, and only one dialog button saves it, after
 * which refreshSummary rereads the stored value. Analytics events are logged when the screen opens
 * and on each interaction.
 */
package com.brileto.color.phone.ringtone.flash.applock.intruderselfie;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppLockLaunchActivity;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.DrawableCache;

public class IntruderSelfieSettingActivity extends AppLockLaunchActivity {

    /**
     * Dialog rows map to this array by index, so tapping position 2 picks 3 attempts.
     */
    private final int[] chanceOptions = new int[]{1, 2, 3, 4, 5};
    private TextView summaryText;
    /**
     * Pending choice while the dialog is open; reseeded from storage each time the dialog opens
     * and read by ChanceAdapter.getView to decide which row is checked.
     */
    private int selectedChance;
    private SwitchCompat intruderSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ei);
        Toolbar toolbar = (Toolbar) findViewById(R.id.kf);
        setToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.hb));
        toolbar.setNavigationIcon(R.drawable.dl);
        intruderSwitch = (SwitchCompat) findViewById(R.id.a4v);
        // The initial state is set before the listener is attached, so restoring it here logs no
        // event and writes nothing back.
        if (AppLockProvider.isEnabled()) {
            intruderSwitch.setChecked(true);
        } else {
            intruderSwitch.setChecked(false);
        }

        intruderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Analytics.logEvent("AppLock_IntruderShot_Settings_Parameter_Operation",
                        "type", "Intruder Mugshot");
                // There is no confirm step for the switch; each change is stored at once.
                AppLockProvider.setEnabled(isChecked);
            }
        });

        RelativeLayout timeView = (RelativeLayout) findViewById(R.id.a4w);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("AppLock_IntruderShot_Settings_Parameter_Operation",
                        "type", "Chance Allowed");
                View layout = View.inflate(IntruderSelfieSettingActivity.this, R.layout.el, null);
                // Reseeding here means a pick left unsaved in an earlier dialog does not carry
                // into this one.
                selectedChance = AppLockProvider.getChance();
                ListView listView = (ListView) layout.findViewById(R.id.a5h);
                final ChanceAdapter adapter = new ChanceAdapter();
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only the pending value changes and the rows redraw so the tick moves;
                        // nothing is stored until the saving button is pressed.
                        selectedChance = chanceOptions[position];
                        adapter.notifyDataSetChanged();
                        Analytics.logEvent("AppLock_IntruderShot_Settings_ChancedAllowed_Times",
                                "type", "" + selectedChance, "type", "From1_IntruderSettings");
                    }
                });
                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder
                        (IntruderSelfieSettingActivity.this).setView(layout).create();
                layout.findViewById(R.id.a5i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // This button persists the pending pick; the other button below stores
                        // nothing.
                        AppLockProvider.setChance(selectedChance);
                        if (!SystemBarUtils.isActivityAlive(IntruderSelfieSettingActivity.this)) {
                            dialog.dismiss();
                        }

                        // The summary is rebuilt from the stored value, not from selectedChance,
                        // so it reflects what was actually saved.
                        refreshSummary();
                    }
                });
                layout.findViewById(R.id.a5j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!SystemBarUtils.isActivityAlive(IntruderSelfieSettingActivity.this)) {
                            dialog.dismiss();
                        }
                    }
                });
                showManagedDialog(dialog);
            }
        });
        summaryText = (TextView) findViewById(R.id.a4y);
        // Fills the summary once on creation; afterwards it is refreshed only after a save in the
        // dialog.
        refreshSummary();


        Analytics.logEvent("AppLock_IntruderShot_Settings_Show");
    }

    /**
     * Picks the singular string when the stored count is 1 and the plural one otherwise, passing
     * the count as the format argument; for example, a stored 3 gives R.string.hg formatted with
     * 3.
     */
    private void refreshSummary() {
        int chance = AppLockProvider.getChance();

        summaryText.setText(getString(chance == 1 ? R.string.hf : R.string.hg, chance));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and the call still falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Supplies one row per entry of chanceOptions, with each row's id equal to its position.
     */
    class ChanceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chanceOptions.length;
        }

        @Override
        public Object getItem(int position) {
            return chanceOptions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChanceViewHolder viewHolder;

            // New rows are inflated once, and their checkbox drawable and view references are
            // cached in a holder stored as the tag; recycled rows reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(IntruderSelfieSettingActivity.this).inflate(R.layout.k5, parent, false);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.h_);
                checkBox.setButtonDrawable(DrawableCache.getInstance().getDrawable(IntruderSelfieSettingActivity.this, R.drawable.cw));
                viewHolder = new ChanceViewHolder();
                viewHolder.checkBox = checkBox;
                viewHolder.label = (TextView) convertView.findViewById(R.id.al9);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChanceViewHolder) convertView.getTag();
            }

            // Only the row whose value equals selectedChance is ticked, so a stored count outside
            // 1 to 5 leaves every row unticked.
            if (chanceOptions[position] == selectedChance) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // Uses the same singular/plural rule as refreshSummary so the rows read like the
            // summary.
            viewHolder.label.setText(getString(chanceOptions[position] == 1 ? R.string.hf : R.string.hg, chanceOptions[position]));
            return convertView;
        }

        class ChanceViewHolder {
            CheckBox checkBox;
            TextView label;
        }
    }
}
