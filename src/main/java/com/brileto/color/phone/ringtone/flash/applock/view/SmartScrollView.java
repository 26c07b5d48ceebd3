/*
 * ScrollView that passes each scroll offset change, after the superclass has handled it, to at
 * most one listener.
 */
package com.brileto.color.phone.ringtone.flash.applock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener;

	public SmartScrollView(Context context) {
		// The shorter constructors chain to the three-argument one with null attributes and
		// default style 0.
		this(context, null);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.scrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int top, int oldl, int oldt) {
		super.onScrollChanged(l, top, oldl, oldt);
		// With no listener set, it behaves like a plain ScrollView; the arguments are the new and
		// old horizontal and vertical offsets.
		if (scrollListener != null) {
			scrollListener.onScrollChanged(l, top, oldl, oldt);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int top, int oldl, int oldt);
	}
}
