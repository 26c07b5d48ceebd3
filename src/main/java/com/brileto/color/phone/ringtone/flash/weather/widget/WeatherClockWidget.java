/*
 * Describes the weather clock as a placeable widget through its title, preview and icon resources
 * and the layout inflated for it. It has a fixed size of four cells by one cell, because the
 * maximum spans equal the default spans. Its resize mode is 0.
 */
package com.brileto.color.phone.ringtone.flash.weather.widget;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;

public class WeatherClockWidget implements WidgetProvider {
    @Override
    public String getTitle() {
        return AppContextHolder2.getInstance().getResources()
                .getString(R.string.a89);
    }

    @Override
    public int getPreviewIcon() {
        return R.drawable.ajr;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.s7;
    }

    @Override
    public int getSpanX() {
        return 4;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMaxSpanX() {
        return 4;
    }

    @Override
    public int getMaxSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        return 0;
    }
}
