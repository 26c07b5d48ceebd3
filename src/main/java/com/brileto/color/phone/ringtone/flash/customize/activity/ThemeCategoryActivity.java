/*
 * Shows the themes of one category as a vertical list. onCreate reads the category name and
 * identifier from the launching intent, titles the toolbar with the name, and builds a list whose
 * adapter is given the identifier and filled at once. When the inherited service connection
 * completes, the connected service is handed to the adapter. The toolbar's home button acts as
 * back.
 */
package com.brileto.color.phone.ringtone.flash.customize.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.BaseThemeActivity;
import com.brileto.color.phone.ringtone.flash.ThemeListAdapter2;
import com.brileto.color.phone.ringtone.flash.SpaceItemDecoration;
import com.brileto.color.phone.ringtone.flash.ScrollCallbacks;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.view.recyclerview.SafeLinearLayoutManager;

public class ThemeCategoryActivity extends BaseThemeActivity {

    private RecyclerView recyclerView;
    private ThemeListAdapter2 categoryAdapter;

    private String categoryName;
    private String categoryIdentifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.di);

        Intent intent = getIntent();
        // Without an intent both fields stay null and are passed on as null to the toolbar title
        // and to the adapter's category id.
        if (intent != null) {
            categoryName = intent.getStringExtra("extra_category_name");
            categoryIdentifier = intent.getStringExtra("extra_category_identifier");
        }

        setupToolbar(categoryName, ContextCompat.getColor(this, R.color.l0), Color.WHITE);
        initRecyclerView();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // categoryAdapter is only created in initRecyclerView during onCreate, and the adapter
        // receives whatever value the inherited customizeService field holds after the superclass
        // has handled the connection.
        super.onServiceConnected(name, service);
        categoryAdapter.accept(customizeService);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) ViewFinder.findView(this, R.id.a01);

        // One dimension serves as side padding, bottom padding and item spacing, with no top
        // padding. setClipToPadding(false) lets rows scroll through the padded area instead of
        // being cut off at its edge.
        int space = getResources().getDimensionPixelSize(R.dimen.g_);
        recyclerView.setPadding(space, 0, space, space);
        recyclerView.setClipToPadding(false);

        recyclerView.setHasFixedSize(true);

        SafeLinearLayoutManager manager = new SafeLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // The first callback sends the list-slide analytics event with "Page2" as its source, and
        // no second callback is given.
        ScrollCallbacks scrollCallbacks = new ScrollCallbacks(() -> {
            Analytics.logEvent("Theme_List_Slided_Up", "From", "Page2");
        }, null);
        recyclerView.addOnScrollListener(scrollCallbacks);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.g_)));

        // The category id is set before populateData is called, and the adapter is attached only
        // after it has been filled.
        categoryAdapter = new ThemeListAdapter2(this, 2);
        categoryAdapter.setCategoryId(categoryIdentifier);
        categoryAdapter.populateData();
        recyclerView.setAdapter(categoryAdapter);

        CustomizeActivity.applyRecyclerTheme(this, recyclerView, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;

        // Home is consumed by going back, and every other item returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                isConsumed = true;
                break;

            default:
                isConsumed = super.onOptionsItemSelected(item);
                break;
        }

        return isConsumed;
    }
}
