/*
 * Shows the online wallpaper catalogue as tabs linked to a pager, with one page per category. The
 * category names load asynchronously. When they arrive, the pager gets an adapter and any category
 * already requested through setup is selected again, because the tabs only exist after the adapter
 * is set. Each page builds its own RecyclerView, with an adapter chosen by the category's layout,
 * and asks the loader to fill it.
 */
package com.brileto.color.phone.ringtone.flash.customize.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.ItemAdapterFactory;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.WallpaperBaseAdapter;
import com.brileto.color.phone.ringtone.flash.WallpaperLoader;
import com.brileto.color.phone.ringtone.flash.WallpaperManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of the customize hub: the online wallpaper catalogue's categories as tabs, each a grid
 * of its wallpapers in the grid kind the catalogue names for it. {@link #setup} opens a category;
 * {@link #applyWallpaper} is the wallpaper the hub was opened for.
 */
public class OnlineWallpaperPage extends LinearLayout {

    private String pendingWallpaper = "";
    /**
     * Remembers the requested category; -1 means none was requested. It lets a request made before
     * the catalogue arrives take effect once the tabs exist.
     */
    private int requestedPosition = -1;
    private TabLayout tabs;
    private ViewPager pager;

    public OnlineWallpaperPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabs = findViewById(R.id.wallpaper_tabs);
        pager = findViewById(R.id.wallpaper_pager);
        // Linking the tabs to the pager makes the tabs mirror the pager's adapter, so there are no
        // tabs until the catalogue callback sets one.
        tabs.setupWithViewPager(pager);
        WallpaperLoader.getInstance().loadCatalogue(categories -> {
            pager.setAdapter(new CategoryPagerAdapter(categories));
            if (requestedPosition >= 0) {
                setup(requestedPosition);
            }
        });
    }

    /** Shows the category at position. */
    public void setup(int position) {
        // The position is stored before the lookup, so an out-of-range or too-early request is
        // still applied after the catalogue loads.
        requestedPosition = position;
        TabLayout.Tab tab = tabs.getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    /** The wallpaper named name in the category at position is the one to show first. */
    public void applyWallpaper(int position, String name) {
        setup(position);
        // Only stores the name; the selection itself is done by setup.
        pendingWallpaper = name;
    }

    public String getPendingWallpaper() {
        return pendingWallpaper;
    }

    /** One wallpaper grid per category; "New" badges its new wallpapers. */
    private class CategoryPagerAdapter extends PagerAdapter {
        private final List<String> categories;

        CategoryPagerAdapter(List<String> categories) {
            // The list is copied, so later changes to the caller's list can't change getCount
            // while the pager is using it.
            this.categories = new ArrayList<>(categories);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView list = new RecyclerView(getContext());
            String category = categories.get(position);
            // The adapter type comes from the loader's layout for this category, and the adapter
            // also supplies the grid's layout manager and item decoration.
            WallpaperBaseAdapter adapter = ItemAdapterFactory.create(WallpaperLoader.getInstance().getLayout(category), getContext());
            if ("New".equals(categories.get(position))) {
                adapter.setWallpaperType(WallpaperManagerHolder.Type.ONLINE_NEW);
            }
            list.setLayoutManager(adapter.createLayoutManager());
            list.addItemDecoration(adapter.createItemDecoration());
            list.setAdapter(adapter);
            container.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The loader fills the adapter through its data listener; a new page is created, and
            // loads again, each time the pager instantiates this position.
            WallpaperLoader.getInstance().load(categories.get(position), adapter.getDataListener());
            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the RecyclerView itself, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
