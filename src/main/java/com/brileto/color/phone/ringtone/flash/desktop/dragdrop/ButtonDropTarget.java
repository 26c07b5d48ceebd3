package com.brileto.color.phone.ringtone.flash.desktop.dragdrop;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.DragController;
import com.brileto.color.phone.ringtone.flash.DragController2;
import com.brileto.color.phone.ringtone.flash.DragObject;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.desktop.AlternativeDropTargetBar;

/**
 * A button of the drop target bar: during a drag of an item it can take, the finger over it
 * highlights it and a drop there does its action.
 */
public abstract class ButtonDropTarget extends TextView implements DragController2, DragController.DropListener {

    protected Launcher launcher;
    protected AlternativeDropTargetBar dropTargetBar;
    /** A drag of an item this target takes is under way. */
    protected boolean active;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    public void setDropTargetBar(AlternativeDropTargetBar dropTargetBar) {
        this.dropTargetBar = dropTargetBar;
    }

    /** Whether this target takes the dragged item. */
    protected abstract boolean supportsDrop(Object dragInfo);

    /** Does the action of this target on the dropped item. */
    protected abstract void completeDrop(DragState dragState);

    @Override
    public void onDropCompleted(DragObject source, Object dragInfo, int dragAction) {
        // The drag started.
        active = supportsDrop(dragInfo);
        setSelected(false);
        setEnabled(active);
    }

    @Override
    public void onDropFinished() {
        active = false;
        setSelected(false);
    }

    @Override
    public boolean isDropEnabled() {
        return active && isShown();
    }

    @Override
    public void getDropRect(Rect outRect) {
        launcher.getDragLayer().getDescendantRect(this, outRect);
    }

    @Override
    public void onDragEnter(DragState dragState) {
        setSelected(true);
    }

    @Override
    public void onDragOver(DragState dragState) {
    }

    @Override
    public void onDragExit(DragState dragState) {
        setSelected(false);
    }

    @Override
    public boolean acceptDrop(DragState dragState) {
        return supportsDrop(dragState.dragInfo);
    }

    @Override
    public void onDrop(DragState dragState) {
        completeDrop(dragState);
    }

    @Override
    public void onFlingToDelete(DragState dragState, PointF velocity) {
        completeDrop(dragState);
    }
}
