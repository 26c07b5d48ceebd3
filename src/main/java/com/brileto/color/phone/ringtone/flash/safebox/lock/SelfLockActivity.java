/*
 * Shows a self-lock screen that asks for the app-lock pattern or PIN before letting the user
 * through, choosing the input from AppLockProvider's lock type. A correct entry sets RESULT_OK,
 * records the current DeviceState in SelfLockState and finishes. A wrong entry shakes the title
 * texts with one shared animation, and the PIN is cleared when that animation ends. onResume
 * closes the screen straight away when the recorded state still matches the device state or app
 * lock is off. A SnapSurfaceView reports photo events back through the listener methods at the
 * end.
 */
package com.brileto.color.phone.ringtone.flash.safebox.lock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.DeviceState;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.ForgetPasswordConfig;
import com.brileto.color.phone.ringtone.flash.PageNavigator;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SelfLockState;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.forgetpassword.ForgetPasswordActivity;
import com.brileto.color.phone.ringtone.flash.applock.lockscreen.SnapSurfaceView;
import com.brileto.color.phone.ringtone.flash.applock.view.LockPatternView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINIndicatorView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINKeyboardView;
import com.brileto.color.phone.ringtone.flash.dialog.LauncherFloatWindowManager;

public class SelfLockActivity extends BaseActivity implements SnapSurfaceView.OnPhotoTakenListener {

	private SnapSurfaceView snapSurface;
	/**
	 * Loaded lazily by whichever failure path runs first, then reused by the pattern and PIN
	 * paths, so its end listener is attached only once.
	 */
	Animation animation;
	LockPatternView lockPattern;
	TextView titleText;
	TextView subtitleText;
	PINIndicatorView pinIndicator;
	private ActionMenuView menuView;
	private PINKeyboardView pinKeyboard;
	/**
	 * Read from the launch intent in onCreate; decides whether Back is consumed or also passed to
	 * the superclass.
	 */
	private boolean launchedFromFloatWindow;
	private boolean popForgetPasswordHint;
	private int viewState = 0;

	static void noop() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eu);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// With translucent bars the content would sit under the status bar, so the root is
			// pushed down by the status bar height.
			window.getDecorView().findViewById(R.id.a6i)
				.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.a6k);
		setToolbar(toolbar);
		getDelegate().getSupportActionBar().setTitle(R.string.a5u);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		snapSurface = (SnapSurfaceView) findViewById(R.id.a6j);
		assert snapSurface != null;
		snapSurface.setOnPhotoTakenListener(this);
		lockPattern = (LockPatternView) findViewById(R.id.a6p);
		pinIndicator = (PINIndicatorView) findViewById(R.id.a6q);
		pinKeyboard = (PINKeyboardView) findViewById(R.id.a6r);
		lockPattern.setLineColor(Color.argb(255, 255, 255, 255));
		// This listener and the PIN listener use titleText and subtitleText, which are only
		// assigned further down in onCreate; that works because gestures arrive after onCreate
		// returns.
		lockPattern.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
			@Override
			public final void onGestureFinished(int selectedNum, String password) {
				// Patterns under four points are never checked against the password. For example,
				// two points give selectedNum 2: the code 3 display plus the shake. Zero points
				// give only the code 3 display, with no shake.
				if (selectedNum < 4) {
					lockPattern.displayCodeTemporarily(3);
					if (selectedNum > 0) {
						if (animation == null) {
							animation = AnimationUtils.loadAnimation(SelfLockActivity.this, R.anim.t);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public final void onAnimationStart(Animation animation) {
								}

								@Override
								public final void onAnimationEnd(Animation animation) {
									pinIndicator.clearPinDelayed();
								}

								@Override
								public final void onAnimationRepeat(Animation animation) {
								}
							});
						}
						titleText.startAnimation(animation);
						subtitleText.startAnimation(animation);
						noop();
					}
				} else {
					if (password.equals(AppLockProvider.getPatternPassword())) {
						lockPattern.displayCodeTemporarily(2);
						setResult(Activity.RESULT_OK);
						overridePendingTransition(0, R.anim.s);
						// The second call replaces the first result and attaches the current
						// intent, which onNewIntent may have swapped in.
						setResult(Activity.RESULT_OK, getIntent());
						// Storing the device state makes later onResume calls finish at once while
						// that state is unchanged.
						SelfLockState.recordLockState(DeviceState.getState());
						finish();
					} else {
						lockPattern.displayCodeTemporarily(3);
						if (animation == null) {
							animation = AnimationUtils.loadAnimation(SelfLockActivity.this, R.anim.t);
							animation.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public final void onAnimationStart(Animation animation) {
								}

								@Override
								public final void onAnimationEnd(Animation animation) {
									pinIndicator.clearPinDelayed();
								}

								@Override
								public final void onAnimationRepeat(Animation animation) {
								}
							});
						}
						titleText.startAnimation(animation);
						subtitleText.startAnimation(animation);
						noop();
					}
				}
			}
		});
		pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
			@Override
			public final void onKeyClick(int value) {
				// Negative key values are treated as delete; zero and above are digits.
				if (value >= 0) {
					pinIndicator.addDigit(value);
				} else {
					pinIndicator.removeDigit();
				}
			}
		});
		pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
			@Override
			public final void onPinFinished(String pin) {
				if (pin.equals(AppLockProvider.getPinPassword())) {
					pinIndicator.updateIndicatorColor(2);
					setResult(Activity.RESULT_OK);
					overridePendingTransition(0, R.anim.s);
					setResult(Activity.RESULT_OK, getIntent());
					SelfLockState.recordLockState(DeviceState.getState());
					finish();
					// Runs after finish() has been requested, so the indicator is reset even
					// though the screen is closing.
					pinIndicator.clearPinDelayed();
				} else {
					pinIndicator.updateIndicatorColor(3);
					if (animation == null) {
						animation = AnimationUtils.loadAnimation(SelfLockActivity.this, R.anim.t);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public final void onAnimationStart(Animation animation) {
							}

							@Override
							public final void onAnimationEnd(Animation animation) {
								pinIndicator.clearPinDelayed();
							}

							@Override
							public final void onAnimationRepeat(Animation animation) {
							}
						});
					}
					titleText.startAnimation(animation);
					subtitleText.startAnimation(animation);
					noop();
				}
			}
		});
		titleText = (TextView) findViewById(R.id.a6n);
		subtitleText = (TextView) findViewById(R.id.a6o);
		menuView = (ActionMenuView) findViewById(R.id.a6l);
		getMenuInflater().inflate(R.menu.e, menuView.getMenu());
		// Hides forget-password at inflate time; updateMenuVisibility later hides it again without
		// checking the config.
		if (!ForgetPasswordConfig.isEnabled()) {
			menuView.getMenu().findItem(R.id.bbv).setVisible(false);
		}
		menuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
			@Override
			public final boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.bbv:
						Intent intent = new Intent(SelfLockActivity.this, ForgetPasswordActivity.class);
						// The same extra makes this activity finish in onCreate if it is launched
						// with it again.
						intent.putExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", true);
						startActivity(intent);
						finish();
						return true;
					case R.id.bbw:
						// Flips the stored flag first, then reads it back so the pattern view and
						// the title follow the new value.
						AppLockProvider.setPathHidden(!AppLockProvider.isPathHidden());
						lockPattern.setPathHide(AppLockProvider.isPathHidden());
						if (AppLockProvider.isPathHidden()) {
							item.setTitle(getString(R.string.iw));
						} else {
							item.setTitle(getString(R.string.hw));
						}
						return true;
				}
				return false;
			}
		});
		updateMenuVisibility();
		Intent intent = getIntent();
		// A launch carrying the forget-password hint extra closes this screen as soon as it is
		// created.
		if (intent != null) {
			launchedFromFloatWindow = intent.getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false);
			popForgetPasswordHint = intent.getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
			if (popForgetPasswordHint) {
				finish();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		viewState = 0;
		refreshLockView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs when returning from the background, so an unlock recorded for the current
		// device state skips the screen again.
		if (DeviceState.getState() == SelfLockState.getLockedState() || !AppLockProvider.isAppLockEnabled()) {
			finish();
		}
		// The launcher float window is hidden for as long as this screen is in front.
		LauncherFloatWindowManager.getInstance().setVisible(false);
		LauncherFloatWindowManager.getInstance().hide();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The snap surface can be null if onCreate stopped before setting it, so it is checked
		// before release.
		if (snapSurface != null) {
			snapSurface.release();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A null intent keeps the old one, so the extras read in onCreate still apply.
		if (intent != null) {
			setIntent(intent);
		}
		updateMenuVisibility();
		refreshLockView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult(Activity.RESULT_CANCELED);
				finish();
				// Back always cancels and finishes. It is consumed here unless the screen came
				// from the float window, in which case the superclass also handles it.
				if (!launchedFromFloatWindow) {
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}

	@Override
	public final void onPhotoTaken() {
		// Taken and dismissed both only hide the preview surface.
		snapSurface.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onPhotoDismissed() {
		snapSurface.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onPhotoLaunch() {
		// Opens page 0 through PageNavigator.
		PageNavigator.navigateTo(this, 0);
	}

	@Override
	public final boolean shouldCapturePhoto() {
		// Photos are requested only while app lock is enabled.
		return AppLockProvider.isAppLockEnabled();
	}

	// Lock mode 101 is the pattern lock, 102 the PIN lock.
	private void updateMenuVisibility() {
		// For a lock type other than 101 or 102, this item keeps the visibility it already had.
		MenuItem showPathItem = menuView.getMenu().findItem(R.id.bbw);
		switch (AppLockProvider.getLockType()) {
			case 101:
				showPathItem.setVisible(true);
				if (AppLockProvider.isPathHidden()) {
					showPathItem.setTitle(getString(R.string.iw));
				} else {
					showPathItem.setTitle(getString(R.string.hw));
				}
				break;
			case 102:
				showPathItem.setVisible(false);
				break;
			default:
				break;
		}
		// The forget-password item is hidden just below, so the whole menu view is shown only when
		// the show-path item is visible. For example, PIN mode (102) hides both items and sets the
		// menu view to GONE.
		MenuItem forgetPasswordItem = menuView.getMenu().findItem(R.id.bbv);
		forgetPasswordItem.setVisible(false);
		if (!forgetPasswordItem.isVisible() && !showPathItem.isVisible()) {
			menuView.getMenu().findItem(R.id.bbu).setVisible(false);
			menuView.setVisibility(View.GONE);
		} else {
			menuView.setVisibility(View.VISIBLE);
			menuView.getMenu().findItem(R.id.bbu).setVisible(true);
		}
	}

	private void refreshLockView() { // Toggle the state of views by lockMode value
		updateLockMode();
		resetLockInput();
	}

	private void resetLockInput() {
		// The path is only forced hidden here, never shown again; toggling it back happens through
		// the menu item.
		if (AppLockProvider.isPathHidden()) {
			lockPattern.setPathHide(true);
		}
		pinIndicator.clearPinDelayed();
	}

	private void updateLockMode() { // Toggle the state of views by current lock mode
		// Any other lock type leaves visibility and texts as they already are.
		switch (AppLockProvider.getLockType()) {
			case 102: {
				lockPattern.setVisibility(View.INVISIBLE);
				pinKeyboard.setVisibility(View.VISIBLE);
				pinIndicator.setVisibility(View.VISIBLE);
				titleText.setText(getResources().getString(R.string.ie));
				subtitleText.setText(getResources().getString(R.string.id));
				break;
			}
			case 101: {
				lockPattern.setVisibility(View.VISIBLE);
				pinKeyboard.setVisibility(View.INVISIBLE);
				pinIndicator.setVisibility(View.INVISIBLE);
				titleText.setText(getResources().getString(R.string.ic));
				subtitleText.setText(getResources().getString(R.string.ib));
				break;
			}
			default:
				break;
		}
	}
}
