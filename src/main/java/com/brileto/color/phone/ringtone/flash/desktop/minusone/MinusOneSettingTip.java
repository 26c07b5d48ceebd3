/*
 * Shows a tip screen with a Lottie animation, a title, a rounded button and a close icon; tapping
 * either the button or the icon closes it. The animation plays on each resume, pauses on pause and
 * is cancelled on destroy. finish() closes the screen without a transition animation.
 */
package com.brileto.color.phone.ringtone.flash.desktop.minusone;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brileto.color.phone.ringtone.flash.BaseActivity;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.DrawableUtils;
import com.brileto.color.phone.ringtone.flash.R;

public class MinusOneSettingTip extends BaseActivity {

    private LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cy);
        final ImageView ivClose = this.findViewById(R.id.u2);
        TextView tipButton = findViewById(R.id.u1);
        TextView titleTextView = findViewById(R.id.x0);
        animationView = findViewById(R.id.wz);
        // The button background is a rounded rectangle with a 6 dp corner radius.
        tipButton.setBackground(DrawableUtils.createRoundedRect(Color.parseColor("#448AFF"), DimenUtils.dpToPx(6), true));
        titleTextView.setText(getResources().getString(R.string.xa));
        tipButton.setOnClickListener( v -> finish() );
        ivClose.setOnClickListener(v -> this.finish());
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animation resources removes the closing transition; it runs right after
        // super.finish().
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the animation again each time the screen becomes visible, matching the pause in
        // onPause.
        animationView.playAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        animationView.pauseAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        animationView.cancelAnimation();
    }
}
