/*
 * A help page that fills three text views from format string resources. Two of them insert the
 * localized feature name, once and three times. The third inserts the feedback email address from
 * remote config. The up arrow finishes the screen.
 */
package com.brileto.color.phone.ringtone.flash.safebox;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.BaseActivity2;
import com.brileto.color.phone.ringtone.flash.RemoteConfig;
import com.brileto.color.phone.ringtone.flash.R;

public class SafeBoxHelpActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.ka);
        setSupportActionBar(toolbar);
        final String hidePhotosName = getString(R.string.bro);
        ((TextView) findViewById(R.id.yo)).setText(String.format(getString(R.string.bxs), hidePhotosName));
        ((TextView) findViewById(R.id.yp)).setText(String.format(getString(R.string.bxo), hidePhotosName, hidePhotosName, hidePhotosName));
        // The address is looked up under Application / FeedbackEmailAddress in remote config.
        String feedbackEmail = RemoteConfig.getString("", "Application", "FeedbackEmailAddress");
        ((TextView) findViewById(R.id.yq)).setText(String.format(getString(R.string.bxp), feedbackEmail));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        // The up arrow finishes the screen; every other item goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                consumed = true;
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }
}
