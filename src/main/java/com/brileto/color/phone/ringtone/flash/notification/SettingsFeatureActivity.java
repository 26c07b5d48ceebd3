package com.brileto.color.phone.ringtone.flash.notification;

import android.app.Activity;

/**
 * The settings feature screen; ActivityTracker counts how many of it are started.
 */
public class SettingsFeatureActivity extends Activity {
}
