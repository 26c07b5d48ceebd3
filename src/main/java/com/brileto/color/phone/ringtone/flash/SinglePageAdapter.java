/*
 * Supplies a pager with exactly one page. The constructor inflates that page once, sets its title
 * from pageTitleIds and keeps it in pageLayouts. instantiateItem and destroyItem then add and
 * remove that same cached view, which also serves as the page's key object.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvivo.view.TypefacedTextView;

import java.util.ArrayList;
import java.util.List;

public class SinglePageAdapter extends BasePagerAdapter {

    /**
     * Must hold at least as many entries as the constructor loop and getCount use.
     */
    private final static int[] pageTitleIds = {
            R.string.a93,
    };

    private final List<LinearLayout> pageLayouts = new ArrayList<>();

    public int getIconRes() {
        return R.drawable.ajf;
    }

    public SinglePageAdapter(Context context) {
        // The bound of 1 matches getCount; raising one without the other leaves positions with no
        // view or no title.
        for (int i = 0; i < 1; i++) {
            // Inflated without a parent because instantiateItem attaches it to the container
            // later.
            LinearLayout page = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.k7, null);
            TypefacedTextView pageTitle = (TypefacedTextView) page.findViewById(R.id.ale);
            pageTitle.setText(context.getResources().getString(pageTitleIds[i]));
            pageLayouts.add(page);
        }
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object objects) {
        // An identity comparison is enough because instantiateItem returns the page view itself as
        // its key.
        return view == objects;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageLayouts.get(position));
        return pageLayouts.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in pageLayouts, so a later instantiateItem re-adds the same instance.
        container.removeView(pageLayouts.get(position));
    }
}
