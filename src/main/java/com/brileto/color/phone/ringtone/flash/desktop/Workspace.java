package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.AppConfig;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.DragController;
import com.brileto.color.phone.ringtone.flash.DragController2;
import com.brileto.color.phone.ringtone.flash.DragObject;
import com.brileto.color.phone.ringtone.flash.DragOptions;
import com.brileto.color.phone.ringtone.flash.DragScroller;
import com.brileto.color.phone.ringtone.flash.ItemBinder;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.FolderInfo;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.TransitionEffect;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop: a pager of CellLayout pages, each page known by a screen id that the items of the
 * favourites table name.
 */
public class Workspace extends PagedView implements DragScroller, DragController2, DragObject {

    public enum WorkspaceState {
        NORMAL, NORMAL_HIDDEN, SPRING_LOADED, OVERVIEW
    }

    /** Matches an item view (child) of a page or container (parent). */
    public interface ItemMatcher {
        boolean matches(ItemInfo info, View child, View parent);
    }

    /** Finds a view among the pages' items. */
    public interface ItemOperator {
        boolean evaluate(ItemInfo info, View view);
    }

    private final ArrayList<Long> screenOrder = new ArrayList<>();
    private WorkspaceState state = WorkspaceState.NORMAL;
    private boolean handleTouchEvent = true;
    private int defaultPage;
    private int countX = 4;
    private int countY = 5;
    private TransitionEffect transitionEffect;

    public Workspace(Context context) {
        this(context, null);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGrid(int x, int y) {
        countX = x;
        countY = y;
        for (int i = 0; i < getPageCount(); i++) {
            ((CellLayout) getPageAt(i)).setGridSize(x, y);
        }
    }

    /** The page transition effect that swipes use (TransitionEffects, pref "transition.effect"). */
    public void setTransitionEffect(TransitionEffect effect) {
        if (transitionEffect != null) {
            transitionEffect.onPageEndTransition(getCurrentPage());
        }
        transitionEffect = effect;
        applyTransitionEffect();
    }

    public TransitionEffect getTransitionEffect() {
        return transitionEffect;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        applyTransitionEffect();
    }

    /** Transforms the pages that the scroll position shows between two pages. */
    private void applyTransitionEffect() {
        int width = getViewportWidth();
        if (transitionEffect == null || width <= 0 || getPageCount() == 0) {
            return;
        }
        float position = getScrollX() / (float) width;
        int index = (int) Math.floor(position);
        float progress = position - index;
        if (progress == 0f || index < 0 || index >= getPageCount()) {
            transitionEffect.onPageEndTransition(Math.max(0, Math.min(index, getPageCount() - 1)));
        } else {
            transitionEffect.transformPage(index, progress);
        }
    }

    /** Right of the first page's left edge lies the minus-one page. */
    @Override
    protected void onSwipeBeforeFirstPage() {
        Launcher.getLauncher(getContext()).showMinusOnePage();
    }

    @Override
    public void onScrollStarted() {
        super.onScrollStarted();
        if (transitionEffect != null) {
            transitionEffect.onPageBeginMoving(getCurrentPage());
        }
    }

    public WorkspaceState getState() {
        return state;
    }

    public void setState(WorkspaceState state) {
        this.state = state;
        setVisibility(state == WorkspaceState.NORMAL_HIDDEN ? INVISIBLE : VISIBLE);
    }

    /** Whether the pages are moving (a swipe or a snap is under way). */
    public boolean isInTransition() {
        return !scroller.isFinished() || getScrollX() != getCurrentPage() * getViewportWidth();
    }

    public void setHandleTouchEvent(boolean handle) {
        handleTouchEvent = handle;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouchEvent && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleTouchEvent && super.onTouchEvent(ev);
    }

    /** Adds an empty page for screenId at the end. */
    public CellLayout insertNewScreen(long screenId) {
        CellLayout page = new CellLayout(getContext());
        page.setGridSize(countX, countY);
        // A long press on an empty spot opens the desktop menu (Launcher.onLongClick).
        page.setOnLongClickListener(Launcher.getInstance(getContext()));
        screenOrder.add(screenId);
        addView(page, createPageLayoutParams());
        return page;
    }

    /** Adds an empty page with a new screen id after the last one; returns that id. */
    public long addNewScreen() {
        long id = 0;
        for (long s : screenOrder) {
            id = Math.max(id, s + 1);
        }
        if (state == WorkspaceState.OVERVIEW && screenOrder.contains(ADD_SCREEN_ID)) {
            // In the screen manager the new page goes before the "add screen" page.
            int index = screenOrder.indexOf(ADD_SCREEN_ID);
            CellLayout page = new CellLayout(getContext());
            page.setGridSize(countX, countY);
            page.setOnLongClickListener(Launcher.getInstance(getContext()));
            screenOrder.add(index, id);
            addView(page, index, createPageLayoutParams());
            addScreenManagerLayer(page);
            refreshScreenManager();
            notifyScreenOrderChanged();
            return id;
        }
        insertNewScreen(id);
        return id;
    }

    /** Removes the page of screenId (and its items' views). */
    public void deleteScreen(long screenId, boolean animate, String reason) {
        int index = screenOrder.indexOf(screenId);
        if (index < 0) {
            return;
        }
        screenOrder.remove(index);
        removeViewAt(index);
        if (getCurrentPage() >= getPageCount()) {
            setCurrentPage(Math.max(0, getPageCount() - 1));
        }
        if (state == WorkspaceState.OVERVIEW && screenId != ADD_SCREEN_ID) {
            refreshScreenManager();
            notifyScreenOrderChanged();
        }
    }

    /** Removes the empty pages but the first. */
    public void trimEmptyScreens() {
        for (int i = getPageCount() - 1; i > 0; i--) {
            if (((CellLayout) getPageAt(i)).getChildCount() == 0) {
                deleteScreen(screenOrder.get(i), false, "trim");
            }
        }
    }

    public List<Long> getScreenOrder() {
        return new ArrayList<>(screenOrder);
    }

    public long getScreenIdForPage(CellLayout page) {
        int index = indexOfChild(page);
        return index < 0 ? -1 : screenOrder.get(index);
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < screenOrder.size() ? screenOrder.get(index) : -1;
    }

    public int getPageIndexForScreenId(long screenId, boolean create) {
        int index = screenOrder.indexOf(screenId);
        if (index < 0 && create) {
            insertNewScreen(screenId);
            index = screenOrder.size() - 1;
        }
        return index;
    }

    public int getScreenIndex(long screenId, boolean create) {
        return getPageIndexForScreenId(screenId, create);
    }

    /** The page index of the item with id itemId (-1 when it is on no page). */
    public int getPageIndexForItem(final long itemId, boolean orCurrent) {
        for (int i = 0; i < getPageCount(); i++) {
            CellLayout page = (CellLayout) getPageAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                Object tag = page.getChildAt(j).getTag();
                if (tag instanceof ItemInfo && ((ItemInfo) tag).id == itemId) {
                    return i;
                }
            }
        }
        return orCurrent ? getCurrentPage() : -1;
    }

    /** A drag near the left or right edge moves to the next page (when there is one). */
    public boolean isEdgeScrollEnabled() {
        return getPageCount() > 1 && state != WorkspaceState.OVERVIEW;
    }

    /** A drag ended: back to the normal state. */
    public void resetDragState() {
        setState(WorkspaceState.NORMAL);
    }

    public CellLayout getScreenWithId(long screenId) {
        int index = screenOrder.indexOf(screenId);
        return index < 0 ? null : (CellLayout) getPageAt(index);
    }

    public int getCurrentDefaultPage() {
        // The page the screen manager made home, while it exists and home is not hidden.
        int home = screenOrder.indexOf(AppConfig.getHomeScreenId());
        if (home >= 0 && !AppConfig.isHomeHidden()) {
            return home;
        }
        return defaultPage;
    }

    public boolean isOnHomePage() {
        return getNextPage() == getCurrentDefaultPage();
    }

    /** Adds child at its cells of the page of screenId (made when missing). */
    public boolean addInScreen(View child, long screenId, int x, int y, int spanX, int spanY) {
        int index = getPageIndexForScreenId(screenId, true);
        CellLayout page = (CellLayout) getPageAt(index);
        return page.addViewToCellLayout(child, -1, View.NO_ID, new CellLayout.LayoutParams(x, y, spanX, spanY), true);
    }

    /** The first item view for which operator answers true. */
    public View mapOverItems(ItemOperator operator) {
        for (int i = 0; i < getPageCount(); i++) {
            CellLayout page = (CellLayout) getPageAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                View v = page.getChildAt(j);
                if (v.getTag() instanceof ItemInfo && operator.evaluate((ItemInfo) v.getTag(), v)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The view of the container (folder) with id containerId, or null. */
    public View findViewForContainer(final long containerId) {
        return mapOverItems(new ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
                return info.id == containerId;
            }
        });
    }

    /** The folders on the pages, page by page. */
    public List<FolderInfo> getFolderInfoInScreenOrder() {
        final List<FolderInfo> folders = new ArrayList<>();
        mapOverItems(new ItemOperator() {
            @Override
            public boolean evaluate(ItemInfo info, View view) {
                if (info instanceof FolderInfo) {
                    folders.add((FolderInfo) info);
                }
                return false;
            }
        });
        return folders;
    }

    public void removeAllWorkspaceScreens() {
        removeAllViews();
        screenOrder.clear();
        setCurrentPage(0);
    }

    // ---- screen manager (menu > screen manager): the pages as thumbnails to add, delete, move ----

    /** The screen id of the trailing "add screen" page that the screen manager shows. */
    public static final long ADD_SCREEN_ID = -401L;

    private CellLayout draggedPage;
    private ScreenOrderListener screenOrderListener;

    /** Told when pages are added, deleted or moved in the screen manager, to keep the order. */
    public interface ScreenOrderListener {
        void onScreenOrderChanged(List<Long> screenOrder);
    }

    public void setScreenOrderListener(ScreenOrderListener listener) {
        screenOrderListener = listener;
    }

    private void notifyScreenOrderChanged() {
        if (screenOrderListener != null) {
            screenOrderListener.onScreenOrderChanged(getScreenOrder());
        }
    }

    public boolean isInScreenManager() {
        return state == WorkspaceState.OVERVIEW;
    }

    /**
     * Shows every page as a thumbnail with its ScreenManagerLayer (home mark, delete button) and
     * an "add screen" page at the end.
     */
    public void enterScreenManager() {
        if (state == WorkspaceState.OVERVIEW) {
            return;
        }
        setState(WorkspaceState.OVERVIEW);
        insertNewScreen(ADD_SCREEN_ID);
        for (int i = 0; i < getPageCount(); i++) {
            addScreenManagerLayer((CellLayout) getPageAt(i));
        }
    }

    private void addScreenManagerLayer(CellLayout page) {
        ScreenManagerLayer layer = (ScreenManagerLayer) LayoutInflater.from(getContext())
                .inflate(R.layout.launcher_screen_manager_layer, page, false);
        page.addViewToCellLayout(layer, -1, R.id.b2a,
                new CellLayout.LayoutParams(0, 0, page.getCountX(), page.getCountY()), false);
        page.setScaleX(0.8f);
        page.setScaleY(0.8f);
        layer.enterEditMode();
    }

    private ScreenManagerLayer findScreenManagerLayer(CellLayout page) {
        for (int j = 0; j < page.getChildCount(); j++) {
            if (page.getChildAt(j) instanceof ScreenManagerLayer) {
                return (ScreenManagerLayer) page.getChildAt(j);
            }
        }
        return null;
    }

    /** Shows each page's state again (which is home, which is empty). */
    public void refreshScreenManager() {
        for (int i = 0; i < getPageCount(); i++) {
            ScreenManagerLayer layer = findScreenManagerLayer((CellLayout) getPageAt(i));
            if (layer != null) {
                layer.refresh();
            }
        }
    }

    /** Drops a page that a long press picked up; it stays where it was moved to. */
    public void endDragMode() {
        if (draggedPage != null) {
            draggedPage.setAlpha(1f);
            draggedPage = null;
            notifyScreenOrderChanged();
        }
    }

    /** Leaves the screen manager: pages full size again, the "add screen" page gone. */
    public void finishEditing() {
        if (state != WorkspaceState.OVERVIEW) {
            return;
        }
        endDragMode();
        for (int i = 0; i < getPageCount(); i++) {
            CellLayout page = (CellLayout) getPageAt(i);
            ScreenManagerLayer layer = findScreenManagerLayer(page);
            if (layer != null) {
                layer.exitEditMode();
                page.removeView(layer);
            }
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
        deleteScreen(ADD_SCREEN_ID, false, "finishEditing");
        setState(WorkspaceState.NORMAL);
    }

    /**
     * A long press on the current page in the screen manager picks it up: while it is held, the
     * page moves along with each page the user swipes to, until endDragMode drops it.
     */
    public boolean startDragPage(CellLayout page) {
        if (state != WorkspaceState.OVERVIEW || getScreenIdForPage(page) == ADD_SCREEN_ID) {
            return false;
        }
        draggedPage = page;
        page.setAlpha(0.6f);
        return true;
    }

    public boolean isDraggingPage() {
        return draggedPage != null;
    }

    @Override
    public void onPageSettled() {
        super.onPageSettled();
        moveDraggedPageToCurrent();
    }

    @Override
    public void setCurrentPage(int page) {
        super.setCurrentPage(page);
        moveDraggedPageToCurrent();
    }

    /** A page held in the screen manager takes the place of the page the user went to. */
    private void moveDraggedPageToCurrent() {
        if (draggedPage == null) {
            return;
        }
        int from = indexOfChild(draggedPage);
        int to = getCurrentPage();
        // The add-screen page stays last.
        if (to >= screenOrder.indexOf(ADD_SCREEN_ID) && screenOrder.contains(ADD_SCREEN_ID)) {
            to = screenOrder.indexOf(ADD_SCREEN_ID) - 1;
        }
        if (from < 0 || from == to || to < 0) {
            return;
        }
        long id = screenOrder.remove(from);
        screenOrder.add(to, id);
        removeViewInLayout(draggedPage);
        addView(draggedPage, to, createPageLayoutParams());
        super.setCurrentPage(to);
        refreshScreenManager();
    }

    /** The page index of screenId (-1 when there is none; with create, a page is added for it). */
    public int getPageIndexById(long screenId, boolean create) {
        return getPageIndexForScreenId(screenId, create);
    }

    public int getPageForScreenId(long screenId, boolean create) {
        return getPageIndexForScreenId(screenId, create);
    }

    /**
     * The icon view on a page whose tag is tag; for null, the desktop's boost icon (the
     * AnimatedBubbleTextView). Null when there is none.
     */
    public View findIconView(Object tag) {
        for (int i = 0; i < getPageCount(); i++) {
            CellLayout page = (CellLayout) getPageAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                View child = page.getChildAt(j);
                if (tag == null ? child instanceof com.brileto.color.phone.ringtone.flash.boost.animation.AnimatedBubbleTextView
                        : tag.equals(child.getTag())) {
                    return child;
                }
            }
        }
        return null;
    }

    // ---- drag and drop (part dragdrop): the desktop as drag source, drop target and scroller ----

    /** The icon view being dragged from the desktop or dock (hidden meanwhile). */
    private View dragSourceView;

    /** Starts a drag of an item view of the desktop or dock (long press). */
    public boolean beginDragShared(View v) {
        return beginDragShared(v, new DragOptions());
    }

    /** As beginDragShared(v); options can hold the drag back until the finger moved. */
    public boolean beginDragShared(View v, DragOptions options) {
        Launcher launcher = Launcher.getInstance(getContext());
        if (!(v.getTag() instanceof ItemInfo) || launcher.getDragController().isDragging()) {
            return false;
        }
        dragSourceView = v;
        setState(WorkspaceState.SPRING_LOADED);
        launcher.getDragController().startDrag(v, new android.graphics.Point(v.getWidth() / 2, v.getHeight() / 2),
                this, options);
        v.setVisibility(View.INVISIBLE);
        return true;
    }

    /** The item view that the current drag picked up, or null when no drag is on. */
    public CellLayout.CellInfo getDragInfo() {
        return dragSourceView == null ? null : new CellLayout.CellInfo(dragSourceView);
    }

    /** Ends the drag of dragInfo if it is still held: its view shows again where it was. */
    public void endDrag(CellLayout.CellInfo dragInfo) {
        DragController dragController = Launcher.getInstance(getContext()).getDragController();
        if (dragController.isDragging()) {
            dragController.cancelDrag();
        }
        if (dragInfo != null && dragInfo.cell.getParent() != null) {
            dragInfo.cell.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scrollLeft() {
        if (getCurrentPage() > 0) {
            snapToPage(getCurrentPage() - 1);
        }
    }

    @Override
    public void scrollRight() {
        if (getCurrentPage() < getPageCount() - 1) {
            snapToPage(getCurrentPage() + 1);
        }
    }

    @Override
    public boolean onEnterScrollArea(DragState dragState, int x, int y, int direction) {
        return direction == 0 ? getCurrentPage() > 0 : getCurrentPage() < getPageCount() - 1;
    }

    @Override
    public boolean onExitScrollArea(DragState dragState) {
        return true;
    }

    @Override
    public boolean isDropEnabled() {
        return state == WorkspaceState.NORMAL || state == WorkspaceState.SPRING_LOADED;
    }

    @Override
    public void getDropRect(android.graphics.Rect outRect) {
        Launcher.getInstance(getContext()).getDragLayer().getDescendantRect(this, outRect);
    }

    @Override
    public void onDragEnter(DragState dragState) {
    }

    @Override
    public void onDragOver(DragState dragState) {
    }

    @Override
    public void onDragExit(DragState dragState) {
    }

    /** The cell of the current page under the finger, or null when none is there. */
    private int[] findDropCell(DragState dragState) {
        View page = getCurrentPageView();
        if (!(page instanceof CellLayout)) {
            return null;
        }
        int[] cell = new int[2];
        ((CellLayout) page).pointToCell(dragState.x - (page.getLeft() - getScrollX()),
                dragState.y - page.getTop(), cell);
        return cell;
    }

    @Override
    public boolean acceptDrop(DragState dragState) {
        if (!(dragState.dragInfo instanceof ItemInfo)) {
            return false;
        }
        int[] cell = findDropCell(dragState);
        if (cell == null) {
            return false;
        }
        if (dragState.dragInfo instanceof com.brileto.color.phone.ringtone.flash.PendingAddWidgetInfo) {
            // A widget from the widget list needs all the cells of its size free.
            ItemInfo widget = (ItemInfo) dragState.dragInfo;
            return ((CellLayout) getCurrentPageView()).isRegionVacant(cell[0], cell[1], widget.spanX, widget.spanY);
        }
        View occupant = ((CellLayout) getCurrentPageView()).getChildAt(cell[0], cell[1]);
        if (occupant == null || occupant.getTag() == dragState.dragInfo) {
            return true;
        }
        // An app dropped on another app makes a folder of both; on a folder it goes in.
        return dragState.dragInfo instanceof ShortcutInfo2
                && (occupant.getTag() instanceof ShortcutInfo2 || occupant.getTag() instanceof FolderInfo);
    }

    @Override
    public void onDrop(DragState dragState) {
        // An app dragged from the drawer lands as a new desktop shortcut of it.
        ItemInfo info = dragState.dragInfo instanceof com.brileto.color.phone.ringtone.flash.AppInfo
                ? ((com.brileto.color.phone.ringtone.flash.AppInfo) dragState.dragInfo).makeShortcut()
                : (ItemInfo) dragState.dragInfo;
        int[] cell = findDropCell(dragState);
        CellLayout page = (CellLayout) getCurrentPageView();
        long screenId = getScreenIdForPage(page);
        if (info instanceof com.brileto.color.phone.ringtone.flash.PendingAddWidgetInfo) {
            com.brileto.color.phone.ringtone.flash.WidgetManagerHelper.getInstance(getContext()).addWidget(Launcher.getInstance(getContext()),
                    (com.brileto.color.phone.ringtone.flash.PendingAddWidgetInfo) info, screenId, cell);
            return;
        }
        View view = dragSourceView != null && dragSourceView.getTag() == info ? dragSourceView : null;
        View occupant = page.getChildAt(cell[0], cell[1]);
        if (occupant != null && occupant.getTag() != info) {
            Launcher launcher = Launcher.getInstance(getContext());
            if (occupant.getTag() instanceof FolderInfo) {
                if (view != null && view.getParent() instanceof android.view.ViewGroup) {
                    ((android.view.ViewGroup) view.getParent()).removeView(view);
                }
                launcher.addItemToFolder((ShortcutInfo2) info, (FolderInfo) occupant.getTag());
            } else {
                launcher.createFolder((ShortcutInfo2) occupant.getTag(), occupant, (ShortcutInfo2) info, view);
            }
            dragSourceView = null;
            return;
        }
        if (view == null && info != dragState.dragInfo) {
            view = Launcher.getInstance(getContext()).createShortcut((ShortcutInfo2) info);
        }
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        ItemBinder.moveItem(getContext(), info, ItemInfo.CONTAINER_DESKTOP, screenId, cell[0], cell[1]);
        if (view != null) {
            if (view instanceof BubbleTextView) {
                ((BubbleTextView) view).setItemType(BubbleTextView.ItemType.WORKSPACE);
            }
            page.addViewToCellLayout(view, -1, View.NO_ID,
                    new CellLayout.LayoutParams(cell[0], cell[1], info.spanX, info.spanY), true);
        }
    }

    @Override
    public void onFlingToDelete(DragState dragState, android.graphics.PointF velocity) {
    }

    @Override
    public boolean allowsDrag() {
        return true;
    }

    @Override
    public boolean isDragDisabled() {
        return false;
    }

    @Override
    public boolean canDropIntoFolder() {
        return true;
    }

    @Override
    public boolean isDropPaused() {
        return false;
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    @Override
    public void onDragCancel() {
    }

    @Override
    public void onDrop(View target, DragState dragState, boolean flingToDelete, boolean success) {
        // A view that stayed (no target, or the target refused) shows again where it was.
        if (dragSourceView != null && dragSourceView.getParent() != null) {
            dragSourceView.setVisibility(View.VISIBLE);
        }
        dragSourceView = null;
        resetDragState();
    }

    /**
     * Items that moved into a folder leave the pages and the dock: their icon views there are
     * taken away (the folder shows them now).
     */
    public void addItemsToWorkspace(List<ShortcutInfo2> items, BindOptions user, boolean animate,
                                    boolean widgetFolder) {
        Launcher launcher = Launcher.getInstance(getContext());
        for (final ShortcutInfo2 item : items) {
            View view = mapOverItems(new ItemOperator() {
                @Override
                public boolean evaluate(ItemInfo info, View v) {
                    return info == item;
                }
            });
            if (view == null) {
                view = launcher.getHotseat().findViewWithTag(item);
            }
            if (view != null && view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /** Lays the pages out again after items were added or taken away. */
    public void commit() {
        requestLayout();
        invalidate();
    }
}
