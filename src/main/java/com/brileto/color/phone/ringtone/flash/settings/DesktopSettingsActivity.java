/*
 * Desktop settings screen whose rows open icon settings, the grid dialog and the options dialog,
 * toggle the hotseat label, and sign in or out through Firebase Auth UI with Google as the only
 * provider. onResume redraws the grid text, icon pack name and switch state from stored settings.
 * It raises ignoreChecks meanwhile, so the switch listener fires only for user taps.
 * IconPackChanges gathers per-component icon pack choices and hands copies of them to the icon
 * pack manager in one apply call.
 */
package com.brileto.color.phone.ringtone.flash.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.BaseSettingsActivity;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.DesktopGridDialog;
import com.brileto.color.phone.ringtone.flash.DesktopOptionsDialog;
import com.brileto.color.phone.ringtone.flash.DesktopSyncManager;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ToastUtils;
import com.brileto.color.phone.ringtone.flash.settings.icon.IconSettingsActivity;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DesktopSettingsActivity extends BaseSettingsActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String logTag = DesktopSettingsActivity.class.getSimpleName();

    /**
     * True only while onResume refreshes; it stops setChecked from triggering the config write,
     * event and sync in onCheckedChanged.
     */
    private boolean ignoreChecks;
    private SwitchCompat hotseatLabelSwitch;
    private ImageView accountIcon;

    @Override
    public int getLayoutResId() {
        return R.layout.c8;
    }

    @Override
    public int getTitleResId() {
        return R.string.mz;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.so).setOnClickListener(this);
        findViewById(R.id.sp).setOnClickListener(this);
        findViewById(R.id.ss).setOnClickListener(this);
        findViewById(R.id.sv).setOnClickListener(this);
        findViewById(R.id.sx).setOnClickListener(this);

        hotseatLabelSwitch = (SwitchCompat) findViewById(R.id.sw);
        hotseatLabelSwitch.setOnCheckedChangeListener(this);

        accountIcon = (ImageView) findViewById(R.id.sy);
        // Only the signed-in state is set here; otherwise the icon keeps what the layout defines
        // until a sign-in result or sign-out changes it.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            accountIcon.setImageResource(R.drawable.ic_firebase_user_signed_in);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag must be raised before the refresh and dropped after it. Without it, restoring
        // the saved state would log a click and rewrite the setting on every resume. ~0 sets every
        // bit, so all three sections refresh.
        ignoreChecks = true;
        refreshItems(~0);
        ignoreChecks = false;
    }

    /**
     * Bit 0x01 redraws the grid text, 0x02 the icon pack name and 0x04 the switch; e.g. a mask of
     * 0x05 would redraw only the grid text and the switch.
     */
    private void refreshItems(int updateMask) {
        if ((updateMask & 0x01) != 0) {
            TextView desktopGridDesc = (TextView) findViewById(R.id.sr);
            // When no grid has been stored, the empty default leaves the description blank.
            String desktopGrid = Preferences2.getInstance(AppContextHolder.context).getString("desktop_grid", "");
            desktopGridDesc.setText(desktopGrid);
        }

        if ((updateMask & 0x02) != 0) {
            TextView iconPackDesc = (TextView) findViewById(R.id.su);
            int iconPackChoice = Preferences2.getInstance(AppContextHolder.context).getInt("icon_pack_choice", 0);
            iconPackDesc.setText(getIconPackName(iconPackChoice));
        }

        if ((updateMask & 0x04) != 0) {
            hotseatLabelSwitch.setChecked(AppConfig.isHotseatLabelVisible());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.so: {
                Analytics.logEvent("LauncherSettings_IconSetting_Clicked");
                startActivity(new Intent(this, IconSettingsActivity.class));
                break;
            }
            case R.id.sp: {
                Analytics.logEvent("LauncherSettings_DesktopGrid_Clicked");
                new DesktopGridDialog(this, hotseatLabelSwitch).show();
                break;
            }
            case R.id.ss: {
                new DesktopOptionsDialog(this).show();
                break;
            }
            case R.id.sv: {
                // Tapping the row toggles the switch, which goes through onCheckedChanged with
                // ignoreChecks false, just like a direct tap.
                hotseatLabelSwitch.performClick();
                break;
            }
            case R.id.sx: {
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser == null) {
                    // Request code 12 ties this launch to the branch in onActivityResult.
                    startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                            .setAvailableProviders(Collections.singletonList(new AuthUI.IdpConfig.
                                    GoogleBuilder().build())).build(), 12);
                    Analytics.logEvent("SyncDesktopSettings_Icon_Click",
                            "type", "loggedOut");
                } else {
                    // Sign-out happens only on the positive button, which also swaps the icon to
                    // signed-out and shows a toast. The events below are logged as soon as the
                    // dialog is shown.
                    new AlertDialog.Builder(this, R.style.gr)
                            .setTitle(R.string.bls)
                            .setPositiveButton(R.string.blq, (dialog, which) -> {
                                FirebaseAuth.getInstance().signOut();
                                dialog.dismiss();
                                Analytics.logEvent("SyncDesktopSettings_LogOut");
                                accountIcon.setImageResource(R.drawable.ic_firebase_user_signed_out);
                                ToastUtils.showToast(R.string.blr);
                            })
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();
                    Analytics.logEvent("SyncDesktopSettings_LogOut_PopUp_Show");
                    Analytics.logEvent("SyncDesktopSettings_Icon_Click",
                            "type", "loggedIn");
                }

                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A listener firing when the user taps the switch saves the new state, announces it on the
        // event bus and passes it to the sync manager, in that order.
        if (buttonView == hotseatLabelSwitch) {
            if (!ignoreChecks) {
                Analytics.logEvent("LauncherSettings_HotseatLabel_Clicked",
                        "type", isChecked ? "Visible" : "Invisible");
                AppConfig.setHotseatLabelVisible(isChecked);
                EventBus.post("hotseat_app_label_visibility_changed");
                DesktopSyncManager.notifyHotseatLabelChanged(isChecked);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK links the account and sets the signed-in icon; cancellation and any other
        // result show the blp toast.
        if (requestCode == 12) {
            if (resultCode == Activity.RESULT_OK) {
                DesktopSyncManager.onAccountLinked();
                accountIcon.setImageResource(R.drawable.ic_firebase_user_signed_in);
                ToastUtils.showToast(R.string.blt);
            } else {
                ToastUtils.showToast(R.string.blp);
            }
        }
    }

    /**
     * Choices 0 and 1 map to fixed strings, 2 to the current icon pack's own name, and any other
     * value yields an empty string.
     */
    private String getIconPackName(int iconPackChoice) {
        String result = "";
        switch (iconPackChoice) {
            case 0:
                result = getString(R.string.ti);
                break;
            case 1:
                result = getString(R.string.tj);
                break;
            case 2:
                result = AppContext.getInstance().getIconPack().name;
                break;
        }
        return result;
    }

    /**
     * Collects per-app icon pack choices and applies them.
     */
    public static class IconPackChanges {
        // Icons that have been selected.
        private Set<ComponentName> enabledIcons = new HashSet<>();
        // Icons that have been unselected.
        private Set<ComponentName> disabledIcons = new HashSet<>();
        /**
         * Passed through unchanged to the icon pack manager on apply.
         */
        private BindOptions bindOptions;

        public IconPackChanges(BindOptions bindOptions) {
            this.bindOptions = bindOptions;
        }

        void clearSelections() {
            enabledIcons.clear();
            disabledIcons.clear();
        }

        /**
         * The latest choice for a component wins, and the two sets stay disjoint. Example:
         * choosing true then false for the same component leaves it only in disabledIcons.
         */
        public void recordIconChoice(ComponentName componentName, boolean includeInIconPack) {
            if (includeInIconPack) {
                Analytics.logEvent("LauncherSettings_IconPack_LauncherIcon_Clicked",
                        "name", componentName.flattenToShortString());
                enabledIcons.add(componentName);
                disabledIcons.remove(componentName);
            } else {
                Analytics.logEvent("LauncherSettings_IconPack_SystemIcon_Clicked",
                        "name", componentName.flattenToShortString());
                disabledIcons.add(componentName);
                enabledIcons.remove(componentName);
            }
        }

        /**
         * Applies the collected icon pack choices, if any, and clears them.
         */
        public void applyChanges() {
            // With nothing recorded, no log line is written and the manager is not called.
            if (enabledIcons.isEmpty() && disabledIcons.isEmpty()) {
                return;
            }

            Logger.verbose(logTag, "Apply icon pack settings, enabled: " + enabledIcons +
                    ", disabled: " + disabledIcons);
            // Copies are passed, so clearSelections right after does not empty the sets the
            // manager received.
            AppContext.getInstance().getIconPackManager().applyIconPackSettings(
                    new HashSet<>(enabledIcons),
                    new HashSet<>(disabledIcons),
                    bindOptions);

            clearSelections();
        }
    }
}
