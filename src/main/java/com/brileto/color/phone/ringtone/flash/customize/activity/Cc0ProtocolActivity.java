/*
 * Shows a scrollable consent text with a tick control that enables the agree button only while
 * ticked. Pressing agree stores the user's consent in preferences, opens the wallpaper upload
 * screen and closes this one. The toolbar has an empty title, and its home item acts as back.
 */
package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.BaseThemeActivity;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.DrawableFactory;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.Preferences2;
import com.brileto.color.phone.ringtone.flash.R;

public class Cc0ProtocolActivity extends BaseThemeActivity {


    private AppCompatImageView checkImage;
    /**
     * Starts false and is flipped by each tap on the tick, so the icon and the agree button always
     * follow it after the first tap.
     */
    private boolean agreed;
    private Button agreeButton;
    private TextView contentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c5);
        initToolbar();
        checkImage = findViewById(R.id.h_);
        agreeButton = findViewById(R.id.si);
        // The icon and the button's enabled state are both set from the new value, keeping them in
        // step.
        checkImage.setOnClickListener(view -> {
            agreed = !agreed;
            checkImage.setImageResource(agreed ? R.drawable.gn : R.drawable.go);
            agreeButton.setEnabled(agreed);
        });
        checkImage.setBackground(DrawableFactory.createRoundDrawable(Color.WHITE,
                DisplayUtils.dpToPx(30.0f), true));
        agreeButton.setOnClickListener(view -> {
            // The flag is saved before leaving, and finish() removes this screen so going back
            // from the upload screen does not return here.
            Preferences2.getInstance(AppContextHolder.context)
                    .putBoolean("PREFS_KEY_CC0_USER_AGREED", true);
            startActivity(new Intent(this, UploadWallpaperActivity.class));
            overridePendingTransition(R.anim.x, R.anim.z);
            finish();
        });
        contentText = findViewById(R.id.sg);
        // Lets the text view scroll its own content without a surrounding scroll container.
        contentText.setMovementMethod(new ScrollingMovementMethod());
        String urlCc0 = getString(R.string.bjs);
        // The four arguments are the app's name, not link addresses, so the text uses none of them.
        String content = String.format(getString(R.string.bkf), urlCc0, urlCc0, urlCc0, urlCc0);
        contentText.setText(content);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's home arrow behaves like the back key; any other item is passed to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.hi);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(0xff4d4d4d);
        toolbar.setBackgroundColor(0xffffffff);
        setupToolbar(toolbar);

        // Only under the new UI flag is the top inset zeroed, while translucency and the light
        // status bar apply in both cases.
        if (FeatureFlags2.newUi) {
            getThemeHelper().setTopInset(0f);
        }
        getThemeHelper().setTranslucent(true);
        getThemeHelper().setLightStatusBar(true);
    }

}
