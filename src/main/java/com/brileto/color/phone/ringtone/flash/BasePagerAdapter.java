package com.brileto.color.phone.ringtone.flash;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the app's view pager adapters.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
