/*
 * Runs several child gestures in parallel on one touch stream and merges their results. Children
 * are re-armed when TapDetector.detect returns 0 or after reset(). Each event goes to every active
 * child, and a child returning 0 or less is dropped. The first child returning 42 or more clears
 * the list and makes the group return 42. Otherwise the group returns 23 if any child is still
 * possible, or else 8.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GestureGroup extends GestureBase {

	private List<GestureBase> children;
	private List<Entry> activeChildren;

	/**
	 * reset() only sets this flag, so the children are actually reset on the next intercepted
	 * event.
	 */
	private boolean needsReset = false;

	public GestureGroup(Activity activity, Listener listener, GestureBase... gestures) {
		super(activity, listener);
		activeChildren = new ArrayList<>(2);
		children = Arrays.asList(gestures);
		for (GestureBase gesture : children) {
			gesture.setListener(listener);
		}
	}

	// Child results: <= 0 drops the child, >= 23 keeps the gesture possible, >= 42 wins
	@Override
	public int interceptTouchEvent(MotionEvent event) {
		if (TapDetector.detect(event) == 0 || needsReset) {
			resetChildren();
			needsReset = false;
		}
		List<Entry> deadList = new ArrayList<>();
		int result = 8;
		for (Entry child : activeChildren) {
			int childResult = child.gesture.interceptTouchEvent(event);
			child.priority = childResult;
			if (childResult >= 42) {
				result = 42;
				activeChildren.clear();
				break;
			} else if (childResult >= 23) {
				result = 23;
			}
			if (childResult <= 0) {
				deadList.add(child);
			}
		}
		activeChildren.removeAll(deadList);
		// Entry sorts by descending priority, so children that last returned higher results are
		// asked first on the next event.
		Collections.sort(activeChildren);
		return result;
	}

	@Override
	public void reset() {
		needsReset = true;
	}

	void resetChildren() {
		activeChildren.clear();
		for (GestureBase gesture : children) {
			gesture.reset();
			activeChildren.add(new Entry(gesture, 8));
		}
	}

	static class Entry implements Comparable {
		GestureBase gesture;
		int priority;

		Entry(GestureBase gesture, int priority) {
			this.gesture = gesture;
			this.priority = priority;
		}

		@Override
		public int compareTo(Object o) {
			return o instanceof Entry ? ((Entry) o).priority - priority : 0;
		}
	}
}
