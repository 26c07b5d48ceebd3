/*
 * Base class for workspace page-scroll effects. transformPage finds the page being scrolled and
 * the neighbour it moves toward. It passes each page's shortcuts-and-widgets view and background
 * view to the subclass's applyTransform, sending the neighbour through transformNeighbor with its
 * progress shifted by one. All pages go through resetView when a move begins and when a transition
 * ends. The page width is read from the display once and cached, and effects compare equal by
 * their toString name.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;
import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

import java.util.ArrayList;
import java.util.List;

public abstract class TransitionEffect {

    /**
     * Zero means not yet read; getPageWidth fills it on first use.
     */
    private int cachedPageWidth;
    protected Launcher launcher;
    /**
     * Read once at construction, so an existing instance does not see a later layout direction
     * change.
     */
    protected boolean isRtl;

    public TransitionEffect(Launcher launcher) {
        this.launcher = launcher;
        isRtl = DimenUtils.isRtl();
    }

    public void onScrollStarted(int index) {
    }

    public void onScrollEnded(int index) {
    }

    /**
     * Progress 0 means the page is at rest, and its sign picks the neighbour. At index 2, progress
     * -0.4 also transforms page 1, while 0.4 or 0 transforms page 3.
     */
    public void transformPage(int index, float progress) {
        // Returns early once the launcher is destroyed, so no workspace page is touched.
        if (launcher.isDestroyed()) {
            return;
        }

        int i = index + (progress < 0 ? -1 : 1);
        // A neighbour index outside the page range is skipped, so at the first or last page only
        // the current page may be transformed.
        if (i >= 0 && i < launcher.getWorkspace().getChildCount()) {
            CellLayout next = (CellLayout) launcher.getWorkspace().getPageAt(i);
            if (next != null) {
                transformNeighbor(next.getShortcutsAndWidgets(), next.getTransitionBgView(), progress);
            }
        }

        CellLayout current = (CellLayout) launcher.getWorkspace().getPageAt(index);
        if (current != null) {
            applyTransform(current.getShortcutsAndWidgets(), current.getTransitionBgView(), progress);
        }
    }

    /**
     * Maps the current page's progress onto the neighbour's own offset: -0.4 becomes 0.6 and 0.4
     * becomes -0.6. Both pages then follow the same applyTransform curve.
     */
    protected void transformNeighbor(View page, TransitionBgView bgView, float progress) {
        applyTransform(page, bgView, progress < 0 ? 1 + progress : progress - 1);
    }

    protected abstract void applyTransform(View page, TransitionBgView bgView, float progress);

    protected abstract void resetView(View view, TransitionBgView bgView);

    protected final int getPageWidth() {
        // The first positive width is kept for the life of this instance, so later display size
        // changes are not picked up. A width of zero would be read again on every call.
        if (cachedPageWidth > 0) {
            return cachedPageWidth;
        }

        cachedPageWidth = SafeMode.getDisplaySize(launcher).x;
        return cachedPageWidth;
    }

    /**
     * For Page, Roll, Rotation, Shrink, Stack, Wave and Windmill this is also the string
     * TransitionEffects matches against the stored preference.
     */
    public String getName() {
        return toString();
    }

    public void onPageBeginMoving(int index) {
        resetPages();
    }

    public void onPageEndTransition(int index) {
        resetPages();
    }

    /**
     * Resets every page, not only the adjacent ones, so values left by an earlier scroll are
     * cleared.
     */
    private void resetPages() {
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            CellLayout next = (CellLayout) launcher.getWorkspace().getPageAt(i);
            resetView(next.getShortcutsAndWidgets(), next.getTransitionBgView());
        }
    }

    /**
     * Lists the existing pages on either side of index: with 3 pages, index 0 gives only 1, and
     * index 1 gives 0 and 2.
     */
    public List<Integer> getAdjacentPages(int index) {
        List<Integer> pages = new ArrayList<>(2);
        if (index > 0) {
            pages.add(index - 1);
        }

        if (index < launcher.getWorkspace().getChildCount() - 1) {
            pages.add(index + 1);
        }
        return pages;
    }

    @Override
    public boolean equals(Object o) {
        // Two effects are equal when their toString names match, so separately created instances
        // of the same effect compare equal.
        if (o instanceof TransitionEffect) {
            return TextUtils.equals(toString(), o.toString());
        }
        return super.equals(o);
    }

    /**
     * Maps the effect's class to its analytics label. A null effect or an unlisted subclass logs
     * nothing, and the first matching instanceof test wins.
     */
    public static void logSelection(TransitionEffect effect) {
        if (effect == null) {
            return;
        }

        if (effect instanceof ClassicEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Classic");
        } else if (effect instanceof CubeEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Cube");
        } else if (effect instanceof RollEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Roll");
        } else if (effect instanceof RotationEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Rotation");
        } else if (effect instanceof StackEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Stack");
        } else if (effect instanceof WindmillEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Windmill");
        } else if (effect instanceof FlipTransitionEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Flip");
        } else if (effect instanceof PageEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Page");
        } else if (effect instanceof BounceTransitionEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Bounce");
        } else if (effect instanceof ExtrusionEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Extrusion");
        } else if (effect instanceof ShrinkEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Shrink");
        } else if (effect instanceof WaveEffect) {
            Analytics.logEvent("Menu_Effects_Detail_Selected", "type", "Wave");
        }
    }

}
