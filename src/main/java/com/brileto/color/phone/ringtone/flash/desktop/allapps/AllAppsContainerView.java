/*
 * Hosts the app drawer: a search bar above a content area whose presenter is either a vertical
 * list or horizontal pages, chosen from the orientation saved under "ui.orientation" and rebuilt
 * by switchLayout when an orientation icon is tapped. setSearchBarController must run after
 * inflation and before any app list arrives, because it builds the first presenter that setApps,
 * onLoaded and onMeasure rely on. The launcher's state callbacks (onEnter, setExtras,
 * setInteractive, isVisible, setVisible, setOverlayEnabled) open and close the drawer, log
 * analytics and, after a close by back, may queue a rating tip or an interstitial. Touches close
 * the drawer on a tap outside the content or a downward swipe in paged mode, and a long click
 * handed to this listener starts a launcher drag with this view as its source.
 */
package com.brileto.color.phone.ringtone.flash.desktop.allapps;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.FlashInterpolators;
import com.brileto.color.phone.ringtone.flash.DeviceProfile;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.StateAnimatable;
import com.brileto.color.phone.ringtone.flash.AllAppsBasePresenter;
import com.brileto.color.phone.ringtone.flash.AllAppsPagedPresenter;
import com.brileto.color.phone.ringtone.flash.AllAppsPresenter;
import com.brileto.color.phone.ringtone.flash.AllAppsListPresenter;
import com.brileto.color.phone.ringtone.flash.AppDrawerSearchBar;
import com.brileto.color.phone.ringtone.flash.DragOptions;
import com.brileto.color.phone.ringtone.flash.DragObject;
import com.brileto.color.phone.ringtone.flash.DragController2;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.FeatureFlags;
import com.brileto.color.phone.ringtone.flash.AppInfo;
import com.brileto.color.phone.ringtone.flash.ComponentKey;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.AppContextHolder;
import com.brileto.color.phone.ringtone.flash.FiveStarBackDesktopTip;
import com.brileto.color.phone.ringtone.flash.desktop.BaseContainerView;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.dragdrop.DeleteDropTarget;
import com.brileto.color.phone.ringtone.flash.desktop.folder.SharedFolder;
import com.brileto.color.phone.ringtone.flash.FlowTracker;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.OccasionManager;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;
import com.brileto.color.phone.ringtone.flash.Analytics4;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllAppsContainerView extends BaseContainerView implements
    View.OnLongClickListener, View.OnTouchListener, StateAnimatable, AllAppsPresenter.Listener, DragObject,
    DesktopState, AllAppsRecyclerView.OnRecyclerStateChangeListener, AllAppsRecyclerView.OnLaunchSearchResultListener {

  public static final String TAG = AllAppsContainerView.class.getName();
  /**
   * Down position of a touch that began outside the content area; (-1, -1) means none is pending,
   * and a later up near it counts as a tap outside.
   */
  private final Point touchDownPoint = new Point(-1, -1);
  /**
   * Last down or move position seen by onTouch, used as the drag origin when a long click starts a
   * drag.
   */
  private final Point touchPoint = new Point();
  /**
   * Set in onEnter, so setOverlayEnabled must not run before onEnter.
   */
  private PreferenceStore prefs;
  /**
   * Orientation ordinal saved when the drawer was entered; setOverlayEnabled compares it with the
   * current value to detect a mode change.
   */
  private int initialOrientation;

  /**
   * Buffer that dispatchKeyEvent types into; onLoaded empties it and puts the cursor back at 0.
   */
  private SpannableStringBuilder searchText = null;
  /**
   * Down coordinates of the current gesture, compared on ACTION_UP to tell a vertical swipe from a
   * horizontal one.
   */
  private float downX;
  private float downY;
  Launcher launcher;
  AllAppsBasePresenter presenter;
  AllAppsPresenter searchController;
  private ViewGroup searchResultsView;
  private ViewGroup searchContainer;
  private View searchBarView;
  private ImageView verticalIcon;
  private ImageView horizontalIcon;
  /**
   * Origin handed over through setExtras and passed to goToState when the drawer opens.
   */
  private int[] pivot;
  /**
   * Set by a back press that did not just stop a search, cleared in onEnter, and read by
   * showInterstitialIfNeeded after the close animation.
   */
  private boolean interstitialPending;
  private long viewOnStartTime;

  /**
   * Label reported with the next open event; setOpenWay replaces it and nothing resets it, so a
   * value persists across opens.
   */
  private String openWay = "click";
  private String closeWay = "";

  /**
   * Current orientation's inflated content, replaced each time switchLayout runs.
   */
  View containerView;
  FrameLayout contentContainer;

  /**
   * Null until the first applyOrientation, which guarantees that first call rebuilds the layout.
   */
  private Orientation orientation;

  public AllAppsContainerView(Context context) {
    this(context, null);
  }

  public AllAppsContainerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AllAppsContainerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    launcher = Launcher.getInstance(context);
    searchText = new SpannableStringBuilder();
    // Gives the key listener a cursor at the start of the empty buffer to insert at.
    Selection.setSelection(searchText, 0);
    // A ViewGroup skips its own drawing by default; this keeps onDraw being called.
    setWillNotDraw(false);
  }

  public long getAllAppsViewOnStartTime() {
    return viewOnStartTime;
  }

  @Override
  public String getDescription() {
    return "AppDrawer";
  }

  /**
   * Asks the state manager to finish this view, which is how the touch gestures close the drawer.
   */
  public void updateTransitionState(boolean animate) {
    launcher.getStateManager().finishView(animate, this);
  }

  public void onAttached() {
  }

  /**
   * Always returns false after handing the filter to the presenter.
   */
  public boolean filterApps(List<ComponentKey> userAppsInfos) {
    presenter.setFilteredApps(userAppsInfos);
    return false;
  }

  public void setApps(List<AppInfo> apps) {
    // onLoaded runs first to clear the typed text and show the results view before the presenter
    // gets the new list; both need the presenter and search bar that setSearchBarController
    // creates.
    onLoaded();
    presenter.setApps(apps);
  }

  public void setPredictedApps(List<AppInfo> predicted) {
    presenter.setPredictedApps(predicted);
  }

  public void addApps(List<AppInfo> apps) {
    presenter.addApps(apps);
  }

  public void resetPresenter() {
    presenter.clear();
  }

  public void updateApps(List<AppInfo> apps) {
    presenter.setAllApps(apps);
  }

  public void setSearchBarController(AllAppsPresenter searchController) {
    // A second controller would add a second search bar view, so the call is allowed once.
    if (this.searchController != null) {
      throw new RuntimeException("Expected search bar controller to only be set once");
    }
    View searchBar = searchController.createView(searchContainer);
    searchContainer.addView(searchBar);
    searchContainer.setVisibility(View.VISIBLE);
    searchBarView = searchBar;
    layoutSearchBar();
    searchResultsView = (ViewGroup) searchBar.findViewById(R.id.a2w);
    horizontalIcon = (ImageView) searchBar.findViewById(R.id.a2y);
    verticalIcon = (ImageView) searchBar.findViewById(R.id.a2x);
    horizontalIcon.setOnClickListener(
        v -> {
          applyOrientation(Orientation.HORIZONTAL);
          Analytics.logEvent("AppDrawer_Horizontal_Icon_Clicked", true);
        });
    verticalIcon.setOnClickListener(
        v -> {
          applyOrientation(Orientation.VERTICAL);
          Analytics.logEvent("AppDrawer_Vertical_Icon_Clicked", true);
        });
    // The saved ordinal defaults to VERTICAL and must be 0 or 1; because orientation is still null
    // here, applyOrientation always runs switchLayout and creates the presenter that the next
    // lines use.
    applyOrientation(Orientation.values()[PreferenceStore.getInstance(AppContextHolder.appContext)
        .getInt("ui.orientation", Orientation.VERTICAL.ordinal())]);
    presenter.attachSearch(searchController);
    this.searchController = searchController;
    // The controller is bound to the new presenter's model with this view as its listener, so
    // results come back through onResult and onCancel.
    this.searchController.bind(presenter.getModel(), this);
    updateLayout();
  }

  public void refreshLayout() {
    presenter.refreshLayout();
  }

  @Override
  public View getContentView() {
    return containerView;
  }

  public View getSearchBarView() {
    return searchBarView;
  }

  private Orientation getContentOrientation() {
    return orientation;
  }

  public AllAppsPresenter createSearchBarController() {
    return new AppDrawerSearchBar(getContext(), this, contentContainer);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    contentContainer = (FrameLayout) ViewUtils.findViewById(this, R.id.sg);
    // Only focus gained on the search container is forwarded to the presenter; focus loss is
    // ignored.
    OnFocusChangeListener focusHandler =
        new OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
              presenter.requestViewFocus(view, hasFocus);
            }
          }
        };
    searchContainer = (ViewGroup) findViewById(R.id.a2c);
    searchContainer.setOnFocusChangeListener(focusHandler);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // With insets the grid is sized to the inset width rather than the full view width.
    final int contentWidth = !insets.isEmpty() ? insets.width() : widthSize;

    DeviceProfile grid = launcher.getDeviceProfile();
    grid.updateForWidth(getResources(), contentWidth);
    presenter.setDeviceProfile(grid);

    // In landscape the sizes are swapped so children are measured as if in portrait: a 1920x1080
    // spec becomes 1080 wide and 1920 tall, each keeping its original mode.
    if (widthSize > heightSize) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.getMode(widthMeasureSpec));
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.getMode(heightMeasureSpec));
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void applyInsets(Rect topInset, Rect bottomInset) {
    // The transparent drawable only carries the left and right bottom insets as padding, which the
    // presenter then reads back.
    InsetDrawable drawable =
        new InsetDrawable(getResources().getDrawable(
            android.R.color.transparent), bottomInset.left, 0, bottomInset.right, 0);
    Rect drawablePadding = new Rect();
    drawable.getPadding(drawablePadding);
    presenter.applyInsets(drawable, drawablePadding);
    contentContainer.setPadding(0, bottomInset.top, 0, 0);
    containerView.setBackground(drawable);
    if (searchBarView != null) {
      Rect searchBarPadding = new Rect();
      if (searchBarView.getBackground() != null) {
        searchBarView.getBackground().getPadding(searchBarPadding);
      }
      LinearLayout.LayoutParams params =
          (LinearLayout.LayoutParams) searchContainer.getLayoutParams();
      // The search bar's background padding is subtracted so its visible edge lines up with the
      // inset.
      params.leftMargin = topInset.left - searchBarPadding.left;
      params.topMargin = topInset.top - searchBarPadding.top;
      // The right margin is the distance from the inset's right edge to the view's edge: width
      // 1080, inset right 1040 and padding 8 give 32.
      params.rightMargin = getMeasuredWidth() - topInset.right - searchBarPadding.right;
      searchContainer.requestLayout();
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only printable, non-whitespace keys are fed into the search text
    boolean isActiveState = !searchController.hasResults();
    // Typing is captured only while the search controller reports no results and only on key down,
    // so each key press is handled once.
    if (isActiveState && event.getAction() == KeyEvent.ACTION_DOWN) {
      final int unicodeChar = event.getUnicodeChar();
      // Non-printing keys such as arrows report 0; isSpaceChar also rules out Unicode space
      // separators that isWhitespace lets through.
      final boolean isKeyNotWhitespace =
          unicodeChar > 0 && !Character.isWhitespace(unicodeChar) && !Character.isSpaceChar(
              unicodeChar);
      if (isKeyNotWhitespace) {
        boolean gotKey = TextKeyListener.getInstance()
            .onKeyDown(this, searchText, event.getKeyCode(), event);
        // A non-empty buffer after a handled key resets the search controller; the event still
        // goes to super either way.
        if (gotKey && searchText.length() > 0) {
          searchController.onReset();
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    // Gestures are tracked here but never intercepted, so children keep receiving the events.
    handleTouch(motionEvent);
    return false;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    // handleTouch always returns true, so this view takes any gesture that no child handled.
    return handleTouch(motionEvent);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouch(View view, MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        touchPoint.set((int) ev.getX(), (int) ev.getY());
        break;
    }
    // Returning false lets the touched view keep handling the event after its position is
    // recorded.
    return false;
  }

  @Override
  public boolean onLongClick(View view) {
    // No drag starts while the launcher is not interactive, a drag is already running, or dragging
    // is not allowed.
    if (!launcher.isInteractive() || launcher.getDragController().isDragging() || !launcher.isDragAllowed()) {
      return false;
    }
    // Touch stays locked only while the drag is being set up; the long click is still reported as
    // not consumed.
    launcher.lockTouch();
    launcher.getDragController().startDrag(view, touchPoint, this, new DragOptions());
    launcher.unlockTouch();
    return false;
  }

  public void switchLayout(boolean vertical) {

    // The two icon images are swapped so the selected orientation's icon looks active.
    if (vertical) {
      verticalIcon.setImageResource(R.drawable.zy);
      horizontalIcon.setImageResource(R.drawable.zv);
    } else {
      verticalIcon.setImageResource(R.drawable.zx);
      horizontalIcon.setImageResource(R.drawable.zw);
    }

    View containerToRemove = null;
    if (containerView != null && containerView.getParent() != null) {
      containerToRemove = containerView;
    }
    // Apps and current search results are taken from the old presenter before it is replaced, so
    // the new one can show the same state.
    List<AppInfo> appsList = null;
    List<ComponentKey> filteredAppsList = null;
    if (presenter != null) {
      appsList = presenter.getAllApps();
      filteredAppsList = presenter.getSearchResults();
    }
    PreferenceStore prefStore = PreferenceStore.getInstance(AppContextHolder.appContext);
    LayoutInflater inflater = LayoutInflater.from(launcher);
    if (vertical) {
      Analytics.logEvent("AppDrawer_Settings_Vertical_Selected");
      orientation = Orientation.VERTICAL;
      // The choice is saved, so the next setSearchBarController restores this orientation.
      prefStore.putInt("ui.orientation", Orientation.VERTICAL.ordinal());
      containerView = inflater.inflate(R.layout.dy, contentContainer, false);
      presenter = new AllAppsListPresenter(launcher, this);
      presenter.bindContentView(containerView.findViewById(R.id.a2n));
    } else {
      Analytics.logEvent("AppDrawer_Settings_Horizontal_Selected");
      orientation = Orientation.HORIZONTAL;
      prefStore.putInt("ui.orientation", Orientation.HORIZONTAL.ordinal());
      containerView = inflater.inflate(R.layout.dx, contentContainer, false);
      presenter = new AllAppsPagedPresenter(launcher, this);
      presenter.bindContentView(containerView.findViewById(R.id.a2l));
    }
    if (searchController != null) {
      presenter.attachSearch(searchController);
    }
    // State is restored only when both lists came from an old presenter; on the first build both
    // are null.
    if (appsList != null && filteredAppsList != null) {
      presenter.restoreState(filteredAppsList, appsList);
    }
    contentContainer.addView(containerView);
    // The new content starts transparent; when an old one exists it fades out over 80 ms, is
    // removed, and the new one then fades in over 80 ms, 160 ms in all.
    containerView.setAlpha(0);
    if (containerToRemove != null) {
      final View finalOldView = containerToRemove;
      containerToRemove.animate().alpha(0).setDuration(80)
          .setInterpolator(FlashInterpolators.defaultInterpolator()).withEndAction(() -> {
        ((ViewGroup) finalOldView.getParent()).removeView(finalOldView);
        containerView.animate().alpha(1).setDuration(80)
            .setInterpolator(FlashInterpolators.defaultInterpolator())
            .withEndAction(() -> containerView.setAlpha(1)).start();
      });
    } else {
      // With nothing to replace, the first content appears at once.
      containerView.setAlpha(1);
    }
    updateLayout();
  }

  @Override
  public void onScrollIdle() {
    // Search and layout are reset 200 ms after scrolling stops.
    postDelayed(() -> resetState(), 200);
  }

  /**
   * Fixed answers for the drag contract: this view never accepts drags itself, always allows drops
   * into folders and never pauses drops.
   */
  @Override
  public boolean allowsDrag() {
    return false;
  }

  @Override
  public boolean isDragDisabled() {
    return true;
  }

  @Override
  public boolean canDropIntoFolder() {
    return true;
  }

  @Override
  public boolean isDropPaused() {
    return false;
  }

  @Override
  public float getIntrinsicIconScaleFactor() {
    DeviceProfile freeProfile = launcher.getDeviceProfile();
    // The float cast keeps the fraction: a gutter of 24 and a cell height of 96 give 0.25 rather
    // than 0.
    return (float) freeProfile.gutter / freeProfile.cellHeight;
  }

  @Override
  public void onDragCancel() {
    launcher.goToNormal(true, 300, null);
  }

  @Override
  public void onDrop(View target, DragController2.DragState code, boolean flingToDelete, boolean success) {
    // The launcher returns to normal after a fling delete, a failed drop, or a drop anywhere other
    // than the workspace, a delete target or a shared folder.
    if (flingToDelete || !success
        || (target != launcher.getWorkspace() && !(target instanceof DeleteDropTarget)
        && !(target instanceof SharedFolder))) {
      launcher.goToNormal(true, 300, null);
    }
    // On a failed drop onto the workspace the current page is checked for room for the item's
    // span, and the workspace is hidden when none is left.
    if (!success) {
      boolean showHint = false;
      if (target instanceof Workspace) {
        int index = launcher.getCurrentPage();
        CellLayout page = (CellLayout) ((Workspace) target).getChildAt(index);
        // The drag info is taken to be an ItemInfo for the span check.
        ItemInfo item = (ItemInfo) code.dragInfo;
        showHint = page != null && !page.hasSpaceFor(item.spanX, item.spanY);
      }
      if (showHint) {
        launcher.setWorkspaceVisible(false);
      }
      code.dropPending = false;
    }
  }

  @Override
  public void prepareTransition(Launcher launcher, boolean toWorkspace, boolean animated) {
    presenter.prepareTransition(animated);
  }

  @Override
  public void startTransition(Launcher launcher, boolean toWorkspace, boolean animated) {

  }

  @Override
  public void setTransitionProgress(Launcher in, float progress) {

  }

  @Override
  public void endTransition(Launcher launcher, boolean toWorkspace, boolean animated) {
    // Search and layout are reset only at the end of an animated transition, before the presenter
    // finishes its own.
    if (animated) {
      resetState();
    }
    presenter.endTransition(animated);
  }

  void resetState() {
    // Needs the search controller, so it must not run before setSearchBarController.
    searchController.onDestroy();
    presenter.refreshLayout();
  }

  private void applyOrientation(Orientation orientation) {
    // Tapping the icon of the orientation already in use does not rebuild the content.
    if (this.orientation != orientation) {
      this.orientation = orientation;
      switch (this.orientation) {
        case VERTICAL:
          switchLayout(true);
          break;
        case HORIZONTAL:
          switchLayout(false);
          break;
        default:
          break;
      }
    }
  }

  // A downward swipe on the horizontal drawer, or a tap outside the content area, closes the drawer.
  private boolean handleTouch(MotionEvent event) {
    final DeviceProfile profile = launcher.getDeviceProfile();
    int dx = (int) event.getX();
    int dy = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        // The touch area is the insets widened by half a gutter on each side: insets 100 to 980
        // with a gutter of 40 give 80 to 1000, so a down at x 60 is marked as outside.
        if (!insets.isEmpty()) {
          Rect touchArea = new Rect(insets);
          touchArea.inset(-profile.gutter / 2, 0);
          if (event.getX() < touchArea.left || event.getX() > touchArea.right) {
            touchDownPoint.set(dx, dy);
          }
        } else {
          // Without insets the padding edges mark the content area instead.
          if (event.getX() < getPaddingLeft() || event.getX() > (getWidth() - getPaddingRight())) {
            touchDownPoint.set(dx, dy);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        // Only a mostly vertical gesture is checked as a swipe; it must end more than 30 px below
        // where it started, and it closes only the horizontal drawer.
        if (Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)) {
          boolean slidUp = event.getY() - downY > 30;
          if (slidUp && orientation == Orientation.HORIZONTAL) {
            Analytics.logEvent("AppDrawer_Closed", true, "ClosedWay", "slide");
            EventLogger.logEventWithParams("AppDrawer_Analysis", "AppDrawer_CloseWay", "Slide");
            if (SafeMode.isThreeDaysLater()) {
              Analytics.logEvent("AppDrawer_Closed_ThreeDaysLater", "ClosedWay", "slide");
            }
            updateTransitionState(true);
            break;
          }
        }
        // A tap outside closes the drawer when the up lands within touch slop of the marked down
        // point; otherwise execution falls through to clear the mark.
        if (touchDownPoint.x > -1) {
          ViewConfiguration config = ViewConfiguration.get(getContext());
          float dist = (float) Math.hypot(event.getX() - touchDownPoint.x,
              event.getY() - touchDownPoint.y);
          if (dist < config.getScaledTouchSlop()) {
            updateTransitionState(true);
            break;
          }
        }
      case MotionEvent.ACTION_CANCEL:
        touchDownPoint.set(-1, -1);
      default:
        break;
    }
    return true;
  }

  @Override
  public void onCancel() {
    // Cancelling hides the results view and drops the section names margin to 0; onLoaded undoes
    // both.
    searchResultsView.setVisibility(View.GONE);
    setSectionNamesMargin(0);
    presenter.onCancel();
  }

  @Override
  public void onResult(String query, ArrayList<ComponentKey> result) {
    searchResultsView.setVisibility(View.GONE);
    // A null result leaves the presenter showing what it had.
    if (result != null) {
      presenter.onSearchResult(query, result);
    }
  }

  public boolean isSearchLoading() {
    return searchController.isLoading();
  }

  public void stopSearch() {
    searchController.onStop();
  }

  @Override
  public void onLoaded() {
    // The presenter resumes, the typed buffer loses its text and spans, and the section names
    // margin comes back from the dimension resource.
    presenter.onResume();
    searchText.clear();
    searchText.clearSpans();
    Selection.setSelection(searchText, 0);
    setSectionNamesMargin(
        getResources().getDimensionPixelSize(R.dimen.da));
    searchResultsView.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean isVisible() {
    // Called on back: logs the close, and returns true only when a search that was still loading
    // has been stopped; otherwise it returns false and flags the interstitial for after the close.
    Analytics.logEvent("AppDrawer_Closed", true, "ClosedWay", "back");
    EventLogger.logEventWithParams("AppDrawer_Analysis", "AppDrawer_CloseWay", "Back");
    if (SafeMode.isThreeDaysLater()) {
      Analytics.logEvent("AppDrawer_Closed_ThreeDaysLater", "ClosedWay", "back");
    }
    boolean searchVisible = false;
    if (isSearchLoading()) {
      stopSearch();
      searchVisible = true;
    } else {
      interstitialPending = true;
    }
    return searchVisible;
  }

  @Override
  public boolean isTransitionTo(DesktopState state) {
    // Only a null target state counts as a transition from this one.
    return state == null;
  }

  @Override
  public void setOverlayEnabled(boolean enabled) {
    // Ends the "FA" flow begun in onEnter and logs when the saved orientation changed while the
    // drawer was open.
    FlowTracker.end("FA");
    int currentOrientation = prefs.getInt("ui.orientation",
        Orientation.VERTICAL.ordinal());
    if (initialOrientation != currentOrientation) {
      Analytics.logEvent("AppDrawer_Mode_DefaultChanged", true);
    }
  }

  @Override
  public void onEnter() {
    interstitialPending = false;
    // Prepares the state that setOverlayEnabled compares against, and records when the drawer was
    // entered.
    prefs = PreferenceStore.getInstance(AppContextHolder.appContext);
    initialOrientation = prefs
        .getInt("ui.orientation", Orientation.VERTICAL.ordinal());
    FlowTracker.begin("FA");
    viewOnStartTime = System.currentTimeMillis();
  }

  @Override
  public void onExit() {

  }

  private void setSectionNamesMargin(int margin) {
    presenter.setSectionNamesMargin(margin);
    updateLayout();
  }

  @Override
  public void setInteractive(boolean animate) {
    // The open animation runs only when the state manager supplies one; the 160 ms matches the
    // close in setVisible.
    ValueAnimator animator = launcher.getStateManager().createOpenAnimator(160);
    if (animator != null) {
      animator.start();
    }
    searchContainer.setVisibility(View.VISIBLE);
    searchController.onRefresh();
    // The pivot comes from the last setExtras call and may be null if none supplied it.
    launcher.goToState(Launcher.LauncherState.ALL_APPS, animate, pivot);
    if (!SafeMode.isDefaultHomeSet()) {
      EventLogger.logEventWithParams("AppDrawer_Analysis", "AppDrawer_SetAsHome_Show", "Null_Value");
    }
  }

  @Override
  public void setExtras(Map<String, Object> extras) {
    // The map must contain a boolean under this key; a missing value fails when unboxed.
    boolean shouldPreLoadApps = (boolean) extras.get("update.predicted.apps");
    pivot = (int[]) extras.get("launch.mPivot");
    if (shouldPreLoadApps) {
      launcher.loadPredictedApps();
    }
    resetPresenter();
    Analytics4.logEvent("appdrawer_opened");
    // getContentOrientation is null until setSearchBarController has run, so this log needs it
    // first.
    Analytics.logEvent("AppDrawer_Opened_New", true,"OpenWay", openWay, "Orientation", getContentOrientation().toString());
    if (SafeMode.isThreeDaysLater()) {
      Analytics.logEvent("AppDrawer_Opened_ThreeDaysLater_New", true,"OpenWay", openWay, "Orientation", getContentOrientation().toString());
    }
  }

  @Override
  public void setVisible(boolean animate) {
    ValueAnimator animator = launcher.getStateManager().createCloseAnimator(160);
    if (animator != null) {
      animator.start();
    }
    // INVISIBLE keeps the search bar's space in the layout while it is hidden.
    searchContainer.setVisibility(View.INVISIBLE);
    // showInterstitialIfNeeded runs as the close callback, after the drawer has closed.
    launcher.closeAllApps(animate, () -> showInterstitialIfNeeded(), !animate);
  }

  public void showInterstitialIfNeeded() {
    // Only a close through back sets the flag. When the five-star ask on the return to the
    // desktop is on it takes precedence over the interstitial.
    if (interstitialPending) {
      // The rating tip is queued when that feature is on; otherwise the interstitial broadcast is
      // sent only when the tracker allows it.
      if (FeatureFlags.isFiveStarBackDesktopEnabled()) {
        OccasionManager.getInstance().addOccasion(new FiveStarBackDesktopTip());
      } else if (InterstitialTracker.shouldShowInterstitial()) {
        InterstitialGiftBroadcastReceiver
            .sendGiftBroadcast(getContext(), true, InterstitialGiftBroadcastReceiver.GiftSource.ALL_APPS.getValue());
      }
    }
  }

  /** The search bar was left (back, or clear on an empty field): the whole list from the top. */
  public void exitSearchMode() {
    presenter.clear();
  }

  public void setOpenWay(String from) {
    this.openWay = from;
  }

  /**
   * The ordinal is what gets saved under "ui.orientation", so reordering these constants changes
   * what saved values mean.
   */
  enum Orientation {
    VERTICAL,
    HORIZONTAL
  }
}
