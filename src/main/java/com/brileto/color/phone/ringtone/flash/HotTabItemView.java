/*
 * A static row that inflates its own layout. Tapping it sends a "theme_tab_change" event carrying
 * theme_tab 2, and each refresh logs a "Hot" bottom-of-page analytics event.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;

import com.brileto.color.phone.ringtone.flash.base.BaseItemView;

public class HotTabItemView extends BaseItemView {

	public HotTabItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.rb, this);
		setBackground(getResources().getDrawable(R.drawable.kw));
		setOnClickListener(view -> {
			EventData2 data2 = new EventData2();
			data2.putInt("theme_tab", 2);
			Analytics3.sendEvent("theme_tab_change", data2);
		});
	}

	@Override
	public void refresh() {
		Analytics.logEvent("Theme_Page_Bottom", "type", "Hot");
	}
}
