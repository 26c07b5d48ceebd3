package com.brileto.color.phone.ringtone.flash;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the full-screen ad and consent activities.
 */
public class BaseActivity4 extends AppCompatActivity {
}
