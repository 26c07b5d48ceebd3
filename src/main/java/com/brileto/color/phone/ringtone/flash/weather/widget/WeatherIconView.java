/*
 * Shows the current weather icon scaled into the view, and can draw a white pulsing circle above
 * it as a hint. refreshWeather decodes the bitmap, and updateLayout turns the view size into the
 * draw matrix and the hint centre, which onDraw then uses. Refreshes are triggered by the first
 * layout, size changes, text size changes from a linked text view, weather-change events and a
 * theme-reload broadcast. Event and receiver registrations exist only between attach and detach,
 * and the animator is cancelled on detach.
 */
package com.brileto.color.phone.ringtone.flash.weather.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.WeatherManager;
import com.brileto.color.phone.ringtone.flash.EventBus;
import com.brileto.color.phone.ringtone.flash.EventListener;
import com.brileto.color.phone.ringtone.flash.EventData2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.ReceiverRegistry;
import com.brileto.color.phone.ringtone.flash.IntentReceiver;
import com.brileto.color.phone.ringtone.flash.BitmapUtils;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.selvivo.view.AutoResizeTextView;

public class WeatherIconView extends View implements EventListener, AutoResizeTextView.SizeListener {
    private Bitmap weatherBitmap = null;
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private RectF srcRect = new RectF();
    private RectF dstRect = new RectF();
    private Matrix matrix = new Matrix();

    private Rect hintBounds = new Rect();
    private int centerX;
    private int centerY;
    /**
     * Radius of the solid hint circle; the pulse circle grows from this to three times this value.
     */
    private static final int ICON_SIZE = DisplayUtils.dpToPx(3.3f);
    private ValueAnimator hintAnimator;
    private float animatedFraction;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint pulsePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Cap on the icon height in type 1, taken from the last height passed to onTextSizeChanged; it
     * is zero until that call.
     */
    private int maxHeight;
    // Type 2 lets the icon fill the whole view
    private int viewType = 1;

    private static final String TAG = WeatherIconView.class.getSimpleName();

    public WeatherIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public WeatherIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        circlePaint.setColor(Color.WHITE);
        pulsePaint.setColor(Color.WHITE);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it runs only once: after the first layout,
                // when getWidth and getHeight are no longer zero.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshWeather();
            }
        });
    }

    void refreshWeather() {
        Logger.debug("WeatherClockManager", "refreshWeather()");
        weatherBitmap = getWeatherIcon();
        updateLayout();
    }

    private Bitmap getWeatherIcon() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Requires the view to be inflated with an Activity context; any other context makes this
        // cast throw ClassCastException.
        Activity activity = (Activity) getContext();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = displayMetrics.densityDpi;
        // Equal source and target densities make BitmapFactory decode at the resource's pixel size
        // with no density scaling, so all scaling is left to the matrix.
        options.inDensity = displayMetrics.densityDpi;

        Bitmap bitmap;
        if (viewType == 2) {
            bitmap = BitmapFactory.decodeResource(getResources(), WeatherManager.getInstance()
                    .getAltIconResId(), options);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), WeatherManager.getInstance()
                    .getIconResId(), options);

        }

        // A resource that fails to decode is replaced with the placeholder, so updateLayout can
        // always read a width and height.
        if (bitmap == null) {
            bitmap = BitmapUtils.getPlaceholderBitmap();
        }
        return bitmap;
    }

    private void updateLayout() {
        int desiredWidth = getWidth();
        int desiredHeight = getHeight();
        // Half-side of the box redrawn for the hint; three times ICON_SIZE matches the largest
        // pulse radius, ICON_SIZE * (1 + 2 * 1).
        int iconHalfSize = (int) Math.ceil(ICON_SIZE * 3);

        srcRect.set(0, 0, weatherBitmap.getWidth(), weatherBitmap.getHeight());
        if (viewType == 2) {
            // Reset clip rect for bitmap to fit whole view
            dstRect.set(0, 0, desiredWidth, desiredHeight);
        } else {
            // In type 1 the icon box is half the view height, capped at maxHeight, with its bottom
            // at 80% of the height. For example, in a 200x100 view with maxHeight 60, the box is
            // 50 high, dstRect is (0,30,200,80), the hint centre is (125,30), and the hint sits to
            // the right of mid-width by half the icon height.
            float weatherHeight = desiredHeight * 0.5f;
            if (weatherHeight > maxHeight) {
                weatherHeight = maxHeight;
            }

            dstRect.set(0, desiredHeight * 0.8f - weatherHeight, desiredWidth, desiredHeight * 0.8f);
            centerX = (int) (desiredWidth / 2 + weatherHeight * 0.5f);
            centerY = (int) (desiredHeight * 0.3f);
            hintBounds.set(centerX - iconHalfSize, centerY - iconHalfSize,
                    centerX + iconHalfSize, centerY + iconHalfSize);
        }

        // CENTER keeps the bitmap's aspect ratio and centres it inside dstRect, so a non-square
        // icon leaves empty bands on two sides.
        matrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.CENTER);

        // These clamps keep the full pulse circle below the top edge and inside the right edge;
        // they run after hintBounds has already been set from the unclamped centre.
        if (centerY < iconHalfSize) {
            centerY = iconHalfSize;
        }

        if (centerX + iconHalfSize > desiredWidth) {
            centerX = desiredWidth - iconHalfSize;
        }

        invalidate();
    }

    /**
     * Takes effect only on the next refreshWeather.
     */
    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.info(TAG, "onSizeChanged");
        // Both the icon box and the hint position depend on the view size, so a resize needs a
        // full refresh.
        refreshWeather();
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Draw weather icon
        if (weatherBitmap != null && !weatherBitmap.isRecycled()) {
            canvas.drawBitmap(weatherBitmap, matrix, bitmapPaint);
        }

        // Draw hint animation
        if (hintAnimator != null && hintAnimator.isRunning()) {
            canvas.drawCircle(centerX, centerY, ICON_SIZE, circlePaint);
            // Alpha falls from 204 to 0 while the radius grows to three times ICON_SIZE; at
            // fraction 0.5 the alpha is 102 and the radius is 2 * ICON_SIZE.
            pulsePaint.setAlpha((int) (204f * (1 - animatedFraction)));
            canvas.drawCircle(centerX, centerY, ICON_SIZE * (1 + 2 * animatedFraction), pulsePaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("LauncherLeak", "Add WeatherClockInnerView as observer");
        EventBus.register("weather_condition_changed", this);
        EventBus.register("command_start_hint_animation", this);
        EventBus.register("command_stop_hint_animation", this);

        ReceiverRegistry.registerReceiver(getContext(), themeReceiver, new IntentFilter("com.honeycomb.launcher.broadcast.THEME_RELOAD_FINISHED"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("LauncherLeak", "Remove WeatherClockInnerView observer");
        // Drops every subscription made in onAttachedToWindow, so a detached view receives no
        // further events.
        EventBus.unregister(this);
        ReceiverRegistry.unregisterReceiver(getContext(), themeReceiver);
        // Cancels any running hint so no more invalidate calls reach the detached view.
        stopHintAnimation();
    }

    @Override
    public void onEvent(String name, EventData2 data2) {
        switch (name) {
            case "weather_condition_changed":
                refreshWeather();
                break;
            case "command_start_hint_animation":
                startHintAnimation();
                // startHintAnimation only builds the animator; it is started here.
                hintAnimator.start();
                break;
            case "command_stop_hint_animation":
                stopHintAnimation();
                break;
            default:
                break;
        }
    }

    private void startHintAnimation() {
        // Cancels any earlier animator first, so at most one hint runs at a time.
        stopHintAnimation();
        hintAnimator = AnimatorUtils.ofFloat(this, 0f, 1f);
        hintAnimator.setDuration(800);
        // Ten repeats give eleven passes of 800 ms, 8.8 seconds in total, unless the hint is
        // stopped earlier.
        hintAnimator.setRepeatCount(10);
        hintAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (Float) animation.getAnimatedValue();
                // Only the hint box is redrawn on each frame, not the whole view.
                invalidate(hintBounds);
            }
        });
    }

    public void stopHintAnimation() {
        if (hintAnimator != null) {
            hintAnimator.cancel();
            hintAnimator = null;
            invalidate(hintBounds);
        }
    }

    @Override
    public void onTextSizeChanged(int textViewHeight) {
        // Skips the re-decode when a text size change leaves the height as it was.
        if (maxHeight != textViewHeight) {
            maxHeight = textViewHeight;
            refreshWeather();
        }
    }

    private IntentReceiver themeReceiver = new IntentReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "Theme changed to " + AppContext.getInstance().getCurrentTheme()
                    + ", update weather clock widget weather view");
            // Re-decodes the icon so it matches whatever resource id WeatherManager returns after
            // a theme reload.
            refreshWeather();
        }
    };
}
