/*
 * Shows a paged grid of shortcut items, each with a toggleable check mark, backed by a boolean
 * array that the caller passes in and keeps reading. setItems clears old pages, binds the first
 * page at once and stores the binding of the remaining items in a runnable, which
 * flushDeferredLoad runs later before showing the page indicator. bindItems maps each list index
 * to a page and a cell. createItemView tags each view with its index, so onClick can flip the
 * matching selection entry and redraw the mark. The grid size must be set before setItems, because
 * cellsPerPage drives the paging.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.PagedView;

import java.util.List;

/**
 * A view to display apps which can be added to the current content of
 * Folder.
 */
public class AddShortcutsToFolderContent extends PagedView implements View
        .OnClickListener {
    private Launcher launcher;
    /**
     * Binding of the items past the first page, waiting for flushDeferredLoad; null when nothing
     * is pending.
     */
    private Runnable deferredLoad;

    /**
     * Product of countX and countY, recomputed by setGridSize; bindItems uses it to split item
     * indices into pages.
     */
    int cellsPerPage;

    /**
     * Highest page number already added as a child; -1 means there are no pages yet, so the first
     * bound item inflates page 0.
     */
    private int lastPageIndex = -1;
    /**
     * Indexed like the item list. It is the same array object passed to setItems, so the caller
     * sees every toggle made here.
     */
    private boolean[] selected;

    public AddShortcutsToFolderContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Default 3x3 grid with no gap; a later setGridSize call replaces it.
        setGridSize(3, 3, 0);
        hasPendingLayout = false;
    }

    void setGridSize(int cols, int rows, int gap) {
        countX = cols;
        countY = rows;
        cellsPerPage = countX * countY;
        this.cellPadding = gap;
        requestLayout();
    }

    public void setPageSizes(int[] sizes) {
    }

    /**
     * Clears pages and any pending deferred load, and sets lastPageIndex back to -1 so the next
     * bindItems inflates fresh pages from page 0.
     */
    void reset() {
        setCurrentPage(0);
        removeAllViews();
        currentPage = 0;
        lastPageIndex = -1;
        deferredLoad = null;
        if (pageIndicator != null) {
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    void setItems(final List<ShortcutInfo2> items, boolean[] selected) {
        reset();
        if (items.isEmpty()) {
            pageIndicator.setVisibility(View.INVISIBLE);
        } else {
            this.selected = selected;
            // True when the items need more than one page, e.g. a 4x3 grid (12 cells) with 30
            // items binds indices 0..11 now and defers 12..29.
            final boolean moreThanOne = (items.size() > cellsPerPage);
            bindItems(items, 0, moreThanOne ? cellsPerPage : items.size());
            if (moreThanOne) {
                deferredLoad = new Runnable() {
                    @Override
                    public void run() {
                        bindItems(items, cellsPerPage, items.size());
                    }
                };
            }
            // The indicator stays hidden while only the first page exists.
            if (pageIndicator != null) {
                pageIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs the pending binding at most once, then clears it and shows the page indicator; it does
     * nothing when there was no overflow.
     */
    void flushDeferredLoad() {
        if (deferredLoad != null) {
            deferredLoad.run();
            deferredLoad = null;
            if (pageIndicator != null) {
                pageIndicator.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds indices in [startIndex, endIndex) in ascending order. Example with countX 3 and
     * cellsPerPage 9: i = 13 gives pageNo 1, offset 4 within the page, x = 1, y = 1.
     */
    void bindItems(List<ShortcutInfo2> items, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            ShortcutInfo2 info = items.get(i);
            final int pageNo = i / cellsPerPage;
            int x = (i - (pageNo * cellsPerPage)) % countX;
            int y = (i - (pageNo * cellsPerPage)) / countX;
            CellLayout layout;
            // A page number above lastPageIndex has no page yet. Because indices only grow, new
            // pages are appended in order, so getPageAt(pageNo) finds the right page for earlier
            // numbers.
            if (pageNo > lastPageIndex) {
                layout = (CellLayout) launcher.getLayoutInflater().inflate(R.layout.in, this,
                        false);
                layout.setCellCount(countX, countY);
                layout.setGestureEnabled(false);
                addView(layout);
            } else {
                layout = (CellLayout) getPageAt(pageNo);
            }
            CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, 1, 1);
            layout.addItem(createItemView(layout, i, info), -1, -1, lp, false);
            lastPageIndex = pageNo;
        }
    }

    private View createItemView(ViewGroup viewGroup, int index, ShortcutInfo2 info) {
        View view = launcher.getLayoutInflater().inflate(R.layout.io, viewGroup, false);
        BubbleTextView icon = (BubbleTextView) view.findViewById(R.id.ai5);
        ImageView imageView = (ImageView) view.findViewById(R.id.ai6);
        icon.setTextColor(ContextCompat.getColor(launcher, R.color.na));
        icon.applyShortcut(info, AppContext.getInstance().getDefaultStyle());
        // The initial mark follows the selection array, which must be at least as long as the item
        // list.
        if (selected[index]) {
            imageView.setImageResource(R.drawable.a5z);
        } else {
            imageView.setImageDrawable(null);
        }
        view.setOnClickListener(this);
        // The tag holds the list index that onClick uses to find the selection entry.
        view.setTag(index);
        return view;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        selected[index] = !selected[index];
        ImageView imageView = (ImageView) v.findViewById(R.id.ai6);
        if (selected[index]) {
            imageView.setImageResource(R.drawable.a5z);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
