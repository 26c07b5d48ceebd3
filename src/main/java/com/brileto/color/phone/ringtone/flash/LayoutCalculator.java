/*
 * Orders a list of layout widgets by following their child lists and anchor connections, then
 * gives widgets horizontal and vertical pixel ranges from the anchors they connect to.
 * computeOrder fills sortedCache with a depth-first walk and puts every widget the walk missed
 * into pending. layoutRows lays out only those pending widgets, so it depends on computeOrder
 * having run first. The visited and laidOut flags on widgets are shared state that nothing here
 * clears, and the cached order is reused on later calls.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LayoutCalculator {
    public List<LayoutWidget> items;
    List<LayoutWidget> rows = new ArrayList<>();
    List<LayoutWidget> columns = new ArrayList<>();
    HashSet<LayoutWidget> rowSet = new HashSet<>();
    HashSet<LayoutWidget> columnSet = new HashSet<>();
    int rowIndex = -1;
    int columnIndex = -1;
    public boolean reversed = false;
    /**
     * Holds the values rowIndex and columnIndex had at construction, -1 and -1; later changes to
     * those fields do not reach the array.
     */
    public final int[] indices = new int[]{rowIndex, columnIndex};
    List<LayoutWidget> sortedCache = new ArrayList<>();
    List<LayoutWidget> pending = new ArrayList<>();

    LayoutCalculator(List<LayoutWidget> items) {
        this.items = items;
    }

    LayoutCalculator(List<LayoutWidget> items, boolean reversed) {
        this.items = items;
        this.reversed = reversed;
    }

    /**
     * Direction 0 selects the rows and 1 the columns; any other value returns null, and addToSet
     * ignores it.
     */
    public List<LayoutWidget> getList(int direction) {
        if (direction == 0) {
            return rows;
        }
        if (direction == 1) {
            return columns;
        }
        return null;
    }

    Set<LayoutWidget> getSet(int direction) {
        if (direction == 0) {
            return rowSet;
        }
        if (direction == 1) {
            return columnSet;
        }
        return null;
    }

    void addToSet(LayoutWidget widget, int direction) {
        if (direction == 0) {
            rowSet.add(widget);
        } else if (direction == 1) {
            columnSet.add(widget);
        }
    }

    List<LayoutWidget> computeOrder() {
        List<LayoutWidget> result;
        // Once sortedCache is non-empty it is returned unchanged, so the walk and pending are
        // computed only until a call adds something to the order.
        if (!sortedCache.isEmpty()) {
            result = sortedCache;
        } else {
            int iItems = this.items.size();
            for (int i = 0; i < iItems; i++) {
                LayoutWidget widget = items.get(i);

                // Widgets with visible set are not used as starting points, but they can still
                // join the order when reached through another widget's children or anchors.
                if (widget.visible) {
                    continue;
                }
                visit((ArrayList) sortedCache, widget);
            }
            // pending receives every item the walk did not reach; removeAll drops every copy of an
            // item that appears in sortedCache.
            pending.clear();
            pending.addAll(items);
            pending.removeAll(sortedCache);
            result = sortedCache;
        }
        return result;
    }

    /**
     * Adds each widget before its children and anchor targets, giving a pre-order walk. The
     * visited flag stops repeat visits and cycles, and a complete widget is added without
     * following its children or anchors.
     */
    private void visit(ArrayList<LayoutWidget> stack, LayoutWidget widget) {
        if (widget.visited) {
            return;
        }
        stack.add(widget);
        widget.visited = true;
        if (widget.isComplete()) {
            return;
        }
        // Add children
        if (widget instanceof ItemList) {
            ItemList list = (ItemList) widget;
            int jJ = list.count;
            for (int j = 0; j < jJ; j++) {
                LayoutWidget helper = list.items[j];
                visit(stack, helper);
            }
        }

        // Add widgets connected by anchors
        int kK = widget.anchors.length;
        for (int k = 0; k < kK; k++) {
            ConnectionAnchor connection = widget.anchors[k].connection;

            if (connection == null) {
                continue;
            }
            LayoutWidget constraintWidget = connection.target;
            // Anchors that point at the widget's own parent are skipped, so the walk does not
            // climb back up the hierarchy.
            if ((connection == null) || (constraintWidget == widget.getParent())) {
                continue;
            }
            visit(stack, constraintWidget);
        }
    }

    /**
     * Lays out only the widgets in pending, in their order in items.
     */
    void layoutRows() {
        int jJ = pending.size();
        for (int j = 0; j < jJ; j++) {
            LayoutWidget widget = pending.get(j);
            layoutItem(widget);
        }
    }

    /**
     * Skips invisible or complete widgets. laidOut is set before any anchor target is laid out, so
     * a chain of connections leading back to this widget does not recurse forever.
     */
    private void layoutItem(LayoutWidget widget) {
        if (!widget.visible) {
            return;
        }
        if (widget.isComplete()) {
            return;
        }

        // A left connection takes precedence over a right one, and with neither, originX stays 0.
        boolean hasLeft = (widget.left.connection != null);
        ConnectionAnchor connection;
        if (hasLeft) {
            connection = widget.left.connection;
        } else {
            connection = widget.right.connection;
        }
        widget.laidOut = true;
        int originX = 0;
        if (connection != null) {
            if (!connection.target.laidOut) {
                layoutItem(connection.target);
            }
            if (connection.side == ConnectionAnchor.Side.RIGHT) {
                originX = connection.target.x + connection.target.getWidth();
            } else if (connection.side == ConnectionAnchor.Side.LEFT) {
                originX = connection.target.x;
            }
        }
        int endX = originX;
        // For example, a left connection to a target's RIGHT side with x 100 and width 50 gives
        // originX 150. A left margin of 10 then gives endX 140, so a widget 30 wide spans 110 to
        // 140.
        if (hasLeft) {
            endX = originX - widget.left.getMargin();
        } else {
            endX = originX + widget.right.getMargin() + widget.getWidth();
        }
        // set the range of x coordinates for this widget
        widget.setHorizontalRange(endX - widget.getWidth(), endX);

        // A centerX connection sets the vertical range and overrides top and bottom: startY is
        // target.y + target.centerOffset - widget.centerOffset, for example 200 + 20 - 10 = 210.
        if (widget.centerX.connection != null) {
            ConnectionAnchor anchor = widget.centerX.connection;
            if (!anchor.target.laidOut) {
                layoutItem(anchor.target);
            }
            int startY = anchor.target.y + anchor.target.centerOffset - widget.centerOffset;
            widget.setVerticalRange(startY, startY + widget.height);
            widget.laidOut = true;
        } else {
            // A top connection takes precedence over a bottom one. With neither, originY starts at
            // 0.
            boolean hasTop = (widget.top.connection != null);
            ConnectionAnchor verticalConnection = (hasTop) ? widget.top.connection : widget.bottom.connection;
            int originY = 0;
            if (verticalConnection != null) {
                if (!verticalConnection.target.laidOut) {
                    layoutItem(verticalConnection.target);
                }
                if (verticalConnection.side == ConnectionAnchor.Side.BOTTOM) {
                    originY = verticalConnection.target.y + verticalConnection.target.getHeight();
                } else if (verticalConnection.side == ConnectionAnchor.Side.TOP) {
                    originY = verticalConnection.target.y;
                }
            }
            // subX is the bottom edge. For example, a top connection to a target's BOTTOM with y
            // 40 and height 20 gives originY 60; a top margin of 5 then gives subX 55, so a widget
            // 30 high spans 25 to 55.
            int subX;
            if (hasTop) {
                subX = originY - widget.top.getMargin();
            } else {
                subX = originY + widget.bottom.getMargin() + widget.getHeight();
            }
            widget.setVerticalRange(subX - widget.getHeight(), subX);
            widget.laidOut = true;
        }
    }
}
