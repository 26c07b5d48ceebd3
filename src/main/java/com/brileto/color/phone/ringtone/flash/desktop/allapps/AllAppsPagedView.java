/*
 * Lays out all-apps adapter items as pages of grid cells, adding at most one new page per handler
 * turn. bindApps trims and recycles the app views, resets the pages, then hands an ItemCursor to
 * bindItems. The cursor turns each item into a running cell position, and from it a page, column
 * and row. bindItems creates a cell-layout page whenever that position enters a page not yet
 * bound; each page after the first is deferred by posting the rest of the walk to the handler. App
 * icons are reused through recycledViews, while theme, game and set-as-default entries get freshly
 * inflated views. Clicks on theme, game and feature-shortcut icons are handled here, and page
 * settling is reported to analytics and to a state listener.
 */
package com.brileto.color.phone.ringtone.flash.desktop.allapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;
import com.brileto.color.phone.ringtone.flash.AllAppsAdapter;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.FeatureShortcut;
import com.brileto.color.phone.ringtone.flash.AppsCursor;
import com.brileto.color.phone.ringtone.flash.DeviceProfile;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.GameManager;
import com.brileto.color.phone.ringtone.flash.IconRefreshable;
import com.brileto.color.phone.ringtone.flash.InstallTracker;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.NetworkUtils;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ThemePromotionItem;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.PagedView;
import com.brileto.color.phone.ringtone.flash.view.RevealFlashButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AllAppsPagedView extends PagedView implements View.OnClickListener, AppsCursor.ContainerInfoProvider, IconRefreshable {
	
	private static final String TAG = AllAppsPagedView.class.getSimpleName();
	
	/**
	 * Derived in setGridSize as cellCountX * cellCountY; ItemCursor divides by it to find an
	 * item's page.
	 */
	private int cellsPerPage;
	
	/**
	 * Index of the highest page created so far; -1 means no page exists yet, so the first item
	 * always creates page 0.
	 */
	private int boundPage = -1;
	/**
	 * Page showing before the last reset, reapplied once binding has created a page with that
	 * index.
	 */
	private int restorePage;
	/**
	 * Page last reported to analytics, so onPageSettled logs only when the settled page differs.
	 */
	private int lastPage;
	
	/**
	 * Cleared when a new page is about to be deferred, so the posted re-entry creates that page
	 * instead of deferring it again.
	 */
	private boolean bindReady = true;
	private Launcher launcher;
	private AllAppsContainerView containerView;
	private AllAppsRecyclerView.OnLaunchSearchResultListener searchResultListener;
	/**
	 * Every app view inflated by obtainAppView; views are only added here when inflated, never
	 * when reused, so this list is what resetPages hands back to the pool.
	 */
	private List<PredictedBubbleTextView> boundViews;
	/**
	 * Pool that obtainAppView takes from before inflating; refilled from boundViews on each reset.
	 */
	private List<PredictedBubbleTextView> recycledViews;
	private GestureDetector gestureDetector;
	private Handler handler;
	
	private AllAppsAdapter apps;
	private OnStateChangeListener stateListener;
	
	public AllAppsPagedView(Context context) {
		this(context, null);
	}
	
	public AllAppsPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AllAppsPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.launcher = Launcher.getInstance(context);
		this.recycledViews = new LinkedList<>();
		this.boundViews = new ArrayList<>();
		this.handler = new Handler();
		
		launcher.registerPagedView(this);
		
		DeviceProfile profile = launcher.getDeviceProfile();
		// Uses the profile's grid rows plus one extra row, with 20dp of padding on each side.
		setGridSize(profile.grid.columns, profile.grid.rows + 1, DisplayUtils.dpToPx(20.0F) * 2);
	}
	
	void resetPages() {
		// store page before we remove them
		restorePage = this.getCurrentPage();
		
		// reset page adapter
		recycledViews.clear();
		// Every app view becomes reusable again; removeAllViews next detaches the pages, though
		// obtainAppView still detaches any view that keeps a parent.
		recycledViews.addAll(boundViews);
		removeAllViews();
		// Drops any page bind still posted from an earlier bindItems call, so an old list cannot
		// add pages after this reset.
		handler.removeCallbacksAndMessages(null);
		
		DeviceProfile profile = launcher.getDeviceProfile();
		setGridSize(profile.grid.columns, profile.grid.rows + 1, DisplayUtils.dpToPx(20.0F) * 2);
		
		lastPage = 0;
		currentPage = 0;
		
		// With no page bound, the next bindItems starts by creating page 0 again.
		boundPage = -1;
		
		if (emptyView != null) {
			emptyView.setVisibility(VISIBLE);
		}
	}
	
	public void bindApps(List<AllAppsAdapter.AdapterItem> list) {
		Logger.debug("AppsList", "bind");
		// if data set is changed, remove unneeded views
		if (boundViews.size() > list.size()) {
			boundViews = boundViews.subList(0, list.size());
		}
		
		// reset paged view
		this.resetPages();
		
		// An empty list creates no pages and hides emptyView; otherwise bindItems decides its
		// visibility.
		if (list.isEmpty()) {
			if (emptyView != null) {
				emptyView.setVisibility(INVISIBLE);
			}
		} else {
			bindItems(new ItemCursor(list));
		}
	}
	
	private void bindItems(ItemCursor itemData) {
		while (!itemData.isFinished()) {
			final AllAppsAdapter.AdapterItem item = itemData.currentItem();
			int page = itemData.getPage();
			int column = itemData.getColumn();
			int row = itemData.getRow();
			
			AllAppsCellLayout parent;
			// A page index above boundPage means the cursor has reached a new page. Page 0 is
			// built right away; each later page is first deferred with handler.post, and the
			// re-entry finds bindReady false and creates it.
			if (page > boundPage) {
				if (bindReady &&
						page != 0) {
					// dispatch next view bind until current view was done
					bindReady = false;
					Logger.debug(TAG, "Schedule to bind for page " + page);
					handler.post(() -> bindItems(itemData));
					return;
				}
				Logger.debug(TAG, "Start binding page " + page);
				// need to create a new page
				parent = (AllAppsCellLayout) this.launcher.getLayoutInflater().inflate(R.layout.dz, this, false);
				parent.setCellCount(cellCountX, cellCountY);
				parent.setGestureEnabled(false);
				
				addView(parent);
				bindReady = true;
			} else {
				// An earlier item already created this page, so the item is added to it.
				parent = (AllAppsCellLayout) getPageAt(page);
			}
			
			switch (item.type) {
				case NORMAL:
				case PREDICTED: {
					parent.addViewToCellLayout(
							obtainAppView(item),
							-1,
							-1,
							new CellLayout.LayoutParams(column, row, 1, 1),
							false);
					itemData.advance();
					break;
				}
				case SECTION_BREAK_VIEW:
					// The break's own item takes no cell; the cursor rounds up to the start of the
					// next row, and that row is recorded as the break position on the current
					// page.
					itemData.nextSection();
					parent.setSectionBreakPosition(itemData.getRow());
					break;
				case SET_AS_DEFAULT:
					// The banner spans all cellCountX columns of one row, and nextRow moves the
					// cursor a full row width.
					parent.addViewToCellLayout(
							createSetAsDefaultView(parent),
							-1,
							R.id.a2z,
							new CellLayout.LayoutParams(column, row, cellCountX, 1),
							false);
					itemData.nextRow();
					break;
				case PROMOTION_THEME:
					parent.addViewToCellLayout(
							createThemeView((ThemePromotionItem) item.data, parent),
							-1,
							-1,
							new CellLayout.LayoutParams(column, row, 1, 1),
							false);
					itemData.advance();
					break;
				case PROMOTION_GAME:
					parent.addViewToCellLayout(
							createGameView((Game) item.data, parent),
							-1,
							-1,
							new CellLayout.LayoutParams(column, row, 1, 1),
							false);
					itemData.advance();
					break;
			}
			
			// Records the page so the next item only creates a page when its cell position lies on
			// a higher one.
			boundPage = page;
		}
		
		// Only the call that finishes the walk reaches this point, because deferred calls return
		// early; the saved page is restored only if that many pages now exist.
		if (restorePage <= boundPage) {
			this.setCurrentPage(restorePage);
		}
		
		if (emptyView != null) {
			// emptyView (inherited) stays visible only when more than one page was bound.
			emptyView.setVisibility(boundPage <= 0 ? INVISIBLE : VISIBLE);
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private View createThemeView(ThemePromotionItem item, ViewGroup parent) {
		PredictedBubbleTextView textView = (PredictedBubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.e0, parent, false);
		BubbleTextView icon = textView.getIcon();
		icon.applyContact(item, true, true);
		// The touch listener is containerView, so setAllAppsContainerView must be called before
		// binding.
		icon.setOnTouchListener(containerView);
		icon.setOnClickListener(this);
		icon.setFocusable(true);
		textView.setMarkerVisibility(INVISIBLE);
		return textView;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private View createGameView(Game game, ViewGroup parent) {
		PredictedBubbleTextView textView = (PredictedBubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.e0, parent, false);
		BubbleTextView icon = textView.getIcon();
		icon.applyUriIcon(R.drawable.a65, Uri.parse(game.getIconUrl()), game.getTitle(), false, true);
		
		// onClick recognises game icons by this tag.
		icon.setTag(game);
		
		icon.setOnTouchListener(containerView);
		icon.setOnClickListener(this);
		icon.setFocusable(true);
		textView.setMarkerVisibility(INVISIBLE);
		return textView;
	}
	
	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Dispatch depends on the icon's tag: a theme promotion starts install tracking, a game is
		// launched and logged, and a feature shortcut starts its intent.
		if (tag instanceof ThemePromotionItem) {
			String pkg = ((ThemePromotionItem) tag).packageName;
			
			Analytics.logEvent("Theme_AppDrawer_Clicked");
			
			InstallTracker.startTracking(pkg, "AppDrawer");
		} else if (v.getTag() instanceof Game) {
			GameManager.getInstance().launchGame((Game) v.getTag(), 2);
			
			// The click is logged twice under the same event name: once with only the title, and
			// once with the title plus the network state.
			Analytics.logEventWithParams("Gamelist_Click_Inappdrawer", "game", ((Game) v.getTag()).getTitle());
			
			Analytics.logEventWithParams("Gamelist_Click_Inappdrawer", "game", ((Game) v.getTag()).getTitle(),
					"network", NetworkUtils.isNetworkAvailable(-1) ? "withNetwork" : "noNetwork");
			
			EventLogger.logEventWithParams("GamesCenter_Analysis", "User_Behavior", "Gamelist_Click_Inappdrawer");
		} else if (tag instanceof FeatureShortcut) {
			launcher.startActivityFromView(v, ((FeatureShortcut) tag).createIntent(launcher), tag);
		}
	}
	
	/**
	 * Reuses the first pooled view when one exists, detaching it first because an Android view can
	 * only have one parent; otherwise inflates a new one and adds it to boundViews.
	 */
	private View obtainAppView(AllAppsAdapter.AdapterItem code) {
		PredictedBubbleTextView result;
		if (recycledViews.size() > 0) {
			result = recycledViews.remove(0);
			if (result.getParent() != null) {
				((ViewGroup) result.getParent()).removeView(result);
			}
		} else {
			result = (PredictedBubbleTextView) View.inflate(launcher, R.layout.e0, null);
			boundViews.add(result);
		}
		BubbleTextView textView = result.getIcon();
		if (code.type == AllAppsAdapter.AdapterItem.ViewType.PREDICTED) {
			// Predicted items get the value 2 under this tag key; normal items get null, so a
			// reused view keeps no stale value.
			textView.setTag(R.id.a_, 2);
		} else {
			textView.setTag(R.id.a_, null);
		}
		boolean showNewPics = code.type == AllAppsAdapter.AdapterItem.ViewType.PREDICTED;
		textView.applyAppInfo((AppInfo) code.data, showNewPics);
		// Feature shortcuts are handled by this class's onClick; every other app click goes to the
		// launcher.
		textView.setOnClickListener(code.data instanceof FeatureShortcut ? this : launcher);
		textView.setOnLongClickListener(containerView);
		result.setMarkerVisibility(code.type == AllAppsAdapter.AdapterItem.ViewType.PREDICTED ? VISIBLE : GONE);
		return result;
	}
	
	private View createSetAsDefaultView(ViewGroup parent) {
		View view = this.launcher.getLayoutInflater().inflate(R.layout.e4, parent, false);
		
		View textAndButton = view.findViewById(R.id.a30);
		ViewGroup.MarginLayoutParams clp = (ViewGroup.MarginLayoutParams) textAndButton.getLayoutParams();
		clp.leftMargin = DisplayUtils.dpToPx(20.0F);
		
		RevealFlashButton flashButton = view.findViewById(R.id.a31);
		flashButton.setClipRoundCorner(true);
		flashButton.setVisibility(VISIBLE);
		
		// Schedules three sweep animations on the button, at 1.5, 3 and 4.5 seconds after the view
		// is created.
		flashButton.postDelayed(flashButton::animateSweep, 1500);
		flashButton.postDelayed(flashButton::animateSweep, 3000);
		flashButton.postDelayed(flashButton::animateSweep, 4500);
		
		flashButton.setOnClickListener(launcher);
		view.setOnClickListener(launcher);
		return view;
	}
	
	@Override
	public void onLayoutChanged(int[] screenParams) {
	}
	
	public interface OnStateChangeListener {
		void onScrollStarted();
		void onPageSettled();
	}
	
	public void setOnStateChangeListener(OnStateChangeListener stateChangeListener) {
		this.stateListener = stateChangeListener;
	}
	
	/**
	 * Updates cellsPerPage along with the counts, so ItemCursor page math uses the new grid; the
	 * request for layout applies the padding change.
	 */
	void setGridSize(int x, int y, int cellPadding) {
		this.cellCountX = x;
		this.cellCountY = y;
		this.cellsPerPage = cellCountX * cellCountY;
		this.cellPadding = cellPadding;
		requestLayout();
	}
	
	public int getCellCountX() {
		return cellCountX;
	}
	
	int getCellCountY() {
		return cellCountY;
	}
	
	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
	}
	
	public void setAllAppsContainerView(AllAppsContainerView containerView) {
		this.containerView = containerView;
	}
	
	
	public void setApps(AllAppsAdapter apps) {
		this.apps = apps;
	}
	
	
	// Walks the items in order and tracks the cell each one lands in across pages.
	public class ItemCursor {
		private int cellPosition;
		private int itemIndex;
		
		private List<AllAppsAdapter.AdapterItem> items;
		
		private ItemCursor(List<AllAppsAdapter.AdapterItem> list) {
			this.items = list;
		}
		
		boolean isFinished() {
			return itemIndex >= items.size();
		}
		
		private void advance() {
			itemIndex++;
			cellPosition++;
		}
		
		private void nextRow() {
			itemIndex++;
			cellPosition += cellCountX;
		}
		
		private void nextSection() {
			itemIndex++;
			// Rounds the position up to the next multiple of cellCountX. With 4 columns, position
			// 5 becomes 8 and 4 stays 4; position 0 becomes 4, because -1 / 4 truncates to 0 in
			// Java.
			cellPosition = ((cellPosition - 1) / cellCountX + 1) * cellCountX;
		}
		
		private AllAppsAdapter.AdapterItem currentItem() {
			return items.get(itemIndex);
		}
		
		/**
		 * Example with 4 columns and 6 rows, so 24 cells per page: position 26 gives page 1,
		 * offset 2, column 2, row 0.
		 */
		private int getPage() {
			return cellPosition / cellsPerPage;
		}
		
		private int getColumn() {
			return getOffsetInPage() % cellCountX;
		}
		
		private int getRow() {
			return getOffsetInPage() / cellCountX;
		}
		
		private int getOffsetInPage() {
			return cellPosition - cellsPerPage * getPage();
		}
	}
	
	@Override
	public void putContainerInfo(Bundle container) {
		container.putString("container", "all_apps");
		
		// apps and the search-result listener must be set first; while filtering, this also tells
		// the listener to show search results.
		if (apps.isFiltering()) {
			container.putString("sub_container", "search");
			searchResultListener.showSearchResults();
		} else {
			container.putString("sub_container", "a-z");
		}
		
		container.putString("sub_container_orientation", "all_apps_horizontal");
		// Reports the page as 1-based.
		container.putInt("sub_container_page", getCurrentPage() + 1);
	}
	
	public void setOnLaunchSearchResultListener(AllAppsRecyclerView.OnLaunchSearchResultListener listener) {
		this.searchResultListener = listener;
	}
	
	@Override
	public void onIconStateChanged() {
		for (PredictedBubbleTextView v : boundViews) {
			v.getIcon()
					.onIconStateChanged();
		}
	}
	
	public void setAllAppsGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		gestureDetector = new GestureDetector(launcher, listener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The detector from setAllAppsGestureListener must exist before the first touch; its
		// result is ignored and super decides consumption.
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void onPageSettled() {
		super.onPageSettled();
		// setOnStateChangeListener must have been called before scrolling starts, since the
		// listener is used without a null check here and in onScrollStarted.
		stateListener.onPageSettled();
		
		int index = getCurrentPage();
		if (index != lastPage) {
			trackPageSlide(index);
			lastPage = index;
		}
	}
	
	private void trackPageSlide(int index) {
		Analytics.logEventWithParams("AppDrawer_Horizontal_Slide", "type", "Page" + (index + 1));
		// Settling on the last page also logs a bottom-reached event, because the page index
		// equals the child count minus one.
		if (index == getChildCount() - 1) {
			Analytics.logEventWithParams("AppDrawer_BottomReached", "Type", "Horizontal");
		}
	}
	
	@Override
	public void onScrollStarted() {
		super.onScrollStarted();
		stateListener.onScrollStarted();
	}
}
