/*
 * Sets up a settings screen from a layout the subclass picks, then finds a Toolbar anywhere in the
 * inflated view tree and makes it the action bar if there is none. It sets the title from the
 * subclass's string resource and shows an up arrow that finishes the activity; with no action bar
 * the title goes to the window.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * A settings screen: the subclass names its layout (getLayoutId, getLayoutResId or
 * getContentLayout) and its title; a Toolbar in the layout becomes the action bar with an up
 * arrow that closes the screen.
 */
public abstract class BaseSettingsActivity extends AppCompatActivity {

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    public int getContentLayout() {
        return 0;
    }

    public abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three layout getters are tried in order and the first non-zero one wins, e.g.
        // getLayoutId 0 and getLayoutResId non-zero picks getLayoutResId.
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutResId() != 0 ? getLayoutResId() : getContentLayout();
        setContentView(layout);
        // The search starts at the decor view and goes depth first in child order, so the first
        // Toolbar at any depth is used.
        Toolbar toolbar = findToolbar(getWindow().getDecorView());
        // An action bar that the window theme already gives is kept; the Toolbar is installed only
        // when there is none.
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitleResId());
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            setTitle(getTitleResId());
        }
    }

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id that the up arrow sends.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
