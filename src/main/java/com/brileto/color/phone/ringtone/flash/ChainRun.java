/*
 * Places a barrier edge on one side of a group of widgets held in the inherited items array,
 * choosing the side from orientation (0 left, 1 right, 2 top, 3 bottom). The position comes from
 * one of two paths. On the first, analyze() links the barrier's node to each counted member's node
 * on that side, and resolve() then picks the extreme resolved offset. On the second, addToSolver()
 * writes rows into a LinearSystem. analyze() must run before resolve(), since resolve() reads only
 * the member list that analyze() fills and resetResolutionNodes() empties.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;

public class ChainRun extends ItemList {

    /**
     * Member resolution nodes gathered by analyze() and scanned by resolve(); the list is cleared
     * on reset and at each analyze(), so repeated passes do not duplicate entries.
     */
    private ArrayList<ConnectionLink> chainMembers = new ArrayList(4);
    /**
     * Side index 0 to 3; any other value makes analyze() and resolve() return early and makes
     * addToSolver() stop after assigning the anchor variables.
     */
    private int orientation = 0;
    /**
     * When false, only members whose allowedInBarrier() returns true are linked or constrained.
     */
    private boolean includeHidden = true;

    @Override
    public boolean allowedInBarrier() {
        return true;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public boolean isIncludeHidden() {
        return this.includeHidden;
    }

    @Override
    public void resetResolutionNodes() {
        super.resetResolutionNodes();
        this.chainMembers.clear();
    }

    // Registers the members' anchors on the chosen side as dependencies of this anchor
    @Override
    public void analyze(int pass) {
        // The resolution path runs only when the parent, cast to ConstraintState, passes
        // optimizeFor(2); otherwise the member list is left unchanged.
        if (this.parent != null && ((ConstraintState) this.parent).optimizeFor(2)) {
            ConnectionLink first;
            switch (this.orientation) {
                case 0:
                    first = this.left.getResolutionNode();
                    break;
                case 1:
                    first = this.right.getResolutionNode();
                    break;
                case 2:
                    first = this.top.getResolutionNode();
                    break;
                case 3:
                    first = this.bottom.getResolutionNode();
                    break;
                default:
                    return;
            }
            first.setType(5);
            // A horizontal barrier (left or right) pins its top and bottom at offset 0 with no
            // target, and a vertical one pins its left and right, because only the chosen axis
            // depends on the members.
            if (this.orientation == 0 || this.orientation == 1) {
                this.top.getResolutionNode().resolve(null, 0.0f);
                this.bottom.getResolutionNode().resolve(null, 0.0f);
            } else {
                this.left.getResolutionNode().resolve(null, 0.0f);
                this.right.getResolutionNode().resolve(null, 0.0f);
            }
            this.chainMembers.clear();
            // Each counted member contributes its node on the barrier's side. For example, with
            // orientation 2 every member's top node is added and given the barrier's top node as a
            // dependent.
            for (int i = 0; i < this.count; i++) {
                ConstraintWidget widget = this.items[i];
                if (this.includeHidden || widget.allowedInBarrier()) {
                    ConnectionLink current = null;
                    switch (this.orientation) {
                        case 0:
                            current = widget.left.getResolutionNode();
                            break;
                        case 1:
                            current = widget.right.getResolutionNode();
                            break;
                        case 2:
                            current = widget.top.getResolutionNode();
                            break;
                        case 3:
                            current = widget.bottom.getResolutionNode();
                            break;
                    }
                    if (current != null) {
                        this.chainMembers.add(current);
                        current.addDependent(first);
                    }
                }
            }
        }
    }

    // Resolves only once every member is resolved, taking the smallest or largest offset
    @Override
    public void resolve() {
        // Left and top start from Float.MAX_VALUE and keep the smallest offset; right and bottom
        // start from 0 and keep the largest. With member offsets 30, 12 and 45, orientation 0
        // gives 12 and orientation 1 gives 45. For right or bottom, if no offset exceeds 0, the
        // target stays null and the offset stays 0.
        float sum = Float.MAX_VALUE;
        ConnectionLink bestAnchor = null;
        ConnectionLink firstAnchor = null;
        switch (this.orientation) {
            case 0:
                firstAnchor = this.left.getResolutionNode();
                sum = Float.MAX_VALUE;
                break;
            case 1:
                firstAnchor = this.right.getResolutionNode();
                sum = 0.0f;
                break;
            case 2:
                firstAnchor = this.top.getResolutionNode();
                sum = Float.MAX_VALUE;
                break;
            case 3:
                firstAnchor = this.bottom.getResolutionNode();
                sum = 0.0f;
                break;
            default:
                return;
        }
        int i = 0;
        int size = this.chainMembers.size();
        while (true) {
            if (i >= size) {
                break;
            }
            ConnectionLink node = this.chainMembers.get(i);
            // A member not in state 1 ends the call with nothing changed, so the barrier resolves
            // only once every member node reports state 1.
            if (node.state == 1) {
                // Ties keep the earlier member because the comparisons are strict.
                if (this.orientation == 0 || this.orientation == 2) {
                    if (node.resolvedOffset < sum) {
                        sum = node.resolvedOffset;
                        bestAnchor = node.resolvedTarget;
                    }
                } else if (node.resolvedOffset > sum) {
                    sum = node.resolvedOffset;
                    bestAnchor = node.resolvedTarget;
                }
                i++;
            } else {
                return;
            }
        }
        // The counter is bumped only when metrics collection is present.
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics().barrierConnectionResolved += 1L;
        }
        // The chosen side takes the extreme member's target and offset, and the opposite side is
        // resolved to the same values, so both edges of the barrier coincide.
        firstAnchor.resolvedTarget = bestAnchor;
        firstAnchor.resolvedOffset = sum;
        firstAnchor.didResolve();
        switch (this.orientation) {
            case 0:
                this.right.getResolutionNode().resolve(bestAnchor, sum);
                return;
            case 1:
                this.left.getResolutionNode().resolve(bestAnchor, sum);
                return;
            case 2:
                this.bottom.getResolutionNode().resolve(bestAnchor, sum);
                return;
            case 3:
                this.top.getResolutionNode().resolve(bestAnchor, sum);
                return;
            default:
                return;
        }
    }

    @Override
    public void addToSolver(LinearSystem system) {
        // anchors is filled so that its index matches orientation, which anchors[this.orientation]
        // below relies on to pick the barrier's target side.
        this.anchors[0] = this.left;
        this.anchors[2] = this.top;
        this.anchors[1] = this.right;
        this.anchors[3] = this.bottom;
        for (int i = 0; i < this.anchors.length; i++) {
            this.anchors[i].solverVariable = system.getVariable(this.anchors[i]);
        }
        if (this.orientation >= 0 && this.orientation < 4) {
            ConnectionAnchor target = this.anchors[this.orientation];
            boolean hasWeights = false;
            int i = 0;
            // Looks for a member that uses match-constraint sizing in the barrier's direction
            while (true) {
                if (i < this.count) {
                    ConstraintWidget widget = this.items[i];
                    if (this.includeHidden || widget.allowedInBarrier()) {
                        // Horizontal orientations test horizontal behaviour and vertical ones test
                        // vertical behaviour. The first included member with MATCH_CONSTRAINT sets
                        // hasWeights and stops the scan; reaching the end leaves it false.
                        if ((this.orientation != 0 && this.orientation != 1) || widget.getHorizontalBehaviour() != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                            if ((this.orientation != 2 && this.orientation != 3) || widget.getVerticalBehaviour() != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                                i++;
                            } else {
                                hasWeights = true;
                                break;
                            }
                        } else {
                            hasWeights = true;
                            break;
                        }
                    } else {
                        i++;
                    }
                } else {
                    hasWeights = false;
                    break;
                }
            }
            // A parent that wraps content on the barrier's axis turns hasWeights off, whatever
            // sizing the members use.
            if (this.orientation == 0 || this.orientation == 1) {
                if (getParent().getHorizontalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                    hasWeights = false;
                }
            } else if (getParent().getVerticalBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
                hasWeights = false;
            }
            int j = 0;
            while (true) {
                if (j < this.count) {
                    ConstraintWidget begin = this.items[j];
                    if (this.includeHidden || begin.allowedInBarrier()) {
                        // Each included member's anchor on the barrier's side gets its solver
                        // variable fetched and stored on that anchor before the row is added.
                        SolverVariable end = system.getVariable(begin.anchors[this.orientation]);
                        begin.anchors[this.orientation].solverVariable = end;
                        // Left and top use addGreaterEqualityConstraint between the barrier
                        // variable and the member variable; right and bottom use
                        // addEqualityConstraint. Both pass hasWeights.
                        if (this.orientation == 0 || this.orientation == 2) {
                            system.addGreaterEqualityConstraint(target.solverVariable, end, hasWeights);
                        } else {
                            system.addEqualityConstraint(target.solverVariable, end, hasWeights);
                        }
                    }
                    j++;
                } else {
                    // After all members, the opposite side is tied to the chosen side with offset
                    // 0. When hasWeights is false, a further row ties the barrier's left or top to
                    // the parent's right, left, bottom or top for orientations 0 to 3
                    // respectively.
                    if (this.orientation == 0) {
                        system.createConstraintRow(this.right.solverVariable, this.left.solverVariable, 0, 6);
                        if (!hasWeights) {
                            system.createConstraintRow(this.left.solverVariable, this.parent.right.solverVariable, 0, 5);
                            return;
                        }
                        return;
                    } else if (this.orientation == 1) {
                        system.createConstraintRow(this.left.solverVariable, this.right.solverVariable, 0, 6);
                        if (!hasWeights) {
                            system.createConstraintRow(this.left.solverVariable, this.parent.left.solverVariable, 0, 5);
                            return;
                        }
                        return;
                    } else if (this.orientation == 2) {
                        system.createConstraintRow(this.bottom.solverVariable, this.top.solverVariable, 0, 6);
                        if (!hasWeights) {
                            system.createConstraintRow(this.top.solverVariable, this.parent.bottom.solverVariable, 0, 5);
                            return;
                        }
                        return;
                    } else if (this.orientation == 3) {
                        system.createConstraintRow(this.top.solverVariable, this.bottom.solverVariable, 0, 6);
                        if (!hasWeights) {
                            system.createConstraintRow(this.top.solverVariable, this.parent.top.solverVariable, 0, 5);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
