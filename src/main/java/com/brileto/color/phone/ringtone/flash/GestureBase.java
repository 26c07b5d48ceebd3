/*
 * Base class for gesture recognizers. Each one holds an activity and an optional result listener,
 * classifies every MotionEvent through interceptTouchEvent, and clears its own state in reset().
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.MotionEvent;

public abstract class GestureBase {

	public interface Listener {
		void onResult(int result);
	}

	protected Listener listener;
	protected Activity activity;

	public GestureBase(Activity activity) {
		this(activity, null);
	}

	public GestureBase(Activity activity, Listener listener) {
		this.activity = activity;
		setListener(listener);
	}

	void setListener(Listener listener) {
		this.listener = listener;
	}

	public abstract int interceptTouchEvent(MotionEvent event);

	public abstract void reset();
}
