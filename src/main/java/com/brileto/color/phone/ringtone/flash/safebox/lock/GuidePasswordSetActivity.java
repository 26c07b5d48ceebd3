/*
 * Walks the user through creating an app lock password, either a drawn pattern (type 101) or a
 * numeric PIN (type 102), by entering it once and then confirming it. The step field drives a
 * small state machine: step 1 takes the first entry, step 2 is a passing step that updateUi
 * advances to 3 at once, step 3 compares the confirmation, and step 4 shows success. The pattern
 * and PIN listeners feed the same flow. updateUi must run after any change to step or
 * passwordType, because it alone switches the widgets and texts. On a match the password is saved
 * and PasswordManager is notified half a second later.
 */
package com.brileto.color.phone.ringtone.flash.safebox.lock;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.LockBaseActivity;
import com.brileto.color.phone.ringtone.flash.applock.AppLockProvider;
import com.brileto.color.phone.ringtone.flash.PasswordManager;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.applock.view.LockPatternView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINIndicatorView;
import com.brileto.color.phone.ringtone.flash.applock.view.PINKeyboardView;

public class GuidePasswordSetActivity extends LockBaseActivity {

    private PINKeyboardView keyboard;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private TextView resetButton;
    private TextView switchTypeButton;
    private TextView titleText;
    private TextView messageText;

    /**
     * Entry from step 1, compared against the confirmation in step 3; it is reset to empty when
     * the user restarts or switches type.
     */
    private String firstPassword;
    private int step;
    /**
     * 101 shows the pattern grid and 102 shows the PIN keyboard and indicator; the starting value
     * comes from remote config.
     */
    private int passwordType;
    /**
     * Failed confirmations in the current round; reaching 2 restarts at step 1 and sets the count
     * back to 0.
     */
    private int mismatchCount = 0;

    /**
     * Posts the delayed onPasswordSaved call back to the thread that created the activity.
     */
    private Handler handler = new Handler();

    @Override
    public final boolean isLockEnabled() {
        return AppLockProvider.isAppLockEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.en);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.dj);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.a5a);
        messageText = (TextView) findViewById(R.id.a5b);

        switchTypeButton = (TextView) findViewById(R.id.a5c);
        switchTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Flips between the pattern and PIN types and restarts the flow, discarding any
                // first entry, mismatch count and partly drawn input.
                switch (passwordType) {
                    case 101: {
                        passwordType = 102;
                        break;
                    }
                    case 102: {
                        passwordType = 101;
                        break;
                    }
                }

                mismatchCount = 0;

                pinIndicator.clearPinDelayed();
                patternView.clearPatternDelayed();
                firstPassword = "";
                step = 1;

                updateUi();
            }
        });

        resetButton = (TextView) findViewById(R.id.a5d);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Restarts entry of the same type and also empties the password cached in
                // PasswordManager.
                mismatchCount = 0;

                pinIndicator.clearPinDelayed();
                patternView.clearPatternDelayed();
                firstPassword = "";
                step = 1;

                updateUi();

                PasswordManager.getInstance().cachedPassword = "";
            }
        });

        patternView = (LockPatternView) findViewById(R.id.a5e);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public final void onGestureFinished(int cellCount, String password) {
                // Patterns shorter than four cells are rejected: in step 1 they are simply
                // refused, and in step 3 they count as a failed confirmation like a wrong pattern.
                // For example, a three-cell pattern in step 3 shows the mismatch message, and a
                // second such failure returns to step 1.
                if (cellCount < 4) {
                    switch (step) {
                        case 1: {
                            patternView.displayCodeTemporarily(6);
                            break;
                        }
                        case 3: {
                            messageText.setText(getString(R.string.g8));
                            patternView.displayCodeTemporarily(3);
                            // Two failed confirmations send the user back to the first step.
                            mismatchCount++;
                            if (mismatchCount == 2) {
                                mismatchCount = 0;
                                step = 1;
                                updateUi();
                            }
                            break;
                        }
                    }
                } else {
                    // A valid first pattern is stored, and updateUi then carries step 2 straight
                    // on to confirmation.
                    switch (step) {
                        case 1: {
                            firstPassword = password;
                            step = 2;
                            updateUi();
                            break;
                        }
                        case 3: {
                            // The success UI is set before saving, and onPasswordSaved is posted
                            // to run 500 ms later with this activity.
                            if (password.equals(firstPassword)) {
                                step = 4;
                                updateUi();

                                PasswordManager.getInstance().savePassword(firstPassword, passwordType);

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        PasswordManager.getInstance().onPasswordSaved(GuidePasswordSetActivity.this);
                                    }
                                }, 500);
                            } else {
                                messageText.setText(getString(R.string.g8));
                                patternView.displayCodeTemporarily(3);
                                mismatchCount++;
                                if (mismatchCount == 2) {
                                    mismatchCount = 0;
                                    step = 1;
                                    updateUi();
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });

        keyboard = (PINKeyboardView) findViewById(R.id.a5g);
        keyboard.setOnKeyboardClickListener(new PINKeyboardView.KeyboardClickListener() {
            @Override
            public final void onKeyClick(int index) {
                // Non-negative indices are digits added to the PIN; negative indices remove a
                // digit.
                if (index >= 0) {
                    pinIndicator.addDigit(index);
                } else {
                    pinIndicator.removeDigit();
                }
            }
        });

        pinIndicator = (PINIndicatorView) findViewById(R.id.a5f);
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public final void onPinFinished(String password) {
                // Same flow as the pattern listener, except that step 1 has no length check here,
                // because the indicator decides when a PIN is finished.
                switch (step) {
                    case 1: {
                        firstPassword = password;
                        step = 2;
                        updateUi();
                        break;
                    }
                    case 3: {
                        if (password.equals(firstPassword)) {
                            step = 4;
                            updateUi();

                            PasswordManager.getInstance().savePassword(firstPassword, passwordType);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    PasswordManager.getInstance().onPasswordSaved(GuidePasswordSetActivity.this);
                                }
                            }, 500);
                        } else {
                            // PIN mismatches use their own message and indicator colour, then
                            // clear the digits for another try.
                            messageText.setText(getString(R.string.g9));
                            pinIndicator.updateIndicatorColor(3);
                            pinIndicator.clearPinDelayed();
                            mismatchCount++;
                            if (mismatchCount == 2) {
                                mismatchCount = 0;
                                step = 1;
                                updateUi();
                            }
                        }
                        break;
                    }
                }
            }
        });

        // Starts with no first entry at step 1 before the type is chosen and the UI drawn.
        firstPassword = "";
        step = 1;

        // Config value 2 selects PIN; 1 and any other value select pattern.
        int defaultPasswordType = RemoteConfig.getInt(1, "Application", "AppLock", "DefaultPasswordType");
        switch (defaultPasswordType) {
            case 1:
                passwordType = 101;
                break;
            case 2:
                passwordType = 102;
                break;
            default:
                passwordType = 101;
        }

        updateUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen, abandoning any partly entered password.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the widget set for the current type, then the texts and input state for the current
     * step. Step 2 disables input, resets the pattern or PIN display, sets step to 3 and calls
     * itself again, so the screen never rests in step 2 and the listeners never see it.
     */
    private void updateUi() {
        switch (passwordType) {
            case 101:
                patternView.setVisibility(View.VISIBLE);
                keyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);

                switch (step) {
                    case 1: {
                        titleText.setText(getString(R.string.gw));
                        messageText.setText(getString(R.string.ga));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        switchTypeButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setText(getResources().getString(R.string.g5));
                        break;
                    }
                    case 2: {
                        titleText.setText(getString(R.string.gx));
                        messageText.setText(getString(R.string.gp, getString(R.string.gg)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clearPatternDelayed();
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        step = 3;
                        updateUi();
                        break;
                    }
                    case 3: {
                        titleText.setText(getString(R.string.gy));
                        messageText.setText(getString(R.string.gq));
                        patternView.setInputEnabled(true);
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 4: {
                        titleText.setText(getString(R.string.gz));
                        messageText.setText(getString(R.string.gr));
                        // Input stays off in step 4 so nothing more can be entered after saving;
                        // the reset button is the only control left showing.
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
            case 102:
                keyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);

                switch (step) {
                    case 1: {
                        titleText.setText(getString(R.string.h0));
                        messageText.setText(getString(R.string.gs));
                        keyboard.setTouchable(true);
                        resetButton.setVisibility(View.INVISIBLE);
                        switchTypeButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setText(getResources().getString(R.string.g4));
                        break;
                    }
                    case 2: {
                        titleText.setText(getString(R.string.h1));
                        messageText.setText(getString(R.string.gt, getString(R.string.gg)));
                        keyboard.setTouchable(false);
                        pinIndicator.updateIndicatorColor(5);
                        pinIndicator.clearPinDelayed();
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        step = 3;
                        updateUi();
                        break;
                    }
                    case 3: {
                        titleText.setText(getString(R.string.h2));
                        messageText.setText(getString(R.string.gu));
                        keyboard.setTouchable(true);
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 4: {
                        titleText.setText(getString(R.string.h3));
                        messageText.setText(getString(R.string.gv));
                        keyboard.setTouchable(false);
                        pinIndicator.updateIndicatorColor(5);
                        resetButton.setVisibility(View.VISIBLE);
                        switchTypeButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
        }

        // The message line is hidden whenever the current step left it empty.
        messageText.setVisibility(TextUtils.isEmpty(messageText.getText()) ? View.GONE : View.VISIBLE);
    }
}
