/*
 * Keeps a horizontally scrolling row of text tabs inside one LinearLayout, each tab tagged with
 * its index, and paints the tab at `current` white while the others are drawn in translucent
 * white. setTitle creates tabs as needed up to the requested index. removeTab renumbers the
 * remaining tags and clamps `current`. setScrollPosition moves both the highlight and the scroll
 * offset as the pages are swiped. Taps and long presses read the tab's tag, so the listener gets
 * the index the tab holds after any removal.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of folder titles over the folder's pages: one tab per folder, the current one bright. A
 * tap on a tab (or a long press) is told to the listener with the tab's index.
 */
public class TextTabLayout extends HorizontalScrollView {

    /**
     * Gets the index of the tab that was tapped or long-pressed, taken from the tab's tag rather
     * than from the order in which tabs were created.
     */
    public interface TabListener {
        void onIconClick(int page);

        void onIconLongClick(int page);
    }

    /**
     * The only child of the scroll view; every tab is a TextView in it, in index order.
     */
    private final LinearLayout tabs;
    private TabListener listener;
    /**
     * Starts at 0 even when there are no tabs, so readers such as getCurrentFolderTitle check it
     * against the child count first.
     */
    private int current;

    public TextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // The inner row wraps its width, so the scroll view can scroll once the titles are wider
        // than the view.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextTabListener(TabListener listener) {
        this.listener = listener;
    }

    /** Sets the title of tab index, adding tabs up to it. */
    public void setTitle(int index, CharSequence title) {
        // Example: with 2 tabs, setTitle(4, ...) creates tabs 2, 3 and 4; tabs 2 and 3 stay blank
        // until they are given titles.
        while (tabs.getChildCount() <= index) {
            tabs.addView(createTab(tabs.getChildCount()));
        }
        ((TextView) tabs.getChildAt(index)).setText(title);
        refresh();
    }

    public void removeTab(int index) {
        if (index >= 0 && index < tabs.getChildCount()) {
            tabs.removeViewAt(index);
            // Later tabs shift down after a removal, so their tags are rewritten to match their
            // new positions; the click handlers read these tags.
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tabs.getChildAt(i).setTag(i);
            }
            // Keeps the highlight in range: with 3 tabs and current 2, removing one leaves current
            // at 1; with no tabs left it becomes 0.
            current = Math.min(current, Math.max(0, tabs.getChildCount() - 1));
            refresh();
        }
    }

    public int getTabCount() {
        return tabs.getChildCount();
    }

    public String getCurrentFolderTitle() {
        if (current < tabs.getChildCount()) {
            return String.valueOf(((TextView) tabs.getChildAt(current)).getText());
        }
        return "";
    }

    /** Follows the pages: position is the page, offset how far towards the next one. */
    public void setScrollPosition(int position, float offset) {
        // Rounding moves the highlight once a swipe passes halfway: position 1 with offset 0.6
        // selects tab 2, while offset 0.4 keeps tab 1.
        int page = Math.round(position + offset);
        if (page >= 0 && page < tabs.getChildCount() && page != current) {
            current = page;
            refresh();
        }
        // Scrolls relative to the tab at position, clamped to the last tab, and moves by the same
        // fraction of that tab's width as the page offset. With no tabs, getChildAt(0) returns
        // null and nothing scrolls.
        View tab = tabs.getChildAt(Math.max(0, Math.min(position, tabs.getChildCount() - 1)));
        if (tab != null) {
            smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * offset), 0);
        }
    }

    private TextView createTab(final int index) {
        TextView tab = new TextView(getContext());
        tab.setTag(index);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // 12 dp converted to pixels, used as the left and right padding of each tab.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick((Integer) v.getTag());
                }
            }
        });
        tab.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onIconLongClick((Integer) v.getTag());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        tab.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return tab;
    }

    /**
     * Recolours every tab, which is why each change of current or of the tab set calls it.
     */
    private void refresh() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == current ? Color.WHITE : 0x99FFFFFF);
        }
    }
}
