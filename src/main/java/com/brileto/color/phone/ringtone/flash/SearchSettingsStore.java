package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

// Copies a widget's four values and its anchor connections so they can be written back onto it later.
public class SearchSettingsStore {
    private int breakFlag;
    private int catchFlag;
    private int classFlag;
    private int finalFlag;
    private ArrayList<Connection> connections = new ArrayList<>();

    /**
     * Captures the four values and one Connection per anchor from static_(). The anchor list is fixed
     * here; later load calls refresh these anchors but never add new ones.
     */
    public SearchSettingsStore(br constraintWidget) {
        this.breakFlag = constraintWidget.break_();
        this.catchFlag = constraintWidget.catch_();
        this.classFlag = constraintWidget.class_();
        this.finalFlag = constraintWidget.final_();
        ArrayList<ConnectionAnchor> anchors = constraintWidget.static_();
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
    public void load(br constraintWidget) {
        this.breakFlag = constraintWidget.break_();
        this.catchFlag = constraintWidget.catch_();
        this.classFlag = constraintWidget.class_();
        this.finalFlag = constraintWidget.final_();
        int size = this.connections.size();
        for (int index = 0; index < size; index++) {
            this.connections.get(index).load(constraintWidget);
        }
    }

    /**
     * Writes the four values first, then each stored anchor's connection, back onto the given
     * widget.
     */
    public void save(br constraintWidget) {
        constraintWidget.case__2(this.breakFlag);
        constraintWidget.char__2(this.catchFlag);
        constraintWidget.else__2(this.classFlag);
        constraintWidget.goto__2(this.finalFlag);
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
        private ConnectionAnchor cachedEngine;
        private ConnectionAnchor.Strength cachedLevel;
        private int cachedWeight;
        private ConnectionAnchor engine;

        public Connection(ConnectionAnchor connectionAnchor) {
            this.engine = connectionAnchor;
            this.cachedEngine = connectionAnchor.getTarget();
            this.cachedCount = connectionAnchor.getCount();
            this.cachedLevel = connectionAnchor.getStrength();
            this.cachedWeight = connectionAnchor.getWeight();
        }

        /**
         * When the widget has no anchor with this id, engine becomes null and the snapshot resets
         * to no target, count 0, STRONG and weight 0.
         */
        public void load(br constraintWidget) {
            this.engine = constraintWidget.do__14(this.engine.getId());
            if (this.engine != null) {
                this.cachedEngine = this.engine.getTarget();
                this.cachedCount = this.engine.getCount();
                this.cachedLevel = this.engine.getStrength();
                this.cachedWeight = this.engine.getWeight();
                return;
            }
            this.cachedEngine = null;
            this.cachedCount = 0;
            this.cachedLevel = ConnectionAnchor.Strength.STRONG;
            this.cachedWeight = 0;
        }

        /**
         * Looks the anchor up by id on the target widget again, so the snapshot can be applied to
         * a different widget than the one it came from.
         */
        public void save(br constraintWidget) {
            constraintWidget.do__14(this.engine.getId()).update(this.cachedEngine, this.cachedCount, this.cachedLevel, this.cachedWeight);
        }
    }
}
