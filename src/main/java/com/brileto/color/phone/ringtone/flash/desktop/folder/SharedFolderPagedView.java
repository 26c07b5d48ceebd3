/*
 * Shows a shared folder as horizontal pages, one per folder info: a scrolling app grid, or a
 * placeholder view when the page has no items. It adds a vertical "single hand" gesture that
 * slides the current page's grid down or back up. The folder routes touches to onFolderTouch,
 * which tracks drag distance and velocity and, on release, enters or leaves single hand mode;
 * while a drag runs, onInterceptTouchEvent and onTouchEvent step aside. When a page transition
 * ends, onPageEndTransition resets the page that was left, and setupPageFolder prepares the new
 * one and snaps the workspace to match. Auto scroll runs through AutoScrollHandler, which reposts
 * itself every 16 ms.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.TouchSession;
import com.brileto.color.phone.ringtone.flash.BatteryItemHelper;
import com.brileto.color.phone.ringtone.flash.FolderItemAnimator;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.AppListAdapter;
import com.brileto.color.phone.ringtone.flash.FolderAdapter;
import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.FolderInfo;
import com.brileto.color.phone.ringtone.flash.DebugFlags;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.desktop.PagedView;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.SafeMode;
import com.brileto.color.phone.ringtone.flash.ConnectorShape;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedFolderPagedView extends PagedView implements View.OnTouchListener {

  private static final String TAG = SharedFolderPagedView.class.getSimpleName();

  /**
   * Scratch buffer that getCellPosition fills with the column in index 0 and the row in index 1;
   * being static, one array serves every instance.
   */
  private static final int[] tempLocation = new int[2];
  /**
   * Visit count is only read here, by showSingleHandGuideIfNeeded; the "showed" flag is set once
   * the guide appears or single hand mode is entered, and it stops the guide for good.
   */
  public final String visitCountPrefKey = "PREF_KEY_SHARED_FOLDER_VISIT_COUNT";
  public final String gestureShowedPrefKey = "PREF_KEY_SHARED_FOLDER_GESTURE_SHOWED";
  private SharedFolder folder;
  private TextTabLayout tabLayout;
  private boolean autoScrolling;
  private int pageScrollSpeed;
  private boolean pagingEnabled = true;
  private FolderItemAnimator animationHelper;
  /** Minimum slide distance that toggles the single hand mode. */
  private final int slideThreshold = DimenUtils.getScreenHeight(getContext()) / 14;

  private int downX;
  private int downY;
  /**
   * Absolute vertical distance from the down point, corrected by pointerOffset; set during
   * ACTION_MOVE and read again on ACTION_UP.
   */
  private int dragDistance;
  /**
   * Minimum vertical fling speed in px/s, set by setupPageFolder; it stays 0 until a page with a
   * grid has been set up.
   */
  protected int flingThreshold;
  private boolean swipeDirectionValid = false;
  private boolean dragging = false;
  private boolean singleHandMode = false;
  /**
   * dispatchTouchEvent sets this and onFolderTouch clears it, so onTouchEvent can tell whether the
   * folder has handled the current gesture.
   */
  private boolean touchStarted = true;
  private boolean suppressClick = false;
  /**
   * Set on ACTION_DOWN only when the grid is scrolled to its top; while it is false, ACTION_MOVE
   * never starts a drag, so scrolling the list wins.
   */
  private boolean pressedOnContent = false;
  private VelocityTracker velocityTracker;
  /**
   * Sum of the vertical jumps caused by a second finger going down or up; it is subtracted from y
   * - downY so that the drag does not leap.
   */
  private int pointerOffset;
  /**
   * Set by onPageScrolled; while true, a release in onTouchEvent does not count as a tap that
   * leaves single hand mode.
   */
  private boolean pageScrolled = false;
  /**
   * True when the last transition ended on the page it started on; setupPageFolder then keeps the
   * page's single hand state.
   */
  private boolean pageUnchanged = false;
  private Launcher launcher;

  private AutoScrollHandler handler;
  private ViewConfiguration viewConfiguration;
  /**
   * Height of the grid's parent view, taken in setupPageFolder; getSingleHandShiftDistance uses it
   * as the base.
   */
  private int contentHeight = 0;
  private int lastPage;
  /**
   * Clears dragging only when the enter or exit animation ends, so touch interception and page
   * swiping stay off until the grid has settled.
   */
  AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
    @Override
    public void onAnimationEnd(Animator animation) {
      super.onAnimationEnd(animation);
      dragging = false;
    }
  };

  /**
   * Used to create a new Paged View
   * @param context  context
   * @param attrs  attributes
   */
  public SharedFolderPagedView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

    animationHelper = new FolderItemAnimator();
    handler = new AutoScrollHandler(this);

    // Widens the base snap threshold by half but caps it at 45 dp; a base of 40 px gives 60 px,
    // which is below the cap of 90 px at density 2.
    pageSnapThreshold = (int)Math.min(pageSnapThreshold * 1.5, DimenUtils.dpToPx(45.0F));
    setEdgeGlowColor(getResources().getColor(R.color.ij));
    viewConfiguration = ViewConfiguration.get(getContext());
  }

  /** The folder finished opening: its current page gets ready (scrolling, single hand). */
  void onFolderOpened() {
    // Records the starting page so that onPageEndTransition can later tell whether the page
    // changed.
    lastPage = getCurrentPage();
    setupPageFolder(lastPage);
  }

  public void setFolder(SharedFolder folder) {
    this.folder = folder;
    // tabLayout comes from the folder's view, so setFolder must run before any page scroll reaches
    // updateTabLayoutScroll.
    tabLayout = (TextTabLayout) folder.findViewById(R.id.aie);
  }

  public void setContext(Launcher launcher) {
    this.launcher = launcher;
  }

  public void addPage(List<ShortcutInfo2> apps) {
    // Index -1 appends the page after all existing pages.
    addView(createPageView(apps), -1, createPageLayoutParams());
  }

  private View createPageView(List<ShortcutInfo2> apps) {
    View pageView;
    // A null or empty list gets a placeholder bound to the folder instead of a grid.
    if(apps != null && apps.size() > 0) {
      pageView = createFolderPage(apps);
    } else {
      pageView = launcher.getLayoutInflater().inflate(R.layout.iq, null);
      ((FolderPlaceholderView)pageView).setFolder(folder);
    }
    return pageView;
  }

  private View createFolderPage(List<ShortcutInfo2> apps) {
    AppListAdapter appListAdapter = new AppListAdapter(launcher);
    FolderRecyclerView pageView = (FolderRecyclerView) launcher.getLayoutInflater()
        .inflate(R.layout.shared_folder_page, null);
    FolderAdapter adapter = new FolderAdapter(launcher, appListAdapter, this, launcher);
    // The grid receives the list adapter first, then the folder adapter and its layout manager,
    // and only then the items.
    pageView.setApps(appListAdapter);
    pageView.setAdapter(adapter);
    pageView.setLayoutManager(adapter.getLayoutManager());
    pageView.setApps(apps);
    // The grid is hidden from accessibility, while the constructor marks this container as
    // important.
    pageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    return pageView;
  }

  /**
   * Appends to an existing grid; otherwise the view at that index (a placeholder, or none) is
   * removed and a one-item grid is put at the same index.
   */
  public void addItemToPage(int page, ShortcutInfo2 item) {

    // Check if the page exists yet
    View pageView = getPageContent(page);
    if (pageView instanceof FolderRecyclerView) {
      // The page exists, let's add the shortcut to it.
      Logger.debug("Folder.Load", "Page already exists, add the new shortcut to page");
      ((FolderRecyclerView) pageView).addItem(item);
    } else {
      // The page doesn't exist yet. Create a new page and add to it.
      Logger.debug("Folder.Load", "Page does not exist yet, create one");
      final int pageCount = getChildCount();

      removePage(pageView);
      ArrayList<ShortcutInfo2> list = new ArrayList<>(1);
      list.add(item);
      pageView = createFolderPage(list);
      // ViewGroup.addView rejects an index past the child count, so an index beyond the end adds
      // no page.
      if (page <= getChildCount()) {
        addView(pageView, page, createPageLayoutParams());
      }
    }
  }

  /**
   * Syncs one page with its folder info: new items replace a grid's list, a non-grid slot becomes
   * a grid when there are items, and an emptied grid becomes a placeholder. An empty placeholder
   * is left as it is.
   */
  public void refreshPage(final int page) {
    Logger.debug("Folder.Load", "Refresh page at index: " + page);
    View pageView = getPageContent(page);
    final FolderInfo folderInfo = folder.getFolderInfoAt(page);
    ArrayList<ShortcutInfo2> items = folderInfo.contents;
    if (items.size() > 0 && pageView instanceof FolderRecyclerView) {
      Logger.debug("Folder.Load", "Page already exists, add the new shortcut to page");
      ((FolderRecyclerView) pageView).setApps(items);
      View addButton = ((FolderRecyclerView) pageView).getAddButton();
      // Clears any offset left on the add button so that it sits at its laid-out position after
      // the list changes.
      if( addButton!= null) {
        addButton.setTranslationX(0);
        addButton.setTranslationY(0);
      }
    } else if (items.size() > 0){
      Logger.debug("Folder.Load", "Page does not exist yet, create one");
      final int pageCount = getChildCount();

      removePage(pageView);
      pageView = createFolderPage(items);
      if (page <= getChildCount()) {
        addView(pageView, page, createPageLayoutParams());
      }
    } else if (pageView instanceof FolderRecyclerView){
      final int pageCount = getChildCount();
      removePage(pageView);
      pageView = createPageView(null);
      if (page <= getChildCount()) {
        addView(pageView, page, createPageLayoutParams());
      }
    }
  }

  /**
   * Removes the view, or the wrapper that holds it when it is not a direct child.
   */
  private void removePage(View pageView) {
    if (pageView != null) {
      removeView(pageView);

      // The page may be wrapped in another view; remove the wrapper as well.
      if (pageView.getParent() != null) {
        removeView((View) pageView.getParent());
      }
    }
  }

  public View getCurrentFolderPage() {
    // Uses getNextPage, so during a snap this returns the target page rather than the page being
    // left.
    return getChildAt(getNextPage());
  }

  public void setPagingEnabled(boolean pagingEnabled) {
    this.pagingEnabled = pagingEnabled;
  }

  @Override
  public void scrollTo(int x, int y) {
    // While paging is disabled, every scroll request is dropped, including those from the paging
    // base class.
    if (pagingEnabled) {
      super.scrollTo(x, y);
    }
  }
  void updateTabLayoutScroll(int position, float positionOffset) {
    tabLayout.setScrollPosition(position, positionOffset);
  }

  public void stopAutoScroll() {
    autoScrolling = false;
    handler.removeCallbacksAndMessages(null);
  }

  public void startAutoScroll(int scrollSpeed) {
    // The speed is updated on every call, but a message is posted only when auto scroll was off,
    // so only one repost loop runs at a time.
    pageScrollSpeed = scrollSpeed;
    if (!autoScrolling) {
      autoScrolling = true;
      handler.sendEmptyMessage(0);
    }
  }

  boolean isAutoScrolling() {
    return autoScrolling;
  }

  int getPageScrollSpeed() {
    return pageScrollSpeed;
  }

  public int getChildGap() {
    return getPaddingLeft()+ getPaddingRight();
  }

  /**
   * Return the index of the item at the given location on the current page.
   * If the current page has no items, return -1.
   */
  public int getItemIndexAt(int x, int y) {
    View content = getPageContent(getCurrentPage());
    if (!(content instanceof FolderRecyclerView)) {
      return -1;
    }
    FolderRecyclerView pageContent = (FolderRecyclerView) content;
    pageContent.getCellPosition(x, y, tempLocation);
    return tempLocation[1]* launcher.getDeviceProfile().columns+ tempLocation[0];
  }

  public ConnectorShape.PointType getPageLayout(int page) {
    return null;
  }

  public void requestFirstChildFocus() {
    View pageView = getCurrentFolderPage();
    // Only a grid page has focusable item children; for a placeholder nothing is focused.
    if (pageView != null && pageView instanceof FolderRecyclerView) {
      FolderRecyclerView fpv = (FolderRecyclerView) pageView;
      View firstChild = fpv.getChildAt(0);
      if ( firstChild != null) {
        firstChild.requestFocus();
      }
    }
  }

  @Override
  public void onPageScrolled(int page, float offset) {
    super.onPageScrolled(page, offset);

    // A negative offset means the previous tab is being scrolled into view.
    int tabPage = page;
    float tabOffset = offset;
    // Example: page 2 at offset -0.3 moves the tab indicator to tab 1 at offset 0.7.
    if (offset < 0) {
      tabPage = page - 1;
      tabOffset = 1 + offset;
    }
    updateTabLayoutScroll(tabPage, tabOffset);

    folder.onPageScrolled(page, offset);

    // Marks that the pages moved during this gesture, so a release is not treated as a tap in
    // single hand mode.
    pageScrolled = true;
  }

  @Override
  public void onPageEndTransition() {
    super.onPageEndTransition();
    // Keeps the old page before lastPage is updated, so the old page can be reset after the
    // comparison.
    int lastPage = this.lastPage;
    this.lastPage = this.getCurrentPage();
    if (lastPage != this.lastPage) {
      // Moved to another page: reset the state of the previous page.
      resetPage(lastPage);
    } else {
      // The transition ended on the same page.
      pageUnchanged = true;
    }
    // Runs on every transition end, so the current page is always prepared, whether it changed or
    // not.
    setupPageFolder(this.lastPage);
  }

  /**
   * Reads the folder info for newPage but measures whatever page is current, so callers pass the
   * current page.
   */
  private void setupPageFolder(int newPage) {
    FolderInfo folderInfo = folder.getFolderInfoAt(newPage);
    if (folderInfo != null) {
      View pageContent = getCurrentPageContent();
      if (pageContent instanceof FolderRecyclerView) {
        // The grid is assumed to sit inside a ViewGroup, whose height limits how far single hand
        // mode can shift.
        ViewGroup scrollView = (ViewGroup)pageContent.getParent();
        contentHeight = scrollView.getHeight();
        // Update the fling threshold from the current screen density.
        Resources res = launcher.getResources();
        float density = res.getDisplayMetrics().density;
        // Density 2.75 gives a threshold of 1650 px/s.
        flingThreshold = (int)(density * 600.0F);
      }

      pageScrolled = false;
      if (!pageUnchanged) {
        // Reset the touch state of the new page.
        resetPageState(newPage);
      }

      showSingleHandGuideIfNeeded();

      // Keep the workspace on the page that holds this folder.
      long screenId = folderInfo.screenId;
      Workspace workspace = launcher.getWorkspace();
      int newWorkspacePage;
      // Folder infos with this container value carry their workspace page directly; all others
      // look it up from their screen id.
      if (folderInfo.container == -101L) {
        newWorkspacePage = folderInfo.pageIndex;
      } else {
        newWorkspacePage = workspace.getPageIndexForScreenId(screenId, true);
      }
      if (newWorkspacePage != workspace.getCurrentPage()) {
        workspace.snapToPage(newWorkspacePage);
      }

      // In the toolkit folder, pass the view of the battery item on.
      if (folderInfo.hasCategory(16)) {
        for (ShortcutInfo2 item : folderInfo.contents) {
          if (item instanceof AppShortcutInfo) {
            AppShortcutInfo app = (AppShortcutInfo) item;
            if ("battery".equals(app.toolkitId)) {
              View view = folder.findViewForItem(item, folderInfo);
              BatteryItemHelper.onItemShown(view);
              break;
            }
          }
        }
      }
    }
  }

  void resetPage(int page) {
    pageScrolled = false;
    // Clears translation and gesture state first, then scrolls the grid back to its first item so
    // the page opens at the top next time.
    resetPageState(page);

    View content = getPageContent(page);
    if (content instanceof FolderRecyclerView) {
      FolderRecyclerView recyclerView = (FolderRecyclerView) content;
      recyclerView.scrollToPosition(0);
    }
  }

  protected void goToFolder(FolderInfo folderInfo) {
    int idx = folder.indexOfFolderInfo(folderInfo);
    if (idx >= 0) {
      // currentPage is set before the snap; a folder info that is not found leaves the view
      // untouched.
      currentPage = idx;
      // Jump to the right page if necessary
      snapToPage(idx);
    }
  }

  public void onDragStart() {
    View content = getCurrentPageContent();
    if (content instanceof FolderRecyclerView) {
      FolderRecyclerView recyclerView = (FolderRecyclerView) content;
      // Tells the current grid that a drag is running; onDragEnd undoes it.
      recyclerView.setDragging(true);
    }
  }

  public void onDragEnd() {
    logEvent("onDragEnd");

    View content = getCurrentPageContent();
    if (content instanceof FolderRecyclerView) {
      FolderRecyclerView recyclerView = (FolderRecyclerView) content;
      recyclerView.setDragging(false);
    }
  }

  Rect getBackgroundRect() {
    View content = getCurrentPageContent();
    if (content instanceof FolderRecyclerView) {
      FolderRecyclerView recyclerView = (FolderRecyclerView) content;
      return recyclerView.getBackgroundRect();
    }

    // With no grid there is no background, so an empty Rect is returned rather than null.
    return new Rect();
  }

  boolean canPageScroll() {
    View content = getCurrentPageContent();
    if (content instanceof FolderRecyclerView) {
      FolderRecyclerView recyclerView = (FolderRecyclerView) content;
      return recyclerView.canScroll();
    }

    // Placeholder pages and missing content report that they can scroll.
    return true;
  }

  boolean isContentOverflowing() {
    View content = getCurrentPageContent();
    if (content instanceof FolderRecyclerView) {
      FolderRecyclerView recyclerView = (FolderRecyclerView) content;
      return recyclerView.isOverflowing();
    }

    return false;
  }

  public View getCurrentPageContent() {
    View page = getCurrentPageView();
    // Unlike getPageContent, this searches by id even for a placeholder, so it can return null
    // when the id is absent.
    return page != null ? page.findViewById(R.id.ai9) : page;
  }

  public void animateItemMove(int page, int fromPos, int toPos, Runnable animationEndCallback) {
    View content = getPageContent(page);
    if (content instanceof FolderRecyclerView) {
      FolderRecyclerView pageContent = (FolderRecyclerView) content;
      animationHelper.animateMove(pageContent, fromPos, toPos, animationEndCallback);
    }
  }

  public View getPageContent(int page) {
    View child = getPageAt(page);
    // Returns a placeholder itself, and for other pages the grid found inside them by id.
    return (child == null || (child instanceof FolderPlaceholderView)) ? child : child.findViewById(R.id.ai9);
  }

  public void logEvent(String msg) {
    animationHelper.logEvent(msg);
  }

  public void getVerticalEdgeRange(int[] range) {
    // Reports the whole viewport height as the vertical edge range.
    range[0] = 0;
    range[1] = getViewportHeight();
  }

  @Override
  public boolean onTouch(View v, MotionEvent ev) {
    // Never consumes the event, so touches still reach the views below.
    return false;
  }

  void onFolderTouch(View v, MotionEvent ev) {
    touchStarted = false;
    addVelocitySample(ev);
    // Adding 0.5 before the cast rounds non-negative coordinates to the nearest pixel.
    final int y = (int) (ev.getY() + 0.5f);
    final int x = (int) (ev.getX() + 0.5f);

    View pageContent = getCurrentPageContent();

    switch (ev.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downY = y;
        downX = x;

        if (pageContent instanceof FolderRecyclerView && ! pageContent.canScrollVertically(-1)) {
          // Only mark the item pressed if we are at the top of the list.
          markPressedOnContent(pageContent);
        }

        break;
      case MotionEvent.ACTION_POINTER_DOWN:
        // Adds the y gap between the first and the second pointer when the second finger lands.
        pointerOffset += (int) (ev.getY() - ev.getY(1));
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // Adds the second pointer's y minus the current y when a finger lifts; it is reset to 0 on
        // up and cancel.
        pointerOffset += (int) (ev.getY(1) - y);
        break;
      case MotionEvent.ACTION_MOVE:
        if (! pressedOnContent||! (pageContent instanceof FolderRecyclerView)) {
          break;
        }

        // Example: downY 300, y 420, offset 0 gives a distance of 120; outside single hand mode
        // the movement is downward, so the direction counts.
        dragDistance = Math.abs(y - downY - pointerOffset);
        if (singleHandMode) {
          // In single hand mode only upward movement counts, because it moves the grid back toward
          // 0.
          swipeDirectionValid = y - downY - pointerOffset < 0;
        } else {
          swipeDirectionValid = y - downY - pointerOffset > 0;
        }

        // Past the touch slop, the grid follows the finger at 80 %: a 120 px drag gives
        // translationY 96, and in single hand mode it counts down from the shift distance.
        if (dragDistance > viewConfiguration.getScaledTouchSlop()
            && swipeDirectionValid) {
          dragging = true;
          suppressClick = false;
          if (singleHandMode) {
            float ratio = 0.8f;
            pageContent.setTranslationY(getSingleHandShiftDistance() - dragDistance * ratio);
          } else {
            float ratio = 0.8f;
            pageContent.setTranslationY(dragDistance * ratio);
          }
        }
        break;
      case MotionEvent.ACTION_UP:
        if (dragging) {
          // Slide up to exit or slide down to enter single hand gesture.
          if (isFlingVelocityHigh()){
            if (singleHandMode) {
              Analytics.logEvent("SmartFolder_SingleHand_Operation", "Type", "Slide Up");
              exitSingleHandMode();
            } else {
              enterSingleHandMode();
            }
          } else {
            // With a threshold of 137 px, a slow 120 px drag snaps back and a 150 px drag
            // switches.
            if (dragDistance > slideThreshold && swipeDirectionValid) {
              if (singleHandMode) {
                Analytics.logEvent("SmartFolder_SingleHand_Operation", "Type", "Slide Up");
                exitSingleHandMode();
              } else {
                enterSingleHandMode();
              }
            } else if (singleHandMode) {
              enterSingleHandMode();
            } else {
              exitSingleHandMode();
            }
          }
        } else if (!suppressClick &&
            Math.abs(ev.getX() - downX) < viewConfiguration.getScaledTouchSlop() &&
            Math.abs(ev.getY() - downY) < viewConfiguration.getScaledTouchSlop()) {
          // Handle clicking on the folder.
          if (singleHandMode) {
            Analytics.logEvent("SmartFolder_SingleHand_Operation", "Type", "Click Blank");
            exitSingleHandMode();
          } else {
            folder.closeFolder(true);
          }
        }

        // Clear the states
        recycleVelocityTracker();
        suppressClick = false;
        clearPressedOnContent(pageContent);
        pointerOffset = 0;
        break;
      case MotionEvent.ACTION_CANCEL:
        // A cancelled drag never switches modes; it only returns to the current mode's rest
        // position.
        if (dragging) {
          if (singleHandMode) {
            enterSingleHandMode();
          } else {
            exitSingleHandMode();
          }
        }
        recycleVelocityTracker();
        suppressClick = false;
        clearPressedOnContent(pageContent);
        pointerOffset = 0;
        break;
    }
  }

  void setSuppressClick(View folderContentFrame, boolean suppressClick) {
    // Only the flag is stored; the view argument is not read.
    this.suppressClick = suppressClick;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Marks the start of this view's own dispatch before the children and onFolderTouch see the
    // event.
    touchStarted = true;
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {

    // If the folder title is being edited, finish editing it and consume the event.
    if (folder.isEditingTitle()) {
      // While the title is being edited, the touch ends the edit and the event is consumed, so it
      // never reaches the pages.
      folder.finishTitleEdit(false);
      suppressClick = false;
    } else if (dragging) {
      // During a vertical drag, horizontal paging must not take over the gesture.
      return false;
    } else {
      return super.onInterceptTouchEvent(ev);
    }

    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Refusing the event while dragging keeps the base class from swiping pages under the moving
    // grid.
    if (dragging) {
      return false;
    }
    if (singleHandMode) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          // Only a release that did not scroll the pages counts as a tap on blank space; it leaves
          // the mode and is then still passed to the base class.
          if (touchStarted && !pageScrolled) {
            Analytics.logEvent("SmartFolder_SingleHand_Operation", "Type", "Click Blank");
            exitSingleHandMode();
            return super.onTouchEvent(event);
          }
          break;
      }
    }
    return super.onTouchEvent(event);
  }

  /**
   * Enter single hand gesture mode.
   */
  public void enterSingleHandMode() {
    View content = getCurrentPageContent();
    if (content == null || !(content instanceof FolderRecyclerView)) {
      return;
    }

    PreferenceStore.getInstance(AppContext.context).putBoolean(gestureShowedPrefKey, true);

    Analytics.logEvent("SmartFolder_SingleHand_SlideDown", "Type", getCurrentPageType());
    // Animates over 200 ms to the shift distance; dragging stays true until animationListener
    // clears it.
    content.animate().setDuration(200).setInterpolator(new DecelerateInterpolator())
        .translationY(getSingleHandShiftDistance()).setListener(animationListener).start();
    singleHandMode = true;
    suppressClick = false;
    clearPressedOnContent(content);
  }

  private void exitSingleHandMode() {
    View content = getCurrentPageContent();
    if (content == null || !(content instanceof FolderRecyclerView)) {
      return;
    }
    // Animates back to 0 in 150 ms, a little quicker than entering.
    content.animate().setDuration(150).setInterpolator(new DecelerateInterpolator())
        .translationY(0).setListener(animationListener).start();
    singleHandMode = false;
    suppressClick = false;
    clearPressedOnContent(content);
  }

  /**
   * Clears translation at once without animating and resets every shared gesture flag, because
   * these fields belong to the view and not to one page.
   */
  void resetPageState(int page) {
    View content = getPageContent(page);
    if (content != null && content instanceof FolderRecyclerView) {
      content.setTranslationY(0);
    }

    dragging = false;
    singleHandMode = false;
    touchStarted = true;
    swipeDirectionValid = false;
    dragDistance = 0;
    suppressClick = false;
    clearPressedOnContent(content);
    pageScrolled = false;
    pageUnchanged = false;
    recycleVelocityTracker();
  }

  private void markPressedOnContent(View content) {
    pressedOnContent = true;
  }

  private void clearPressedOnContent(View content) {
    pressedOnContent = false;
  }

  public boolean isSingleHandMode() {
    return singleHandMode;
  }

  public boolean isDragging() {
    return dragging;
  }

  /**
   * Example: contentHeight 1200, first row 150, slop 24 gives 1200 - 450 - 24 = 726 px. The cast
   * expects a grid page, which each caller has already checked.
   */
  private int getSingleHandShiftDistance() {
    View firstChild = ((FolderRecyclerView) getCurrentPageContent()).getChildAt(0);
    if (firstChild != null) {
      return contentHeight - firstChild.getHeight()
          * 3
          - viewConfiguration.getScaledTouchSlop();
    }
    // With no child to measure, the shift distance is the full content height minus the slop.
    return contentHeight - viewConfiguration.getScaledTouchSlop();
  }

  public void clearSuppressClick() {
    suppressClick = false;
  }

  /**
   * Check if we should show guide text for the single hand mode.
   */
  private void showSingleHandGuideIfNeeded() {
    // Returns early once the guide has been shown or the gesture was used.
    if (PreferenceStore.getInstance(AppContext.context).getBoolean(gestureShowedPrefKey, false)) {
      return;
    }

    final int visitCount = PreferenceStore.getInstance(AppContext.context).getInt(visitCountPrefKey, 0);
    // The guide appears when SafeMode is not enabled, or when the visit count has reached 5.
    if (!SafeMode.isEnabled() || visitCount >= 5) {
      launcher.getGuideManager().showGuide(TouchSession.TransitionType.TOUCH_DOWN_FOLDER);
      PreferenceStore.getInstance(AppContext.context).putBoolean(gestureShowedPrefKey, true);
      Analytics.logEvent("SmartFolder_SingleHand_Guide_Showed", "Type", getCurrentPageType());
    }
  }

  /**
   * Checks the category flags in a fixed order, where the first match wins; only flag 4 falls
   * through to matching the category name against fixed lists, and anything else gives "UnKnow".
   */
  private String getCurrentPageType() {
    // Reads the launcher's shared folder rather than the folder field.
    FolderInfo folderInfo = launcher.getSharedFolder().getCurrentPageFolderInfo();
    if (folderInfo != null) {
      if (folderInfo.hasCategory(8)) {
        return "Others";
      }

      if (folderInfo.hasCategory(16)) {
        return "Toolkit";
      }

      if (folderInfo.hasCategory(32)) {
        return "System";
      }

      if (folderInfo.hasCategory(64)) {
        return "User";
      }

      if (folderInfo.hasCategory(4)) {
        String category = String.valueOf(folderInfo.category);
        if (inCategoryList("ENTERTAINMENT,GAME,GAME_ACTION,GAME_ADVENTURE,GAME_ARCADE,GAME_BOARD,GAME_CARD,GAME_CASINO,GAME_CASUAL,GAME_EDUCATIONAL,GAME_MUSIC,GAME_PUZZLE,GAME_RACING,GAME_ROLE_PLAYING,GAME_SIMULATION,GAME_SPORTS,GAME_STRATEGY,GAME_TRIVIA,GAME_WORD,BEAUTY",
            category)) {
          return "Games";
        }
        if (inCategoryList("LIFESTYLE,SHOPPING,SPORTS,TRAVEL_AND_LOCAL,HEALTH_AND_FITNESS,FINANCE,MAPS_AND_NAVIGATION,TRANSPORTATION,MEDICAL,AUTO_AND_VEHICLES,FOOD_AND_DRINK,HOUSE_AND_HOME,FAMILY_ACTION,FAMILY_BRAINGAMES,FAMILY_CREATE,FAMILY_EDUCATION,FAMILY_MUSICVIDEO,FAMILY_PRETEND,PARENTING,EVENTS",
            category)) {
          return "Lifestyle";
        }
        if (inCategoryList("MUSIC_AND_AUDIO,VIDEO_PLAYERS", category)) {
          return "Media";
        }
        if (inCategoryList("BOOKS_AND_REFERENCE,NEWS_AND_MAGAZINES,EDUCATION,COMICS", category)) {
          return "News&Books";
        }
        if (inCategoryList("PHOTOGRAPHY", category)) {
          return "Photography";
        }
        if (inCategoryList("SOCIAL,COMMUNICATION,DATING", category)) {
          return "Social";
        }
        if (inCategoryList("TOOLS,PRODUCTIVITY,BUSINESS,WEATHER,ART_AND_DESIGN,LIBRARIES_AND_DEMO,PERSONALIZATION",
            category)) {
          return "Tools";
        }
      }
    }
    return "UnKnow";
  }

  private static boolean inCategoryList(String list, String category) {
    // Splits the list on each call and needs an exact token match, so "GAME" does not match
    // "GAME_ACTION".
    return Arrays.asList(list.split(",")).contains(category);
  }

  /**
   * Holds the view weakly, so pending messages do not keep a detached view alive.
   */
  static class AutoScrollHandler extends Handler {

    private WeakReference<SharedFolderPagedView> pageRef;

    AutoScrollHandler(SharedFolderPagedView pagedView) {
      pageRef = new WeakReference<>(pagedView);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          SharedFolderPagedView pagedView = pageRef.get();
          if (pagedView != null) {
            if (pagedView.isAutoScrolling()) {
              // Scrolls the current grid by the set speed in px per tick; negative speeds scroll
              // up.
              View pageContent = pagedView.getPageContent(pagedView.getCurrentPage());
              if (pageContent instanceof FolderRecyclerView) {
                pageContent.scrollBy(0, pagedView.getPageScrollSpeed());
              }
            }
            // The loop reposts every 16 ms while the view is reachable, even when auto scroll is
            // off; only removeCallbacksAndMessages in stopAutoScroll ends it.
            sendEmptyMessageDelayed(0, 16);
          }
          break;
      }
    }
  }

  private void addVelocitySample(MotionEvent event){
    // Obtained lazily on the first event of a gesture, and released again on up, cancel or a page
    // reset.
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(event);
  }

  private void recycleVelocityTracker() {
    if (velocityTracker != null) {
      velocityTracker.recycle();
      velocityTracker = null;
    }
  }



  private boolean isFlingVelocityHigh() {
    ViewConfiguration vc = ViewConfiguration.get(launcher);
    // Units of 1000 give px per second, capped at the platform's maximum fling speed; the tracker
    // exists here because onFolderTouch added this event first.
    velocityTracker.computeCurrentVelocity(1000, vc.getScaledMaximumFlingVelocity());
    // Only a fling in the allowed direction counts: upward in single hand mode, downward otherwise.
    float yVelocity = velocityTracker.getYVelocity();
    // Example: in single hand mode a yVelocity of -2000 with a threshold of 1650 returns true.
    return singleHandMode ? -yVelocity > flingThreshold : yVelocity > flingThreshold;
  }
}
