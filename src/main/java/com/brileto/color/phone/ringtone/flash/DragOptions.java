package com.brileto.color.phone.ringtone.flash;

/**
 * How a drag starts. With the default condition it starts at once; a source can hand a condition
 * that holds the drop targets back until the finger has moved far enough.
 */
public class DragOptions {

    public DeferCondition deferCondition = new DeferCondition();

    /** Decides when a long press turns into a drag that drop targets hear of. */
    public static class DeferCondition {

        /** Whether the drag counts as started once the finger moved distanceDragged px. */
        public boolean shouldStartDrag(double distanceDragged) {
            return true;
        }

        /** The drag began but waits for shouldStartDrag. */
        public void onDeferStart() {
        }

        /** The drag started: the drop targets were told. */
        public void onDragStart() {
        }

        /** The finger was lifted before the held-back drag started. */
        public void onDeferredDrop() {
        }
    }
}
