/*
 * A BaseTipDialog variant with a resource title and description, empty content and the SingleLayer
 * animation. It hides the view R.id.axv, ignores body clicks, skips extra view binding, shows no
 * close button and keeps the buttons bar.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.View;

public class SingleLayerTipDialog extends BaseTipDialog {

	@Override
	protected String getTitle() {
		return getResources().getString(R.string.bjs);
	}

	@Override
	protected String getContent() {
		return "";
	}

	@Override
	protected String getDescription() {
		return getResources().getString(R.string.ph);
	}

	@Override
	protected void onBodyClick(View v) {
		// do nothing
	}

	@Override
	protected void bindViews() {
		// do nothing
	}

	@Override
	protected AnimationType getAnimationType() {
		return AnimationType.SingleLayer;
	}

	public SingleLayerTipDialog(Context context) {
		super(context);
		// The view is hidden after the parent constructor has built the layout, because
		// findViewById needs those views to exist.
		findViewById(R.id.axv).setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected boolean isCloseButtonVisible() {
		return false;
	}

	@Override
	protected boolean hasButtonsBar() {
		return true;
	}

}
