/*
 * Walks a chain of ConstraintWidget objects in one orientation. It starts from first and follows
 * each end anchor for as long as the next widget's start anchor points back. Along the way it
 * records the first, last and visible end widgets, links the match-constraint widgets through
 * nextMatch, and gathers their count, total positive weight and whether defined and undefined
 * weights are mixed. resolve() builds all of this only once.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

public class WidgetChain {
    protected ConstraintWidget lastVisibleWidget;
    protected boolean hasDefinedWeights;
    protected ConstraintWidget last;
    private boolean isRtl = false;
    protected ConstraintWidget lastMatchWidget;
    private int orientation;
    protected boolean hasComplexMatchWeights;
    protected ArrayList<ConstraintWidget> weightedMatchWidgets;
    protected ConstraintWidget firstVisibleWidget;
    protected boolean hasUndefinedWeights;
    protected ConstraintWidget firstMatchWidget;
    protected int widgetCount;
    protected float totalWeight = 0.0F;
    protected ConstraintWidget first;
    protected int matchWidgetCount;
    protected ConstraintWidget head;
    private boolean built;

    public WidgetChain(ConstraintWidget first, int orientation, boolean isRtl) {
        this.first = first;
        this.orientation = orientation;
        this.isRtl = isRtl;
    }

    private static boolean canMatch(ConstraintWidget widget, int orientation) {
        return widget.getVisibility() != 8 && widget.dimensionBehaviors[orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && (widget.matchConstraintDefaults[orientation] == 0 || widget.matchConstraintDefaults[orientation] == 3);
    }

    private void buildChain() {
        // Each orientation uses two anchor slots: start at orientation*2 and end at the slot after
        // it. Orientation 1, for example, reads anchors[2] and anchors[3].
        int offset = this.orientation * 2;
        ConstraintWidget previous = this.first;
        ConstraintWidget widget = this.first;

        boolean done = false;
        while (!done) {
            // widgetCount includes every widget. Only the visibility checks below skip widgets
            // whose visibility is 8.
            ++this.widgetCount;
            // This orientation's links are cleared before they are rebuilt, so links from an
            // earlier walk do not survive.
            widget.nextChain[this.orientation] = null;
            widget.nextMatch[this.orientation] = null;
            if (widget.getVisibility() != 8) {
                if (this.firstVisibleWidget == null) {
                    this.firstVisibleWidget = widget;
                }

                this.lastVisibleWidget = widget;
                // Match defaults 0, 3 and 2 all count toward matchWidgetCount and the nextMatch
                // list. Only 0 and 3 pass canMatch into weightedMatchWidgets.
                if (widget.dimensionBehaviors[this.orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && (widget.matchConstraintDefaults[this.orientation] == 0 || widget.matchConstraintDefaults[this.orientation] == 3 || widget.matchConstraintDefaults[this.orientation] == 2)) {
                    ++this.matchWidgetCount;
                    float weight = widget.weights[this.orientation];
                    // Only positive weights add to totalWeight. For example, weights 1, -1 and 2
                    // give 3.
                    if (weight > 0.0F) {
                        this.totalWeight += widget.weights[this.orientation];
                    }

                    if (canMatch(widget, this.orientation)) {
                        // A negative weight counts as undefined, and zero or a positive weight as
                        // defined.
                        if (weight < 0.0F) {
                            this.hasUndefinedWeights = true;
                        } else {
                            this.hasDefinedWeights = true;
                        }

                        if (this.weightedMatchWidgets == null) {
                            this.weightedMatchWidgets = new ArrayList<>();
                        }

                        this.weightedMatchWidgets.add(widget);
                    }

                    if (this.firstMatchWidget == null) {
                        this.firstMatchWidget = widget;
                    }

                    if (this.lastMatchWidget != null) {
                        this.lastMatchWidget.nextMatch[this.orientation] = widget;
                    }

                    this.lastMatchWidget = widget;
                }
            }

            // previous equals widget only on the first pass, so the first widget gets no incoming
            // nextChain link.
            if (previous != widget) {
                previous.nextChain[this.orientation] = widget;
            }

            // the chain continues only while the next widget links back to this one
            WidgetAnchor target = widget.anchors[offset + 1].target;
            ConstraintWidget next;
            if (target != null) {
                next = target.owner;
                // B follows A only when A's end targets B and B's start targets A back. A
                // one-sided link ends the chain.
                if (next.anchors[offset].target == null || next.anchors[offset].target.owner != widget) {
                    next = null;
                }
            } else {
                next = null;
            }

            if (next == null) {
                next = widget;
                done = true;
            }

            previous = widget;
            widget = next;
        }

        this.last = widget;
        if (this.orientation == 0 && this.isRtl) {
            this.head = this.last;
        } else {
            this.head = this.first;
        }

        this.hasComplexMatchWeights = this.hasDefinedWeights && this.hasUndefinedWeights;
    }

    public void resolve() {
        // The guard prevents a second walk, which would add to widgetCount, matchWidgetCount and
        // totalWeight on top of the first totals.
        if (!built) {
            buildChain();
        }
        built = true;
    }
}
