/*
 * Shows a data-usage consent screen. The agree button grants consent and closes it, and the policy
 * link opens the remote-config privacy policy URL in a web view and closes it. The close icon and
 * the back key both raise a confirmation dialog. That dialog is built lazily in showDialog and
 * kept in a field so onDestroy can dismiss it. Either dialog button sets the field back to null,
 * so the next back press builds a fresh dialog.
 */
package com.brileto.color.phone.ringtone.flash.desktop.gdpr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.BaseDialog2;
import com.brileto.color.phone.ringtone.flash.ConsentManager;
import com.brileto.color.phone.ringtone.flash.BaseActivity4;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.DrawableUtils;
import com.brileto.color.phone.ringtone.flash.MessageAssistantUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ToastUtils;
import com.brileto.color.phone.ringtone.flash.view.WebViewActivity;

public class DataUsageAcquireActivity extends BaseActivity4
{
	/**
	 * Null until the first back press, and null again after either dialog button clears it.
	 */
	private Dialog dialog;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c6);
		SystemBarUtils.setLightStatusBar(this);

		TextView contentTextView = (TextView) findViewById(R.id.sg);
		contentTextView.setMovementMethod(new ScrollingMovementMethod());
		TextView btnAgree = (TextView) findViewById(R.id.sl);
		btnAgree.setBackground(DrawableUtils.createBackground(R.color.j0, DimenUtils.dp(2.0F), false));
		btnAgree.setOnClickListener((v) ->
		{
			ConsentManager.setConsentGranted(true);
			ToastUtils.showToast("success-test");
			finish();
		});
		findViewById(R.id.sk).setOnClickListener((v) ->
		{
			Intent intent = WebViewActivity.newIntent(RemoteConfig
					.getString("", "Application", "PrivacyPolicyURL"), false, false);
			startActivity(intent);
			finish();

		});

		ImageView ivClose = (ImageView) findViewById(R.id.i9);
		ivClose.setImageDrawable(DrawableUtils.createBackground(Color.DKGRAY, 0.0F, true));
		// Sends the close icon through onBackPressed, so it gets the same confirmation dialog as
		// the back key.
		ivClose.setOnClickListener((v) -> onBackPressed());
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is never called, so back alone cannot finish this screen; only the
		// positive dialog button, the agree button or the policy link do.
		showDialog();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void showDialog()
	{
		if (dialog == null) {
			BaseDialog2.Builder builder =
					new BaseDialog2.Builder(this, R.style.jk)
					.setTitle(R.string.rz)
					.setMessage(R.string.rx);
			// The lambda parameter named dialog shadows the field, so the field is reached through
			// DataUsageAcquireActivity.this; the null check makes a repeated click do nothing once
			// the field is cleared.
			builder.setPositiveButton(getString(R.string.ry), (dialog, which) -> {
				if (DataUsageAcquireActivity.this.dialog != null) {
					DataUsageAcquireActivity.this.dialog.dismiss();
					DataUsageAcquireActivity.this.dialog = null;
					finish();
				}
			});
			// Declining disables MessageAssistantUtils and closes only the dialog, leaving this
			// screen open.
			builder.setNegativeButton(getString(R.string.s0), (dialog, which) -> {
				if (DataUsageAcquireActivity.this.dialog != null) {
					MessageAssistantUtils.setEnabled(false);
					ToastUtils.showToast(R.string.bo);
					DataUsageAcquireActivity.this.dialog.dismiss();
					DataUsageAcquireActivity.this.dialog = null;
				}
			});

			dialog = builder.create();
		}

		dialog.show();
	}
}
