/*
 * A scrolling list of app shortcuts that serves as one page of a SharedFolderPagedView. The page's
 * index among its parent's children picks which of the shared folder's FolderInfo entries answers
 * lookups by item id. Touch coordinates are mapped to a column and row, clamped to the last app.
 * During a drag, per-item translation offsets accumulate in the FolderAdapter's maps. Every touch
 * is reported to the paged parent, which is told to suppress clicks whenever the touch lands on a
 * child.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brileto.color.phone.ringtone.flash.CellSizer;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.FolderAdapter;
import com.brileto.color.phone.ringtone.flash.ItemListController;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.desktop.ShortcutsRecyclerView;

public class FolderRecyclerView extends ShortcutsRecyclerView {

    private SharedFolder folder;
    private boolean isRtl;

    public FolderRecyclerView(Context context) {
        this(context, null);
    }

    public FolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFolder(context);
    }

    /**
     * The context must be a Launcher or the cast fails. The added 10 dp goes to the left, top and
     * right padding but not the bottom, and turning off clipToPadding lets items draw into that
     * padding.
     */
    private void initFolder(Context context) {
        folder = ((Launcher) context).getSharedFolder();
        int padding = DimenUtils.dpToPx(10.0F);
        setPadding(getPaddingLeft() + padding,
                getPaddingTop() + padding,
                padding + getPaddingRight(),
                getPaddingBottom());
        setClipToPadding(false);
        isRtl = DisplayUtils.isRtl();
    }

    /** Whether the list can scroll at all (its content is taller than it). */
    public boolean canScroll() {
        return canScrollVertically(1) || canScrollVertically(-1);
    }

    /** Whether the apps do not all fit: the content runs past the bottom. */
    public boolean isOverflowing() {
        // The content counts as overflowing when its full scroll range exceeds the visible height
        // less the bottom padding.
        return computeVerticalScrollRange() > getHeight() - getPaddingBottom();
    }

    public void setApps(ItemListController apps) {
        this.appList = apps;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Zero sizes before layout are skipped. For example, a 1000 px width with 4 columns sets a
        // cell size of 250 px.
        if (w != 0 && h != 0) {
            CellSizer.setCellSize(w / ((Launcher) getContext()).getDeviceProfile().columns);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public ShortcutInfo2 getAppAt(int id) {
        ViewGroup parent = (ViewGroup) getParent();
        if (!(parent instanceof SharedFolderPagedView)) {
            throw new IllegalStateException("Page must instanceof SharedFolderPagedView, View hierarchy have been changed");
        }
        // The page's child index is used as the FolderInfo index, so pages must stay in the same
        // order as the folder's infos.
        int childCount = parent.indexOfChild(this);
        ItemInfo found = null;

        for (ItemInfo item : folder.getFolderInfoAt(childCount).contents) {
            if (item.itemId == id) {
                found = item;
                break;
            }
        }

        // Returns null when no item has that id; the cast assumes matching items are
        // ShortcutInfo2.
        return (ShortcutInfo2) found;
    }

    /**
     * Writes the column into target[0] and the row into target[1]. Here num is the last app's
     * index, so with one app or none the result is 0,0. Cell size is taken from the first child,
     * so all cells are assumed equal.
     */
    public void getCellPosition(int x, int y, int[] target) {
        int num = getNumApps() - 1;
        if (num <= 0) {
            target[0] = 0;
            target[1] = 0;
            return;
        }

        View childView = getChildAt(0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
        int itemViewHeight = childView.getHeight() + params.bottomMargin + params.topMargin;
        int itemViewWidth = childView.getWidth() + params.leftMargin;

        // Cell width includes left and right margins and height includes top and bottom ones. The
        // row adds scrollY, so it counts from the list's top rather than the visible top.
        int column = x / (itemViewWidth + params.rightMargin);
        int line = (scrollY + y) / itemViewHeight;

        int col_count = ((Launcher) getContext()).getDeviceProfile().columns;

        if (isRtl) {
            //When is rtl, column 0 is in the right
            column = col_count - 1 - column;
        }

        // A position past the last app clamps to it. With 4 columns and 6 apps (num 5), row 2
        // column 1 gives 9 > 5, so the result becomes column 1, row 1.
        if (line * col_count + column > num) {
            column = num % col_count;
            line = num / col_count;
        }

        target[0] = column;
        target[1] = line;
    }

    @Override
    public float[] computeCellPosition(int draggingId, float translationX, float translationY) {
        // Adds the drag delta to the item's stored offsets and writes the sums back. For example,
        // a stored 10 plus a delta of 5 gives 15, and the next call builds on 15.
        float[] newTranslation = new float[2];
        FolderAdapter adapter = (FolderAdapter) getAdapter();
        float origTranslationX = adapter.getTranslationX(draggingId);
        float origTranslationY = adapter.getTranslationY(draggingId);
        adapter.getTranslationXs().put(draggingId, origTranslationX + translationX);
        adapter.getTranslationYs().put(draggingId, origTranslationY + translationY);
        newTranslation[0] = origTranslationX + translationX;
        newTranslation[1] = origTranslationY + translationY;
        return newTranslation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The parent sees every event before hit testing; clicks are allowed only when the touch
        // is over empty space.
        SharedFolderPagedView parent = (SharedFolderPagedView) getParent();
        parent.onFolderTouch(this, event);
        View hittedView = findChildViewUnder(event.getX(), event.getY());
        if (hittedView != null) {
            parent.setSuppressClick(this, true);
        } else {
            parent.setSuppressClick(this, false);
        }
        return super.dispatchTouchEvent(event);
    }
}
