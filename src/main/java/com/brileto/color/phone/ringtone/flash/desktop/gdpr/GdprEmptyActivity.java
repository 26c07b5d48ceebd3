package com.brileto.color.phone.ringtone.flash.desktop.gdpr;

import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.BaseActivity3;
import com.brileto.color.phone.ringtone.flash.ConsentManager;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;

/**
 * The consent dialog appears only when the status is not ACCEPTED. Agreeing grants consent;
 * declining changes nothing. The screen closes once the dialog is answered, or at once when
 * consent is already given.
 */
public class GdprEmptyActivity extends BaseActivity3 {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (ConsentManager.getConsentState() != ConsentManager.ConsentState.ACCEPTED) {
			ConsentManager.showConsentDialog(
					this, ConsentManager.Style.AGREE_STYLE, RemoteConfig.getString("", "Application", "PrivacyPolicyURL"),
					new ConsentManager.Callback()
					{
						@Override
						public void onAgree()
						{
							ConsentManager.setConsentGranted(true);
							finish();
						}

						@Override
						public void onDecline()
						{
							finish();
						}
					});
		} else {
			finish();
		}
	}
}
