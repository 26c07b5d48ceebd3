/*
 * Shows a view above an activity's content as part of its own view hierarchy. A full-size
 * OverlayContainer, tinted with a background color, is added to the parent and lays the content
 * out at a stored offset. showAsDropDown and showAt(View, ...) turn an anchor into a spot below
 * it, measure the content and pull it back inside the visible frame. placeAt stores the offset,
 * attaches the content once and calls show(). dismiss() only detaches the container, so the
 * content stays inside it for the next show.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class OverlayPopup {
    private Context context;
    private ViewGroup parent;
    protected OverlayContainer container;
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup.LayoutParams containerParams;

    protected View contentView;
    protected View content;
    /**
     * ARGB value: alpha 0xAA (170 of 255) over black, applied to the container on each show.
     */
    private int backgroundColor = 0xAA000000;
    private View.OnClickListener clickListener;

    protected View anchor;

    public OverlayPopup(Activity activity) {
        this(activity, (ViewGroup) ViewUtils.findViewById(activity, android.R.id.content));
    }

    public OverlayPopup(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        container = new OverlayContainer(context);
        // Focusable in touch mode so that requestFocus in show() succeeds and the key listener
        // receives the back key.
        // The container must be able to take focus in touch mode, or the back-key listener never
        // receives events.
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back dismisses and is consumed; other keys pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // dismiss() can be overridden, so a subclass's animated dismissal runs here
                    // too.
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setContentView(View contentView) {
        setContent(contentView);
    }

    public void setContent(View newContent) {
        // Only the old view is removed now; the new one joins the container on the next placeAt.
        if (content != null) {
            container.removeView(content);
        }
        content = newContent;
        this.contentView = newContent;
    }

    protected void show() {
        // Color and listener are read only here, so setter calls made while showing take effect on
        // the next show.
        container.setBackgroundColor(backgroundColor);
        container.setOnClickListener(clickListener);
        // A view that has a parent can't be added again, so it is first taken off its holder; this
        // local parent shadows the field.
        if (container.getParent() != null) {
            ViewGroup parent = (ViewGroup) container.getParent();
            parent.removeView(container);
        }
        // Sized to the parent's last measurement, so an unmeasured parent gives a 0×0 container.
        parent.addView(container, new ViewGroup.LayoutParams(parent.getMeasuredWidth(), parent.getMeasuredHeight()));
        container.requestFocus();
    }

    public void dismiss() {
        // The content remains a child of the container, so a later placeAt only requests layout.
        parent.removeView(container);
    }

    public void showAsDropDown(View anchor, int xOffset, int yOffset) {
        int[] position = computePosition(anchor, xOffset, yOffset);
        showAt(position[0], position[1]);
    }

    public void showAt(View anchor, int offsetX, int offsetY) {
        // Calls placeAt directly, so overrides of showAt(int, int) are not involved.
        int[] location = computeLocation(anchor, offsetX, offsetY);
        placeAt(location[0], location[1]);
    }

    private int[] computePosition(View anchor, int xOffset, int yOffset) {
        // Starts just below the anchor: left edge plus xOffset, bottom edge plus yOffset, in
        // window coordinates.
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
        // A positive width is measured exactly; MATCH_PARENT, WRAP_CONTENT or missing params allow
        // at most the parent's width.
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
                // Left overflow puts it at xOffset from the left edge.
                xPos = xOffset;
            } else if (isRightOverflow) {
                // move to left
                xPos = displayFrame.right + xOffset - contentView.getMeasuredWidth();
            }
        }
        return new int[]{xPos, yPos};
    }

    /**
     * Same placement as computePosition with the branches in another order; it measures content
     * rather than contentView, which setContent makes the same view.
     */
    private int[] computeLocation(View anchor, int offsetX, int offsetY) {
        int anchorHeight = anchor.getHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x = loc[0] + offsetX;
        int y = loc[1] + anchorHeight + offsetY;
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);

        int measuredW;
        int measuredH;
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        if (layoutParams == null || layoutParams.width <= 0) {
            measuredW = View.MeasureSpec.makeMeasureSpec(parent.getWidth(),
                    View.MeasureSpec.AT_MOST);
        } else {
            measuredW = View.MeasureSpec.makeMeasureSpec(layoutParams.width,
                    View.MeasureSpec.EXACTLY);
        }
        if (layoutParams == null || layoutParams.height <= 0) {
            measuredH = View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
                    View.MeasureSpec.AT_MOST);
        } else {
            measuredH = View.MeasureSpec.makeMeasureSpec(layoutParams.height,
                    View.MeasureSpec.EXACTLY);
        }
        content.measure(measuredW, measuredH);
        boolean overlapLeft = x < visibleFrame.left;
        boolean overlapRight = x + content.getMeasuredWidth() > visibleFrame.right;
        if (content.getMeasuredWidth() > visibleFrame.right - visibleFrame.left
                || (!overlapLeft && !overlapRight)) {
            // keep the computed location
        } else if (overlapLeft) {
            x = offsetX;
        } else {
            x = visibleFrame.right + offsetX - content.getMeasuredWidth();
        }
        return new int[]{x, y};
    }

    protected void showAt(int x, int y) {
        placeAt(x, y);
    }

    protected void placeAt(int x, int y) {
        // With no content, show() still adds the empty tinted container.
        if (content != null) {
            container.setOffset(x, y);
            // Already attached: a new layout pass lets onLayout apply the new offset.
            if (content.getParent() != null) {
                content.requestLayout();
            } else {
                ViewGroup.LayoutParams params = content.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                container.addView(content, params);
            }
        }
        show();
    }

    protected boolean isTouchable() {
        return true;
    }

    /**
     * The container checks this on every touch; by default it follows isTouchable().
     */
    protected boolean shouldDispatchTouch() {
        return isTouchable();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Being an inner class, it can call the owning popup's shouldDispatchTouch.
     */
    public class OverlayContainer extends FrameLayout {
        private int offsetX, offsetY;

        public OverlayContainer(Context context) {
            super(context);
        }

        void setOffset(int x, int y) {
            offsetX = x;
            offsetY = y;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Only the first child is placed, at the offset with its measured size.
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                child.layout(offsetX, offsetY, offsetX + child.getMeasuredWidth(),
                        offsetY + child.getMeasuredHeight());
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // While isTouchable() is false, touches are consumed and never reach the children or
            // the click listener.
            // When this returns false, touches are consumed and never reach the children.
            if (shouldDispatchTouch()) {
                return super.dispatchTouchEvent(ev);
            }
            return true;
        }
    }

    /**
     * The same container under its other name.
     */
    public class ContainerLayout extends OverlayContainer {
        public ContainerLayout(Context context) {
            super(context);
        }

        void setPosition(int x, int y) {
            setOffset(x, y);
        }
    }
}
