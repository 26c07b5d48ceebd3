package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;

/**
 * Page 1 of the customize hub: the wallpaper categories as tabs. {@link #setup} opens a category;
 * {@link #applyWallpaper} is the wallpaper the hub was opened for.
 */
public class OnlineWallpaperPage extends LinearLayout {

    private String pendingWallpaper = "";

    public OnlineWallpaperPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the category at position. */
    public void setup(int position) {
        TabLayout tabs = findViewById(R.id.wallpaper_tabs);
        TabLayout.Tab tab = tabs.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /** The wallpaper named name in the category at position is the one to show first. */
    public void applyWallpaper(int position, String name) {
        setup(position);
        pendingWallpaper = name;
    }

    public String getPendingWallpaper() {
        return pendingWallpaper;
    }
}
