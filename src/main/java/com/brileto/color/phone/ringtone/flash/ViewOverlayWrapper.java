/*
 * Wraps a view's ViewOverlay as a DrawableOverlay, forwarding add and remove straight to it.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

/*
 * Adds and removes drawables on a view's overlay.
 */
class ViewOverlayWrapper implements DrawableOverlay {

	private final ViewOverlay overlay;

	/**
	 * The overlay is fetched once here and reused for every add and remove.
	 */
	ViewOverlayWrapper(final View view) {
		overlay = view.getOverlay();
	}

	@Override
	public void add(final Drawable drawable) {
		overlay.add(drawable);
	}

	@Override
	public void remove(final Drawable drawable) {
		overlay.remove(drawable);
	}

}
