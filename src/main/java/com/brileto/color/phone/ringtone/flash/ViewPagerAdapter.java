/*
 * Pager adapter over a list of prebuilt views. Each page is the view at its position, added to and
 * removed from the container directly, and the view object itself serves as the page key.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends BasePagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Copies into the list held since construction rather than replacing it, so that list must be
     * modifiable and is changed in place; notifyDataSetChanged then refreshes the pager.
     */
    public void setViews(List<View> views) {
        this.views.clear();
        this.views.addAll(views);
        notifyDataSetChanged();
    }
}
