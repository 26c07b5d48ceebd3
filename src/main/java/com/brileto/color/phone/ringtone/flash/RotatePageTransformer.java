/*
 * Tilts pager pages by up to one degree about their top edge, pivoting toward the neighbouring
 * page.
 */
package com.brileto.color.phone.ringtone.flash;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotatePageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {
		if (position < -1) { // [-Infinity,-1)
			view.setRotation(1);
			view.setPivotX(view.getWidth());
			view.setPivotY(0);
		} else if (position <= 1) { // [-1,1]
			if (position < 0) {
				view.setPivotX(view.getWidth() * (0.5f * (-position) + 0.5f));
				view.setPivotY(0);
				view.setRotation(-1 * position);
			} else {//negative rotation values (opposite direction)
				view.setPivotX(view.getWidth() * (0.5f * (1 - position)));
				view.setPivotY(0);
				view.setRotation(-1 * position);
			}
		} else { // (1,+Infinity]
			view.setRotation(-1);
			view.setPivotY(0);
			view.setPivotX(0);
		}
	}
}
