/*
 * Provides a Welcome that does nothing: it reports itself as neither ready nor available, handles
 * no activity result and leaves every step and lifecycle callback empty.
 */
package com.brileto.color.phone.ringtone.flash.welcome;

import android.content.Intent;

import com.brileto.color.phone.ringtone.flash.Welcome;

public class TrivialWelcome extends Welcome {

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void showStep(int step) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void onToggle(boolean on) {

    }
}
