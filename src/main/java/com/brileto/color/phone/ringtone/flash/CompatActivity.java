package com.brileto.color.phone.ringtone.flash;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of Feast's page screen (AppCompat, for its AppCompat image buttons).
 */
public class CompatActivity extends AppCompatActivity {
}
