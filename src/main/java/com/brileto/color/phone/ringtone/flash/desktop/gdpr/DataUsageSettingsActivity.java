/*
 * Keeps a switch in step with ConsentManager. Tapping the row while the switch is off clicks the
 * switch, and its check listener grants consent; tapping it while on opens a two-action
 * confirmation dialog. The second action revokes consent, unchecks the switch, shows a restarting
 * progress dialog and schedules System.exit three seconds later on BackgroundExecutor. The first
 * action only closes the dialog. Both dialogs are held in fields so onDestroy can dismiss them.
 */
package com.brileto.color.phone.ringtone.flash.desktop.gdpr;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.brileto.color.phone.ringtone.flash.ActionButtonsActivity;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.BaseSettingsActivity;
import com.brileto.color.phone.ringtone.flash.ConsentManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RestartingProgressDialog;

/**
 * Consent toggle. Turning it on grants consent right away. Turning it off needs confirmation,
 * and then the process exits.
 */
public class DataUsageSettingsActivity extends BaseSettingsActivity implements
		View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    private SwitchCompat acceptSwitch;
    private View acceptRow;
	private ActionButtonsActivity confirmDialog;
	private RestartingProgressDialog dialogFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        acceptSwitch = (SwitchCompat) findViewById(R.id.sn);
        acceptSwitch.setOnCheckedChangeListener(this);
        // The listener is attached before setChecked. Restoring an ACCEPTED state therefore fires
        // onCheckedChanged and grants consent again.
        acceptSwitch.setChecked(ConsentManager.getConsentState() == ConsentManager.ConsentState.ACCEPTED);
        acceptRow = findViewById(R.id.sm);
        acceptRow.setOnClickListener(this);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		dismissFragment();
	}
	@Override
	public void onClick(View v)
    {
        if (v == acceptRow)
        {
        	// The row decides between revoking and granting from the switch state, not from
        	// ConsentManager.
        	if (acceptSwitch.isChecked()) {
        		showConfirmDialog();
			} else {
				acceptSwitch.performClick();
			}

        }
    }

    @Override
    public int getTitleResId()
    {
        return R.string.s8;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.c7;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    	// Only a change to checked acts here; the setChecked(false) in the revoke path arrives
    	// with false and does nothing.
    	if (buttonView == acceptSwitch && isChecked) {
    		ConsentManager.setConsentGranted(true);
		}
    }

    private void showConfirmDialog() {
    	// Built once and reused until an action dismisses it and sets the field to null, after
    	// which the next row tap builds a new one.
    	if (confirmDialog == null) {
			confirmDialog = new ActionButtonsActivity(this);
			confirmDialog.setFirstAction(() -> {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
					confirmDialog = null;
				}
			});
			confirmDialog.setSecondAction(() -> {
				if (confirmDialog != null) {
					confirmDialog.dismiss();
					confirmDialog = null;

					Analytics.logEvent("GDPR_Access_Closed_Settings");
					ConsentManager.setConsentGranted(false);
					acceptSwitch.setChecked(false);
					showFragment();
					// The process ends 3000 ms later, while the progress dialog from showFragment
					// is up.
					BackgroundExecutor.runDelayed(() -> System.exit(0), 3000L);
				}
			});
		}
    	confirmDialog.show();
	}

	private void showFragment() {
    	// The null check makes a second call do nothing, so only one progress dialog is created.
    	if (dialogFragment == null) {
    		dialogFragment = RestartingProgressDialog.newInstance(getSupportFragmentManager());
		}
	}

	private void dismissFragment() {
		// Allowing state loss keeps dismissal from throwing once the activity state is saved; the
		// step is skipped while the activity is finishing.
		if (dialogFragment != null && !isFinishing()) {
			dialogFragment.dismissAllowingStateLoss();
			dialogFragment = null;
		}
	}
}
