/*
 * Draws one lane of the game: a sprite at the left or right edge at a quarter of the screen
 * height, and spinning items that move up from the bottom of the screen along either edge. A spawn
 * task re-posted through BackgroundExecutor adds items at random intervals. While the lane is not
 * stopped, onDraw posts its own next invalidate, placing every item from its spawn time and the
 * current speed ratio. Each frame also checks collisions; an item on the sprite's side inside the
 * hit band stops the lane and calls the DeathListener. The listener must be set before a round
 * starts, and resetItems must run before startSpawning restarts a lane.
 */
package com.brileto.color.phone.ringtone.flash.fallmaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.BackgroundExecutor;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FallScene extends View {
    private static final int spriteWidth = DisplayUtils.dpToPx(38.0f);
    private static final int spriteHeight = DisplayUtils.dpToPx(85.0f);
    /**
     * A quarter of the screen height, computed once when the class loads; the sprite is centred on
     * this y.
     */
    private static final int hitZoneY = DisplayUtils.getScreenHeight(AppContextHolder2.getContext()) / 4;
    private static final int itemSize = DisplayUtils.dpToPx(32.0f);
    private Paint backgroundPaint;
    private Paint bitmapPaint;
    private Bitmap sceneBitmap;
    private Bitmap mirroredSceneBitmap;
    private Bitmap itemBitmap;
    private Bitmap mirroredItemBitmap;
    private DeathListener deathListener;
    private boolean onLeft;
    private boolean stopped = false;
    /**
     * Cleared only by resetItems, so items stay in the list for the rest of a round.
     */
    private List<FallingItem> items = new ArrayList();
    private boolean animating;
    /**
     * The x position animated during a side switch; used only while animating is true.
     */
    private int sceneX;
    /**
     * Set by startSpawning; the base time for getSpeedRatio.
     */
    private long startTime;
    /**
     * The side read from the attributes; each startSpawning puts the sprite back there.
     */
    private boolean startOnLeft;
    private Runnable spawnTask = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                FallingItem items = new FallingItem();
                items.spawnTime = System.currentTimeMillis();
                items.fromLeft = new Random().nextBoolean();
                FallScene.this.items.add(items);
                // Waits 1000 to 1999 ms divided by the speed ratio; 25 s into a round the ratio is
                // 1.3, so 1500 ms becomes about 1153 ms.
                BackgroundExecutor.postDelayed(this, (long) ((new Random().nextInt(1000) + 1000) / FallScene.this.getSpeedRatio()));
            }
        }
    };

    public void loadAttributes(AttributeSet attributeSet) {
        TypedArray arr = getContext().obtainStyledAttributes(attributeSet, R.styleable.FallScene);
        int backgroundColor = arr.getColor(0, 0xff5c8cb0);
        // Attribute index 0 is the background colour and index 1 the starting side, which defaults
        // to left.
        startOnLeft = onLeft = arr.getBoolean(1, true);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        backgroundPaint.setColor(backgroundColor);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        sceneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a6g);
        itemBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a6h);
        Matrix matrix = new Matrix();
        // preScale(-1, 1) makes horizontally mirrored copies, used for the right-hand sprite and
        // for items on the right.
        matrix.preScale(-1, 1);
        mirroredSceneBitmap = Bitmap.createBitmap(sceneBitmap, 0, 0, sceneBitmap.getWidth(),
                sceneBitmap.getHeight(), matrix, false);
        mirroredItemBitmap = Bitmap.createBitmap(itemBitmap, 0, 0, itemBitmap.getWidth(), itemBitmap.getHeight(),
                matrix, false);
    }

    public FallScene(Context context) {
        this(context, null);
    }

    public FallScene(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FallScene(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        loadAttributes(attributeSet);
    }

    public void toggleSide() {
        int from = 0;
        // Taps during the 200 ms slide are ignored, so the side cannot flip twice in one move.
        if (!animating) {
            onLeft = !onLeft;
            int max = getMeasuredWidth() - spriteWidth;
            // Slides from the old edge to the new one: after flipping to the left it runs from
            // width minus spriteWidth down to 0.
            ValueAnimator animator = ValueAnimator.ofInt(new int[]{onLeft ? max : from,
                    !onLeft ? max : from}).setDuration(200);
            animator.setInterpolator(InterpolatorFactory.createBezier(0.42f, 0f, 1f, 1f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    sceneX = (int) animator.getAnimatedValue();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    animating = false;
                }
            });
            animator.start();
            animating = true;
        }
    }

    public void stopSpawning() {
        BackgroundExecutor.removeCallbacks(spawnTask);
        stopped = true;
    }

    public void setOnDeathListener(DeathListener deathListener) {
        this.deathListener = deathListener;
    }

    public void startSpawning() {
        startTime = System.currentTimeMillis();
        // The first item appears 0 to 299 ms after the start.
        BackgroundExecutor.postDelayed(spawnTask, (long) (new Random().nextInt(300)));
        onLeft = startOnLeft;
        // Restarts the self-posting frame loop, which ends while the lane is stopped.
        invalidate();
    }

    public void resetItems() {
        items.clear();
        // Clearing stopped lets spawning, frame posting and collision checks run again.
        stopped = false;
    }

    // Speed grows after the first 15 seconds and is capped at twice the base speed
    private float getSpeedRatio() {
        float maxRatio = 2f;
        float ratio = 1f;
        // The ratio grows by 0.03 per second after 15 s. At 40 s it is 1 + 25000 × 0.03 / 1000 =
        // 1.75, and it reaches the cap of 2 at about 48.3 s.
        if (System.currentTimeMillis() - startTime > 15000) {
            ratio = 1f + (System.currentTimeMillis() - startTime - 15000) * 0.03f / 1000f;
        }
        return !(ratio >= 2f) ? ratio : maxRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect;
        FallingItem item;
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        canvas.drawRect(0f, 0f, (float) width, (float) DisplayUtils.getScreenHeight(getContext()), backgroundPaint);
        // While sliding, the animated x is used; otherwise the sprite sits flush against its edge.
        int sceneX = animating ? this.sceneX : onLeft ? 0 : width - spriteWidth;
        Rect bitmapRect = new Rect(sceneX, hitZoneY - (spriteHeight / 2), sceneX + spriteWidth,
                (hitZoneY + (spriteHeight / 2)));
        canvas.drawBitmap(onLeft ? sceneBitmap : mirroredSceneBitmap, null, bitmapRect, bitmapPaint);
        for (int j = 0; j < items.size(); j++) {
            item = items.get(j);
            // The item's top starts at the screen bottom and rises 0.25 dp per ms times the speed
            // ratio. At ratio 1, if dpToPx(1) is 3, an item is 1500 px above the bottom after 2 s.
            int k = (DisplayUtils.getScreenHeight(getContext())
                    - (int) ((System.currentTimeMillis() - item.spawnTime) *
                    DisplayUtils.dpToPx(1.0f) * 0.25f * getSpeedRatio()));
            // The box is 2 × itemSize square, centred on the lane edge, so half of each item lies
            // off-screen.
            rect = new Rect(item.fromLeft ? -itemSize : width - itemSize, k,
                    item.fromLeft ? itemSize : itemSize + width, itemSize * 2 + k);
            canvas.save();
            // Spins 0.1 degree per ms (100 degrees per second) about the item's centre, in
            // opposite directions for the two sides.
            canvas.rotate(((float) (item.fromLeft ? -1 : 1)) * (((float) (System.currentTimeMillis() -
                    item.spawnTime)) * 0.1f), (float) rect.centerX(), (float) rect.centerY());
            canvas.drawBitmap(item.fromLeft ? itemBitmap : mirroredItemBitmap, null, rect, bitmapPaint);
            canvas.restore();
        }
        if (!stopped) {
            // Posting the next invalidate from onDraw keeps frames coming until stopped is set.
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
            checkCollision();
        }
    }

    // An item on the same side as the sprite that reaches the hit zone ends the game
    private void checkCollision() {
        // No collision is checked while the sprite is sliding.
        if (!animating) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).fromLeft == onLeft) {
                    FallingItem fallingItem = items.get(i);
                    int top = (DisplayUtils.getScreenHeight(getContext()) - (int) ((System.currentTimeMillis() -
                            fallingItem.spawnTime) * DisplayUtils.dpToPx(1.0f) * 0.25f * getSpeedRatio()));
                    // A hit is a top between H/4 − 140 and H/4 + 60 in pixels, where H is the
                    // screen height; with H = 2000 that is 360 to 560.
                    if ((DisplayUtils.getScreenHeight(getContext()) / 4) - 60 <= top + 80
                            && (DisplayUtils.getScreenHeight(getContext()) / 4) + 60 >= top) {
                        // stopped is set before the listener runs, so this lane stops posting
                        // frames and checking collisions.
                        stopped = true;
                        deathListener.onDeath();
                        BackgroundExecutor.removeCallbacks(spawnTask);
                        return;
                    }
                }
            }
        }
    }

    public interface DeathListener {
        void onDeath();
    }

    class FallingItem {
        private long spawnTime;
        private boolean fromLeft;

        private FallingItem() {

        }
    }
}
