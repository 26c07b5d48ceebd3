/*
 * Recognizes a touch that goes down within tapSlop of the screen's right edge and lifts at least
 * swipeThreshold from that edge, with vertical drift of at most moveSlop. On success it reports 30
 * to the listener and returns 42.
 */
package com.brileto.color.phone.ringtone.flash;

import android.app.Activity;
import android.view.MotionEvent;

public class EdgeSwipeGesture extends GestureBase {
	private final static int tapSlop = DisplayUtils.dp(8);
	private final static int swipeThreshold = DisplayUtils.dp(60);
	private final static int moveSlop = DisplayUtils.dp(40);
	private int screenWidth;

	private float downY;
	private boolean moved;


	public EdgeSwipeGesture(Activity activity, Listener listener) {
		super(activity, listener);
		screenWidth = DisplayUtils.screenWidth(activity);
	}

	// Results: 0 = rejected, 23 = still possible, 42 = recognized
	@Override
	public int interceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				reset();
				float x = event.getRawX();
				// The distance is measured from the right edge. For example, on a 1080 px screen
				// where tapSlop is 24 px, a down at x = 1060 passes (20 ≤ 24), but a down at x =
				// 1000 is rejected.
				if (screenWidth - x > tapSlop) {
					moved = true;
					return 0;
				}
				downY = event.getRawY();
				return 23;
			}
			case MotionEvent.ACTION_UP: {
				float x = event.getRawX();
				if (screenWidth - x < swipeThreshold) {
					moved = true;
					return 0;
				}
				if (Math.abs(event.getRawY() - downY) > moveSlop) {
					moved = true;
					return 0;
				}
				// A rejected down leaves moved set to true. An up that then passes both checks
				// still returns 42 but skips the listener until reset() clears the flag.
				if (!moved) {
					listener.onResult(30);
				}
				return 42;

			}
			default: return 23;
		}
	}

	@Override
	public void reset() {
		moved = false;
		downY = 0;
	}

}
