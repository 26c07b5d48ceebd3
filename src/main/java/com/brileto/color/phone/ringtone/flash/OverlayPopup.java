package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws contentView inside a container added to a parent ViewGroup, not in a separate window. The
 * container's background colour and click listener cover the whole parent.
 */
public class OverlayPopup {
    private ViewGroup parent;
    protected ContainerLayout container;
    private ViewGroup.LayoutParams layoutParams;

    protected View contentView;
    private int backgroundColor = 0xAA000000;
    private View.OnClickListener clickListener;

    protected View anchor;

    public OverlayPopup(Activity activity) {
        // Uses the activity's content frame as the parent.
        this(activity, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    public OverlayPopup(Context context, ViewGroup parent) {
        this.parent = parent;
        container = new ContainerLayout(context);
        // Focusable in touch mode so that requestFocus in show() succeeds and the key listener
        // receives the back key.
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses and consumes the event; every other key passes on unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Detaches the previous view but does not add the new one; showAt attaches it when needed.
     */
    public void setContentView(View contentView) {
        if (this.contentView != null) {
            container.removeView(this.contentView);
        }
        this.contentView = contentView;
    }

    protected void show() {
        container.setBackgroundColor(backgroundColor);
        container.setOnClickListener(clickListener);
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeAllViews();
        }
        // Sized to the parent's last measured size, so it is 0 by 0 if the parent has not been
        // measured yet.
        parent.addView(container, new ViewGroup.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
        container.requestFocus();
    }

    public void dismiss() {
        parent.removeView(container);
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        int[] position = computePosition(anchor, xOffset, yOffset);
        showAt(position[0], position[1]);
    }

    /**
     * Places content below the anchor in window coordinates: x = anchor left + xOffset, y = anchor
     * bottom + yOffset. E.g. an anchor at (40, 300) with height 60 and offsets (0, 8) gives (40,
     * 368).
     */
    private int[] computePosition(View anchor, int xOffset, int yOffset) {
        int yPos = anchor.getHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int xPos = location[0] + xOffset;
        yPos += location[1] + yOffset;

        // computing the screen bounds.
        Rect displayFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(displayFrame);
        // ensure that the contentView is properly measured
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        int widthSpec, heightSpec;
        // A positive fixed size is measured exactly; MATCH_PARENT, WRAP_CONTENT or missing params
        // are capped at the parent's size.
        if (lp != null && lp.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
        }
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        }
        contentView.measure(widthSpec, heightSpec);
        boolean isLeftOverflow = xPos < displayFrame.left;
        boolean isRightOverflow = xPos + contentView.getMeasuredWidth() > displayFrame.right;
        // adjust xPos when the content overflows the visible frame
        if (contentView.getMeasuredWidth() <= (displayFrame.right - displayFrame.left)) {
            if (isLeftOverflow) {
                xPos = xOffset;
            } else if (isRightOverflow) {
                // move to left
                xPos = displayFrame.right + xOffset - contentView.getMeasuredWidth();
            }
        }
        return new int[]{xPos, yPos};
    }

    /**
     * Stores the position for ContainerLayout.onLayout. An attached view is only re-laid out; a
     * detached one is added with its own params, or WRAP_CONTENT if it has none.
     */
    protected void showAt(int x, int y) {
        if (contentView != null) {
            container.setPosition(x, y);
            if (contentView.getParent() != null) {
                contentView.requestLayout();
            } else {
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                container.addView(contentView, lp);
            }
        }
        show();
    }

    protected boolean isTouchable() {
        return true;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Lays out only the first child, at the stored position and measured size; any other children
     * are never laid out.
     */
    public class ContainerLayout extends FrameLayout {
        private int posX, posY;

        public ContainerLayout(Context context) {
            super(context);
        }

        void setPosition(int x, int y) {
            posX = x;
            posY = y;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (getChildCount() > 0) {
                View anchor = getChildAt(0);
                anchor.layout(posX, posY, posX + anchor.getMeasuredWidth(), posY + anchor.getMeasuredHeight());
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // While isTouchable() is false, touches are consumed and never reach the children or
            // the click listener.
            return isTouchable() ? super.dispatchTouchEvent(ev) : true;
        }
    }
}
