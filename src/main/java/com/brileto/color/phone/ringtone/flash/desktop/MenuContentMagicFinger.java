/*
 * Shows the selectable finger-effect options as a swipeable grid, ten per page in five columns and
 * two rows, with a dot indicator, and saves and applies the option the user taps. buildPages fills
 * pageViews and iconViews once; PageAdapter, the page listener and refresh then read those lists,
 * so buildPages must run before the adapter and indicator are set up. Each icon carries its option
 * string under R.id.an and a ready flag under R.id.ao. setIcon sets that flag as images load or
 * downloads end, and onClick reads it to choose between selecting and retrying. Page order is
 * mirrored for right-to-left layouts.
 */
package com.brileto.color.phone.ringtone.flash.desktop;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.MagicFingerResources;
import com.brileto.color.phone.ringtone.flash.ImageLoader;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.SystemBarUtils;
import com.brileto.color.phone.ringtone.flash.ViewFinder;
import com.brileto.color.phone.ringtone.flash.ConnectorShape;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.BasePagerAdapter;
import com.brileto.color.phone.ringtone.flash.view.AdvancedPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MenuContentMagicFinger extends MenuContent {


    /**
     * Set in onFinishInflate; adapter positions are mirrored onto pageViews indexes in RTL.
     */
    private ViewPager viewPager;
    private AdvancedPageIndicator pageIndicator;
    /**
     * Pages in reading order; index 0 always holds the "none" option first.
     */
    private List<ViewGroup> pageViews;
    /**
     * Corner marker views, one per option, each tagged with its option key; updateIconVisibility
     * walks them.
     */
    private List<View> iconViews = new ArrayList<>();
    /**
     * Page index in pageViews order, not the raw adapter position; onPageSelected compares it with
     * the new index to pick which pending flag to clear.
     */
    private int currentPage = 0;
    private Launcher launcher;


    public MenuContentMagicFinger(Context context) {
        this(context, null);
    }

    public MenuContentMagicFinger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * pendingState uses the subclass so the pending flags stay unchanged while refresh holds the
     * lock.
     */
    public MenuContentMagicFinger(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        launcher = Launcher.get(context);
        pendingState = new PendingStateReset();
    }


    /**
     * Wires the back control, builds the pages, then hooks up the pager. The pages have to exist
     * before the adapter, the indicator visibility and the start page are computed.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        ViewFinder.find(this, R.id.ar4).setOnClickListener(v -> launcher.showMenu());

        viewPager = ViewFinder.find(this, R.id.ar6);
        pageIndicator = ViewFinder.find(this, R.id.ar5);
        buildPages();
        // The indicator shows only when there are at least two pages.
        pageIndicator.setVisibility(pageViews.size() > 1 ? VISIBLE : GONE);
        PageAdapter pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);

        // In RTL the pager starts on the last adapter position, which maps back to page 0 through
        // the adapter's mirroring.
        currentPage = DisplayUtils.isRtl() ? pageViews.size() - 1 : 0;
        viewPager.setCurrentItem(currentPage, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Mirrors the scroll position and offset so the indicator moves in reading order.
                if (DisplayUtils.isRtl()) {
                    position = pageViews.size() - 1 - 1 - position;
                    positionOffset = 1 - positionOffset;
                }
                pageIndicator.onPageScrolled(position, positionOffset);
            }

            @Override public void onPageSelected(int position) {
                int index = position;
                if (DisplayUtils.isRtl()) {
                    // With 3 pages, RTL adapter position 0 gives index 2, the same page that
                    // instantiateItem placed there.
                    index = (pageViews.size() - 1) - position;
                }
                pageIndicator.setIndex(index);
                // Moving back toward lower pages clears the widget flag, and moving forward clears
                // the icon flag; equal indexes clear neither.
                if (currentPage > index) {
                    pendingState.clearWidgetPending();
                } else if (currentPage < index) {
                    pendingState.clearIconPending();
                }
                currentPage = index;
                // setViewsVisible gets the page being left, because currentPageView is reassigned
                // only on the next line.
                setViewsVisible(currentPageView);
                currentPageView = pageViews.get(index);

                // The event uses the raw adapter position, counted from 1, not the mirrored index.
                Analytics.logEvent("Menu_MagicFinger_Slided", "type", String.valueOf(position + 1));
                EventLogger.logEventWithParams("MagicFinger", "Menu", "Slided" + String.valueOf(position + 1));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        currentPageView = pageViews.get(0);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // needsLayout is set by refresh when the page had no size yet, so the first layout with a
        // real width runs the deferred refresh.
        if (needsLayout) {
            pageWidth = getWidth();
            refresh();
        }
    }

    /**
     * Returns the pager to the reading-order first page and clears the selection flag. The base
     * refresh runs only once the page has a size; otherwise it waits for onLayout.
     */
    @Override public void refresh() {
        // Page-change callbacks are suppressed while the pager is moved back to the first page
        pendingState.lock();
        viewPager.setCurrentItem(DisplayUtils.isRtl() ? pageViews.size() - 1 : 0);
        pendingState.unlock();
        selectionMade = false;

        if (currentPageView.getWidth() == 0 && currentPageView.getHeight() == 0) {
            needsLayout = true;
        } else {
            needsLayout = false;
            super.refresh();
        }
    }


    /**
     * Re-evaluates corner markers whenever the base reports an icon state change.
     */
    @Override void onIconStateChanged() {
        updateIconVisibility();
    }

    @Override void onHidden() {
        if (isSelectionMade()) {
        } else {
        }
    }

    public boolean isSelectionMade() {
        return selectionMade;
    }


    /**
     * Icons with no ready tag are ignored. A true tag selects the option: its key is logged, saved
     * and applied, and the markers are refreshed. A false tag, left by a failed download, retries
     * the load through setIcon.
     */
    @Override public void onClick(View v) {
        if (v.getTag(R.id.ao) == null) {
            return;
        }
        if ((boolean) (v.getTag(R.id.ao))) {
            selectionMade = true;

            // The tag holds the raw option string; toKey turns it into the key used for saving,
            // logging and file paths.
            String type = MagicFingerResources.toKey(String.valueOf(v.getTag(R.id.an)));
            Analytics.logEvent("MagicFinger_Select", "type", type);
            EventLogger.logEventWithParams("MagicFinger", "Select", type);

            MagicFingerResources.saveSelected(launcher, type);
            MagicFingerResources.applySelected(type);
            updateIconVisibility();
        } else {
            if (v instanceof GifImageView) {
                setIcon((GifImageView) v);
            }
        }
    }

    /**
     * Inflates one item per option into GridLayout pages, tags each icon and marker, spaces the
     * columns evenly and sets one indicator dot per page.
     */
    private void buildPages(){
        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        GridLayout currentPageView = null;
        int count = 0;
        int pageNum = 0;
        String selected = MagicFingerResources.getSelected();
        ArrayList<String> optionsOrigin = MagicFingerResources.getOptions();
        // Order is "none", then the currently selected option, then the rest in their original
        // order. For options [a, b, c] with b's key selected, the list becomes [none, b, a, c].
        ArrayList<String> options = new ArrayList<>(optionsOrigin.size() + 1);
        options.add("none");
        // The selected option follows right after "none"
        if(!TextUtils.equals(selected, "none")) {
            for (String option : optionsOrigin) {
                if (TextUtils.equals(selected, MagicFingerResources.toKey(option))) {
                    options.add(option);
                    break;
                }
            }
        }
        // The contains check stops the selected option, or a literal "none", from being added
        // twice.
        for (String option : optionsOrigin) {
            if (!options.contains(option)) {
                options.add(option);
            }
        }

        for (String option : options) {
            // A new page starts every ten items, so 24 options give pages of 10, 10 and 4.
            if (count == 0) {
                currentPageView = new GridLayout(getContext());
                currentPageView.setOrientation(GridLayout.HORIZONTAL);
                currentPageView.setColumnCount(5);
                currentPageView.setRowCount(2);
                ViewGroup.LayoutParams pager = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                currentPageView.setLayoutParams(new GridLayout.LayoutParams(pager));
                pageViews.add(currentPageView);
            }

            // Inflated without a parent, so the layout params are assigned explicitly below.
            View itemLayout = inflater.inflate(R.layout.m6, null);
            GifImageView itemIcon = ViewFinder.find(itemLayout, R.id.ar7);
            itemIcon.setTag(R.id.an, option);
            itemIcon.setOnClickListener(this);
            setIcon(itemIcon);

            View rightCorner = ViewFinder.find(itemLayout, R.id.ar8);
            rightCorner.setTag(MagicFingerResources.toKey(option));
            iconViews.add(rightCorner);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();

            // Five 48dp icons leave the remaining width split into six equal gaps. At 1080px wide
            // and 3x density, 1080 − 720 = 360, giving 60px per gap.
            int spaceWidth = DisplayUtils.getScreenWidth(launcher) - DisplayUtils.dpToPx(48) * 5;
            final int space = spaceWidth / 6;
            int distanceY = DisplayUtils.dpToPx(8);
            // Only the first row of each page gets a top margin, so the rows don't get a double
            // gap between them.
            if (count < 5){
                params.topMargin = distanceY;
            }
            params.bottomMargin = distanceY;
            // A left margin on the first column plus a right margin on every item gives the six
            // gaps. When the icons fill the width, space is zero or less and no side margins are
            // set.
            if(space > 0) {
                if(count % 5 == 0){
                    params.leftMargin = space;
                }
            }
            if(space > 0){
                params.rightMargin = space;
            }

            itemLayout.setLayoutParams(params);
            currentPageView.addView(itemLayout);

            if (pageNum != currentPage) {
                itemLayout.setAlpha(1f);
                itemLayout.setTranslationY(0);
            }


            ++count;
            if (count == 10) {
                ++pageNum;
                count = 0;
            }
        }

        int pageSize = pageViews.size();
        List<ConnectorShape.PointType> pointTypes = new ArrayList<>();
        for(int i = 0;i < pageSize;++i){
            pointTypes.add(ConnectorShape.PointType.CIRCLE);
        }
        pageIndicator.setPointTypes(pointTypes);
    }

    /**
     * Clears the pending flags only while the lock is not held, so the page change that refresh
     * triggers leaves them as they were.
     */
    static class PendingStateReset extends MenuContent.PanelState {
        private PendingStateReset() {
        }

        @Override
        void clearWidgetPending() {
            if (!locked && widgetPending) {
                widgetPending = false;
            }
        }

        @Override
        void clearIconPending() {
            if (!locked && iconPending) {
                iconPending = false;
            }
        }
    }

    /**
     * Maps adapter positions onto pageViews, reversed in RTL, and adds or removes the shared page
     * views directly instead of inflating them.
     */
    class PageAdapter extends BasePagerAdapter {
        private PageAdapter() {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup page = null;
            // Out-of-range positions add nothing and return null.
            if (position >= 0 && position < pageViews.size()) {
                int _position = DisplayUtils.isRtl() ? pageViews.size() - 1 - position : position;
                page = pageViews.get(_position);
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position >= 0 && position < pageViews.size()) {
                int _position = DisplayUtils.isRtl() ? pageViews.size() - 1 - position : position;
                container.removeView(pageViews.get(_position));
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns POSITION_NONE, so the pager treats every page as changed and rebuilds its
            // items whenever the adapter is notified of a change.
            return -2;
        }
    }

    /**
     * Shows a marker only on the option whose key equals the saved selection and whose image is
     * ready; all the others are hidden but keep their space.
     */
    private void updateIconVisibility(){
        String curThemeName = MagicFingerResources.getSelected();

        for(int i = 0;i < iconViews.size();++i){
            View rightCorner = iconViews.get(i);
            String iconName = (String) rightCorner.getTag();
            String iconPath = MagicFingerResources.getFilePath(getContext(), iconName);
            File iconFile = new File(iconPath);
            if(TextUtils.equals(curThemeName, iconName) && isIconReady(curThemeName, iconFile)){
                rightCorner.setVisibility(VISIBLE);
            }else{
                rightCorner.setVisibility(INVISIBLE);
            }
        }
    }

    private boolean isIconReady(String themeName, File file){
        // "none" has no downloaded file, so it counts as ready as soon as it is selected.
        return TextUtils.equals(themeName, "none") ||
                (file.exists() && file.length() > 0);
    }

    /**
     * Loads the option's image into the icon and sets the ready tag. "none" uses a built-in
     * drawable. A non-empty cached file is decoded asynchronously, and anything else shows a
     * placeholder and starts a download.
     */
    private void setIcon(GifImageView icon) {
        String key = (String) icon.getTag(R.id.an);
        String type = MagicFingerResources.toKey(key);
        if (type.equals("none")) {
            icon.setImageResource(R.drawable.aa7);
            icon.setTag(R.id.ao, true);
        } else {
            final Activity activity = SystemBarUtils.getActivity(getContext());
            if (SystemBarUtils.isActivityAlive(activity)) {
                return;
            }
            String path = MagicFingerResources.getFilePath(activity, type);
            File iconFile = new File(path);

            // The ready tag is set only when the bitmap arrives, so until then a tap finds no tag
            // and does nothing.
            if (iconFile.exists() && iconFile.length() > 0) {
                ImageLoader.with(activity).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        applyBitmap(resource, transition);
                    }

                    void applyBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            icon.setTag(R.id.ao, true);
                            icon.setImageBitmap(resource);
                            icon.setBackground(null);
                        }
                    }
                });

            } else {
                // The icon stays unclickable while downloading, which stops repeated taps from
                // starting more downloads.
                icon.setImageResource(R.drawable.aa6);
                icon.setBackground(null);
                icon.setClickable(false);
                // The download takes the raw option string, while the file path below uses the
                // derived key.
                MagicFingerResources.download(key, new MagicFingerResources.Callback() {
                    @Override
                    public void onSuccess() {
                        if (!SystemBarUtils.isActivityAlive(activity)) {
                            Analytics.logEventWithFlag("MagicFinger_Download", true, "result", "success");
                            String type = MagicFingerResources.toKey(key);
                            String path = MagicFingerResources.getFilePath(activity, type);
                            File iconFile = new File(path);
                            // The file is checked again because a reported success does not by
                            // itself guarantee a non-empty file.
                            if (iconFile.exists() && iconFile.length() > 0) {
                                ImageLoader.with(activity).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        applyBitmap(resource, transition);
                                    }

                                    void applyBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                                        if (resource != null) {
                                            icon.setTag(R.id.ao, true);
                                            // Clicks are enabled again only after the downloaded
                                            // image is shown.
                                            icon.setClickable(true);
                                            icon.setImageBitmap(resource);
                                            icon.setBackground(null);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        Analytics.logEventWithFlag("MagicFinger_Download", true, "result", "fail");
                        icon.setTag(R.id.ao, false);
                        icon.setClickable(true);
                        icon.setBackgroundResource(R.drawable.aa4);
                        icon.setImageResource(R.drawable.kr);
                    }
                });
            }
        }
    }

    @Override protected void animateTransition(final ValueAnimator animator, final View currentPageView,
                                               final int pageFadeDelayMillis, final boolean backGesture) {
        super.animateTransition(animator, currentPageView, pageFadeDelayMillis, backGesture);
    }
}
