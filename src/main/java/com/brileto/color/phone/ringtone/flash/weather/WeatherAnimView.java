package com.brileto.color.phone.ringtone.flash.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.BaseWeatherAnim;
import com.brileto.color.phone.ringtone.flash.WeatherCacheEntry;
import com.brileto.color.phone.ringtone.flash.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The animated background of the weather screen: the layers WeatherUtils.createEffects picks for
 * the current condition, drawn in order. They animate while the view is attached and visible.
 */
public class WeatherAnimView extends View {

    private final List<BaseWeatherAnim> effects = new ArrayList<>();
    private boolean running;

    public WeatherAnimView(Context context) {
        this(context, null);
    }

    public WeatherAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWeather(WeatherCacheEntry weather) {
        stopAnimations();
        effects.clear();
        if (weather != null) {
            effects.addAll(WeatherUtils.createEffects(weather, this));
        }
        for (BaseWeatherAnim effect : effects) {
            effect.onSizeChanged(getWidth(), getHeight());
        }
        if (isAttachedToWindow() && getVisibility() == VISIBLE) {
            startAnimations();
        }
        invalidate();
    }

    public List<BaseWeatherAnim> getEffects() {
        return effects;
    }

    public void startAnimations() {
        running = true;
        for (BaseWeatherAnim effect : effects) {
            effect.start();
        }
    }

    public void stopAnimations() {
        running = false;
        for (BaseWeatherAnim effect : effects) {
            effect.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimations();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (BaseWeatherAnim effect : effects) {
            effect.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (BaseWeatherAnim effect : effects) {
            if (running && effect.isRunning()) {
                effect.drawAnimated(canvas);
            } else if (running || !effect.isAnimated()) {
                effect.draw(canvas);
            } else {
                effect.drawPaused(canvas);
            }
        }
    }
}
