// Stand-in for com.vertical.color.phone.fastscroller.FastScrollRecyclerView of the colour call
// screen library (not in the first commit): a RecyclerView whose adapter names the section of
// each row; dragging along the right edge jumps to the row under the finger.
package com.vertical.color.phone.fastscroller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FastScrollRecyclerView extends RecyclerView {

    public interface SectionNameProvider {
        String getSectionName(int position);
    }

    public interface ItemOffsetProvider {
        int getItemPadding(RecyclerView parent, int position);
    }

    private boolean dragging;

    public FastScrollRecyclerView(Context context) {
        super(context);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && e.getX() > getWidth() - edgeWidth()) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dragging) {
            Adapter adapter = getAdapter();
            if (adapter != null && adapter.getItemCount() > 0 && getHeight() > 0) {
                float fraction = Math.max(0f, Math.min(1f, e.getY() / getHeight()));
                scrollToPosition(Math.round(fraction * (adapter.getItemCount() - 1)));
            }
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return true;
        }
        return super.onTouchEvent(e);
    }

    private float edgeWidth() {
        return 24 * getResources().getDisplayMetrics().density;
    }
}
