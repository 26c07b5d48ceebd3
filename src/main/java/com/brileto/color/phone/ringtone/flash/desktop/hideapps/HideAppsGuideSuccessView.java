/*
 * Covers the screen once apps have been hidden. The title shows either the hidden-app count or the
 * single app's name, and up to seven icons are shown. setHideApps needs titleView, which
 * onFinishInflate looks up, so it must run after inflation. show() makes the view visible and, one
 * second later, asks the Launcher's hide-apps view to prepare and start showing.
 */
package com.brileto.color.phone.ringtone.flash.desktop.hideapps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppLabelResolver;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.ViewFinder;

import java.util.List;

public class HideAppsGuideSuccessView extends LinearLayout
{
	private TextView titleView;

	/**
	 * Icon slots are filled in order, and the last slot doubles as the overflow marker.
	 */
	private int[] imageIds = {
			R.id.ajo, R.id.ajp, R.id.ajq,
			R.id.ajr, R.id.ajs, R.id.ajt,
			R.id.aju
	};

	public HideAppsGuideSuccessView(Context context)
	{
		this(context, null);
	}


	public HideAppsGuideSuccessView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HideAppsGuideSuccessView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		titleView = (TextView) ViewFinder.find(this, R.id.ajn);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// consume all motion events, nothing would
		// be reached at the bottom
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		return super.dispatchTouchEvent(ev);
	}

	public void setHideApps(List<ShortcutInfo2> hideApps)
	{
		// A null or empty list leaves the title and icons untouched.
		if (hideApps != null && hideApps.size() > 0)
		{
			AppContext app = AppContext.getInstance();
			AppLabelResolver labelResolver = app.getLabelResolver();
			int appCount = hideApps.size();
			// More than one app fills the format string with the count; exactly one fills it with
			// that app's title.
			if (appCount > 1) {
				titleView.setText(String.format(getContext().getString(R.string.sy),
						String.valueOf(appCount)));
			} else if (appCount == 1) {
				titleView.setText(String.format(getContext().getString(R.string.sz),
						hideApps.get(0).title));
			}

			int iconCount = appCount;
			boolean more = false;
			// With 10 apps, iconCount becomes 7 and more is true: the loop fills all seven slots,
			// then the last one is overwritten with the overflow drawable, leaving six app icons.
			// With a shorter list, the unused slots keep whatever visibility the layout gave them.
			if (iconCount > imageIds.length) {
				iconCount = imageIds.length;
				more = true;
			}
			for (int i = 0; i < iconCount; i++)
			{
				ShortcutInfo2 appInfo = hideApps.get(i);
				ImageView appIcon = (ImageView) ViewFinder.find(this, imageIds[i]);
				appIcon.setImageBitmap(appInfo.getIcon(labelResolver));
				appIcon.setVisibility(VISIBLE);
			}

			if (more) {
				ImageView appIcon = (ImageView) ViewFinder.find(this, imageIds[imageIds.length - 1]);
				appIcon.setImageResource(R.drawable.a7c);
				appIcon.setVisibility(VISIBLE);
			}
		}
	}

	public void show()
	{
		setVisibility(VISIBLE);

		postDelayed(new Runnable() {
			@Override
			public void run()
			{
				// The hand-off happens only when the context is a Launcher whose hide-apps view
				// exists; otherwise this view stays on screen.
				if (getContext() instanceof Launcher)
				{
					HideAppsFeatureView featureView = ((Launcher) getContext()).getHideAppsView();
					if (featureView != null)
					{
						featureView.prepareShow();
						featureView.startShow();
					}
				}
			}
		}, 1000L);
	}

	public void hide()
	{
		setVisibility(INVISIBLE);
	}

}
