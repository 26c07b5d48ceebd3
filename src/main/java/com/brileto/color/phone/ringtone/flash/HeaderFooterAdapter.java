/*
 * Wraps another RecyclerView adapter and shows fixed header views before its items and footer
 * views after them. Positions run headers first, then the wrapped items shifted by the header
 * count, then footers. getItemViewType gives headers and footers negative view types that encode
 * their list index, and onCreateViewHolder decodes those types back into the matching view. Only
 * the wrapped items are bound, and only they report ids.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderFooterAdapter extends RecyclerView.Adapter {

    /**
     * Shared by every instance that is given a null header or footer list.
     */
    static final ArrayList<View> EMPTY_VIEWS = new ArrayList<View>();

    private RecyclerView.Adapter wrappedAdapter;

    private ArrayList<View> headerViews;
    private ArrayList<View> footerViews;

    public HeaderFooterAdapter(ArrayList<View> headerViews, ArrayList<View> footerViews, RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;

        if (headerViews == null)
            this.headerViews = EMPTY_VIEWS;
        else
            this.headerViews = headerViews;

        if (footerViews == null)
            this.footerViews = EMPTY_VIEWS;
        else
            this.footerViews = footerViews;

    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Decodes the list index: -3 gives (3-1)/2 = 1, and so does -4.
        final int fixedIndex = (-viewType - 1) / 2;
        // Maps the negative type to -1 for a header or -2 for a footer: -3 gives -1 - 0 = -1, and
        // -4 gives -1 - 1 = -2. Non-negative types fall through to the wrapped adapter.
        switch (viewType < 0 ? -1 - (-viewType - 1) % 2 : viewType) {
            // Header i uses view type -1 - 2 * i and footer i uses -2 - 2 * i, so the wrapped adapter
            // must not use negative types. Each holder wraps the view at that index of its list.
            case -1: { // header
                // A header without layout params takes the layout manager's defaults.
                if (headerViews.get(fixedIndex).getLayoutParams() == null)
                    headerViews.get(fixedIndex).setLayoutParams(((RecyclerView) parent).getLayoutManager().generateDefaultLayoutParams());
                vh = new FixedViewHolder(headerViews.get(fixedIndex));
                break;
            }
            case -2: { // footer
                vh = new FixedViewHolder(footerViews.get(fixedIndex));
                break;
            }
            default:
                vh = wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are never bound. Wrapped positions are forwarded with the
        // header count subtracted.
        int headersCount = getHeaderCount();
        if (position >= headersCount) {
            final int adjustedPosition = position - headersCount;

            if (wrappedAdapter != null && adjustedPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, adjustedPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (wrappedAdapter != null) {
            // For example, 2 headers, 5 items and 1 footer give 8 rows.
            return getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
        } else {
            return getHeaderCount() + getFooterCount();
        }
    }

    @Override
    public int getItemViewType(int position) {

        final int headersCount = getHeaderCount();
        if (position < headersCount) {
            return -1 - 2 * position; // header
        } else {
            final int adjustedPosition = position - headersCount;

            if (wrappedAdapter != null) {
                if (adjustedPosition < wrappedAdapter.getItemCount()) {
                    return wrappedAdapter.getItemViewType(adjustedPosition);
                } else {
                    // With 2 headers and 5 items, position 8 gives an adjusted position of 6,
                    // which is footer index 1 and type -4.
                    return -2 - 2 * (adjustedPosition - wrappedAdapter.getItemCount()); // footer
                }
            } else {
                return -2 - 2 * adjustedPosition; // footer
            }
        }
    }

    @Override
    public long getItemId(int position) {
        final int headersCount = getHeaderCount();
        // Headers, footers and an adapter with no wrapped adapter all report NO_ID.
        if (wrappedAdapter == null || position < headersCount) {
            return RecyclerView.NO_ID;
        } else {
            final int adjustedPosition = position - headersCount;
            if (adjustedPosition < wrappedAdapter.getItemCount()) {
                return wrappedAdapter.getItemId(adjustedPosition);
            } else {
                return RecyclerView.NO_ID;
            }
        }
    }

    /**
     * Only carries a header or footer view; it has no binding logic.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {

        public FixedViewHolder(View itemView) {
            super(itemView);
        }

    }

}
