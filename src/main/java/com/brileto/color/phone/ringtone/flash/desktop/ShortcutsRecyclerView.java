/*
 * An abstract RecyclerView that lists ShortcutInfo2 items held in appList, where position n, equal
 * to getNumApps, is an add button after the n items. appList is never assigned in this class, so
 * it must be set before setAdapter, setApps, addItem or any count-based method runs. A scroll
 * listener adds up the vertical scroll, and setDragging fades in a background drawable whose
 * bounds are recomputed from the visible children before each dispatchDraw. The lookup helpers
 * search only attached children by their tags, so they cannot find items scrolled off screen.
 * getLayoutManager is cast to LinearLayoutManager throughout.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.ItemListController;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DimenUtils;

import java.util.List;

public abstract class ShortcutsRecyclerView extends RecyclerView {
    /**
     * These three offsets stretch the drag background beyond the items: above the first, below the
     * view and below the last item.
     */
    private final int bottomOffset;
    private final int topOffset;
    private final int lastBottomOffset;
    private boolean dragging;
    /**
     * Sum of every reported dy since construction; only scrollToPosition(0) resets it.
     */
    protected int scrollY;
    private int backgroundAlpha;
    private Rect backgroundRect = new Rect();
    private final Drawable backgroundDrawable;
    private ValueAnimator backgroundAnimator;
    /**
     * Reset whenever the dragging flag actually changes, so it measures scroll within the current
     * drag or non-drag period.
     */
    private int scrolledYDuringDrag;
    protected ItemListController appList;

    public ShortcutsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundDrawable =
                ContextCompat.getDrawable(context, R.drawable.j5);
        // With the callback set, invalidateSelf reaches invalidateDrawable below, which redraws
        // this view during the fade.
        backgroundDrawable.setCallback(this);
        Resources resources = getResources();
        bottomOffset = resources.getDimensionPixelSize(R.dimen.jq);
        topOffset = resources.getDimensionPixelSize(R.dimen.js);
        lastBottomOffset = resources.getDimensionPixelSize(R.dimen.jr);
        this.addOnScrollListener(new ShortcutsRecyclerView.ScrollTracker());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ShortcutsRecyclerView(Context context) {
        this(context, null);
    }

    public void setDragging(boolean dragging) {
        // Only a real change resets the counter and restarts the fade, so repeated calls with the
        // same value are ignored.
        if (this.dragging != dragging) {
            scrolledYDuringDrag = 0;
            this.dragging = dragging;
            refreshDrawableState();
        }
    }

    /**
     * Returns the live rect that updateBackground rewrites on every draw, not a copy.
     */
    public Rect getBackgroundRect() {
        return backgroundRect;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The fade starts from the current alpha, so reversing mid-fade continues smoothly; if the
        // alpha is 128 when dragging stops, it animates from 128 to 0.
        ValueAnimator a;
        if (dragging) {
            a =
                    ValueAnimator
                            .ofInt(backgroundAlpha, 255);
        } else {
            a =
                    ValueAnimator
                            .ofInt(backgroundAlpha, 0);
        }

        a.setDuration(AnimatorUtils.getDefaultDuration());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                backgroundAlpha = alpha;
                backgroundDrawable.setAlpha(alpha);
                backgroundDrawable.invalidateSelf();
            }
        });
        // The previous animator is cancelled so that two update listeners never write
        // backgroundAlpha at once.
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
        }
        backgroundAnimator = a;
        a.start();
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);

        if (drawable == backgroundDrawable) {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas c) {
        // Update background
        updateBackground();

        // Drawn before the children so it sits behind them, and skipped entirely once fully faded.
        if (backgroundAlpha != 0) {
            backgroundDrawable.draw(c);
        }

        super.dispatchDraw(c);
    }

    private void updateBackground() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstChild = layoutManager.findFirstVisibleItemPosition();
        View firstChildView = layoutManager.findViewByPosition(firstChild);
        int lastChild = layoutManager.findLastVisibleItemPosition();
        // If the add-button position is visible, the bounds anchor to the item before it, and the
        // add button itself is hidden while dragging.
        final boolean isLast = lastChild == getNumApps();
        int correctLastChild = isLast ? lastChild - 1 : lastChild;
        View lastChildView = layoutManager.findViewByPosition(correctLastChild);
        // For example, with no visible items the positions found are invalid and the views null,
        // so the previous bounds are kept.
        if (firstChildView == null || lastChildView == null) {
            return;
        }
        if (isLast) {
            // Hide the last item while dragging
            View lastItem = layoutManager.findViewByPosition(lastChild);
            if (dragging) {
                lastItem.setAlpha(0);
            } else {
                lastItem.setAlpha(1);
            }
        }
        final boolean isRtl = DimenUtils.isRtl();
        // The horizontal extent comes from the first child's edges, mirrored in RTL; with width
        // 1080 and a child from 40 to 1040, both directions give 40 to 1040.
        int leftMost =
                isRtl ? (getWidth() - firstChildView.getRight()) : firstChildView.getLeft();
        int rightMost =
                isRtl ? firstChildView.getRight() : (getWidth() - firstChildView.getLeft());

        // At the end, the background stops lastBottomOffset below the last real item; otherwise it
        // runs bottomOffset past the view's bottom edge.
        if (isAtEnd()) {
            backgroundRect
                    .set(leftMost, firstChildView.getTop() - topOffset, rightMost,
                            lastChildView.getBottom() + lastBottomOffset);

        } else {
            backgroundRect
                    .set(leftMost, firstChildView.getTop() - topOffset, rightMost,
                            getHeight() + bottomOffset);

        }
        backgroundDrawable.setBounds(backgroundRect);
    }

    /**
     * True only when the add-button position is completely visible.
     */
    public boolean isAtEnd() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastChild = layoutManager.findLastCompletelyVisibleItemPosition();
        return lastChild == getNumApps();
    }

    public boolean isScrolledPastTop() {
        // Compares the accumulated scrollY, not the live scroll offset, with the top padding.
        return scrollY > getPaddingTop();
    }

    public int getScrolledYDuringDrag() {
        return scrolledYDuringDrag;
    }

    public abstract ShortcutInfo2 getAppAt(int index);

    public abstract float[] computeCellPosition(int index, float x, float y);

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);

        // The controller gets the same adapter right after RecyclerView does.
        appList.setAdapter(adapter);
    }

    public void setApps(List<ShortcutInfo2> apps) {
        appList.setItems(apps);
    }

    public void notifyAppsChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void addItem(ShortcutInfo2 shortcutInfo2) {
        appList.addItem(shortcutInfo2);
    }

    class ScrollTracker extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Both counters take the same delta, so they differ only by what setDragging and
            // scrollToPosition reset.
            scrollY += dy;
            scrolledYDuringDrag += dy;
        }
    }

    public int getNumApps() {
        return appList.size();
    }

    public ItemListController getAppList() {
        return appList;
    }

    /**
     * A negative id gives null, an id equal to the item count gives the add button, and any other
     * id is matched against attached children only.
     */
    public View getViewForAppId(int appId) {
        View returnView = null;
        // Get existing child view
        if (appId >= 0) {
            if (appId == getNumApps()) {
                // Add button
                returnView = getAddButton();
            } else {
                final int targetAppId = appId;
                // The one-element array lets the anonymous matcher hand back the view; it ends up
                // holding the same child that findChildView returns.
                final View[] holder = new View[1];
                holder[0] = null;
                findChildView(new Workspace.ItemMatcher() {
                    @Override
                    public boolean matches(ItemInfo info, View child, View parent) {
                        if (info instanceof ShortcutInfo2) {
                            ShortcutInfo2 shortcutInfo2 = (ShortcutInfo2) info;
                            if (shortcutInfo2.appId == targetAppId) {
                                Logger.debug("RealTimeReorder",
                                        "Found view for " + info.title);
                                holder[0] =
                                        child; // Matched view, since returning true will cause this method to return that view
                                return true;
                            }
                            return false;
                        }
                        return false;
                    }
                });
                returnView = holder[0];
            }
        }
        return returnView;
    }

    public View getAddButton() {
        final View[] holder = new View[1];
        holder[0] = null;
        findChildView(new Workspace.ItemMatcher() {
            @Override
            public boolean matches(ItemInfo info, View child, View parent) {
                // The first attached child, in child order, that contains this id is taken as the
                // add button, whatever its tag.
                View addButton = child.findViewById(R.id.ak7);
                if (addButton != null) {
                    holder[0] = child;
                    return true;
                } else {
                    return false;
                }
            }
        });
        return holder[0];
    }

    public View findChildView(Workspace.ItemMatcher listener) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Each tag must be an ItemInfo or null, or this cast throws; a null tag is still
                // passed to the matcher.
                ItemInfo itemInfo = (ItemInfo) child.getTag();
                if (listener.matches(itemInfo, child, this)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Returns the position nearest endPosition, walking toward startPosition, that an attached
     * child occupies, or -1 if there is none. step must be nonzero and must reach endPosition
     * exactly from startPosition, or both loops index outside the array; with start 2, end 5, step
     * 1 and children at 3 and 7, it checks 5, 4, 3 and returns 3.
     */
    public int findEmptyPosition(int startPosition, int endPosition, int step) {
        int lowestPosition = Math.min(startPosition, endPosition);
        int highestPosition = Math.max(startPosition, endPosition);

        // Clear the list positions
        boolean[] positionFound = new boolean[highestPosition - lowestPosition + 1];

        // Walk from startPosition to endPosition inclusive, moving by step
        int tempPosition = startPosition;
        while (tempPosition != endPosition + step) {
            positionFound[tempPosition - lowestPosition] = false;
            tempPosition += step;
        }

        // Mark the positions held by the visible children
        for (int i = 0; i < getChildCount(); i++) {
            View arrangingIcon = getChildAt(i);
            if (arrangingIcon != null) {
                int index;
                if (arrangingIcon.getTag() instanceof ShortcutInfo2) {
                    ShortcutInfo2 item = (ShortcutInfo2) arrangingIcon.getTag();
                    index = item.appId;
                    if (index >= lowestPosition && index <= highestPosition) {
                        positionFound[index - lowestPosition] = true;
                    }
                } else {
                    // A child whose tag is not a ShortcutInfo2 is counted at position getNumApps,
                    // the add-button slot.
                    index = getNumApps();
                    if (index >= lowestPosition && index <= highestPosition) {
                        positionFound[index - lowestPosition] = true;
                    }
                }
            }
        }

        // Walk back from endPosition and return the first marked position
        tempPosition = endPosition;

        while (tempPosition != startPosition - step) {
            if (positionFound[tempPosition - lowestPosition]) {
                return tempPosition;
            }
            tempPosition -= step;
        }

        return -1;
    }

    @Override
    public void scrollToPosition(int position) {
        // Only a jump to the top resets the scroll counter; jumps to other positions leave scrollY
        // as it was.
        if (position == 0) {
            scrollY = 0;
        }
        super.scrollToPosition(position);
    }
}
