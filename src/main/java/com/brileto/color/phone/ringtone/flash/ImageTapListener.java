/*
 * Turns single and double taps on a zoomable image into calls on the attached zoom host. A single
 * tap inside the host's display rectangle goes to the photo tap listener as fractions of that
 * rectangle. A tap outside it, or a tap when there is no rectangle or no photo listener, falls
 * through to the view tap listener in view pixels. A double tap cycles the scale from medium to
 * maximum and back to minimum, centred on the tap.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageTapListener implements GestureDetector.OnDoubleTapListener {
	private ImageZoomHost attacher;
	
    /**
     * Instantiates a new double tap listener for the given zoom host
     * @param image ImageZoomHost instance
     */
	public ImageTapListener(ImageZoomHost image) {
		setAttacher(image);
	}

    /**
     * Hook a new zoom host to this listener
     * @param colorPickerAttacher ImageZoomHost
     */
	public void setAttacher(ImageZoomHost colorPickerAttacher) {
		this.attacher = colorPickerAttacher;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if( attacher != null ) {
			ImageView imageView = attacher.getImageView();
			
			if ( attacher.getOnPhotoTapListener() != null ) {
				
				RectF changedRect = attacher.getDisplayRect();
				
				if ( null != changedRect ) {
					float touchX = e.getX(), touchY = e.getY();
					if (changedRect.contains(touchX, touchY)) {
						// The coordinates are normalised to the displayed image, so a rectangle
						// with left 100 and width 200 maps a tap at x 150 to (150 − 100) / 200 =
						// 0.25.
						float x = (touchX - changedRect.left)/changedRect.width();
						float y = (touchY - changedRect.top)/changedRect.height();
						attacher.getOnPhotoTapListener().onPhotoTap(imageView, x, y);
						// Returning here means the view tap listener is not called for taps that
						// land on the photo.
						return true;
					} else {
                        attacher.getOnPhotoTapListener().onOutsidePhotoTap();
                    }
				}
			}
			if ( attacher.getOnViewTapListener() != null)
				attacher.getOnViewTapListener().onViewTap(imageView, e.getX(), e.getY());
		}
		
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
        if (null != attacher) {
            try {
                float scale = attacher.getScale();
                float x = e.getX();
                float y = e.getY();

                // Step through medium, maximum and back to minimum scale
                if (scale < attacher.getMediumScale()) {
                    attacher.setScale(attacher.getMediumScale(), x, y, true);
                } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                    attacher.setScale(attacher.getMaximumScale(), x, y, true);
                } else {
                    // Any scale at or above maximum wraps back to minimum.
                    attacher.setScale(attacher.getMinimumScale(), x, y, true);
                }
            } catch (ArrayIndexOutOfBoundsException e1) {
            }
			// The double tap counts as consumed whenever a host is attached, even if setScale
			// threw the caught exception.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

}
