/*
 * Guides the user through choosing an app-lock secret, either a drawn pattern or a PIN, by
 * entering it once and then repeating it to confirm. Pattern input arrives through the pattern
 * view's gesture callback. PIN input arrives through the keyboard, which feeds the indicator,
 * whose finish callback then acts. Both callbacks branch on the shared step field and keep the
 * first entry in firstInput for comparison. updateViews redraws labels and visibility from
 * lockType and step after every change to either. On a matching confirmation the secret and its
 * type are saved, RESULT_OK is set, and the screen closes half a second later.
 */
package com.brileto.color.phone.ringtone.flash.applock.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.applock.view.LockPatternView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINIndicatorView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINKeyboardView;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppLockGuardActivity;
import com.brileto.color.phone.ringtone.flash.AppLockLaunchActivity;
import com.brileto.color.phone.ringtone.flash.AppLockManager;
import com.brileto.color.phone.ringtone.flash.LockStateManager;
import com.brileto.color.phone.ringtone.flash.DrawableCache;

public class PasswordSetActivity extends AppLockGuardActivity {
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;
    // 1 = first input, 2 = switching to confirmation, 3 = confirm input, 4 = done
    private int step;
    /**
     * First entry, kept so the step-3 entry can be compared against it. It is reset to empty on
     * reset or type switch, and overwritten by the next step-1 entry.
     */
    private String firstInput;
    private TextView statusText;
    private TextView subtitleText;
    private TextView resetButton;
    private TextView switchTypeButton;
    /**
     * Counts mismatched confirmations in step 3. onWrongInput restarts at the second one, and the
     * reset and switch buttons zero it.
     */
    private int errorCount = 0;
    // 101 = pattern, 102 = PIN
    private int lockType;
    /**
     * Created on the thread that builds the activity, so the delayed finish() posted after a
     * successful save runs on that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ej);

        Toolbar toolbar = findViewById(R.id.kf);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(DrawableCache.getInstance().getDrawable(this, R.drawable.dj));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In step 4 RESULT_OK has already been set, so it is left alone and the screen
                // just closes. Any earlier step reports RESULT_CANCELED first.
                if (step != 4) {
                    finishWithResult(RESULT_CANCELED, getIntent());
                }
                finish();
            }
        });

        // The extra is written into the launch intent itself, and finishWithResult passes that
        // same intent to setResult, so the caller sees the flag in the result data for both OK and
        // cancel.
        getIntent().putExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", true);

        firstInput = "";
        // Any stored value other than 101 or 102 makes updateViews change nothing and the switch
        // button do nothing but reset the step.
        lockType = AppLockProvider.getLockType();
        step = 1;

        switchTypeButton = findViewById(R.id.a52);
        switchTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two known types; an unknown value falls to default and keeps
                // its value while the rest of the handler still resets progress.
                switch (lockType) {
                    case 101:
                        lockType = 102;
                        Analytics.logEvent("AppLock_SetPasswordPage_BottomBtn_Click", "type",
                                "Change to PIN");
                        break;
                    case 102:
                        lockType = 101;
                        Analytics.logEvent("AppLock_SetPasswordPage_BottomBtn_Click", "type",
                                "Change to Pattern");
                        break;
                    default:
                        break;
                }
                // Switching discards any half-finished entry, so the user starts again at step 1
                // in the new mode with a fresh error count.
                errorCount = 0;
                pinIndicator.clearPinDelayed();
                patternView.clearPatternDelayed();
                firstInput = "";
                step = 1;
                updateViews();
            }
        });
        resetButton = findViewById(R.id.a53);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as switching type, but lockType is kept, so the user re-enters the
                // first secret in the current mode.
                errorCount = 0;
                pinIndicator.clearPinDelayed();
                patternView.clearPatternDelayed();
                firstInput = "";
                step = 1;
                updateViews();

                Analytics.logEvent("AppLock_SetPasswordPage_BottomBtn_Click", "type",
                        "Reset");
            }
        });

        statusText = findViewById(R.id.a50);
        subtitleText = findViewById(R.id.a51);

        patternView = findViewById(R.id.a54);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int count, String code) {
                // Patterns touching fewer than four points are rejected. In step 1 the short
                // pattern is only shown back and nothing changes. In step 3 it counts as a
                // mismatch toward the two-strike restart. Steps 2 and 4 ignore input.
                if (count < 4) {
                    switch (step) {
                        case 1:
                            patternView.displayCodeTemporarily(6);
                            break;
                        case 3:
                            subtitleText.setText(getString(R.string.g8));
                            patternView.displayCodeTemporarily(3);
                            onWrongInput();
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (step) {
                        case 1:
                            firstInput = code;
                            // Setting step 2 and calling updateViews moves straight on to step 3,
                            // because updateViews treats step 2 as a transition and advances it
                            // itself.
                            step = 2;
                            updateViews();

                            Analytics.logEvent("AppLock_SetPassword_Pattern_Status", "type",
                                    "Confirm Your Pattern");
                            break;
                        case 3:
                            if (code.equals(firstInput)) {
                                step = 4;
                                updateViews();
                                // The pattern and its type are stored before finishWithResult, so
                                // the AppLockManager refresh it triggers runs after the new values
                                // are in place.
                                AppLockProvider.setLockType(101);
                                AppLockProvider.setPattern(firstInput);
                                finishWithResult(RESULT_OK, getIntent());

                                // finish() is delayed 500 ms so the step-4 success state drawn by
                                // updateViews stays visible before the screen closes.
                                overridePendingTransition(0, R.anim.t);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);

                                Analytics.logEvent("AppLock_SetPassword_Type", "type",
                                        "Pattern");
                                Analytics.logEvent("AppLock_SetPassword_Pattern_Status", "type",
                                        "Completed");
                            } else {
                                // If this is the second mismatch, onWrongInput calls updateViews
                                // for step 1, which replaces this error subtitle. On the first
                                // mismatch the subtitle stays and step remains 3.
                                subtitleText.setText(getString(R.string.g8));
                                patternView.displayCodeTemporarily(3);
                                onWrongInput();

                                Analytics.logEvent("AppLock_SetPassword_Pattern_Status", "type",
                                        "Wrong Pattern");
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        pinKeyboard = findViewById(R.id.a56);
        // The listener reads the pinIndicator field when a key is pressed, and that field is
        // assigned just below, before any click can arrive.
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(int key) {
                // Non-negative keys are digits appended to the indicator; any negative key deletes
                // the last digit.
                if (key >= 0) {
                    pinIndicator.addDigit(key);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });

        pinIndicator = findViewById(R.id.a55);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPinFinished(String pin) {
                // Fires when the indicator reports a finished PIN. As with patterns, only steps 1
                // and 3 act, and step 2 never persists long enough to receive input.
                switch (step) {
                    case 1:
                        firstInput = pin;
                        step = 2;
                        updateViews();

                        Analytics.logEvent("AppLock_SetPassword_Pin_Status", "type",
                                "Confirm Your PIN");
                        break;
                    case 3:
                        if (pin.equals(firstInput)) {
                            step = 4;
                            updateViews();
                            // Unlike the pattern path, the PIN is stored before the type. Both are
                            // stored before finishWithResult refreshes AppLockManager.
                            AppLockProvider.setPin(firstInput);
                            AppLockProvider.setLockType(102);
                            finishWithResult(RESULT_OK, getIntent());

                            overridePendingTransition(0, R.anim.t);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);

                            Analytics.logEvent("AppLock_SetPassword_Type", "type", "PIN");
                            Analytics.logEvent("AppLock_SetPassword_Pin_Status", "type",
                                    "Completed");
                        } else {
                            // Unlike the pattern path, a wrong PIN also clears the indicator
                            // explicitly, so the user can retype without deleting digits.
                            subtitleText.setText(getString(R.string.g9));
                            pinIndicator.updateIndicatorColor(3);
                            pinIndicator.clearPinDelayed();
                            onWrongInput();

                            Analytics.logEvent("AppLock_SetPassword_Pin_Status", "type", "Wrong PIN");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Any lockType other than 101 is logged as PIN.
        Analytics.logEvent("AppLock_SetPasswordPage_Show", "type",
                (lockType == 101 ? "Pattern" : "PIN"));

        // Draws the initial step-1 screen for the stored type; the callbacks above only redraw
        // after input.
        updateViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home item always reports RESULT_CANCELED here, whatever the step, before closing.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult(RESULT_CANCELED, getIntent());
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && step != 4) {
            // Before the lock is saved, the back key only sets RESULT_CANCELED. Finishing is left to the default handling,
            // and its return value is passed through unchanged.
            finishWithResult(RESULT_CANCELED, getIntent());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Visibility is chosen from lockType first, then labels and input enabling from step. An
     * unrecognised lockType or step leaves every view as it was.
     */
    private void updateViews() {
        switch (lockType) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        statusText.setText(getString(R.string.gi));
                        subtitleText.setText(getString(R.string.ga));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        switchTypeButton.setVisibility(View.VISIBLE);
                        // The switch button appears only in step 1, so the mode can be changed
                        // only before a first entry is made.
                        switchTypeButton.setText(getResources().getString(R.string.g5));
                        break;
                    // Step 2 is a transition and never stays. It disables input, redraws the
                    // entered pattern in another state, and schedules its clearing. It then sets
                    // step 3 and recurses, so step-3 labels overwrite the ones set here. The
                    // recursion is one level deep, because case 3 does not call back.
                    case 2:
                        statusText.setText(getString(R.string.gj));
                        subtitleText.setText(getString(R.string.gb, getString(R.string.g3)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPatternDelayed();
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);

                        step = 3;
                        updateViews();
                        break;
                    case 3:
                        statusText.setText(getString(R.string.gk));
                        subtitleText.setText(getString(R.string.gc));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        statusText.setText(getString(R.string.gl));
                        subtitleText.setText(getString(R.string.gd));
                        patternView.setInputEnabled(false);
                        // The success state redraws the pattern with a different draw code; input
                        // stays disabled, so no gesture can arrive after saving.
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case 102:
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case 1:
                        statusText.setText(getString(R.string.gm));
                        subtitleText.setText(getString(R.string.ge));
                        pinKeyboard.setTouchable(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        switchTypeButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setText(getResources().getString(R.string.g4));
                        break;
                    case 2:
                        statusText.setText(getString(R.string.gn));
                        subtitleText.setText(getString(R.string.gf, getString(R.string.g3)));
                        // Mirrors the pattern step 2. The keyboard is briefly untouchable while
                        // the indicator recolours and clears, then the recursive call for step 3
                        // re-enables it.
                        pinKeyboard.setTouchable(false);
                        pinIndicator.updateIndicatorColor(5);
                        pinIndicator.clearPinDelayed();
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);

                        step = 3;
                        updateViews();
                        break;
                    case 3:
                        statusText.setText(getString(R.string.go));
                        subtitleText.setText(getString(R.string.gg));
                        pinKeyboard.setTouchable(true);
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        // Keyboard touch is turned off so no further digits reach the indicator
                        // while the delayed finish is pending.
                        statusText.setText(getString(R.string.gp));
                        subtitleText.setText(getString(R.string.gh));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.updateIndicatorColor(5);
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // After two failed confirmations, start over with the first input
    private void onWrongInput() {
        // Example: first mismatch makes errorCount 1 and the user stays in step 3. The second
        // makes it 2, which zeroes it and returns to step 1. firstInput is not cleared here
        // because step 1 overwrites it before step 3 reads it.
        errorCount++;
        if (errorCount == 2) {
            errorCount = 0;
            step = 1;
            updateViews();
        }
    }

    /**
     * Only sets the result; closing is left to the caller's finish() or the default back handling.
     */
    private void finishWithResult(int result, Intent intent) {
        super.setResult(result, intent);

        // On success the current user id from LockStateManager is recorded and AppLockManager is
        // refreshed, so the stored secret must already be saved when this runs.
        if (result == RESULT_OK) {
            AppLockLaunchActivity.setLastUserId(LockStateManager.getUserId());
            AppLockManager.getInstance().refresh();
        }
    }
}
