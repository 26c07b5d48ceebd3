/*
 * Sets up a BaseCard as a two-button prompt whose header is a string resource formatted with a
 * caller-supplied count. The positive button has a white label on a resource color, the negative
 * one uses resource colors for both, and both share one corner radius. configure supplies the
 * callback and the count, and clearCallback drops the callback reference.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

public class CallerTipDialog extends BaseCard {

	private Runnable onConfirm;
	private int count;

	public CallerTipDialog(Context context) {
		super(context);
	}

	/**
	 * count must be set before the header is built, since the header text formats it.
	 */
	public void configure(Runnable confirm, int count) {
		this.onConfirm = confirm;
		this.count = count;
		createHeader();
	}

	@Override
	protected int getMinItemCount() {
		return 2;
	}

	@Override
	protected int getMaxItemCount() {
		return 3;
	}

	@Override
	protected GuideText createHeader() {
		TypedValue tv = new TypedValue();
		getResources().getValue(R.dimen.ib, tv, true);
		float relativeSize = tv.getFloat();
		String text = getResources().getString(R.string.yl, count);
		int color = getResources().getColor(R.color.hp);
		return new GuideText(text, color, relativeSize);
	}

	@Override
	protected GuideText createFooter() {
		return null;
	}

	@Override
	protected void resetState() {
		super.resetState();
	}

	@Override
	protected ButtonSpec createPositiveButton() {
		int bgColor = getResources().getColor(R.color.q6);
		int textColor = Color.WHITE;
		String text = getResources().getString(R.string.ym);
		int corner = (int) getResources().getDimension(R.dimen.hn);

		return new ButtonSpec(bgColor, textColor, text, corner);
	}

	@Override
	protected ButtonSpec createNegativeButton() {
		int bgColor = getResources().getColor(R.color.hs);
		int textColor = getResources().getColor(R.color.ht);
		String text = getResources().getString(R.string.ki);
		int corner = (int) getResources().getDimension(R.dimen.hn);

		return new ButtonSpec(bgColor, textColor, text, corner);
	}

	@Override
	protected GuideText createExtraContent() {
		return null;
	}

	@Override
	protected Drawable createIcon() {
		return null;
	}

	@Override
	protected void onButtonClick(View v) {
		// The callback runs before BaseCard's own click handling and for whichever view v is, so
		// configure must have supplied it before any click reaches here.
		onConfirm.run();
		super.onButtonClick(v);
	}

	@Override
	protected void onShow() {
		super.onShow();
		FeatureFlags2.applyWindowFlags(dialog.getWindow());
	}

	public void clearCallback() {
		if (onConfirm != null) {
			onConfirm = null;
		}
	}
}
