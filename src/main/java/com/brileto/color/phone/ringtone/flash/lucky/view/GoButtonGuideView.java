/*
 * Drives an animated guide over a tap target: after inflation it finds an arrow image, a tap icon
 * and a hint bubble, mirrors the arrow in right-to-left layouts, and builds every animator. An
 * intro set scales the icon in while the arrow slides down and fades in; when the set ends, a
 * pulse on the icon and a bounce on the arrow each restart themselves from their end listeners.
 * The hint fades in and then bobs forever, but only while the "is_first_play" preference is true
 * or absent. The attached flag gates every restart: detaching cancels all animators, and
 * reattaching resumes the loops.
 */
package com.brileto.color.phone.ringtone.flash.lucky.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AnimatorListenerAdapter2;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.Preferences2;

public class GoButtonGuideView extends ConstraintLayout {
  private ImageView arrowImage;
  private ImageView tapIcon;

  private ObjectAnimator scaleInAnimator;
  private ObjectAnimator pulseAnimator;
  private ObjectAnimator introAnimator;
  private ObjectAnimator bounceAnimator;

  // hint
  private FrameLayout hintLayout;
  private TextView hintText;

  private ObjectAnimator hintFadeAnimator;
  private ObjectAnimator hintBobAnimator;

  private final Preferences2 preferences = Preferences2.get(AppContextHolder.context);
  /**
   * Set before setupAnimations, because the intro set's end listener reads it. Cleared in
   * cancelAnimators so that end callbacks raised by cancel() do not restart the loops.
   */
  private boolean attached;

  public GoButtonGuideView(Context context) {
    super(context);
  }

  public GoButtonGuideView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GoButtonGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    arrowImage = findViewById(R.id.aq_);
    tapIcon = findViewById(R.id.aq9);

    hintLayout = findViewById(R.id.aq7);
    hintText = findViewById(R.id.aq8);
    hintLayout.setVisibility(GONE);

    if (DisplayUtils.isRtl()) {
      arrowImage.setScaleX(-1);
    }

    attached = true;
    setupAnimations();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reattached after a detach: resume the loops that were cancelled there.
    if (!attached && pulseAnimator != null) {
      attached = true;
      tapIcon.setAlpha(1f);
      arrowImage.setAlpha(1f);
      pulseAnimator.start();
      bounceAnimator.start();
      if (hintFadeAnimator != null) {
        hintFadeAnimator.start();
      }
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    cancelAnimators();
  }

  private void cancelAnimators() {
    // Cleared before any cancel(), because cancel() also delivers onAnimationEnd, and the pulse
    // and bounce listeners would otherwise restart at once.
    attached = false;

    if (scaleInAnimator != null && scaleInAnimator.isRunning()) {
      scaleInAnimator.cancel();
    }

    if (pulseAnimator != null && pulseAnimator.isRunning()) {
      pulseAnimator.cancel();
    }

    if (introAnimator != null && introAnimator.isRunning()) {
      introAnimator.cancel();
    }

    if (bounceAnimator != null && bounceAnimator.isRunning()) {
      bounceAnimator.cancel();
    }

    if (hintFadeAnimator != null && hintFadeAnimator.isRunning()) {
      hintFadeAnimator.cancel();
    }

    if (hintBobAnimator != null && hintBobAnimator.isRunning()) {
      hintBobAnimator.cancel();
    }
  }

  private void setupAnimations() {
    float scaleValue = 0.8f;
    // Single-value holders animate from the icon's current scale and alpha to 0.8, 0.8 and 1, over
    // a 200 ms delay plus 300 ms.
    scaleInAnimator = ObjectAnimator.ofPropertyValuesHolder(tapIcon,
        PropertyValuesHolder.ofFloat(View.SCALE_X, scaleValue),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleValue),
        PropertyValuesHolder.ofFloat(View.ALPHA, 1));
    scaleInAnimator.setStartDelay(200);
    scaleInAnimator.setDuration(300);

    // pulse animation
    float[] pulseValues =
        new float[] { 0.8f, 0.733f, 0.667f, 0.6f, 0.7f, 0.8f, 0.8f, 0.7f, 0.6f, 0.6f, 0.7f, 0.8f,
            0.8f, 0.7f, 0.6f, 0.6f, 0.7f, 0.8f, 0.8f };
    pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(tapIcon,
        PropertyValuesHolder.ofFloat(View.SCALE_X, pulseValues),
        PropertyValuesHolder.ofFloat(View.SCALE_Y, pulseValues));
    pulseAnimator.addListener(new AnimatorListenerAdapter2() {
      @Override public void onAnimationEnd(Animator animation) {
        if (attached) {
          // Only the first run uses the 150 ms delay. Each later cycle takes 800 + 950 = 1750 ms.
          pulseAnimator.setStartDelay(800);
          pulseAnimator.start();
        }
      }
    });
    pulseAnimator.setStartDelay(150);
    pulseAnimator.setDuration(950);

    // intro
    introAnimator = ObjectAnimator.ofPropertyValuesHolder(arrowImage,
        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y,
            convertToDp(new float[] { 0f, 0f, 0f, 0f, 5.43f, 11.1f, 15.3f, 18.03f, 19.53f, 20f })),
        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 0f, 0f, 0f, 0.17f, 0.33f, 0.5f, 0.67f, 0.83f,
            1f));
    introAnimator.setDuration(500);

    // loop
    bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(arrowImage,
        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, convertToDp(new float[] {
            20f, 27.26f, 40f, 40f, 27.26f, 20f, 20f, 27.26f, 40f, 40f, 27.26f, 20f, 20f, 27.26f,
            40f, 40f, 27.26f, 20f, 20f,
        })));
    bounceAnimator.addListener(new AnimatorListenerAdapter2() {
      @Override public void onAnimationEnd(Animator animation) {
        if (attached) {
          bounceAnimator.setStartDelay(800);
          bounceAnimator.start();
        }
      }
    });
    bounceAnimator.setStartDelay(150);
    bounceAnimator.setDuration(950);

    // hint
    boolean isFirstPlay = preferences.getBoolean("is_first_play", true);
    if (isFirstPlay) {
      // The hint's font and colour are set only when the hint will be shown.
      Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MergeProLight-Bold.otf");
      hintText.setTypeface(typeface, Typeface.NORMAL);
      hintText.setTextColor(Color.BLACK);
      hintLayout.setVisibility(VISIBLE);
      // Visible but transparent, so the fade can reveal it. The fade runs from the current offset
      // to 15 dp and alpha 1.
      hintLayout.setAlpha(0f);
      hintFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(hintLayout,
          PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, DisplayUtils.dpToPx(15f)),
          PropertyValuesHolder.ofFloat(View.ALPHA, 1f));
      hintFadeAnimator.setDuration(350);
      hintFadeAnimator.setInterpolator(new DecelerateInterpolator());
      hintFadeAnimator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animation) {
          hintBobAnimator.start();
        }
      });

      // Runs from the 15 dp left by the fade to -5 dp and back, 900 ms each way, without end.
      hintBobAnimator = ObjectAnimator.ofPropertyValuesHolder(hintLayout,
          PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, DisplayUtils.dpToPx(-5f)));
      hintBobAnimator.setRepeatMode(ObjectAnimator.REVERSE);
      hintBobAnimator.setRepeatCount(ObjectAnimator.INFINITE);
      hintBobAnimator.setDuration(900);

      hintFadeAnimator.start();
    }

    // start
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.addListener(new AnimatorListenerAdapter2() {
      @Override public void onAnimationEnd(Animator animation) {
        if (attached) {
          pulseAnimator.start();
          bounceAnimator.start();
        }
      }
    });
    animatorSet.play(scaleInAnimator).with(introAnimator);
    animatorSet.start();
  }

  /**
   * Overwrites each value with DisplayUtils.dpToPx of it and returns the same array, so callers
   * pass fresh literals.
   */
  private float[] convertToDp(float[] pixels) {
    for (int i = 0; i < pixels.length; i++) {
      pixels[i] = DisplayUtils.dpToPx(pixels[i]);
    }
    return pixels;
  }
}
