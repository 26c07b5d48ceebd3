/*
 * A RecyclerView subclass that adds no behavior of its own: each of its three constructors passes
 * its arguments unchanged to the matching RecyclerView constructor.
 */
package com.brileto.color.phone.ringtone.flash.moment.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MomentRecyclerView extends RecyclerView {

    public MomentRecyclerView(Context context) {
        super(context);
    }

    public MomentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
