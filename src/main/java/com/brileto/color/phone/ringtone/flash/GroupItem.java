/*
 * Keeps a tree of layout widgets: each group owns an ordered list of children and makes itself
 * each child's parent, so addChild moves a widget out of any previous group. Position, layout and
 * drawing flow downward from the group to its children in list order. findWorkspaceInHierarchy
 * walks the parent chain upward.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

/**
 * A ConstraintWidget that contains other widgets. Helper class to manage them.
 */
public class GroupItem extends ConstraintWidget {

    /**
     * Insertion order here is the order used for positioning, layout and drawing.
     */
    protected ArrayList<ConstraintWidget> children = new ArrayList<ConstraintWidget>();

    @Override
    public void reset() {
        // Children are dropped before the base reset, but their parent references are left as they
        // were.
        children.clear();
        super.reset();
    }

    public void addChild(ConstraintWidget widget) {
        // The widget is added before its old parent is detached. If it already belongs to this
        // group, removeChild deletes the earlier entry (the first match), so the widget ends up
        // listed once, at the end. Any existing parent must be a GroupItem, or the cast throws.
        children.add(widget);
        if (widget.getParent() != null) {
            GroupItem group = (GroupItem) widget.getParent();
            group.removeChild(widget);
        }
        // Set last, because removeChild above cleared the parent to null.
        widget.setParent(this);
    }

    public void removeChild(ConstraintWidget widget) {
        children.remove(widget);
        // Removing a widget that is not a child still clears its parent.
        widget.setParent(null);
    }

    /**
     * Returns the outermost ConstraintState found. This group counts if it is one, and each
     * ancestor that is one replaces it, so for A (state) holding B (state) holding this group, A
     * is returned. Returns null if there is none.
     */
    public ConstraintState findWorkspaceInHierarchy() {
        ConstraintWidget widget = this.getParent();
        ConstraintState state = null;
        if (this instanceof ConstraintState) {
            state = (ConstraintState) this;
        }
        while (widget != null) {
            ConstraintWidget parent = widget.getParent();
            if (widget instanceof ConstraintState) {
                state = (ConstraintState) widget;
            }
            widget = parent;
        }
        return state;
    }

    @Override
    public void setOrigin(int l, int t) {
        super.setOrigin(l, t);

        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            // Children are placed at the offset reported after the base origin was set, not at l
            // and t directly.
            widget.setOrigin(getOffsetX(), getOffsetY());
        }
    }

    @Override
    public void updateLayout() {
        super.updateLayout();

        if (children != null) {
            int count = children.size();
            for (int i = 0; i < count; i++) {
                ConstraintWidget widget = children.get(i);
                // Layout positions children at getX and getY, unlike setOrigin, which uses the
                // offsets.
                widget.setOrigin(getX(), getY());
                // Children that are ConstraintState instances are positioned but not laid out
                // here.
                if (!(widget instanceof ConstraintState)) {
                    widget.updateLayout();
                }
            }
        }
    }

    public void updateRecursively() {
        // This call already runs updateLayout on non-state children, and the loop then descends
        // into child groups. As a result, a child group that is not a ConstraintState runs
        // updateLayout again inside its own updateRecursively.
        updateLayout();
        if (children != null) {
            int count = children.size();
            for (int i = 0; i < count; i++) {
                ConstraintWidget obj = children.get(i);
                if (obj instanceof GroupItem) {
                    ((GroupItem) obj).updateRecursively();
                }
            }
        }
    }

    @Override
    public void draw(DrawContext context) {
        // The group draws itself first, then its children in list order.
        super.draw(context);

        int count = children.size();
        for (int i = 0; i < count; i++) {
            ConstraintWidget widget = children.get(i);
            widget.draw(context);
        }
    }

    public void removeAllChildren() {
        // Unlike removeChild, this leaves each child's parent reference in place.
        children.clear();
    }
}
