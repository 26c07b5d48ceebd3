package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

/** Stands in for FirebaseUI Auth's sign-in screen: no sign-in service here, so it ends cancelled. */
public class KickoffActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
