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
    protected View content;
    protected View anchor;
    protected OverlayContainer container;
    private ViewGroup.LayoutParams containerParams;
    private View.OnClickListener clickListener;
    /**
     * ARGB color: translucent black behind the content.
     */
    private int backgroundColor = 0xAA000000;

    public OverlayPopup(Activity activity) {
        this(activity, (ViewGroup) ViewUtils.findViewById(activity, android.R.id.content));
    }

    public OverlayPopup(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        container = new OverlayContainer(context);
        // The container must be able to take focus in touch mode, or the back-key listener never
        // receives events.
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The old content is detached now; the new one is added only later, in placeAt.
     */
    public void setContent(View newContent) {
        if (content != null) {
            container.removeView(content);
        }
        content = newContent;
    }

    protected void show() {
        container.setBackgroundColor(backgroundColor);
        container.setOnClickListener(clickListener);
        if (container.getParent() != null) {
            ViewGroup parent = (ViewGroup) container.getParent();
            parent.removeAllViews();
        }
        parent.addView(container, containerParams);
        // Focus lets the container receive the back key, which dismisses the popup.
        container.requestFocus();
    }

    public void showAt(View anchor, int offsetX, int offsetY) {
        int[] location = computeLocation(anchor, offsetX, offsetY);
        placeAt(location[0], location[1]);
    }

    private int[] computeLocation(View anchor, int offsetX, int offsetY) {
        int anchorHeight = anchor.getHeight();
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);
        int x = loc[0] + offsetX;
        // Places the content just below the anchor, in window coordinates.
        int y = loc[1] + anchorHeight + offsetY;
        Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);

        int measuredW;
        int measuredH;
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // MATCH_PARENT, WRAP_CONTENT and 0 are all <= 0, so they are measured AT_MOST the parent
        // size. Only a fixed size is measured EXACTLY.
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
        // Content wider than the visible frame, or content that already fits, keeps the computed
        // x.
        if (content.getMeasuredWidth() > visibleFrame.right - visibleFrame.left
                || (!overlapLeft && !overlapRight)) {
            // keep the computed location
        } else if (overlapLeft) {
            x = offsetX;
        } else {
            // Right-aligns with the frame. Example: right 1080 and width 300 give 780 + offsetX.
            x = visibleFrame.right + offsetX - content.getMeasuredWidth();
        }
        return new int[]{x, y};
    }

    protected void placeAt(int x, int y) {
        if (content != null) {
            container.setOffset(x, y);
            // Content that is already attached only needs a new layout pass to pick up the new
            // offset.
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

    public void dismiss() {
        parent.removeView(container);
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    protected boolean shouldDispatchTouch() {
        return true;
    }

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
            if (getChildCount() > 0) {
                View child = getChildAt(0);
                child.layout(offsetX, offsetY, offsetX + child.getMeasuredWidth(),
                        offsetY + child.getMeasuredHeight());
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // When this returns false, touches are consumed and never reach the children.
            if (shouldDispatchTouch()) {
                return super.dispatchTouchEvent(ev);
            }
            return true;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
