/*
 * Draws a scratch-off mask over its content and erases it along the user's finger. When the size
 * is known, a mask bitmap is filled with the mask color and covered with the scaled watermark.
 * Touch strokes are drawn onto that bitmap with a CLEAR paint, which makes the pixels transparent.
 * At most every 200 ms, and at the end of each stroke, ErasedPercentTask counts the transparent
 * pixels off the UI thread. Once the share reaches maxErasePercent, the mask is replaced by a
 * fully clear bitmap and onEraseComplete fires one time.
 */
package com.brileto.color.phone.ringtone.flash.game.luckydraw;

import com.brileto.color.phone.ringtone.flash.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;


import java.lang.ref.WeakReference;

public class ScratchView extends View {
    private static final String TAG = ScratchView.class.getSimpleName();
    // A flag denoting current scratching status
    public boolean isDrawing;
    /**
     * Must be set before the first touch, because onTouchEvent calls onEraseStart on it without a
     * null check.
     */
    EraseStatusListener listener;
    // Canvas for painting the mask
    private Canvas maskCanvas;
    // Watermark
    private BitmapDrawable watermarkDrawable;
    /**
     * The drawable is built from this id only in onSizeChanged, so a new id takes effect on the
     * next size change; -1 means no watermark.
     */
    private int watermarkRes;
    private Bitmap maskBitmap;
    private Paint maskPaint;
    private Paint bitmapPaint;
    private Paint erasePaint;
    // Path for storing a set of erased lines
    private Path path;
    // The last touch point
    private float touchX, touchY;
    // The timestamp when last touch event occurs
    public long lastTouchTime;
    // Pixel buffer of the mask bitmap, used to count erased pixels
    private int[] pixels;
    // Set true once the mask has been cleared
    public boolean maskFilled = false;
    // Maximum percentage or erased area
    private int maxErasePercent = 70;
    // Percentage of currently erased area
    public int erasePercent = 0;
    // A flag denoting first touch event to invoke callback
    public boolean firstTouch = true;
    // The smallest distance between sequential touch events that are concerned as distinct events
    private int touchSlop;

    public ScratchView(Context context) {
        super(context);
        readAttributes(context.obtainStyledAttributes(R.styleable.ScratchView));
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ScratchView));
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ScratchView, defStyleAttr, 0));
    }

    @TargetApi(21)
    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.ScratchView, defStyleAttr, defStyleRes));
    }

    /**
     * Read parameters from XML file
     */
    private void readAttributes(TypedArray a) {
        int maskColor = a.getColor(0, Color.LTGRAY);
        int watermark = a.getResourceId(1, -1);
        float eraserSize = a.getFloat(2, 60);
        maxErasePercent = a.getInt(3, 70);

        a.recycle();

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        setMaskColor(maskColor);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        setWatermark(watermark);

        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        // CLEAR mode makes every pixel the stroke touches fully transparent, which gives the zero
        // pixels the erase count looks for.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        setEraserSize(eraserSize);

        path = new Path();

        ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public void setEraserSize(float size) {
        erasePaint.setStrokeWidth(size);
    }

    public void setMaskColor(int maskColor) {
        maskPaint.setColor(maskColor);
    }

    /**
     * Values outside 1 to 100 are ignored and the current limit is kept.
     */
    public void setMaxPercent(int maxPercent) {
        if (maxPercent > 100 || maxPercent <= 0) {
            return;
        }

        maxErasePercent = maxPercent;
    }

    static void onEraseProgress() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureSize only honours EXACTLY specs. For AT_MOST and UNSPECIFIED it returns 0, so a
        // wrap_content dimension measures as zero.
        final int width = measureSize(widthMeasureSpec);
        final int height = measureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Before onSizeChanged has created the mask, only the view background is drawn.
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;

        switch (event.getAction()) {
            // Start recoding erase operations
            case MotionEvent.ACTION_DOWN:
                // onEraseStart is sent only for the first DOWN in this view's life, because
                // firstTouch is never set back to true here.
                if (firstTouch) {
                    listener.onEraseStart();
                }
                firstTouch = false;

                startErase(event.getX(), event.getY());
                break;
            //  Cancel recoding when the finger is lifted
            case MotionEvent.ACTION_UP:
                resetErase();
                invalidate();
                break;
            //  Keep erasing
            case MotionEvent.ACTION_MOVE:
                continueErase(event.getX(), event.getY());
                break;
            default:
                handled = super.onTouchEvent(event);
                break;
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a zero width or height no bitmap is made, so mask creation waits for a real size.
        if (w > 0 && h > 0) {
            if (watermarkRes == -1) {
                watermarkDrawable = null;
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), watermarkRes);
                Bitmap scale = Bitmap.createScaledBitmap(bitmap, w, h, true);
                watermarkDrawable = new BitmapDrawable(getResources(), scale);
            }

            // Each real size change rebuilds the whole mask, which undoes any erasing already
            // done.
            createMask(w, h);
            // Eraser width follows the height with integer division, for example 50 px for a view
            // 200 px tall, and replaces the XML eraser size.
            setEraserSize(h / 4);
        }
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Set scratch image
     *
     * @param watermarkRes resource id
     */
    public void setWatermark(int watermarkRes) {
        this.watermarkRes = watermarkRes;
    }

    /**
     * Create the mask layer
     *
     * @param w Width of the view
     * @param h Height of the view
     */
    public final void createMask(int w, int h) {
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        // Draw the mask
        Rect canvasRect = new Rect(0, 0, w, h);
        maskCanvas.drawRect(canvasRect, maskPaint);

        // Draw watermark
        if (watermarkDrawable != null) {
            // Make sure bounds are set.
            Rect bounds = new Rect(canvasRect);
            watermarkDrawable.setBounds(bounds);

            watermarkDrawable.draw(maskCanvas);
        }

        pixels = new int[w * h];
    }

    private static int measureSize(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Parent decides the size
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Keep as small as possible
            result = Math.min(result, specSize);
        }

        return result;
    }

    /**
     * Called when scratch begins
     */
    final void startErase(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        touchX = x;
        touchY = y;
        // Recording the time here delays the first percent recount of the stroke by 200 ms.
        lastTouchTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Called when touch events continue
     */
    final void continueErase(float x, float y) {
        // With a slop of 8, a move of 5 by 6 px is skipped without moving touchX and touchY, so
        // small moves add up until one axis reaches the slop.
        int dx = (int) Math.abs(x - touchX);
        int dy = (int) Math.abs(y - touchY);

        if (dx >= touchSlop || dy >= touchSlop) {
            touchX = x;
            touchY = y;

            path.lineTo(touchX, touchY);
            // Only the newest segment is drawn, because the path is restarted at its end point
            // right after.
            maskCanvas.drawPath(path, erasePaint);

            // Recreate the path to avoid double draw
            path.reset();
            path.moveTo(touchX, touchY);

            // Recounting is a full pixel scan, so during a stroke it starts only after more than
            // 200 ms since the last recorded time.
            if (System.currentTimeMillis() - lastTouchTime > 200) { // Batch AsyncTask tasks
                lastTouchTime = System.currentTimeMillis();
                updateErasedPercent();
            }

            invalidate();
        }
    }

    /**
     * Count percentage of erased area  in a <b>background thread</b>
     */
    public final void updateErasedPercent() {
        int width = getWidth();
        int height = getHeight();
        new ErasedPercentTask(this).execute(width, height);
    }

    /**
     * Ends the stroke and always recounts, so the last movements of a stroke are counted even
     * inside the 200 ms window.
     */
    final void resetErase() {
        touchX = 0;
        touchY = 0;
        path.reset();
        updateErasedPercent();
    }

    public interface EraseStatusListener {
        void onEraseStart();
        void onEraseComplete();
    }

    /**
     * Holds the view only weakly, so a running count does not keep a detached view in memory.
     */
    static final class ErasedPercentTask extends AsyncTask<Integer, Integer, Boolean> {
        private WeakReference<ScratchView> viewRef;

        public ErasedPercentTask(ScratchView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected final Boolean doInBackground(Integer... param) {
            boolean erasedFull = false;

            if (viewRef.get() != null) {
                ScratchView view = viewRef.get();

                // Get mask bitmap information
                Bitmap bitmap = view.maskBitmap;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] pixels = view.pixels;
                if (pixels.length < w * h) {
                    pixels = new int[w * h];
                }
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

                float erasedArea = 0;
                float totalArea = w * h;
                // A pixel counts as erased only when its whole ARGB value is 0, which the CLEAR
                // paint produces.
                for (int i = 0; i < totalArea; i++) {
                    if (pixels[i] == 0) {
                        erasedArea++;
                    }
                }

                int erasedPercent = 0;
                if (erasedArea >= 0 && totalArea > 0) {
                    // The share is rounded to a whole percent. In a 100 x 100 mask, 6950 erased
                    // pixels give 69.5, which rounds to 70 and meets the default limit.
                    erasedPercent = Math.round(erasedArea * 100 / totalArea);
                    publishProgress(erasedPercent);
                }

                // Pushing lastTouchTime forward here also delays the next throttled recount by at
                // least 200 ms.
                view.lastTouchTime = System.currentTimeMillis();
                erasedFull = erasedPercent >= view.maxErasePercent ? true : false;
            }

            return erasedFull;
        }

        @Override
        protected final void onProgressUpdate(Integer... values) {
            ScratchView view = viewRef.get();
            if (view != null) {
                view.erasePercent = values[0];
                ScratchView.onEraseProgress();
            }
        }

        @Override
        protected final void onPostExecute(Boolean filled) {
            ScratchView view = viewRef.get();
            if (view != null) {
                // Runs on the UI thread. A new transparent bitmap replaces the mask so no marks
                // are left, a recount is started and maskFilled is set before the listener is
                // called.
                if (filled && !view.maskFilled) {
                    view.touchX = 0;
                    view.touchY = 0;
                    view.path.reset();

                    int w = view.getWidth();
                    int h = view.getHeight();
                    view.maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    view.maskCanvas = new Canvas(view.maskBitmap);
                    // Clear the whole mask
                    Rect canvasRect = new Rect(0, 0, w, h);
                    view.maskCanvas.drawRect(canvasRect, view.erasePaint);

                    view.invalidate();
                    view.updateErasedPercent();

                    view.maskFilled = true;
                    if (null != view.listener) {
                        view.listener.onEraseComplete();
                    }
                }
            }
        }
    }
}
