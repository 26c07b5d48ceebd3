/*
 * Base for wizard pages: bindViews fills the shared background and mask images by drawable name
 * and picks up the two shared buttons, while subclasses set their own image and container.
 * animateIn and animateOut slide those two views horizontally by the image's width, and
 * overlayBitmap draws a file image onto a drawable resource.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

abstract class WizardStep {

    /**
     * Set by subclasses in bindViews; its width is the slide distance for both animations.
     */
    ImageView image;

    View container;

    TextView primaryButton;

    TextView secondaryButton;

    void bindViews(View layout) {
        Context context = layout.getContext();
        Resources res = context.getResources();
        String packageName = context.getPackageName();

        ImageView bgTop = layout.findViewById(R.id.b95);
        bgTop.setImageResource(res.getIdentifier("zmoji_wizard_bg_top",
            "drawable", packageName));

        ImageView mask = layout.findViewById(R.id.b99);
        mask.setImageResource(res.getIdentifier(
            "zmoji_wizard_image_bottom_mask", "drawable", packageName));

        primaryButton = layout.findViewById(R.id.b9j);
        secondaryButton = layout.findViewById(R.id.b9i);
    }

    abstract void onPrimaryClick();

    abstract void onSecondaryClick();

    void animateIn() {
        // Width is read before anything moves; before layout it is 0, and the views then appear
        // without sliding.
        final float containerWidth = this.image.getWidth();
        for (final View target : new View[]{image, container}) {
            target.setVisibility(View.VISIBLE);
            // Starts one image width to the right and animates to its resting place.
            target.setTranslationX(containerWidth);
            target.animate().translationX(0f).start();
        }
    }

    void animateOut() {
        final float containerWidth = this.image.getWidth();
        for (final View target : new View[]{image, container}) {
            target.setTranslationX(0f);
            // Slides left by the image width and becomes INVISIBLE only when the animation ends,
            // so the views stay drawn while moving out.
            target.animate().translationX(-containerWidth)
                .setListener(new AnimatorListenerAdapter2() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        target.setVisibility(View.INVISIBLE);
                    }
                }).start();
        }
    }

    // Draws the image file over the base bitmap, centered at the given relative position
    // and scaled to the given fraction of the base width.
    static Bitmap overlayBitmap(Resources resources, int baseBitmapId, String overlayPath, float overlayWidthRatio, float position_x, float position_y) {
        Bitmap resultBitmap = BitmapUtils.decodeResource(resources, baseBitmapId);
        Bitmap overlay = BitmapFactory.decodeFile(overlayPath);
        // A missing or undecodable file yields the base bitmap unchanged.
        if (overlay == null) {
            return resultBitmap;
        }
        // A mutable copy is needed because the Canvas draws into the bitmap it wraps.
        resultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        RectF into = new RectF();
        float overlayWidth = overlayWidthRatio * resultBitmap.getWidth();
        float overlayHeightRatio = ((float) overlay.getHeight()) / overlay.getWidth();
        float overlayHeight = overlayWidth * overlayHeightRatio;
        float positionX = resultBitmap.getWidth() * position_x;
        float positionY = resultBitmap.getHeight() * position_y;
        // Example: base 400x800, ratio 0.5, overlay 100x50, position 0.5 and 0.25 give width 200,
        // height 100, centre (200, 200) and rect 100,150 to 300,250.
        into.set(positionX - overlayWidth / 2, positionY - overlayHeight / 2, positionX + overlayWidth / 2, positionY + overlayHeight / 2);
        canvas.drawBitmap(overlay, null, into, new Paint(Paint.FILTER_BITMAP_FLAG));
        return resultBitmap;
    }
}
