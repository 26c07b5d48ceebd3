/*
 * Supplies pages to a pager, with one `Container` element per position. `instantiateItem` creates
 * and attaches the page's group view at once but defers building its layout. It posts a
 * `PendingRunnable` on the main-thread handler, delayed by 50 ms per page of distance from the
 * builder's current position. Pending runnables are kept by position so that `destroyItem` and
 * `cancelPending` can withdraw them before they run. Removed views are released through the
 * builder's layout utilities on a later main-thread turn.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

final class ElementPagerAdapter extends BasePagerAdapter implements AdRenderer {
    private static final String TAG = ElementPagerAdapter.class.getSimpleName();
    private static Handler handler = new Handler(Looper.getMainLooper());
    private final AdPager pager;
    NativeAdViewBuilder viewBuilder;
    SparseArray<Runnable> pendingRunnables = new SparseArray<>();
    boolean cancelled;

    ElementPagerAdapter(AdPager pager, NativeAdViewBuilder viewBuilder) {
        this.pager = pager;
        this.viewBuilder = viewBuilder;
    }

    public final int getItemPosition(Object object) {
        Object tag = object == null ? null : ((View) object).getTag();
        // Returns the position stored in the view's tag by `instantiateItem`, or -2 for a null
        // object or a view without an Integer tag.
        return (tag == null || !(tag instanceof Integer)) ? -2 : ((Integer) tag).intValue();
    }

    public final int getCount() {
        return this.pager.getCount();
    }

    public final boolean isViewFromObject(View view, Object object) {
        // Equality works because `instantiateItem` returns the item view itself as the page
        // object.
        return view.equals(object);
    }

    @TargetApi(21)
    public final Object instantiateItem(ViewGroup viewGroup, int position) {
        Container element = this.pager.getElement(position);
        if (element == null) {
            return null;
        }
        ViewGroup itemView = this.viewBuilder.createGroup(viewGroup, element);
        // Pages farther from the current one get their layout built later.
        int delay = Math.abs(this.viewBuilder.position - position) * 50;
        // For example, with the builder at position 3, page 5 waits 2 × 50 = 100 ms and page 3
        // runs on the next pass. Storing by position replaces any earlier entry for the same page.
        PendingRunnable pendingRunnable = new PendingRunnable(this, position, itemView, viewGroup, element);
        this.pendingRunnables.put(position, pendingRunnable);
        handler.postDelayed(pendingRunnable, (long) delay);
        itemView.setLayoutParams(LayoutParamsFactory.createLayoutParams(element, viewGroup));
        // This tag is what `getItemPosition` reads back.
        itemView.setTag(Integer.valueOf(position));
        viewGroup.addView(itemView);
        return itemView;
    }

    public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
        // Drops any layout build still queued for this page so it does not run for a view already
        // removed.
        Runnable runnable = this.pendingRunnables.get(position);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            LayoutParamsFactory.class.getSimpleName();
        }
        // The release is posted rather than run inline, so it happens after the current
        // main-thread work finishes.
        handler.post(new Runnable() {
            public final void run() {
                ElementPagerAdapter.this.viewBuilder.layoutUtils.release((View) object);
            }
        });
    }

    public final void cancelPending() {
        // Setting the flag first makes any runnable already taken off the queue skip its build
        // when it runs.
        this.cancelled = true;
        int size = this.pendingRunnables.size();
        for (int i = 0; i < size; i++) {
            int key = this.pendingRunnables.keyAt(i);
            handler.removeCallbacks(this.pendingRunnables.get(key));
        }
        this.pendingRunnables.clear();
    }
}
