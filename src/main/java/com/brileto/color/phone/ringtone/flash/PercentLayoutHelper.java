/*
 * Sizes the children of a host ViewGroup from percentages of the host's size inside its padding.
 * getPercentLayoutInfo parses a child's percent attributes into a PercentLayoutInfo, which the
 * child's layout params expose through PercentLayoutInfoProvider. adjustChildren overwrites
 * widths, heights and margins from those percentages and saves the original values in each info.
 * handleMeasuredStateTooSmall, used after a measure pass, switches too-small children to
 * wrap_content and reports whether another measure is needed. restoreOriginalParams puts the saved
 * values back; it must follow adjustChildren, because only adjusting fills the saved copy.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Resizes the children of a host layout from the percentage values of their layout params.
 */
@Deprecated
public class PercentLayoutHelper {
    /**
     * Never null, because the constructor rejects null; every child loop reads this host's
     * children and padding.
     */
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        if (host == null) {
            throw new IllegalArgumentException("host must be non-null");
        }
        this.host = host;
    }

    /**
     * The 0 default makes getLayoutDimension return 0 instead of throwing when layout_width or
     * layout_height is missing. applyDimensions treats a 0 dimension as a side to derive from the
     * aspect ratio.
     */
    public static void setLayoutDimensions(ViewGroup.LayoutParams params, TypedArray array,
                                           int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Applies the percentage sizes and margins of every child, relative to the host's
     * size minus its padding.
     *
     * @param widthMeasureSpec  Width MeasureSpec of the host.
     * @param heightMeasureSpec Height MeasureSpec of the host.
     */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Percentages are taken of the size inside the padding. A spec size of 1000 with padding
        // 20 and 30 gives widthHint 950, so a widthPercent of 0.5 yields 475.
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft()
                - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop()
                - host.getPaddingBottom();
        int childCount = host.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Children whose params do not implement the provider, or that return null info, are
            // left unchanged.
            if (params instanceof PercentLayoutInfoProvider) {
                PercentLayoutInfo info = ((PercentLayoutInfoProvider) params).getPercentLayoutInfo();
                if (info != null) {
                    // Margin params get both their sizes and their margins adjusted; plain params
                    // get only their sizes.
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.applyMargins(child, (ViewGroup.MarginLayoutParams) params,
                                widthHint, heightHint);
                    } else {
                        info.applyDimensions(params, widthHint, heightHint);
                    }
                }
            }
        }
    }

    /**
     * Reads the percentage attributes of a child; returns null when none of them is set.
     */
    public static PercentLayoutInfo getPercentLayoutInfo(Context context,
                                                         AttributeSet attrs) {
        // Stays null until the first attribute that is present is found, so a child with no
        // percent attributes gets null and every loop skips it.
        PercentLayoutInfo info = null;
        TypedArray array = context.obtainStyledAttributes(attrs,
                StyleableIds.PercentLayout.PercentLayout_Layout);
        // getFraction with base and pbase of 1 turns "50%" or "50%p" into 0.5. The -1 default
        // marks the attribute as absent.
        float value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_widthPercent, 1, 1, -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.widthPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_heightPercent, 1, 1, -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.heightPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_marginPercent, 1, 1, -1f);
        // The shared margin is read before the per-side ones, so a side that is also set, such as
        // marginLeftPercent, overrides it for that side only.
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.leftMarginPercent = value;
            info.topMarginPercent = value;
            info.rightMarginPercent = value;
            info.bottomMarginPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_marginLeftPercent,
                1, 1, -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.leftMarginPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_marginTopPercent, 1, 1,
                -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.topMarginPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_marginRightPercent, 1, 1,
                -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.rightMarginPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_marginBottomPercent, 1, 1,
                -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.bottomMarginPercent = value;
        }
        // Start and end margins are kept separate from left and right and are applied through
        // MarginCompat.
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_marginStartPercent, 1, 1,
                -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.startMarginPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_marginEndPercent, 1, 1,
                -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.endMarginPercent = value;
        }
        value = array.getFraction(
                StyleableIds.PercentLayout.PercentLayout_Layout_layout_aspectRatio, 1, 1,
                -1f);
        if (value != -1f) {
            if (info == null) info = new PercentLayoutInfo();
            info.aspectRatio = value;
        }

        // Recycled only after the last read; the array must not be used afterwards.
        array.recycle();
        return info;
    }

    /**
     * Puts back the sizes and margins the children had before they were adjusted.
     */
    public void restoreOriginalParams() {
        // Follows the same branches as adjustChildren, so margins are restored only for margin
        // params, which are the same params whose margins were saved.
        int childCount = host.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutInfoProvider) {
                PercentLayoutInfo info = ((PercentLayoutInfoProvider) params).getPercentLayoutInfo();
                if (info != null) {
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.restoreMargins((ViewGroup.MarginLayoutParams) params);
                    } else {
                        info.restoreDimensions(params);
                    }
                }
            }
        }
    }

    /**
     * Switches children whose percentage size was measured too small to wrap_content.
     *
     * @return whether a child was changed and another measure pass is needed
     */
    public boolean handleMeasuredStateTooSmall() {
        // Meant to run after a measure pass, once each child's measured state is known. A true
        // result means another measure is needed with the wrap_content sizes set here.
        int childCount = host.getChildCount();
        boolean needsMeasure = false;
        for (int i = 0; i < childCount; i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof PercentLayoutInfoProvider) {
                PercentLayoutInfo info = ((PercentLayoutInfoProvider) params).getPercentLayoutInfo();
                if (info != null) {
                    if (isMeasuredWidthTooSmall(child, info)) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsMeasure = true;
                    }
                    if (isMeasuredHeightTooSmall(child, info)) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsMeasure = true;
                    }
                }
            }
        }
        return needsMeasure;
    }

    private static boolean isMeasuredWidthTooSmall(View view, PercentLayoutInfo info) {
        // True only when all three hold: the child reported MEASURED_STATE_TOO_SMALL, it has a
        // width percentage, and its original width, read from the copy saved by applyDimensions,
        // was wrap_content. A child originally given a fixed size is never switched.
        return (view.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK)
                == View.MEASURED_STATE_TOO_SMALL && info.widthPercent >= 0
                && info.layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private static boolean isMeasuredHeightTooSmall(View view, PercentLayoutInfo info) {
        // Same test for height, using the saved original height.
        return (view.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK)
                == View.MEASURED_STATE_TOO_SMALL && info.heightPercent >= 0
                && info.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Percentage sizes, margins and aspect ratio of one child.
     */
    @Deprecated
    public static class PercentLayoutInfo {
        /**
         * Each percentage is a fraction of the parent's inner size, where 0.5 means half. A value
         * of -1 means not set, and every apply step checks for >= 0.
         */
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float startMarginPercent = -1f;
        public float endMarginPercent = -1f;
        /**
         * Width over height: applyDimensions derives a width as height times this value and a
         * height as width divided by it.
         */
        public float aspectRatio;
        // Original values of the adjusted params, used to restore them
        final PercentMarginParams layoutParams = new PercentMarginParams(0, 0);
        public PercentLayoutInfo() {

        }

        /**
         * Saves the current size, then decides which sides to derive before the percentages
         * overwrite anything. A side is derived from the aspect ratio only when it has no
         * percentage and either reads 0 or was derived on an earlier call, as flagged by widthSet
         * or heightSet. Example: a parent 950 wide, widthPercent 0.5, height 0 and aspectRatio 1.5
         * give a width of 475 and a height of round(475 / 1.5) = 317.
         */
        public void applyDimensions(ViewGroup.LayoutParams params, int parentWidth,
                                           int parentHeight) {
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            final boolean shouldAdjustWidth
                    = (layoutParams.widthSet || layoutParams.width == 0) && (widthPercent < 0f);
            final boolean shouldAdjustHeight = (layoutParams.heightSet || layoutParams.height == 0)
                    && (heightPercent < 0f);
            if (widthPercent >= 0) {
                params.width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(parentHeight * heightPercent);
            }
            if (aspectRatio >= 0) {
                // Width is derived first from the height, then height from the possibly new width.
                // The flags let a later call keep recomputing a side that no longer reads 0.
                if (shouldAdjustWidth) {
                    params.width = Math.round(params.height * aspectRatio);
                    layoutParams.widthSet = true;
                }
                if (shouldAdjustHeight) {
                    params.height = Math.round(params.width / aspectRatio);
                    layoutParams.heightSet = true;
                }
            }
        }

        /**
         * Sizes are applied first, and the current margins, including start and end, are saved
         * before the percentages replace them. Left, right, start and end margins scale with the
         * parent width, and top and bottom with the parent height: a leftMarginPercent of 0.1 with
         * a width of 950 gives 95.
         */
        public void applyMargins(View view, ViewGroup.MarginLayoutParams params, int parentWidth,
                                        int parentHeight) {
            applyDimensions(params, parentWidth, parentHeight);
            layoutParams.leftMargin = params.leftMargin;
            layoutParams.topMargin = params.topMargin;
            layoutParams.rightMargin = params.rightMargin;
            layoutParams.bottomMargin = params.bottomMargin;
            MarginCompat.setMarginStart(layoutParams,
                    MarginCompat.getMarginStart(params));
            MarginCompat.setMarginEnd(layoutParams,
                    MarginCompat.getMarginEnd(params));
            // Only relative (start/end) margins need the layout direction resolved
            boolean marginsUpdated = false;
            if (leftMarginPercent >= 0) {
                params.leftMargin = Math.round(parentWidth * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                params.topMargin = Math.round(parentHeight * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                params.rightMargin = Math.round(parentWidth * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                params.bottomMargin = Math.round(parentHeight * bottomMarginPercent);
            }
            if (startMarginPercent >= 0) {
                MarginCompat.setMarginStart(params,
                        Math.round(parentWidth * startMarginPercent));
                marginsUpdated = true;
            }
            if (endMarginPercent >= 0) {
                MarginCompat.setMarginEnd(params,
                        Math.round(parentWidth * endMarginPercent));
                marginsUpdated = true;
            }
            if (marginsUpdated && view != null) {
                MarginCompat.setLayoutDirection(params, ViewUtils4.getLayoutDirection(view));
            }
        }

        @Override
        public String toString() {
            // The aspect ratio is not included in the text.
            return String.format("PercentLayoutInformation width: %f height %f, margins (%f, %f, "
                            + " %f, %f, %f, %f)", widthPercent, heightPercent,
                    leftMarginPercent, topMarginPercent, rightMarginPercent, bottomMarginPercent,
                    startMarginPercent, endMarginPercent);
        }

        /**
         * Must follow applyMargins. Before that, the saved copy holds its initial zero margins and
         * sizes, and those zeros would be written into params.
         */
        public void restoreMargins(ViewGroup.MarginLayoutParams params) {
            restoreDimensions(params);
            params.leftMargin = layoutParams.leftMargin;
            params.topMargin = layoutParams.topMargin;
            params.rightMargin = layoutParams.rightMargin;
            params.bottomMargin = layoutParams.bottomMargin;
            MarginCompat.setMarginStart(params,
                    MarginCompat.getMarginStart(layoutParams));
            MarginCompat.setMarginEnd(params,
                    MarginCompat.getMarginEnd(layoutParams));
        }

        public void restoreDimensions(ViewGroup.LayoutParams params) {
            // A side derived from the aspect ratio keeps its computed value instead of the saved
            // one. Both flags are then cleared, so the next applyDimensions saves that computed
            // value as the side's original size.
            if (!layoutParams.widthSet) {
                params.width = layoutParams.width;
            }
            if (!layoutParams.heightSet) {
                params.height = layoutParams.height;
            }
            layoutParams.heightSet = false;
            layoutParams.widthSet = false;
        }
    }

    /**
     * Implemented by the layout params of the host's children; the helper adjusts or restores only
     * children whose params implement it.
     */
    @Deprecated
    public interface PercentLayoutInfoProvider {

        PercentLayoutInfo getPercentLayoutInfo();
    }

    /**
     * Used only to store a child's original size and margins, plus the two flags that mark a side
     * computed from the aspect ratio. The flags are private, but the enclosing helper reads them
     * directly.
     */
    static class PercentMarginParams extends ViewGroup.MarginLayoutParams {
        private boolean heightSet;
        private boolean widthSet;

        public PercentMarginParams(int width, int height) {
            super(width, height);
        }
    }
}
