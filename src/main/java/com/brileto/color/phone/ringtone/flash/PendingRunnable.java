/*
 * Deferred layout step that `ElementPagerAdapter` posts for one page. When it runs, it does
 * nothing if the adapter has been cancelled. Otherwise it removes its own entry from the adapter's
 * pending map and then builds the page's layout into the item view. As a result, the map holds
 * only builds that have not yet run.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.ViewGroup;

final class PendingRunnable implements Runnable {
    final ElementPagerAdapter adapter;
    final int position;
    final ViewGroup itemView;
    final ViewGroup parent;
    final Container element;

    PendingRunnable(ElementPagerAdapter adapter, int position, ViewGroup itemView, ViewGroup parent, Container element) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
        this.parent = parent;
        this.element = element;
    }

    public final void run() {
        if (!this.adapter.cancelled) {
            this.adapter.pendingRunnables.remove(this.position);
            this.adapter.viewBuilder.buildLayout(this.itemView, this.element);
        }
    }
}
