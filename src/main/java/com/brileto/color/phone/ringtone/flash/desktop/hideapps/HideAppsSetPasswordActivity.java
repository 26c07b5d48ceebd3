/*
 * Lets the user set, confirm or verify the hidden-apps unlock pattern through UnlockPatternView.
 * With request_verify and a stored pattern, the user must first match the stored one. After that
 * the flow either asks for a new pattern or, when request_password is false, clears the stored
 * one. Otherwise the user draws a pattern and draws it again, and a match saves it and closes the
 * screen. ResultHandler moves between these steps by changing the pattern given to
 * setPasswordToVerify and the text of messageView.
 */
package com.brileto.color.phone.ringtone.flash.desktop.hideapps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.Analytics3;
import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.ActionBarStyler;
import com.brileto.color.phone.ringtone.flash.ColorUtils;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.HideAppsPrefs;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

public class HideAppsSetPasswordActivity extends BaseActivity2
{
	private View rootView;
	private TextView messageView;
	private UnlockPatternView patternView;
	private TextView continueButton;
	private boolean requestVerify;
	private boolean requestPassword;
	private boolean fromResetItem;
	private String from;
	/**
	 * The pattern the next drawing is checked against: the stored one while verifying, the first
	 * drawing while confirming, and null while a fresh pattern is drawn.
	 */
	private String password;

	protected int getLayoutId()
	{
		return R.layout.cl;
	}

	protected int getTitleResId()
	{
		// Reads requestVerify after onCreate has forced it false when no pattern is stored, so a
		// verify request without a pattern gets the set-pattern title.
		if (requestVerify)
		{
			return requestPassword ? R.string.t5 : R.string.t4;
		}
		else
		{
			return R.string.t7;
		}
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();


		FeatureFlags2.apply(this);

		// This local is the content frame, not the rootView field; the fullscreen flag lets
		// content draw under the status bar, which the top padding from onCreate offsets.
		View rootView = ViewFinder.find(this, android.R.id.content);
		int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		rootView.setSystemUiVisibility(flag);

		// Runs once: with heightPixels 1920 and the view 400 px tall, the bottom margin becomes
		// (1920 - 400) * 0.25 = 380 px, and the listener then removes itself with the call the API
		// level supports.
		messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				View tv = findViewById(R.id.sg);
				int height = (int) ((getResources().getDisplayMetrics().heightPixels - tv.getHeight()) * 0.25);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
				rlp.bottomMargin = height;
				tv.setLayoutParams(rlp);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					messageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(getLayoutId());

		rootView = findViewById(R.id.iq);
		rootView.setPadding(0, DimenUtils.getStatusBarHeight(this), 0, 0);

		patternView = (UnlockPatternView) findViewById(R.id.u_);
		patternView.setResultListener(new ResultHandler());

		messageView = (TextView) findViewById(R.id.u9);
		continueButton = (TextView) findViewById(R.id.ua);
		continueButton.setOnClickListener(v ->
		{
			// Discards the first drawing so the pattern is entered from scratch, and hides this
			// button again.
			password = null;
			patternView.setPasswordToVerify(password);
			messageView.setText(R.string.a5k);
			continueButton.setVisibility(View.INVISIBLE);
		});

		Intent intent = getIntent();
		requestVerify = intent.getBooleanExtra("request_verify", false);
		requestPassword = intent.getBooleanExtra("request_password", true);
		fromResetItem = intent.getBooleanExtra("from_reset_item", false);
		from = intent.getStringExtra("from");

		password = HideAppsPrefs.getPattern();
		Logger.verbose("HideAppsSetPasswordActivity", "isVerify: " + requestVerify + ", from: " + from);
		// An empty stored pattern drops the verify request, so the screen falls back to setting a
		// new pattern.
		if (requestVerify && !TextUtils.isEmpty(password))
		{
			messageView.setText(R.string.kl);
			patternView.setPasswordToVerify(password);
		}
		else
		{
			requestVerify = false;
			messageView.setText(R.string.a5k);
		}

		ActionBarStyler.apply(this, getTitleResId()).setBackgroundColor(ColorUtils.getColor(this, R.color.jd));
		SystemBarUtils.applyStatusBarColor(this, ColorUtils.getColor(this, R.color.jd));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home)
		{
			finish();
			handled = true;
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EventData2 eventData = new EventData2();
		eventData.putInt("notify_hide_apps_settings_status", 100);
		Analytics3.post("notify_hide_apps_settings_status", eventData);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EventData2 eventData = new EventData2();
		eventData.putInt("notify_hide_apps_settings_status", -100);
		Analytics3.post("notify_hide_apps_settings_status", eventData);
	}

	class ResultHandler implements UnlockPatternView.ResultListener
	{

		@Override
		public void onPatternDrawn(String pwd)
		{
			Logger.debug("onSetPasswordFinished");
			if (TextUtils.isEmpty(pwd))
			{
				messageView.setText(R.string.a5j);
				patternView.shakeView(messageView);
			}
			else
			{
				// The first drawing becomes the target the next drawing must match.
				password = pwd;
				patternView.setPasswordToVerify(password);
				messageView.setText(R.string.a5m);
				continueButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPasswordVerified(boolean success, int leftTimes)
		{
			if (success)
			{
				// Matching the stored pattern either switches to setting a new one with no target,
				// or, when no new pattern is requested, removes the stored pattern and closes.
				if (requestVerify)
				{
					requestVerify = false;
					password = null;
					patternView.setPasswordToVerify(password);
					if (requestPassword)
					{
						messageView.setText(R.string.a5k);
					} else
					{
						HideAppsPrefs.clearPattern();

						finish();
					}
				} else
				{
					// A confirmed drawing is saved only when request_password is true; either way
					// the screen closes.
					if (requestPassword)
					{
						HideAppsPrefs.setPattern(password);
						messageView.setText(R.string.a5l);
					}
					finish();
				}
			}
			else
			{
				messageView.setText(R.string.a5i);
				patternView.shakeView(messageView);
			}
		}
	}
}
