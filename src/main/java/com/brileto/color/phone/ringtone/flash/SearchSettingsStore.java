package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

// Copies a widget's four values and its anchor connections so they can be written back onto it later.
public class SearchSettingsStore {
    private int x;
    private int y;
    private int width;
    private int height;
    private ArrayList<Connection> connections = new ArrayList<>();

    /**
     * Captures the four values and one Connection per anchor from getAnchors(). The anchor list is fixed
     * here; later load calls refresh these anchors but never add new ones.
     */
    public SearchSettingsStore(ConstraintWidget constraintWidget) {
        this.x = constraintWidget.getX();
        this.y = constraintWidget.getY();
        this.width = constraintWidget.getWidth();
        this.height = constraintWidget.getHeight();
        ArrayList<ConnectionAnchor> anchors = constraintWidget.getAnchors();
        int size = anchors.size();
        int index = 0;
        while (index < size) {
            ConnectionAnchor anchor = anchors.get(index);
            this.connections.add(new Connection(anchor));
            index++;
        }
    }

    /**
     * Re-reads the four values and each stored anchor, looked up by id, from the given widget.
     */
    public void load(ConstraintWidget constraintWidget) {
        this.x = constraintWidget.getX();
        this.y = constraintWidget.getY();
        this.width = constraintWidget.getWidth();
        this.height = constraintWidget.getHeight();
        int size = this.connections.size();
        for (int index = 0; index < size; index++) {
            this.connections.get(index).load(constraintWidget);
        }
    }

    /**
     * Writes the four values first, then each stored anchor's connection, back onto the given
     * widget.
     */
    public void save(ConstraintWidget constraintWidget) {
        constraintWidget.setX(this.x);
        constraintWidget.setY(this.y);
        constraintWidget.setWidth(this.width);
        constraintWidget.setHeight(this.height);
        int size = this.connections.size();
        for (int index = 0; index < size; index++) {
            this.connections.get(index).save(constraintWidget);
        }
    }

    /**
     * Snapshot of one anchor's target, count, strength and weight, keyed by the anchor's id.
     */
    static class Connection {
        private int cachedCount;
        private ConnectionAnchor target;
        private ConnectionAnchor.Strength cachedLevel;
        private int cachedWeight;
        private ConnectionAnchor anchor;

        public Connection(ConnectionAnchor connectionAnchor) {
            this.anchor = connectionAnchor;
            this.target = connectionAnchor.getTarget();
            this.cachedCount = connectionAnchor.getCount();
            this.cachedLevel = connectionAnchor.getStrength();
            this.cachedWeight = connectionAnchor.getWeight();
        }

        /**
         * When the widget has no anchor with this id, anchor becomes null and the snapshot resets
         * to no target, count 0, STRONG and weight 0.
         */
        public void load(ConstraintWidget constraintWidget) {
            this.anchor = constraintWidget.getAnchor(this.anchor.getId());
            if (this.anchor != null) {
                this.target = this.anchor.getTarget();
                this.cachedCount = this.anchor.getCount();
                this.cachedLevel = this.anchor.getStrength();
                this.cachedWeight = this.anchor.getWeight();
                return;
            }
            this.target = null;
            this.cachedCount = 0;
            this.cachedLevel = ConnectionAnchor.Strength.STRONG;
            this.cachedWeight = 0;
        }

        /**
         * Looks the anchor up by id on the target widget again, so the snapshot can be applied to
         * a different widget than the one it came from.
         */
        public void save(ConstraintWidget constraintWidget) {
            constraintWidget.getAnchor(this.anchor.getId()).update(this.target, this.cachedCount, this.cachedLevel, this.cachedWeight);
        }
    }
}
