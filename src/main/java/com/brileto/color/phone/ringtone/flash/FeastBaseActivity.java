package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;

/**
 * Base of Feast's full-screen screens (a plain framework activity, so getActionBar works with
 * the screen's own theme).
 */
public class FeastBaseActivity extends Activity {
}
