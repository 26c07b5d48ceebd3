package com.brileto.color.phone.ringtone.flash;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * Titles and colours the activity's toolbar.
 */
public class ActionBarStyler {

    private static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    /**
     * Sets the title, background colour, title colour (-1 keeps the theme's) and up arrow of
     * the activity's toolbar.
     */
    public static void styleToolbar(AppCompatActivity activity, String title, int backgroundColor, int titleColor, boolean showUp) {
        Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setBackgroundColor(backgroundColor);
            if (titleColor != -1) {
                toolbar.setTitleTextColor(titleColor);
            }
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(showUp);
        }
    }

    /**
     * Makes the activity's toolbar its action bar, titled, with an up arrow, and returns it (the
     * content view when the layout has no toolbar).
     */
    public static View apply(AppCompatActivity activity, int titleResId) {
        Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        if (toolbar == null) {
            activity.setTitle(titleResId);
            return activity.findViewById(android.R.id.content);
        }
        toolbar.setTitle(titleResId);
        if (activity.getSupportActionBar() == null) {
            activity.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        return toolbar;
    }

    /**
     * Titles the activity's toolbar (or action bar) in the given typeface; titleColor 0 keeps the
     * theme's colour.
     */
    public static void applyTitle(AppCompatActivity activity, String title, android.graphics.Typeface typeface, int titleColor) {
        Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
        if (toolbar == null) {
            activity.setTitle(title);
            return;
        }
        toolbar.setTitle(title);
        if (titleColor != 0) {
            toolbar.setTitleTextColor(titleColor);
        }
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.TextView && title.contentEquals(((android.widget.TextView) child).getText())) {
                ((android.widget.TextView) child).setTypeface(typeface);
            }
        }
    }
}
