/*
 * Sets up its keyboard theme list once its children are inflated. This means a two-column grid
 * with equal padding on all four sides and spacing between items, plus an adapter that starts
 * loading themes, followed by the shared recycler setup from CustomizeActivity.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.KeyboardThemeAdapter;
import com.brileto.color.phone.ringtone.flash.GridSpacingDecoration;
import com.brileto.color.phone.ringtone.flash.customize.activity.CustomizeActivity;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.view.recyclerview.SafeGridLayoutManager;

public class KeyboardThemePage extends LinearLayout {
    public KeyboardThemePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final Context context = getContext();
        final RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(this, R.id.aly);
        final KeyboardThemeAdapter adapter = new KeyboardThemeAdapter(context);
        final Resources res = context.getResources();
        final int padding = res.getDimensionPixelSize(R.dimen.g_);
        final int margin = res.getDimensionPixelSize(R.dimen.ga);
        recyclerView.setPadding(padding, padding, padding, padding);
        // Lets items scroll into the padding area instead of being clipped at its edge.
        recyclerView.setClipToPadding(false);
        final SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The column count of 2 matches the layout manager's span count, so change both together.
        final GridSpacingDecoration decoration = new GridSpacingDecoration(2, margin, false, false);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached to the recycler view.
        adapter.loadThemes();

        CustomizeActivity.setupRecyclerView(context, recyclerView, true);
    }
}
