/*
 * An empty activity that ClearDefaultActivity enables only while it launches the home chooser.
 */
package com.brileto.color.phone.ringtone.flash.dialog;

import android.os.Bundle;

import com.brileto.color.phone.ringtone.flash.BaseActivity;

public class FakeHomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
