/*
 * Measures a constraint layout by splitting its widgets into groups joined through their anchors,
 * sizing each group along both axes, then positioning the widgets. measure resets every widget,
 * then grows a group from each ungrouped one through connectWidget, which follows anchors
 * recursively and merges any other group it reaches. Once all widgets are grouped, the largest
 * group extent per axis becomes the size of each wrap-content dimension, and applyChains positions
 * the queued widgets. If a widget cannot be handled while an axis wraps, all groups are replaced
 * by one holding every widget.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConstraintSolver {
    public static void measure(ConstraintState layout) {
        // Without flag bit 32 no grouping is attempted; the layout simply gets one group of all
        // widgets.
        if ((layout.getFlags() & 32) != 32) {
            resetChains(layout);
            return;
        }
        layout.measuring = true;
        layout.sizeResolved = false;
        layout.horizontalResolved = false;
        layout.verticalResolved = false;
        List<ConstraintWidget> widgets = layout.widgets;
        List<LayoutCalculator> chains = layout.chains;
        boolean wrapHorizontal = layout.getHorizontalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean wrapVertical = layout.getVerticalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        boolean checkWrap = wrapHorizontal || wrapVertical;
        // Group membership from an earlier pass is cleared first, because connectWidget treats any
        // widget with a non-null chain as already grouped.
        chains.clear();
        for (ConstraintWidget widget : widgets) {
            widget.chain = null;
            widget.measured = false;
            widget.resetState();
        }
        Iterator widgetIter = widgets.iterator();
        ConstraintWidget widget;
        // Advances while the next widget is already grouped or createChain groups it; it ends
        // through the return once every widget is handled, or falls out when createChain fails.
        do {
            if (!widgetIter.hasNext()) {
                int maxWidth = 0;
                int maxHeight = 0;
                // Keeps the maximum extent over all groups per axis; groups of width 120 and 300
                // give a layout width of 300.
                for (LayoutCalculator chain : chains) {
                    maxWidth = Math.max(maxWidth, computeChainSize(chain, 0));
                    maxHeight = Math.max(maxHeight, computeChainSize(chain, 1));
                }
                // Only wrap-content dimensions change: they become FIXED at the measured size and
                // are flagged resolved, so a later measure no longer treats that axis as wrapping.
                if (wrapHorizontal) {
                    layout.setHorizontalBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                    layout.setWidth(maxWidth);
                    layout.sizeResolved = true;
                    layout.horizontalResolved = true;
                    layout.horizontalSize = maxWidth;
                }
                if (wrapVertical) {
                    layout.setVerticalBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
                    layout.setHeight(maxHeight);
                    layout.sizeResolved = true;
                    layout.verticalResolved = true;
                    layout.verticalSize = maxHeight;
                }
                applyChains(chains, 0, layout.getWidth());
                applyChains(chains, 1, layout.getHeight());
                return;
            }
            widget = (ConstraintWidget) widgetIter.next();
        }
        while (widget.chain != null || createChain(widget, chains, checkWrap));
        // A widget could not be grouped: fall back to a single group holding every widget.
        resetChains(layout);
        layout.measuring = false;
    }

    /**
     * Adds an empty group to the list and fills it starting from widget; false means some widget
     * could not be handled.
     */
    private static boolean createChain(ConstraintWidget widget, List<LayoutCalculator> chains, boolean checkWrap) {
        LayoutCalculator newChain = new LayoutCalculator(new ArrayList<>(), true);
        chains.add(newChain);
        return connectWidget(widget, newChain, chains, checkWrap);
    }

    /**
     * Adds widget and every widget reachable through its anchors to chain, returning false when
     * checkWrap is set and a widget cannot be measured. A widget is marked unplaced if it has no
     * connection, or if its size depends on constraints without a usable ratio. The same holds if
     * it is an ItemList or ties its center to a non-parent widget. Being constrained on both sides
     * of an axis also marks it: always in wrap mode, otherwise only when both sides do not target
     * the parent.
     */
    private static boolean connectWidget(ConstraintWidget widget, LayoutCalculator chain, List<LayoutCalculator> chains, boolean checkWrap) {
        if (widget == null) {
            return true;
        }
        widget.reviewed = false;
        ConstraintState parent = (ConstraintState) widget.getParent();
        if (widget.chain == null) {
            widget.placed = true;
            chain.items.add(widget);
            widget.chain = chain;
            // A widget with no anchor connected at all has nothing to be positioned from, so it is
            // marked unplaced; in wrap mode this aborts grouping.
            if (widget.left.target == null && widget.right.target == null && widget.top.target == null && widget.bottom.target == null && widget.baseline.target == null && widget.center.target == null) {
                markUnresolved(parent, widget, chain);
                if (checkWrap) {
                    return false;
                }
            }
            if (!(widget.top.target == null || widget.bottom.target == null)) {
                if (parent.getVerticalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                }
                if (checkWrap) {
                    markUnresolved(parent, widget, chain);
                    return false;
                }
                if (!(widget.top.target.owner == widget.getParent() && widget.bottom.target.owner == widget.getParent())) {
                    markUnresolved(parent, widget, chain);
                }
            }
            if (!(widget.left.target == null || widget.right.target == null)) {
                if (parent.getHorizontalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                }
                if (checkWrap) {
                    markUnresolved(parent, widget, chain);
                    return false;
                }
                if (!(widget.left.target.owner == widget.getParent() && widget.right.target.owner == widget.getParent())) {
                    markUnresolved(parent, widget, chain);
                }
            }
            // Exactly one axis at MATCH_CONSTRAINT with a non-zero ratio lets that axis be derived
            // from the other; MATCH_CONSTRAINT on both axes, or on one without a ratio, leaves the
            // size unknown.
            if ((widget.getHorizontalBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) ^ (widget.getVerticalBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) && widget.dimensionRatio != 0.0f) {
                applyDimensionRatio(widget);
            } else if (widget.getHorizontalBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || widget.getVerticalBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                markUnresolved(parent, widget, chain);
                if (checkWrap) {
                    return false;
                }
            }
            // Joins rows when its horizontal anchors are unset or reach only widget.owner, with no
            // center link and not a Guideline or ItemList; columns below apply the same test
            // vertically and also exclude baseline links.
            if (((widget.left.target == null && widget.right.target == null) || ((widget.left.target != null && widget.left.target.owner == widget.owner && widget.right.target == null) || ((widget.right.target != null && widget.right.target.owner == widget.owner && widget.left.target == null) || (widget.left.target != null && widget.left.target.owner == widget.owner && widget.right.target != null && widget.right.target.owner == widget.owner)))) && widget.center.target == null && !(widget instanceof Guideline) && !(widget instanceof ItemList)) {
                chain.rows.add(widget);
            }
            if (((widget.top.target == null && widget.bottom.target == null) || ((widget.top.target != null && widget.top.target.owner == widget.owner && widget.bottom.target == null) || ((widget.bottom.target != null && widget.bottom.target.owner == widget.owner && widget.top.target == null) || (widget.top.target != null && widget.top.target.owner == widget.owner && widget.bottom.target != null && widget.bottom.target.owner == widget.owner)))) && widget.center.target == null && widget.baseline.target == null && !(widget instanceof Guideline) && !(widget instanceof ItemList)) {
                chain.columns.add(widget);
            }
            // Each item of an ItemList is pulled into the same group in turn; the first failure
            // aborts the whole walk.
            if (widget instanceof ItemList) {
                markUnresolved(parent, widget, chain);
                if (checkWrap) {
                    return false;
                }
                ItemList listWidget = (ItemList) widget;
                int i = 0;
                while (i < listWidget.count) {
                    if (connectWidget(listWidget.items[i], chain, chains, checkWrap)) {
                        i++;
                    } else {
                        return false;
                    }
                }
            }
            // Each anchor pointing at a non-parent widget draws that widget into the group;
            // non-center anchors are first registered on their target through resetAnchor,
            // building the child links computeWidgetSize walks.
            for (ConnectionAnchor anchor : widget.anchors) {
                if (anchor.target != null && anchor.target.owner != widget.getParent()) {
                    if (anchor.side == ConnectionAnchor.Side.CENTER) {
                        markUnresolved(parent, widget, chain);
                        if (checkWrap) {
                            return false;
                        }
                    } else {
                        resetAnchor(anchor);
                    }
                    if (!connectWidget(anchor.target.owner, chain, chains, checkWrap)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            // The widget belongs to another group, which is merged into this one: lists appended,
            // the reversed flag kept true only if both were true, the old group removed and its
            // widgets repointed. A widget already in this group returns at once, so cycles end
            // here.
            if (widget.chain != chain) {
                chain.items.addAll(widget.chain.items);
                chain.rows.addAll(widget.chain.rows);
                chain.columns.addAll(widget.chain.columns);
                if (!widget.chain.reversed) {
                    chain.reversed = false;
                }
                chains.remove(widget.chain);
                Iterator<ConstraintWidget> it = widget.chain.items.iterator();
                while (it.hasNext()) {
                    it.next().chain = chain;
                }
            }
            return true;
        }
    }

    /**
     * Clears the group's reversed flag and the layout's measuring flag; an unplaced widget is
     * sized as zero by computeWidgetSize and skipped by applyChains.
     */
    private static void markUnresolved(ConstraintState layout, ConstraintWidget widget, LayoutCalculator chain) {
        chain.reversed = false;
        layout.measuring = false;
        widget.placed = false;
    }

    /**
     * Anchors axis*2 and axis*2+1 are the start and end of the axis (0 and 1 horizontally, 2 and 3
     * vertically). A widget is walked with direction true when its end anchor is free or both are
     * set; the largest extent is stored in chain.indices[axis] and returned.
     */
    private static int computeChainSize(LayoutCalculator chain, int axis) {
        int targetAxis = axis * 2;
        List<ConstraintWidget> list = chain.getList(axis);
        int maxSize = 0;
        int count = list.size();
        for (int j = 0; j < count; j++) {
            ConstraintWidget widget = list.get(j);
            boolean directLeft = widget.anchors[targetAxis + 1].target == null || (widget.anchors[targetAxis].target != null && widget.anchors[targetAxis + 1].target != null);
            maxSize = Math.max(maxSize, computeWidgetSize(widget, axis, directLeft, 0));
        }
        chain.indices[axis] = maxSize;
        return maxSize;
    }

    // Walks the widgets linked to each side and returns the largest extent reached along the axis.
    private static int computeWidgetSize(ConstraintWidget widget, int axis, boolean direction, int position) {
        int maxSize;
        // An unplaced widget contributes nothing, and neither do widgets reachable only through
        // it.
        if (!widget.placed) {
            maxSize = 0;
        } else {
            boolean isBaseline = widget.baseline.target != null && axis == 1;
            int firstPart;
            int secondPart;
            int otherIndex;
            int sourceAnchor;
            // direction picks which anchor of the axis is the source and splits the height at
            // getDrawnSize() into parts before and after it, used for baseline offsets.
            if (direction) {
                firstPart = widget.getDrawnSize();
                secondPart = widget.getHeight() - widget.getDrawnSize();
                otherIndex = axis * 2;
                sourceAnchor = otherIndex + 1;
            } else {
                firstPart = widget.getHeight() - widget.getDrawnSize();
                secondPart = widget.getDrawnSize();
                sourceAnchor = axis * 2;
                otherIndex = sourceAnchor + 1;
            }
            int sign;
            int targetAnchor;
            // When only the source anchor is connected the widget extends backward from it (sign
            // -1); otherwise the roles swap and it extends forward (sign 1) from the other anchor.
            if (widget.anchors[sourceAnchor].target != null && widget.anchors[otherIndex].target == null) {
                sign = -1;
                targetAnchor = otherIndex;
            } else {
                sign = 1;
                targetAnchor = sourceAnchor;
                sourceAnchor = otherIndex;
            }
            if (isBaseline) {
                position -= firstPart;
            }
            // Widgets hanging off the near anchor are measured from anchorPosition; those off the
            // far anchor from anchorPosition plus the signed size.
            int offset = widget.anchors[sourceAnchor].getMargin() * sign + computeBiasOffset(widget, axis);
            int anchorPosition = offset + position;
            int size = (axis == 0 ? widget.getWidth() : widget.getHeight()) * sign;
            int sourceSize = 0;
            for (SelectionNode node : widget.anchors[sourceAnchor].getConnectionLink().children) {
                sourceSize = Math.max(sourceSize, computeWidgetSize(((ConnectionLink) node).target.owner, axis, direction, anchorPosition));
            }
            int targetSize = 0;
            for (SelectionNode node : widget.anchors[targetAnchor].getConnectionLink().children) {
                targetSize = Math.max(targetSize, computeWidgetSize(((ConnectionLink) node).target.owner, axis, direction, size + anchorPosition));
            }
            int endSize;
            if (isBaseline) {
                endSize = targetSize + secondPart;
                sourceSize -= firstPart;
            } else {
                // With sign 1, margin 8, width 100 and a 50-wide widget off the far anchor: offset
                // 8, endSize 150, so maxSize is 158 unless something larger hangs off the near
                // side.
                endSize = (axis == 0 ? widget.getWidth() : widget.getHeight()) * sign + targetSize;
            }
            int baselineSize;
            // Only the vertical axis follows baseline links, starting after firstPart when
            // extending forward or before secondPart when extending backward; the widget's own
            // part is added unless it is itself baseline-aligned.
            if (axis == 1) {
                baselineSize = 0;
                for (SelectionNode node : widget.baseline.getConnectionLink().children) {
                    ConnectionLink link = (ConnectionLink) node;
                    baselineSize = sign == 1
                            ? Math.max(baselineSize, computeWidgetSize(link.target.owner, axis, direction, firstPart + anchorPosition))
                            : Math.max(baselineSize, computeWidgetSize(link.target.owner, axis, direction, secondPart * sign + anchorPosition));
                }
                if (widget.baseline.getConnectionLink().children.size() > 0 && !isBaseline) {
                    if (sign == 1) {
                        baselineSize += firstPart;
                    } else {
                        baselineSize -= secondPart;
                    }
                }
            } else {
                baselineSize = 0;
            }
            maxSize = Math.max(sourceSize, Math.max(endSize, baselineSize)) + offset;
            // For sign 1 the swap puts the smaller coordinate first: position 0, offset 8, size
            // 100 gives start 8 and end 108; for sign -1 the negative size already puts start
            // before end.
            int endPosition = position + offset;
            int startPosition = endPosition + size;
            if (sign != -1) {
                int swap = startPosition;
                startPosition = endPosition;
                endPosition = swap;
            }
            // A forward walk places the widget at once; a backward walk records its start and
            // queues it in the group's set for applyChains.
            if (direction) {
                WidgetPlacer.place(widget, axis, startPosition);
                widget.setBounds(startPosition, endPosition, axis);
            } else {
                widget.chain.addToSet(widget, axis);
                widget.setPosition(startPosition, axis);
            }
            // Ratio-sized widgets and widgets tied to the parent on both sides are queued too,
            // since applyWidgetPosition derives their place from the ratio or the owner's size.
            if (widget.getDimensionBehaviour(axis) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && widget.dimensionRatio != 0.0f) {
                widget.chain.addToSet(widget, axis);
            }
            if (widget.anchors[sourceAnchor].target != null && widget.anchors[targetAnchor].target != null) {
                ConstraintWidget parent = widget.getParent();
                if (widget.anchors[sourceAnchor].target.owner == parent && widget.anchors[targetAnchor].target.owner == parent) {
                    widget.chain.addToSet(widget, axis);
                }
            }
        }
        return maxSize;
    }

    /**
     * Adds anchor's link as a child of its target's link, so walking the target reaches this
     * widget; mutually connected anchors are left alone.
     */
    private static void resetAnchor(ConnectionAnchor anchor) {
        ConnectionLink link = anchor.getConnectionLink();
        if (anchor.target == null || anchor.target.target == anchor) {
            return;
        }
        anchor.target.getConnectionLink().addChild(link);
    }

    private static void resetChains(ConstraintState layout) {
        layout.chains.clear();
        layout.chains.add(0, new LayoutCalculator(layout.widgets));
    }

    /**
     * Positions each placed widget queued in each group's set for the axis against the container
     * size given.
     */
    public static void applyChains(List<LayoutCalculator> chains, int orientation, int size) {
        int count = chains.size();
        for (int i = 0; i < count; i++) {
            LayoutCalculator chain = chains.get(i);
            Iterator widgetIter = chain.getSet(orientation).iterator();
            while (widgetIter.hasNext()) {
                ConstraintWidget widget = (ConstraintWidget) widgetIter.next();
                if (widget.placed) {
                    applyWidgetPosition(widget, orientation, size);
                }
            }
        }
    }

    /**
     * With both anchors connected, the widget sits at its start margin plus the bias share. When
     * ratio-sized on this axis, its start comes from the start link's offset and the end link is
     * tied to it at the derived size. Otherwise it aligns to the far edge: size 400,
     * getMarginStart 16 and width 100 give 284 to 384.
     */
    private static void applyWidgetPosition(ConstraintWidget widget, int orientation, int size) {
        int p1Index = orientation * 2;
        ConnectionAnchor start = widget.anchors[p1Index];
        ConnectionAnchor end = widget.anchors[p1Index + 1];
        boolean source = start.target != null && end.target != null;
        int left;
        int right;
        if (source) {
            int offset = computeBiasOffset(widget, orientation);
            WidgetPlacer.place(widget, orientation, start.getMargin() + offset);
        } else if (widget.dimensionRatio != 0.0f && widget.getDimensionBehaviour(orientation) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            int tempSize = applyDimensionRatio(widget);
            left = (int) widget.anchors[p1Index].getConnectionLink().offset;
            right = left + tempSize;
            end.getConnectionLink().linked = start.getConnectionLink();
            end.getConnectionLink().offset = tempSize;
            end.getConnectionLink().mode = 1;
            widget.setBounds(left, right, orientation);
        } else {
            right = size - widget.getMarginStart(orientation);
            left = right - widget.getSize(orientation);
            widget.setBounds(left, right, orientation);
            WidgetPlacer.place(widget, orientation, left);
        }
    }

    /**
     * Nonzero only when both anchors of the axis target widget.owner: owner 400, margins 10 and
     * 10, widget 100, bias 0.5 give 0.5 × 280 = 140, truncated by the cast.
     */
    private static int computeBiasOffset(ConstraintWidget widget, int orientation) {
        int lp1 = orientation * 2;
        ConnectionAnchor anchor = widget.anchors[lp1];
        ConnectionAnchor anchor2 = widget.anchors[lp1 + 1];
        if (anchor.target == null || anchor.target.owner != widget.owner || anchor2.target == null || anchor2.target.owner != widget.owner) {
            return 0;
        }
        int ownerSize = widget.owner.getSize(orientation);
        float bias = orientation == 0 ? widget.horizontalBias : widget.verticalBias;
        int widgetSize = widget.getSize(orientation);
        return (int) (bias * (ownerSize - anchor.getMargin() - anchor2.getMargin() - widgetSize));
    }

    /**
     * Horizontal takes precedence: width is height × ratio for side 0, else height ÷ ratio (height
     * 200, ratio 1.5: 300 or 133); height is width × ratio for side 1, else width ÷ ratio. Returns
     * -1 and changes nothing when neither axis is MATCH_CONSTRAINT.
     */
    private static int applyDimensionRatio(ConstraintWidget widget) {
        int size = -1;
        if (widget.getHorizontalBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (widget.dimensionRatioSide == 0) {
                size = (int) (widget.getHeight() * widget.dimensionRatio);
            } else {
                size = (int) (widget.getHeight() / widget.dimensionRatio);
            }
            widget.setWidth(size);
        } else if (widget.getVerticalBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (widget.dimensionRatioSide == 1) {
                size = (int) (widget.getWidth() * widget.dimensionRatio);
            } else {
                size = (int) (widget.getWidth() / widget.dimensionRatio);
            }
            widget.setHeight(size);
        }
        return size;
    }
}
