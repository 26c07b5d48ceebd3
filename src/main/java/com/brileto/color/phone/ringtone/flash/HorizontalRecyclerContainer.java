/*
 * Fills the card container with one horizontally scrolling RecyclerView whose adapter is the given
 * renderer. setupAdapter builds the list's layout params from the container's first item, adds 20
 * px side margins and uses the orientation argument as gravity. It then attaches the list and its
 * adapter. Each call adds a new list, so it is meant to run once per view.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
class HorizontalRecyclerContainer extends CardContainerView {
    private boolean initialized = false;
    private RecyclerView recyclerView;

    public HorizontalRecyclerContainer(Context context) {
        super(context, 1);
    }

    @Override
    public final void setupAdapter(Container container, AdRenderer adRenderer, int selectIndex, int orientation, Code gravityProvider) {
        LinearLayoutManager linearLayoutManager;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) LayoutParamsFactory.create(container.getItem(0), this);
        // From API 17, start and end margins are used so that right-to-left layouts mirror them;
        // older releases get fixed left and right margins.
        if (Build.VERSION.SDK_INT >= 17) {
            layoutParams.setMarginStart(20);
            layoutParams.setMarginEnd(20);
        } else {
            layoutParams.setMargins(20, 0, 20, 0);
        }
        layoutParams.gravity = orientation;
        this.recyclerView = new RecyclerView(getContext());
        // The list takes the params computed above, with side margins and the requested gravity.
        this.recyclerView.setLayoutParams(layoutParams);
        linearLayoutManager = new LinearLayoutManager(getContext(), 0, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        addView(this.recyclerView);
        this.recyclerView.setAdapter((ElementRecyclerAdapter) adRenderer);
    }
}
