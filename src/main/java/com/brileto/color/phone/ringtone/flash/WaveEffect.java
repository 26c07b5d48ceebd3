/*
 * Scales pages down in proportion to their scroll offset, in one of two modes. Mode 0, which
 * TransitionEffects uses, has amplitude 0.5 and works on each page's shortcuts-and-widgets view.
 * It moves the scale pivot to a page edge chosen by the sign of progress. Mode 1, the one-argument
 * default, has amplitude 0.15, scales the CellLayout itself without setting a pivot, and skips the
 * base resets at move start and transition end.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.effect.view.TransitionBgView;

public class WaveEffect extends TransitionEffect {

    /**
     * The fraction of size lost at full offset: with 0.5, a page at progress 0.4 is scaled to 0.8.
     */
    private float amplitude;

    /**
     * Any value other than 0 or 1 gets amplitude 0.15 and no pivot change, but otherwise follows
     * the mode 0 paths.
     */
    private int mode;

    public WaveEffect(Launcher launcher) {
        this(launcher, 1);
    }

    public WaveEffect(Launcher launcher, int mode) {
        super(launcher);
        this.mode = mode;
        if (mode == 0) {
            amplitude = 0.5f;
        } else {
            amplitude = 0.15f;
        }
    }

    @Override
    public void transformPage(int index, float progress) {
        // Mode 1 passes the CellLayout and a null background view, so background views are not
        // involved in this mode.
        if (mode == 1) {
            int i = index + (progress < 0 ? -1 : 1);
            if (i >= 0 && i < launcher.getWorkspace().getChildCount()) {
                CellLayout next = (CellLayout) launcher.getWorkspace().getPageAt(i);
                if (next != null) {
                    transformNeighbor(next, null, progress);
                }
            }

            CellLayout current = (CellLayout) launcher.getWorkspace().getPageAt(index);
            if (current != null) {
                applyTransform(current, null, progress);
            }
        } else {
            super.transformPage(index, progress);
        }
    }

    /**
     * Also puts the pivot back at the horizontal centre, undoing the edge pivot that mode 0 sets.
     */
    @Override
    public void resetView(View view, TransitionBgView bgView) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(view.getWidth() / 2);
    }

    @Override
    public void applyTransform(View page, TransitionBgView bgView, float progress) {
        final float d = Math.abs(progress);
        // Scale is left unchanged while the workspace reports that it is in transition.
        if (!launcher.getWorkspace().isInTransition()) {
            page.setScaleX(1 - amplitude * d);
            page.setScaleY(1 - amplitude * d);
        }

        if (mode == 0) {
            // In left-to-right layout, a page with positive progress pivots on its right edge and
            // otherwise on its left; RTL swaps the edges.
            page.setPivotX(progress > 0 ?
                    (!isRtl ? page.getWidth() : 0) :
                    (isRtl ? page.getWidth() : 0));
        }
    }

    @Override
    public void transformNeighbor(View page, TransitionBgView bgView, float progress) {
        final float d = Math.abs(progress);
        if (!launcher.getWorkspace().isInTransition()) {
            page.setScaleX(1 - amplitude * (1 - d));
            page.setScaleY(1 - amplitude * (1 - d));
        }

        if (mode == 0) {
            // This mirrors applyTransform's choice: with positive progress in left-to-right layout
            // the neighbour pivots on its left edge while the current page pivots on its right.
            page.setPivotX(progress > 0 ?
                    (isRtl ? page.getWidth() : 0) :
                    (!isRtl ? page.getWidth() : 0));
        }
    }

    @Override
    public void onPageBeginMoving(int index) {
        if (mode != 1) {
            super.onPageBeginMoving(index);
        }
    }

    @Override
    public void onPageEndTransition(int index) {
        if (mode != 1) {
            super.onPageEndTransition(index);
        }
    }

    @Override
    public String toString() {
        return "Wave";
    }
}
