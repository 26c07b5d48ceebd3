/*
 * Draws four arrow frames side by side and shifts which frame appears in each slot every 200 ms,
 * driven by a Handler message 0 that reschedules itself. The loop is started in the constructor,
 * restarted on attach and stopped on detach. onMeasure sizes the view to fit all frames at a
 * spacing of 1.2 frame widths.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of arrow bitmaps whose frames shift by one every 200 ms.
 */
public class AnimatedArrows extends View {
    private static final int[] frameResIds = new int[]{
            R.drawable.a0t,
            R.drawable.a0s,
            R.drawable.a0r,
            R.drawable.a0q};

    private List<Bitmap> frames = new ArrayList<Bitmap>(4);
    private int currentFrame = 0;
    private int frameWidth;
    private int frameHeight;
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Steps back with wrap-around: with 4 frames, 0 becomes -1 and then 3.
                    --currentFrame;
                    if (currentFrame < 0) {
                        currentFrame += frames.size();
                    }
                    invalidate();
                    sendEmptyMessageDelayed(0, 200);
                    break;
                default:
            }
        }
    };
    private Paint paint;

    public AnimatedArrows(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        loadFrames(context);
        animHandler.sendEmptyMessageDelayed(0, 200);
    }

    private void loadFrames(Context context) {
        for (int id : frameResIds) {
            frames.add(BitmapFactory.decodeResource(context.getResources(), id));
        }
        Bitmap frame = frames.get(0);
        // The size comes from the first frame only and is used to space every frame.
        if (frame != null) {
            frameWidth = frame.getWidth();
            frameHeight = frame.getHeight();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Existing messages are removed first so attaching never runs two loops at once.
        animHandler.removeMessages(0);
        animHandler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    protected void onDetachedFromWindow() {
        animHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < 4; ++i) {
            // Slot i shows frame (currentFrame + i) mod size, so as currentFrame falls, each frame
            // moves one slot to the right on every tick.
            int index = (currentFrame + i) % frames.size();
            // Frames start 1.2 widths apart, which leaves a gap of 0.2 of a frame width between
            // them.
            canvas.drawBitmap(frames.get(index), 1.2f * i * frameWidth, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is frameWidth times (1 + 3 * 1.2) = 4.6 for four frames, e.g. 40 px frames give
        // 184 px.
        setMeasuredDimension(Math.round(frameWidth * (1.0f + (frames.size() - 1) * 1.2f)), frameHeight);
    }
}
