/*
 * Turns a pair of workspace states into flags for the source state, the target state and four
 * specific transitions. Each from and to group has at most one true flag, since each compares one
 * enum value. NORMAL to OVERVIEW sets wasNormal, isOverview and normalToOverview. NORMAL to NORMAL
 * sets wasNormal and isNormal but no transition flag.
 */
package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.desktop.Workspace.WorkspaceState;

class WorkspaceTransition {
    final boolean isNormal;
    final boolean isNormalHidden;
    final boolean isOverview;
    final boolean isSpringLoaded;
    final boolean normalToHidden;
    final boolean normalToOverview;
    final boolean overviewToNormal;
    final boolean hiddenToNormal;
    final boolean wasNormal;
    final boolean wasNormalHidden;
    final boolean wasOverview;
    final boolean wasSpringLoaded;

    public WorkspaceTransition(WorkspaceState fromState, WorkspaceState toState) {
        boolean z;
        this.wasNormal = fromState == WorkspaceState.NORMAL;
        this.wasSpringLoaded = fromState == WorkspaceState.SPRING_LOADED;
        this.wasNormalHidden = fromState == WorkspaceState.NORMAL_HIDDEN;
        this.wasOverview = fromState == WorkspaceState.OVERVIEW;
        this.isNormal = toState == WorkspaceState.NORMAL;
        this.isSpringLoaded = toState == WorkspaceState.SPRING_LOADED;
        this.isNormalHidden = toState == WorkspaceState.NORMAL_HIDDEN;
        this.isOverview = toState == WorkspaceState.OVERVIEW;
        this.normalToOverview = this.wasNormal && this.isOverview;
        this.normalToHidden = this.wasNormal && this.isNormalHidden;
        this.overviewToNormal = this.wasOverview && this.isNormal;
        // This branch gives the same value as wasNormalHidden && isNormal. It is true only for
        // NORMAL_HIDDEN going to NORMAL.
        if (this.wasNormalHidden && this.isNormal) {
            z = true;
        } else {
            z = false;
        }
        this.hiddenToNormal = z;
    }
}
