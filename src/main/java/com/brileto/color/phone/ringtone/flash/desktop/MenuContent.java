package com.brileto.color.phone.ringtone.flash.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brileto.color.phone.ringtone.flash.Launcher;

/**
 * What the desktop menu's bottom panel (MenuPanel) shows: the transition effects, the widgets or
 * the magic-finger packs. The panel tells it how far its enter or exit has come.
 */
public abstract class MenuContent extends FrameLayout implements View.OnClickListener {

    protected final Launcher launcher;

    public MenuContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
    }

    public MenuContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = Launcher.getLauncher(context);
    }

    // ---- the content's list and what it must still redo (part widgets: MenuContentWidgets) ----

    /** What the content still has to redo; a locked state keeps its flags. */
    protected PanelState pendingState = new PanelState();
    /** The view that lists the content's entries. */
    protected View contentView;
    /** Whether an entry's detail is shown instead of the list. */
    protected boolean showingDetail;
    /** Whether the entries must be bound again. */
    protected boolean needsRefresh;

    // ---- paged contents (MenuContentMagicFinger) ----

    /** The page shown now. */
    protected View currentPageView;
    /** A refresh waits for the first layout (the pages had no size yet). */
    protected boolean needsLayout;
    /** The user chose an entry since the last refresh. */
    protected boolean selectionMade;
    /** The width of a page, known after layout. */
    protected int pageWidth;

    @Override
    public void onClick(View v) {
    }

    /** The chosen entry changed (or its icon became ready): the marks follow. */
    void onIconStateChanged() {
    }

    /** The panel went away. */
    void onHidden() {
    }

    /**
     * Runs animator over page: the page fades in after delay ms (out when backGesture).
     */
    protected void animateTransition(final android.animation.ValueAnimator animator, final View page,
                                     final int delay, final boolean backGesture) {
        if (animator == null || page == null) {
            return;
        }
        animator.setStartDelay(delay);
        animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                page.setAlpha(backGesture ? 1f - f : f);
            }
        });
        animator.start();
    }

    /** Back to the content's list, bound again and scrolled to its top. */
    public void reset() {
    }

    /** Shows v (the list, or a page of it) again. */
    void setViewsVisible(View v) {
        if (v != null) {
            v.setVisibility(VISIBLE);
        }
    }

    /** Pending work of a content: entries (widgets) and icons to bind again. */
    static class PanelState {
        boolean locked;
        boolean widgetPending;
        boolean iconPending;

        void lock() {
            locked = true;
        }

        void unlock() {
            locked = false;
        }

        void clearWidgetPending() {
            widgetPending = false;
        }

        void clearIconPending() {
            iconPending = false;
        }

        /** Drops what is pending (a subclass keeps it while locked). */
        void clearPending() {
            clearWidgetPending();
            clearIconPending();
        }

        /** Flags kept while locked count again from now on. */
        void applyPending() {
            unlock();
        }
    }

    /** progress 0..1 of the panel's enter (entering) or exit; the content fades with it. */
    public void setAnimationProgress(float progress, boolean entering) {
        setAlpha(entering ? progress : 1f - progress);
    }

    /** The panel was shown with this content. */
    public void onShow() {
        refresh();
    }

    /** The panel starts to go away. */
    public void onDismissStart() {
    }

    /** Shows the current choice again. */
    public void refresh() {
    }
}
