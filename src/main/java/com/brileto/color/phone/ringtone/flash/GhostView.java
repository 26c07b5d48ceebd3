package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
class GhostView extends View implements GhostView2 {
    View startView;
    ViewGroup startParent;
    private int offsetX;
    private int offsetY;
    Matrix matrix;
    final View originalView;
    private final Matrix transformMatrix = new Matrix();
    /**
     * Number of addGhost calls not yet matched by removeGhost; the ghost leaves its parent once
     * this falls to zero or below.
     */
    int refCount;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            matrix = originalView.getMatrix();

            ViewUtils4.invalidateView(GhostView.this);

            // Runs once after setGhostParent: the pending transition on the start view is ended
            // and both fields are cleared, so later frames skip this block.
            if (startParent != null && startView != null) {
                startParent.endViewTransition(startView);
                ViewUtils4.invalidateView(startParent);
                startParent = null;
                startView = null;
            }
            return true;
        }
    };

    GhostView(View view) {
        super(view.getContext());
        originalView = view;
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        setGhostTag(originalView, this);
        int[] start = new int[2];
        int[] end = new int[2];
        getLocationOnScreen(start);
        originalView.getLocationOnScreen(end);
        // The original's translation is subtracted because getMatrix, applied in onDraw, already
        // contains it. For example, a ghost at (0,100) and an original at (50,300) with
        // translationX 20 give an offset of (30,200).
        end[0] = (int) (end[0]-originalView.getTranslationX());
        end[1] = (int) (end[1]-originalView.getTranslationY());
        offsetX = end[0] - start[0];
        offsetY = end[1] - start[1];

        originalView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        originalView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        originalView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        originalView.setVisibility(VISIBLE);

        setGhostTag(originalView, null);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // matrix holds what getMatrix returned, so it is copied into transformMatrix before the
        // offset is added instead of being changed itself.
        transformMatrix.set(matrix);
        transformMatrix.postTranslate(offsetX, offsetY);
        canvas.setMatrix(transformMatrix);
        originalView.draw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The two visibilities are kept opposite: showing the ghost hides the original, and hiding
        // the ghost shows the original again.
        originalView.setVisibility(visibility == VISIBLE ? INVISIBLE : VISIBLE);
    }

    @Override
    public void setGhostParent(ViewGroup startParent, View startView) {
        this.startParent = startParent;
        this.startView = startView;
    }

    private static void setGhostTag(View view, GhostView ghostView) {
        view.setTag(R.id.ghost_view, ghostView);
    }

    static GhostView getGhost(View view) {
        return (GhostView) view.getTag(R.id.ghost_view);
    }

    static class Creator implements GhostView2.Creator {
        @Override
        public GhostView2 addGhost(View view, ViewGroup viewGroup, Matrix matrix) {
            GhostView ghostView = getGhost(view);
            // A new ghost goes into the nearest FrameLayout, starting at viewGroup itself; if none
            // exists up to the root, null is returned and no count changes.
            if (ghostView == null) {
                FrameLayout frameLayout = findFrameLayout(viewGroup);
                if (frameLayout == null) {
                    // unable to add GhostView
                    return null;
                }
                ghostView = new GhostView(view);
                frameLayout.addView(ghostView);
            }
            ghostView.refCount++;

            return ghostView;
        }

        @Override
        public void removeGhost(View view) {
            GhostView ghostView = getGhost(view);
            if (ghostView != null) {
                ghostView.refCount--;
                if (ghostView.refCount <= 0) {
                    ViewParent parent = ghostView.getParent();
                    if (parent instanceof ViewGroup) {
                        final ViewGroup container = (ViewGroup) parent;
                        container.endViewTransition(ghostView);
                        container.removeView(ghostView);
                    }
                }
            }
        }

        private static FrameLayout findFrameLayout(ViewGroup view) {
            ViewGroup viewGroup = view;
            while (!(viewGroup instanceof FrameLayout)) {
                ViewParent parent = viewGroup.getParent();
                if (!(parent instanceof ViewGroup)) {
                    return null;
                }
                viewGroup = (ViewGroup) parent;
            }

            return (FrameLayout) viewGroup;
        }
    }
}
