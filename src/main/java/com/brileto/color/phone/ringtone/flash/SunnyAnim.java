/*
 * Paints a sunny scene: a background bitmap drawn at four times its size and right-aligned at
 * centerX, under a sun, a cloud and a bird that all turn about one pivot near the top. Two
 * animators drive the same three matrices. swingAnimator, restarted by each start(), sets the
 * angle to 50 − 20·offset and moves the cloud down and the bird up as offset grows. The 10-second
 * animator sets the angle to 30 + 15·offset and moves them back. Each update rebuilds the matrices
 * and invalidates the view; drawPaused and drawAnimated only draw with them, while draw rebuilds
 * the 50° pose itself.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.brileto.color.phone.ringtone.flash.weather.WeatherAnimView;

public class SunnyAnim extends BaseWeatherAnim {
    private float baseAngle = 50.0F;
    private float swingAngle = 20.0F;
    /**
     * restAngle = 50 − 20 = 30°, which is the swing angle at offset 1 and the main animator's
     * angle at offset 0.
     */
    private float restAngle = this.baseAngle - this.swingAngle;
    private float spinAngle = 15.0F;
    private int pivotY;
    private int bobDistance;
    private Rect backgroundRect;
    private Bitmap backgroundBitmap;
    private Bitmap sunBitmap;
    private Bitmap cloudBitmap;
    private Bitmap birdBitmap;
    private int centerX;
    private int backgroundLeft;
    private int sunLeft;
    private int cloudTop;
    private int birdTop;
    Matrix sunMatrix;
    Matrix cloudMatrix;
    Matrix birdMatrix;

    public SunnyAnim(WeatherAnimView view) {
        super(view);
        this.pivotY = DisplayUtils.dpToPx(20.0F);
        this.bobDistance = DisplayUtils.dpToPx(20.0F);
        this.backgroundRect = new Rect();
        // Set from the screen height, this value serves as the x of the rotation pivot and of the
        // background's right edge.
        this.centerX = DisplayUtils.getScreenHeight(this.view.getContext());
        this.backgroundBitmap = WeatherUtils.getCachedBitmap(R.drawable.aia);
        this.sunBitmap = WeatherUtils.getCachedBitmap(R.drawable.ai_);
        this.cloudBitmap = WeatherUtils.getCachedBitmap(R.drawable.ai8);
        this.birdBitmap = WeatherUtils.getCachedBitmap(R.drawable.ai9);
        // The background is drawn at four times its bitmap size with its right edge at centerX, so
        // its left edge is centerX − 4·width. For example, a 200px-wide bitmap and centerX 2000
        // put the left edge at 1200.
        this.backgroundLeft = this.centerX - this.backgroundBitmap.getWidth() * 4;
        // Centres the sun horizontally on centerX. Its top edge sits at pivotY, so the pivot is
        // the sun's top-centre.
        this.sunLeft = this.centerX - this.sunBitmap.getWidth() / 2;
        // The cloud and bird rows sit 60dp and 80dp above the bottom of the scaled background.
        this.cloudTop = this.backgroundBitmap.getHeight() * 4 - DisplayUtils.dpToPx(60.0F);
        this.birdTop = this.backgroundBitmap.getHeight() * 4 - DisplayUtils.dpToPx(80.0F);
        this.sunMatrix = new Matrix();
        this.cloudMatrix = new Matrix();
        this.birdMatrix = new Matrix();
        this.swingAnimator.setInterpolator(AnimatorUtils.SWING_INTERPOLATOR);
        this.swingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) animation.getAnimatedValue();
                // Both listeners reset and rewrite the same three matrices, so the pose drawn is
                // whichever animator updated last.
                SunnyAnim.this.sunMatrix.reset();
                SunnyAnim.this.cloudMatrix.reset();
                SunnyAnim.this.birdMatrix.reset();
                // The translate comes first and the rotate about (centerX, pivotY) second, so each
                // bitmap is placed and then swung around the common pivot. As a result, the cloud
                // and bird orbit the sun's top-centre.
                SunnyAnim.this.sunMatrix.setTranslate((float) SunnyAnim.this.sunLeft, (float) SunnyAnim.this.pivotY);
                // The angle is 50 − 20·offset. Offset 0 gives 50°, the pose draw() paints; offset
                // 1 gives 30°, with the cloud bobDistance lower and the bird bobDistance higher.
                SunnyAnim.this.sunMatrix.postRotate(SunnyAnim.this.baseAngle - SunnyAnim.this.swingAngle * offset, (float) SunnyAnim.this.centerX, (float) SunnyAnim.this.pivotY);
                SunnyAnim.this.cloudMatrix.setTranslate((float) (SunnyAnim.this.centerX - SunnyAnim.this.cloudBitmap.getWidth() / 2), (float) SunnyAnim.this.cloudTop + (float) SunnyAnim.this.bobDistance * offset);
                SunnyAnim.this.cloudMatrix.postRotate(SunnyAnim.this.baseAngle - SunnyAnim.this.swingAngle * offset, (float) SunnyAnim.this.centerX, (float) SunnyAnim.this.pivotY);
                SunnyAnim.this.birdMatrix.setTranslate((float) (SunnyAnim.this.centerX - SunnyAnim.this.birdBitmap.getWidth() / 2), (float) SunnyAnim.this.birdTop - (float) SunnyAnim.this.bobDistance * offset);
                SunnyAnim.this.birdMatrix.postRotate(SunnyAnim.this.baseAngle - SunnyAnim.this.swingAngle * offset, (float) SunnyAnim.this.centerX, (float) SunnyAnim.this.pivotY);
                SunnyAnim.this.view.invalidate();
            }
        });
        this.swingAnimator.setDuration(2300L);
        this.animator.setInterpolator(AnimatorUtils.SWING_INTERPOLATOR);
        this.animator.setDuration(10000L);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float offset = (Float) animation.getAnimatedValue();
                SunnyAnim.this.sunMatrix.reset();
                SunnyAnim.this.cloudMatrix.reset();
                SunnyAnim.this.birdMatrix.reset();
                SunnyAnim.this.sunMatrix.setTranslate((float) SunnyAnim.this.sunLeft, (float) SunnyAnim.this.pivotY);
                // The angle is 30 + 15·offset, and the cloud and bird start bobDistance away from
                // their base rows, so offset 0 exactly repeats the swing pose at offset 1. Offset
                // 1 gives 45°, with both back on cloudTop and birdTop. Changing either listener's
                // constants breaks that match and makes the scene jump between animators.
                SunnyAnim.this.sunMatrix.postRotate(SunnyAnim.this.restAngle + SunnyAnim.this.spinAngle * offset, (float) SunnyAnim.this.centerX, (float) SunnyAnim.this.pivotY);
                SunnyAnim.this.cloudMatrix.setTranslate((float) (SunnyAnim.this.centerX - SunnyAnim.this.cloudBitmap.getWidth() / 2), (float) (SunnyAnim.this.cloudTop + SunnyAnim.this.bobDistance) - (float) SunnyAnim.this.bobDistance * offset);
                SunnyAnim.this.cloudMatrix.postRotate(SunnyAnim.this.restAngle + SunnyAnim.this.spinAngle * offset, (float) SunnyAnim.this.centerX, (float) SunnyAnim.this.pivotY);
                SunnyAnim.this.birdMatrix.setTranslate((float) (SunnyAnim.this.centerX - SunnyAnim.this.birdBitmap.getWidth() / 2), (float) (SunnyAnim.this.birdTop - SunnyAnim.this.bobDistance) + (float) SunnyAnim.this.bobDistance * offset);
                SunnyAnim.this.birdMatrix.postRotate(SunnyAnim.this.restAngle + SunnyAnim.this.spinAngle * offset, (float) SunnyAnim.this.centerX, (float) SunnyAnim.this.pivotY);
                SunnyAnim.this.view.invalidate();
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // Cancelling first makes every start() replay the swing from its beginning.
        if (this.swingAnimator.isRunning()) {
            this.swingAnimator.cancel();
        }

        Logger.debug("AnimationLeak", "Start sunny background animation: " + this);
        this.swingAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // If any of the four bitmaps is recycled, nothing at all is drawn in this frame.
        if (!this.backgroundBitmap.isRecycled() && !this.sunBitmap.isRecycled() && !this.cloudBitmap.isRecycled() && !this.birdBitmap.isRecycled()) {
            this.backgroundRect.set(this.backgroundLeft, 0, this.centerX, this.backgroundBitmap.getHeight() * 4);
            canvas.drawBitmap(this.backgroundBitmap, null, this.backgroundRect, this.paint);
            // Rebuilds the shared matrices in the 50° pose. A drawPaused or drawAnimated that
            // follows before the next animator update therefore shows this pose too.
            this.sunMatrix.setTranslate((float) this.sunLeft, (float) this.pivotY);
            this.sunMatrix.postRotate(this.baseAngle, (float) this.centerX, (float) this.pivotY);
            canvas.drawBitmap(this.sunBitmap, this.sunMatrix, this.paint);
            this.cloudMatrix.setTranslate((float) (this.centerX - this.cloudBitmap.getWidth() / 2), (float) this.cloudTop);
            this.cloudMatrix.postRotate(this.baseAngle, (float) this.centerX, (float) this.pivotY);
            canvas.drawBitmap(this.cloudBitmap, this.cloudMatrix, this.paint);
            this.birdMatrix.setTranslate((float) (this.centerX - this.birdBitmap.getWidth() / 2), (float) this.birdTop);
            this.birdMatrix.postRotate(this.baseAngle, (float) this.centerX, (float) this.pivotY);
            canvas.drawBitmap(this.birdBitmap, this.birdMatrix, this.paint);
        }

    }

    @Override
    public void drawPaused(Canvas canvas) {
        if (!this.backgroundBitmap.isRecycled() && !this.sunBitmap.isRecycled() && !this.cloudBitmap.isRecycled() && !this.birdBitmap.isRecycled()) {
            this.backgroundRect.set(this.backgroundLeft, 0, this.centerX, this.backgroundBitmap.getHeight() * 4);
            canvas.drawBitmap(this.backgroundBitmap, null, this.backgroundRect, this.paint);
            // Uses the matrices exactly as the last update or draw() left them, which freezes the
            // scene in that pose.
            canvas.drawBitmap(this.sunBitmap, this.sunMatrix, this.paint);
            canvas.drawBitmap(this.cloudBitmap, this.cloudMatrix, this.paint);
            canvas.drawBitmap(this.birdBitmap, this.birdMatrix, this.paint);
        }

    }

    @Override
    public void drawAnimated(Canvas canvas) {
        if (!this.backgroundBitmap.isRecycled() && !this.sunBitmap.isRecycled() && !this.cloudBitmap.isRecycled() && !this.birdBitmap.isRecycled()) {
            this.backgroundRect.set(this.backgroundLeft, 0, this.centerX, this.backgroundBitmap.getHeight() * 4);
            canvas.drawBitmap(this.backgroundBitmap, null, this.backgroundRect, this.paint);
            // Produces the same output as drawPaused; all motion comes from the listeners changing
            // the matrices between frames.
            canvas.drawBitmap(this.sunBitmap, this.sunMatrix, this.paint);
            canvas.drawBitmap(this.cloudBitmap, this.cloudMatrix, this.paint);
            canvas.drawBitmap(this.birdBitmap, this.birdMatrix, this.paint);
        }

    }
}
