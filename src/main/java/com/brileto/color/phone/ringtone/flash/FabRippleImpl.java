/*
 * Builds a floating button's background and elevation from the platform RippleDrawable, elevation
 * and StateListAnimator. applyBackground builds the tinted shape, an optional border and the
 * ripple, and hands the ripple to the card host. updateElevation sets elevation per state and then
 * refreshes padding. computeInsets sizes the shadow margin from elevation and the host's radius,
 * and applyPadding wraps the ripple in an InsetDrawable of that padding. Press and focus are
 * driven by the ripple and the animator, so setState and jumpToCurrentState do nothing here.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FabRippleImpl extends FabImplBase {
    /**
     * Most recent inset wrapper created by applyPadding; each call replaces it.
     */
    private InsetDrawable insetDrawable;

    public FabRippleImpl(final VisibilityAwareImageButton view, final CardHost shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    /**
     * The shape is wrapped so it accepts a tint list; a null tint mode keeps whatever mode the
     * wrapper already has.
     */
    @Override
    void applyBackground(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode,
                         int rippleColor, int borderWidth) {
        shapeDrawable = DrawableTintHelper.wrap(buildShapeDrawable());

        DrawableTintHelper.setTintList(shapeDrawable, backgroundTint);

        if (backgroundTintMode != null) {
            DrawableTintHelper.setTintMode(shapeDrawable, backgroundTintMode);
        }

        Drawable contentBackground;

        // With a border, the layer list draws the border first and the shape above it. A zero or
        // negative width clears any earlier border.
        if (borderWidth > 0) {
            borderDrawable = createBorderDrawable(borderWidth, backgroundTint);
            contentBackground =
                    new LayerDrawable(new Drawable[] {borderDrawable, shapeDrawable});
        } else {
            borderDrawable = null;
            contentBackground = shapeDrawable;
        }

        // The mask is null, so the ripple is bounded by the content layers. The ripple also
        // becomes the background drawable.
        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor),
                contentBackground, null);
        backgroundDrawable = rippleDrawable;
        cardHost.setIcon(rippleDrawable);
    }

    @Override
    void setRippleColor(final int rippleColor) {
        // Only a RippleDrawable is recolored in place; any other drawable in the field is left to
        // the base implementation.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable).setColor(ColorStateList.valueOf(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    void setState(int[] state) {
        // No-op
    }

    @Override
    void jumpToCurrentState() {
        // No-op
    }

    @Override
    void updateElevation(float elevation, float pressedTranslationZ) {
        // API 21 sets elevation and translation once for the current state instead of using a
        // StateListAnimator, so the values do not follow later state changes until this method
        // runs again.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop elevation and translationZ are set directly
            final float translationZ;
            if (!button.isEnabled()) {
                button.setElevation(0f);
                translationZ = 0f;
            } else if (button.isFocused() || button.isPressed()) {
                button.setElevation(elevation);
                translationZ = pressedTranslationZ;
            } else {
                button.setElevation(elevation);
                translationZ = 0f;
            }

            button.setTranslationZ(translationZ);
        } else {
            // States are matched in the order they are added, so pressed and focused are checked
            // before the general enabled state, and disabled comes last.
            final StateListAnimator stateListAnimator = new StateListAnimator();

            // Animate elevation and translationZ to our values when pressed
            AnimatorSet set = new AnimatorSet();
            // Elevation jumps instantly (duration 0) while translationZ animates to the pressed
            // value over 100 ms.
            set.play(ObjectAnimator.ofFloat(button, "elevation", elevation)
                    .setDuration(0))
                    .with(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z,
                            pressedTranslationZ)
                            .setDuration(100));
            set.setInterpolator(interpolator);
            stateListAnimator.addState(statePressed, set);

            // Same values when focused
            set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(button, "elevation", elevation)
                    .setDuration(0))
                    .with(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z,
                            pressedTranslationZ)
                            .setDuration(100));
            set.setInterpolator(interpolator);
            stateListAnimator.addState(stateFocused, set);

            // Animate translationZ to 0 if not pressed
            set = new AnimatorSet();
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(button, "elevation", elevation)
                    .setDuration(0));

            // On API 22 to 24, an extra 100 ms step first animates translationZ to its value at
            // build time before the drop to 0, and the steps play in sequence.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && Build.VERSION.SDK_INT <= 24) {
                animators.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z,
                        button.getTranslationZ()).setDuration(100));
            }

            animators.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, 0f)
                    .setDuration(100));
            set.playSequentially(animators.toArray(new ObjectAnimator[0]));
            set.setInterpolator(interpolator);
            stateListAnimator.addState(stateEnabled, set);

            // Disabled state
            set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(button, "elevation", 0f)
                    .setDuration(0))
                    .with(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, 0f)
                            .setDuration(0));
            set.setInterpolator(interpolator);
            stateListAnimator.addState(stateDisabled, set);

            button.setStateListAnimator(stateListAnimator);
        }

        // Padding is refreshed only when the host is ready; otherwise only the elevation changes.
        if (cardHost.isReady()) {
            updatePadding();
        }
    }

    @Override
    boolean usesCompatPadding() {
        return false;
    }

    @Override
    public float getElevation() {
        return button.getElevation();
    }

    @Override
    CardBorderHelper createBorderHelper() {
        return new LollipopBorderHelper();
    }

    @Override
    GradientDrawable createShapeDrawable() {
        return new StatefulShapeDrawable();
    }

    /**
     * Insets come from the current elevation plus the extra shadow size, with the host's progress
     * value used as the radius. They are rounded up to whole pixels, e.g. a horizontal padding of
     * 3.2 becomes 4, and the same inset is used on both sides of each axis.
     */
    @Override
    void computeInsets(final Rect rect) {
        if (cardHost.isReady()) {
            final float radius = cardHost.getProgress();
            final float maxShadowSize = getElevation() + shadowSize;

            final int hInset = (int) Math.ceil(ShadowMetrics.horizontalPadding(maxShadowSize, radius, false));
            final int vInset = (int) Math.ceil(ShadowMetrics.verticalPadding(maxShadowSize, radius, false));

            rect.set(hInset, vInset, hInset, vInset);
        } else {
            // A host that is not ready gets no margin at all.
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    void resetShadow() {
        updatePadding();
    }

    @Override
    void applyPadding(Rect padding) {
        // A fresh InsetDrawable is built around the ripple on every call, so the ripple itself is
        // unchanged and only the wrapper is replaced.
        if (cardHost.isReady()) {
            insetDrawable = new InsetDrawable(rippleDrawable, padding.left, padding.top,
                    padding.right, padding.bottom);
            cardHost.setIcon(insetDrawable);
        } else {
            cardHost.setIcon(rippleDrawable);
        }
    }

    /**
     * Reports itself stateful even without state-dependent content, so the view passes state
     * changes to it and a tint list applied through the wrapper can react to them.
     */
    static class StatefulShapeDrawable extends GradientDrawable {

        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
