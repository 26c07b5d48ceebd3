/*
 * Shows the folders gathered from the workspace and hotseat as pages of one swipeable panel, each
 * with a title tab, and handles opening, closing, title editing, adding shortcuts and dragging
 * items within a folder or out of it. The folderInfos list is the shared model: its index is both
 * the page index in pagedView and the tab index in titleTabs, so adds, removals and refreshes keep
 * the three aligned. Opening runs setInteractive, then syncFolderInfos and openFromIcon, then
 * onOpenComplete when the animation ends. Closing runs setVisible, then animateClose and
 * onCloseComplete, and closeState replays a request that arrives mid-animation. Drags start in
 * beginDrag, are tracked by handleDragOver and checkDragToEdge, and end in one of the onDrop
 * overloads, which write ranks and contents back through ItemBinder.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ad.InterstitialGiftBroadcastReceiver;
import com.brileto.color.phone.ringtone.flash.AbstractNativeAd;
import com.brileto.color.phone.ringtone.flash.AdLoader2;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AnimatedView;
import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.AppContext;
import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.AppSortComparators;
import com.brileto.color.phone.ringtone.flash.CategoryIdSet;
import com.brileto.color.phone.ringtone.flash.CategoryManager;
import com.brileto.color.phone.ringtone.flash.DelayedRunnable;
import com.brileto.color.phone.ringtone.flash.DesktopState;
import com.brileto.color.phone.ringtone.flash.DisplayUtils;
import com.brileto.color.phone.ringtone.flash.DragController;
import com.brileto.color.phone.ringtone.flash.DragController2;
import com.brileto.color.phone.ringtone.flash.DragObject;
import com.brileto.color.phone.ringtone.flash.DragOptions;
import com.brileto.color.phone.ringtone.flash.DurationFormatter;
import com.brileto.color.phone.ringtone.flash.EmptyRevealView;
import com.brileto.color.phone.ringtone.flash.EventLogger;
import com.brileto.color.phone.ringtone.flash.FlowTracker;
import com.brileto.color.phone.ringtone.flash.FolderAdapter;
import com.brileto.color.phone.ringtone.flash.FolderInfo;
import com.brileto.color.phone.ringtone.flash.InsetsReceiver;
import com.brileto.color.phone.ringtone.flash.InterstitialAdManager;
import com.brileto.color.phone.ringtone.flash.InterstitialTracker;
import com.brileto.color.phone.ringtone.flash.ItemBinder;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.DelayedRunnableListener;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.TextChangeCallback;
import com.brileto.color.phone.ringtone.flash.TextWatcherDelegate;
import com.brileto.color.phone.ringtone.flash.TouchSession;
import com.brileto.color.phone.ringtone.flash.ViewFilter;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.desktop.AlternativeDropTargetBar;
import com.brileto.color.phone.ringtone.flash.desktop.BubbleTextView;
import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.DragLayer;
import com.brileto.color.phone.ringtone.flash.desktop.ExtendedEditText;
import com.brileto.color.phone.ringtone.flash.desktop.ShortcutsRecyclerView;
import com.brileto.color.phone.ringtone.flash.desktop.ShortcutsView;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SharedFolder extends ShortcutsView implements TextView.OnEditorActionListener, DesktopState,
        FolderInfo.FolderListener, TextTabLayout.TabListener, InsetsReceiver {
    /**
     * Ordered folder list. A folder's position here is its page in pagedView and its tab in
     * titleTabs, and getFolderInfoAt, indexOfFolderInfo and registerPageIndex all rely on that
     * match.
     */
    protected final List<FolderInfo> folderInfos = new ArrayList<>(16);
    /**
     * Timer that onDragExit arms with refreshListener for 230 ms after an unfinished drag leaves;
     * onDragEnter and a drop onto another target cancel it.
     */
    private final DelayedRunnable delayedRunner = new DelayedRunnable();
    private final InputMethodManager inputMethodManager;
    private final int horizontalOffset;
    private final int verticalOffset;
    public SharedFolderPagedView pagedView;
    protected DragController dragController;
    /**
     * While true, onItemAdded ignores folder callbacks. resetDragState clears it at the end of
     * every drag.
     */
    boolean suppressAdd = false;
    /**
     * When false, addItemToPage skips the database insert and onItemRemoved skips the delete.
     * animateDropIntoPage turns it off only around its own addItem call.
     */
    boolean writeChangesToDatabase = true;
    float pivotX;
    float pivotY;
    Runnable afterClose;
    /**
     * Set by setDroppingOutside and cleared on open. While true, animateDropIntoPage does not put
     * the dragged item back into its folder.
     */
    boolean droppingOutside;
    /**
     * Runs completeDragExit once the exit delay armed in onDragExit elapses without being
     * cancelled.
     */
    DelayedRunnableListener refreshListener = new DelayedRunnableListener() {
        @Override
        public void onDelayedRun(DelayedRunnable runnable) {
            completeDragExit();
        }
    };
    private Drawable backgroundDrawable;
    private boolean adsEnabled;
    private FolderIcon folderIcon;
    private AbstractNativeAd cleanupTask;
    private AdLoader2 pendingAnimation;
    private AlternativeDropTargetBar dropTargetBar;
    private TextTabLayout titleTabs;
    private ImageView clearButton;
    private AppSortComparators iconComparator;
    private boolean editingTitle = false;
    private ShortcutInfo2 currentDragInfo;
    private ExtendedEditText folderNameEdit;
    private TextWatcherDelegate folderNameWatcher;
    private ItemInfo deletingItemInfo;
    private boolean addShortcutsShown = false;
    private OpenTrigger openTrigger;
    private int paddingBottom;
    private AddShortcutsToFolderView addShortcutsView;
    private View scrollContainer;
    private int bottomInset;
    private View insetView;
    private FrameLayout.LayoutParams insetLayoutParams;
    /**
     * Workspace screen index of the folder that opened the panel, stored as a float and logged as
     * an integer.
     */
    private float screenPosition;
    private View draggedView;
    /**
     * Set when checkDragToEdge sees the pointer past the screen edge or below the folder content,
     * and read through isDroppedOutside.
     */
    private boolean droppedOutside;
    /**
     * Folder that was on screen when the drag began, so a drop still targets it even if the
     * current page has changed.
     */
    private FolderInfo dragSourceFolder;
    /**
     * Controls whether onItemRemoved animates the remaining items before it updates data.
     * addDraggedItem turns it off for one call so the removal completes at once.
     */
    private boolean animateReorder = true;
    /**
     * Set when isVisible lets the panel close without consuming the event, and cleared by
     * setExtras. onCloseComplete shows an interstitial only while it is set.
     */
    private boolean pendingAdCheck;
    private Runnable onClosedRunnable;
    /**
     * Id of an item that is being moved, not deleted. The next onItemRemoved for that id skips the
     * database delete and resets this to -1.
     */
    private long pendingRemovalId = -1L;
    private boolean skipNextClose;
    /**
     * Last open or close request made during an animation: 2 means open, 0 means closed, -1 means
     * none. applyPendingState reads it and resets it.
     */
    private int closeState = -1;
    /**
     * Rectangle of the dragged view in drag-layer coordinates, captured in beginDrag. onDrop uses
     * it as the base point for the animation that returns the icon.
     */
    private Rect dragBounds = new Rect();

    public SharedFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the two offsets passed to the drop target bar, and makes the view focusable in
        // touch mode so finishTitleEdit can pull focus back from the name field.
        // setWillNotDraw(false) keeps the view's own draw pass from being skipped.
        setAlwaysDrawnWithCacheEnabled(false);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Resources res = getResources();
        horizontalOffset = res.getDimensionPixelOffset(R.dimen.j6);
        verticalOffset = res.getDimensionPixelOffset(R.dimen.jt);
        setFocusableInTouchMode(true);
        setWillNotDraw(false);
        backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.zq);

        iconComparator = AppSortComparators.getInstance(context);

        // Folder ads default to off when the config entry is missing.
        adsEnabled = EmptyRevealView.getBoolean(false, "Application", "FolderAdsEnabled");
    }

    public int getFolderNumber() {
        return folderInfos.size();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches the title watcher and drops the delegate's callback so the TitleWatcher inner
        // class, and through it this view, is no longer referenced from the edit field.
        folderNameEdit.removeTextChangedListener(folderNameWatcher);
        folderNameWatcher.clearListener();
    }

    /**
     * Returns the first name, starting from the default, that no folder uses as its title. On a
     * clash it tries the default plus " 1", " 2" and so on, and restarts the scan from index 0
     * each time, because the i = 0 plus append pair lands back on index 0 after the loop
     * increment. With titles equal to the default and to the default plus " 1", the result is the
     * default plus " 2".
     */
    public String getAutoDefaultFolderName() {
        Context context = getContext();
        Resources res = context.getResources();
        String defaultFolderName = res.getString(R.string.folder_default_name);
        String tmpFolderName = defaultFolderName;
        int appendInteger = 1;
        boolean append = false;
        for (int i = 0; i < folderInfos.size(); i++) {
            if (append) {
                i = 0;
                append = false;
            }
            if (TextUtils.equals(tmpFolderName, folderInfos.get(i).title)) {
                tmpFolderName = defaultFolderName + " " + appendInteger;
                appendInteger++;
                i = 0;
                append = true;
            }
        }
        return tmpFolderName;
    }

    /**
     * Runs the same clash scan as getAutoDefaultFolderName but returns the numeric suffix it
     * settled on: 0 when the default name is free, and 2 in the example where the default and the
     * default plus " 1" are both taken.
     */
    public int getNewFolderIndex() {
        Context context = getContext();
        Resources res = context.getResources();
        String defaultFolderName = res.getString(R.string.folder_default_name);
        String tmpFolderName = defaultFolderName;
        int appendInteger = 1;
        boolean append = false;
        for (int i = 0; i < folderInfos.size(); i++) {
            if (append) {
                i = 0;
                append = false;
            }
            if (TextUtils.equals(tmpFolderName, folderInfos.get(i).title)) {
                tmpFolderName = defaultFolderName + " " + appendInteger;
                appendInteger++;
                i = 0;
                append = true;
            }
        }
        return appendInteger - 1;
    }

    public void setIsDeletingItemInfo(ItemInfo itemInfo) {
        this.deletingItemInfo = itemInfo;
    }

    public ItemInfo getDeletingItemInfo() {
        return this.deletingItemInfo;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        // The opening icon arrives through the extras map under "target.folder". setInteractive
        // then reads folderIcon, so setExtras has to run first.
        folderIcon = (FolderIcon) extras.get("target.folder");
        pendingAdCheck = false;
    }

    @Override
    public void setInteractive(boolean interactive) {
        // Rebuilds the page list before opening so the page and tab for folderIcon exist when
        // openFromIcon calls goToFolder.
        syncFolderInfos();

        // 2: opened
        closeState = 2;
        openFromIcon(folderIcon);
        // Re-evaluates the navigation-bar filler now that the panel is visible again.
        updateBottomInset();

        FolderInfo folderInfo = folderIcon.getFolderInfo();
        // Game click logging fires only when the folder's category string equals this exact
        // comma-separated list. CategoryIdSet turns the item count into the logged label.
        if (folderInfo != null
                && "ENTERTAINMENT,GAME,GAME_ACTION,GAME_ADVENTURE,GAME_ARCADE,GAME_BOARD,GAME_CARD,GAME_CASINO,GAME_CASUAL,GAME_EDUCATIONAL,GAME_MUSIC,GAME_PUZZLE,GAME_RACING,GAME_ROLE_PLAYING,GAME_SIMULATION,GAME_SPORTS,GAME_STRATEGY,GAME_TRIVIA,GAME_WORD,BEAUTY"
                .equals(folderInfo.category)) {
            String count = new CategoryIdSet(1, 3, 4, 6, 7, 9, 10, 12, 13, 15, 16)
                    .getLabel(folderInfo.contents.size());
            Analytics.logEvent("SmartFolder_Game_Click",
                    true, "count", count);
        }

        //收集folder打开事件
        EventLogger.logEventWithParams("AppFolder_Analysis", "AppFolder_Open", "Null_Value");
    }

    private void syncFolderInfos() {
        // Merges workspace folders in screen order with hotseat folders. The hotseat folders take
        // the current page as their page, so onPageScrolled gives them the screen the user is on.
        List<FolderInfo> workspaceFolders =
                launcher.getWorkspace().getFolderInfoInScreenOrder();
        List<FolderInfo> hotseatFolders = launcher.getHotseat().getFolderInfoInOrder();
        int currentPage = launcher.getWorkspace().getCurrentPage();
        for (FolderInfo currentFolder : hotseatFolders) {
            currentFolder.page = currentPage;
        }
        int targetIndex = -1;
        // Finds the first workspace folder on a later screen than the current one. With folders on
        // screens 0, 1 and 3 and current page 1, the result is index 2, so hotseat folders go
        // between the screen-1 and screen-3 folders. When no folder lies on a later screen they
        // are appended at the end.
        for (int index = 0; index < workspaceFolders.size(); index++) {
            FolderInfo currentFolder = workspaceFolders.get(index);
            int screenOfCurrentFolder = launcher.getWorkspace().getScreenIndex(
                    currentFolder.screenId, false);
            if (currentPage < screenOfCurrentFolder) {
                // stop here
                targetIndex = index;
                break;
            }
        }
        if (targetIndex > -1) {
            workspaceFolders.addAll(targetIndex, hotseatFolders);
        } else {
            workspaceFolders.addAll(hotseatFolders);
        }
        // Only a changed list is applied. For each index, the page and tab are refreshed when the
        // position is new or holds a folder with a different id than before, and surplus trailing
        // tabs and pages are removed from the end backwards so earlier indexes stay valid while
        // removing.
        if (folderListChanged(workspaceFolders)) {
            List<FolderInfo> oldInfos = new ArrayList<>(folderInfos);
            folderInfos.clear();
            folderInfos.addAll(workspaceFolders);
            int folderNum = oldInfos.size();
            for (int index = 0; index < folderInfos.size(); index++) {
                if (index >= folderNum || oldInfos.get(index).id != folderInfos.get(index).id) {
                    pagedView.refreshPage(index);
                    FolderInfo fi = getFolderInfoAt(index);
                    titleTabs.setTitle(index, fi.title);
                }
            }
            for (int index = oldInfos.size() - 1; index >= folderInfos.size(); index--) {
                titleTabs.removeTab(index);
                pagedView.removeView(pagedView.getPageAt(index));
            }
        }
    }

    /**
     * Reports whether the incoming list differs from folderInfos. A longer list always counts as a
     * change, and first registers each of its folders whose contents are non-null and empty
     * through addFolderInfo. For equal lengths, a null entry on either side or a differing id at
     * any index counts as a change. A shorter list counts as a change.
     */
    private boolean folderListChanged(List<FolderInfo> folderInfos) {
        int folderNumInFlowView = folderInfos.size();
        int folderNumSelf = this.folderInfos.size();
        if (folderNumInFlowView > folderNumSelf) {
            for (FolderInfo folderInfo : folderInfos) {
                if (folderInfo != null && folderInfo.contents != null
                        && folderInfo.contents.size() == 0) {
                    addFolderInfo(folderInfo);
                }
            }
            return true;
        } else if (folderNumInFlowView == folderNumSelf) {
            for (int i = 0; i < folderNumInFlowView; i++) {
                FolderInfo folderInfo1 = this.folderInfos.get(i);
                FolderInfo folderInfo2 = folderInfos.get(i);
                if (folderInfo1 != null) {
                    if (folderInfo2 != null) {
                        if (folderInfo1.id != folderInfo2.id) {
                            return true;
                        }
                    }
                    else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void setOverlayEnabled(boolean animate) {
        // skipNextClose suppresses exactly one close request and is then cleared. Otherwise the
        // panel closes without animation.
        if (skipNextClose) {
            skipNextClose = false;
        } else {
            closeFolder(false);
        }
    }

    @Override
    public void setVisible(boolean animate) {
        // 0: closed
        closeState = 0;
        // Only an open panel animates closed. It first drops the navigation filler, abandons any
        // title edit without saving, and hides the add panel without animation. Type 32 is the
        // accessibility window-state-changed event. When the panel is not open, onClosedRunnable
        // still runs right away so callers always get their callback.
        if (isOpened()) {
            removeInsetView();
            if (isEditingTitle()) {
                finishTitleEdit(false);
            }
            if (isAddShortcutsShown()) {
                hideAddShortcuts(false);
            }
            animateClose(onClosedRunnable, animate);
            onClosedRunnable = null;
            launcher.getDragLayer().sendAccessibilityEvent(32);
        } else if (onClosedRunnable != null) {
            onClosedRunnable.run();
            onClosedRunnable = null;
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean isTransitionTo(DesktopState next) {
        // Only a transition to no state is allowed from this folder state.
        return next == null;
    }

    @Override
    public boolean isVisible() {
        // Consumes the request (returns true) when it can undo something in place: an animating
        // touch session is stopped, a title edit is abandoned, or the add panel is hidden with
        // animation. An active but idle touch session is cancelled and does not by itself consume
        // it. Otherwise pendingAdCheck is set and false lets the panel close.
        if (launcher.getTouchSession().isActive()) {
            if (launcher.getTouchSession().isAnimating()) {
                launcher.getTouchSession().stopAnimation(false);
                return true;
            }
            launcher.getTouchSession().cancel(true);
            launcher.getGestureHelper().reset();
        }
        if (isEditingTitle()) {
            finishTitleEdit(false);
        } else if (isAddShortcutsShown()) {
            hideAddShortcuts(true);
        } else {
            pendingAdCheck = true;
            return false;
        }
        return true;
    }

    @Override
    public String getDescription() {
        return "SharedFolder";
    }

    public void closeFolder(boolean animate) {
        // Closing goes through the launcher's state manager rather than calling setVisible
        // directly.
        launcher.getStateManager().finishView(animate, this);
    }

    public void setOnClosedRunnable(Runnable closedRunnable) {
        this.onClosedRunnable = closedRunnable;
    }

    @Override
    public void setInsets(Rect insets) {
        // Bottom padding is the value read at inflation plus the inset, so repeated calls do not
        // add up. With an inflated padding of 16 and an inset of 48, the padding becomes 64.
        bottomInset = insets.bottom;
        scrollContainer.setPadding(scrollContainer.getPaddingLeft(), scrollContainer.getPaddingTop(),
                scrollContainer.getPaddingRight(), paddingBottom + bottomInset);
        updateBottomInset();
    }

    private void updateBottomInset() {
        // The coloured filler view appears only when the bottom inset is positive and exactly
        // matches the navigation bar height. Any other inset removes it.
        if (bottomInset > 0 && bottomInset == DisplayUtils.getNavBarHeight(getContext())) {
            addInsetView(bottomInset);
        } else {
            removeInsetView();
        }
    }

    private boolean hasInsetView() {
        if (insetView != null) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                if (getChildAt(i) == insetView) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The filler and its layout params are created once. Their height comes from the first
     * bottomInset passed here, and later calls reuse the same params. hasInsetView prevents adding
     * it twice.
     */
    private void addInsetView(int bottomInset) {
        if (!hasInsetView()) {
            if (insetView == null) {
                insetView = new View(getContext());
                insetView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.gy));
                insetLayoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomInset);
                insetLayoutParams.gravity = Gravity.BOTTOM;
            }
            addView(insetView, insetLayoutParams);
        }
    }

    private void removeInsetView() {
        if (insetView != null) {
            removeView(insetView);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollContainer = findViewById(R.id.b48);
        // Stores the inflated bottom padding before any inset is applied, as the base for
        // setInsets.
        paddingBottom = scrollContainer.getPaddingBottom();
        dropTargetBar = (AlternativeDropTargetBar) findViewById(R.id.b49);
        FrameLayout alternativeTopBar =
                (FrameLayout) dropTargetBar.findViewById(R.id.aid);
        titleTabs =
                (TextTabLayout) alternativeTopBar.findViewById(R.id.aie);
        folderNameEdit = (ExtendedEditText) alternativeTopBar.findViewById(R.id.ai_);
        clearButton = (ImageView) alternativeTopBar.findViewById(R.id.aia);
        pagedView = (SharedFolderPagedView) findViewById(R.id.b4_);
        addShortcutsView = (AddShortcutsToFolderView) findViewById(R.id.b4a);
        titleTabs.setTextTabListener(this);
        folderNameEdit.setVisibility(INVISIBLE);
        clearButton.setVisibility(INVISIBLE);
        // Pressing any editor action in the name field saves the title.
        folderNameEdit.setOnEditorActionListener((v, actionId, event) -> {
            finishTitleEdit(true);
            return true;
        });
        folderNameWatcher = new TextWatcherDelegate(new TitleWatcher());
        folderNameEdit.addTextChangedListener(folderNameWatcher);
        clearButton.setOnClickListener(this);
        // Sets up the bar with three drop-target ids and offsets that shift it by the status bar
        // height. The top margin is then increased by the status bar height too, so the bar sits
        // below it.
        dropTargetBar.setup(launcher,
                launcher.getDragController(),
                new int[]{R.id.aig, R.id.aih, R.id.aii},
                horizontalOffset + 1,
                -verticalOffset - DisplayUtils.getStatusBarHeight(launcher));
        dropTargetBar.setNormalView(alternativeTopBar);
        dropTargetBar.animateToState(AlternativeDropTargetBar.State.NORMAL_VIEW, 0);

        pagedView.setFolder(this);
        pagedView.setContext(launcher);
        addShortcutsView.setFolder(this);
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) dropTargetBar.getLayoutParams();
        params.setMargins(params.leftMargin,
                params.topMargin + DisplayUtils.getStatusBarHeight(launcher),
                params.rightMargin, params.bottomMargin);
        // Measures the tabs once with unspecified size constraints so they have measured
        // dimensions before the first layout.
        titleTabs.measure(0, 0);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // While a title edit is open, any click ends it. The new title is saved only when the
        // tapped view is clearButton. Shortcut taps are passed to the launcher unless the page is
        // mid-drag. The "AddButton" tag opens the add-shortcuts panel.
        if (isEditingTitle()) {
            finishTitleEdit(v == clearButton);
        } else if (tag instanceof ShortcutInfo2) {
            boolean inDrag = pagedView.isDragging();
            if (!inDrag) {
                if (pagedView.isSingleHandMode()) {
                    Analytics.logEvent("SmartFolder_SingleHand_Operation", "Type", "Clicked Apps");
                }
                launcher.onClick(v);
            }
        } else if ("AddButton".equals(v.getTag())) {
            Analytics.logEvent("SmartFolder_Add_IconClicked");
            showAddShortcuts(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Nothing happens while the launcher isn't ready or a drag is already running. In
        // single-hand mode a long press on a shortcut starts no drag, while other views still do.
        // The event is always reported as consumed.
        if (launcher.isReadyForDrag() && !dragging) {
            if (!pagedView.isSingleHandMode()) {
                return beginDrag(v);
            } else if (!(v.getTag() instanceof ShortcutInfo2)) {
                return beginDrag(v);
            } else {
                if (!pagedView.isSingleHandMode()) {
                    return beginDrag(v);
                }
            }
        }
        return true;
    }

    public boolean isEditingTitle() {
        return editingTitle;
    }

    /**
     * Hides the tabs and shows the edit field with the clear button. It dims the pages to 40% and
     * locks paging so the page being renamed can't change underneath, then forces the soft
     * keyboard open.
     */
    public void startTitleEdit(String title) {
        editingTitle = true;
        titleTabs.setVisibility(INVISIBLE);
        folderNameEdit.setVisibility(VISIBLE);
        clearButton.setVisibility(VISIBLE);
        folderNameEdit.setText(title);
        pagedView.setAlpha(0.4f);
        pagedView.setPagingEnabled(false);
        folderNameEdit.requestFocus();
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Always restores the tab bar, paging and full opacity. With clear set it saves the field's
     * text only when it is non-empty and differs from the current title, setting flag 128 and
     * clearing flag 64 before persisting through ItemBinder.
     */
    public void finishTitleEdit(boolean clear) {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        titleTabs.setVisibility(VISIBLE);
        folderNameEdit.setVisibility(INVISIBLE);
        clearButton.setVisibility(INVISIBLE);
        pagedView.setAlpha(1f);
        pagedView.setPagingEnabled(true);
        if (clear) {
            String newTitle = folderNameEdit.getText().toString();
            FolderInfo currentFolder = getCurrentPageFolderInfo();
            if (!newTitle.equals(currentFolder.title) && !newTitle.isEmpty()) {
                currentFolder.setFlag(128, true);
                // openTrigger has to be read here, before resetTouchState clears it at the end of
                // this method.
                String alart = openTrigger == OpenTrigger.CLICK ? "Click" : "Long_Press";
                Analytics.logEvent("SmartFolder_FolderTitle_Edited",
                        "type", alart);
                currentFolder.setTitle(newTitle);
                currentFolder.setFlag(64, false);
                ItemBinder.saveItem(launcher, currentFolder);
            }
        }
        requestFocus();
        resetTouchState();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            finishTitleEdit(true);
            return true;
        } else {
            return false;
        }
    }

    public boolean isAddShortcutsShown() {
        return addShortcutsShown;
    }

    public void showAddShortcuts(View bubbleTextView) {
        SharedFolder openFolder = launcher.getOpenFolder();
        FolderInfo currentFolder = getCurrentPageFolderInfo();
        // The add panel needs both an open folder and a current folder, otherwise nothing changes.
        if (openFolder == null || currentFolder == null) {
            return;
        }
        addShortcutsShown = true;
        addShortcutsView.loadFolder(currentFolder);
        int[] tmpLoc = new int[2];
        // The reveal starts from the centre of the tapped view in the open folder's coordinates. A
        // view at (100, 200) that is 80 by 90 gives (140, 245).
        ViewUtils.getLocationInParent(bubbleTextView, openFolder, tmpLoc,
                false);
        int centerX = tmpLoc[0] + (bubbleTextView.getWidth() / 2);
        int centerY = tmpLoc[1] + (bubbleTextView.getHeight() / 2);
        addShortcutsView.animateShow(centerX, centerY);
    }

    public void hideAddShortcuts(boolean animate) {
        addShortcutsShown = false;
        if (animate) {
            addShortcutsView.animateDismiss();
        } else {
            addShortcutsView.hideView();
        }
        // Clears the suppressed click on the pages so taps reach them again once the add panel is
        // gone.
        pagedView.clearSuppressClick();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so none pass through the panel to views beneath it.
        return true;
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public void onIconClick(int page) {
        openTrigger = OpenTrigger.CLICK;
        tryShowTitleEdit(page);
    }

    @Override
    public void onIconLongClick(int page) {
        openTrigger = OpenTrigger.LONG_PRESS;
        tryShowTitleEdit(page);
    }

    /**
     * Tapping a tab's icon on the current page starts a rename. On any other page it only snaps to
     * that page, so a second tap is needed to rename.
     */
    private void tryShowTitleEdit(int page) {
        if (page == getCurrentPage()) {
            startTitleEdit(titleTabs.getCurrentFolderTitle());
        } else {
            pagedView.snapToPage(page);
        }
    }

    /**
     * Clears the title edit trigger and the editing flag.
     */
    private void resetTouchState() {
        openTrigger = null;
        editingTitle = false;
    }

    /**
     * @return true if the user folder is opened
     */
    public boolean isOpened() {
        return animationState == 2;
    }

    public boolean isClosed() {
        return animationState == 0;
    }

    /**
     * Page index in pagedView, which is also the index into folderInfos.
     */
    int getCurrentPage() {
        return pagedView.getCurrentPage();
    }

    public boolean isOpening() {
        return animationState == 1;
    }

    private void openFromIcon(final FolderIcon folderIcon) {
        // Only opens while attached under a DragLayer; otherwise nothing happens, not even the
        // animation callbacks.
        if ((getParent()) instanceof DragLayer) {
            FlowTracker.begin("FA");
            setVisibility(View.VISIBLE);
            FolderInfo info = folderIcon.getFolderInfo();

            screenPosition = launcher.getWorkspace().getScreenIndex(info.screenId, false);
            //统计 SmartFolder_ScreenOfFolder_Opened_屏号
            Analytics.logEvent("SmartFolder_ScreenOfFolder_Opened", true,
                    "type", DurationFormatter.format((int) screenPosition));

            if (info.isGameFolder()) {
                Analytics.logEvent("Folder_Games_Clicked");
            }
            // During a drag the current page is kept, so the drag's source page stays on screen.
            if ((!dragging)) {
                pagedView.goToFolder(info);
            }
            // Registers the panel and moves the bar's targets to the top so drops can land here
            // while it is open.
            dragController.addDropTarget(this);
            dropTargetBar.moveTargetsToTop(dragController);
            droppingOutside = false;
            int[] position = new int[2];
            // The open animation grows from the centre of the folder icon in the parent's
            // coordinates.
            ViewUtils.getLocationInParent(folderIcon,
                    (View) getParent(), position, false);
            position[0] = position[0] + (folderIcon.getWidth() / 2);
            position[1] = position[1] + (folderIcon.getHeight() / 2);
            animateOpen(scrollContainer, position,
                    new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            launcher.onFolderOpening();
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The launcher state changes only when this panel is still the top
                            // view. applyPendingState comes last so a close requested during
                            // opening is replayed on a fully opened panel.
                            if (launcher.getStateManager().getTopView()
                                    instanceof SharedFolder) {
                                launcher.setState(Launcher.LauncherState.SHARED_FOLDER);
                            }
                            onOpenComplete();
                            launcher.getStateManager().setActiveContainer(SharedFolder.this);
                            applyPendingState();
                        }
                    });
            // Any drag still running in the controller is cancelled once the open animation is
            // started.
            if (dragController.isDragging()) {
                dragController.cancelDrag();
            }
        }
    }

    /**
     * Makes the panel the active drop target, tells the pages it is open and tries the folder
     * feature ad. It then runs the queued afterClose callback once and clears it.
     */
    void onOpenComplete() {
        dragController.setDropTarget(this);
        pagedView.onFolderOpened();
        showFolderAd();
        if (afterClose != null) {
            afterClose.run();
            afterClose = null;
        }
    }

    private void showFolderAd() {
        InterstitialAdManager.getInstance().tryShowFeatureAd("Folder");
    }

    private void animateClose(Runnable afterClose, boolean animate) {
        // Returns without running afterClose when the panel is not under a DragLayer.
        if (!(getParent() instanceof DragLayer))
            return;
        FlowTracker.end("FA");
        pagedView.logEvent("animateClose");
        // A pending ad-loading task is cancelled and the drop targets are unregistered before
        // closing, so nothing can land on a closing panel.
        if (pendingAnimation != null) {
            pendingAnimation.cancel();
        }
        dragController.clearDropTarget(this);
        dropTargetBar.removeDropTargets(dragController);
        if (animate) {
            int[] pos = new int[2];
            // Get the current workspace icon
            View view = launcher.getWorkspace().findViewWithTag(getCurrentPageFolderInfo());
            if (view == null) {
                view = launcher.getHotseat().findViewWithTag(getCurrentPageFolderInfo());
            }
            if (view != null) {
                ViewUtils.getLocationInParent(view,
                        (View) getParent(), pos, false);
                pos[0] += view.getWidth() / 2;
                pos[1] += view.getHeight() / 2;
            } else {
                pos[0] = getWidth() / 2;
                pos[1] = getHeight() / 2;
            }
            animateClose(scrollContainer, pos,
                    new android.animation.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(
                                android.animation.Animator animation) {
                            if (launcher.getStateManager().getTopView() == null) {
                                launcher.setState(Launcher.LauncherState.WORKSPACE);
                            }
                            onCloseComplete();
                            launcher.getStateManager().resetActiveContainer(SharedFolder.this);
                            if (afterClose != null) {
                                afterClose.run();
                            }
                            applyPendingState();
                        }
                    });
        } else {
            // The non-animated path sets animationState to closed directly and runs the same
            // completion steps without waiting for an animator.
            animationState = 0;
            launcher.setState(Launcher.LauncherState.WORKSPACE);
            //need to refresh state to show the background of workspace
            launcher.refreshState();
            launcher.getPageIndicator().reset();
            onCloseComplete();
            if (afterClose != null) {
                afterClose.run();
            }
            applyPendingState();
        }
    }

    /**
     * Hides the panel, stops taking drops, restores any hidden dragged view and resets the page.
     * An interstitial is considered only when no drag is running, the launcher is not changing
     * state, the workspace is showing, pendingAdCheck is set and an ad is ready.
     */
    void onCloseComplete() {
        setVisibility(View.INVISIBLE);
        dragController.removeDropTarget(this);
        clearFocus();
        resetDragState();
        pagedView.resetPage(getCurrentPage());
        afterClose = null;
        launcher.refreshState();
        if (!dragController.isDragging() && !launcher.isChangingState()
                && launcher.getStateManager().isOnWorkspace()) {
            if (pendingAdCheck && InterstitialAdManager
                    .getInstance().isAdReady()) {
                maybeShowInterstitial();
            }
        }
    }

    /**
     * Replays a request made during an animation. For example, closing while the panel is still
     * opening only runs onClosedRunnable, because setVisible animates only an opened panel; when
     * the open animation ends, closeState 0 with animationState 2 triggers setVisible(true).
     * closeState is then set to -1, overwriting the value the replayed call just set, so a replay
     * is not itself replayed.
     */
    private void applyPendingState() {
        if (closeState == 2 && animationState != 2) {
            setInteractive(true);
        }
        if (closeState == 0 && animationState != 0) {
            setVisible(true);
        }
        closeState = -1;
    }

    private void maybeShowInterstitial() {
        if (InterstitialTracker.shouldShowInterstitial()) {
            InterstitialGiftBroadcastReceiver.sendGiftBroadcast(launcher, true,
                    InterstitialGiftBroadcastReceiver.GiftSource.FOLDER.getValue());
        }
    }

    public ShortcutInfo2 getCurrentDragInfo() {
        return currentDragInfo;
    }

    /**
     * For a shortcut view, the item is hidden in the page adapter, and the source folder and the
     * original rank (both slotIndex and homePosition) are stored. The view's rectangle in the drag
     * layer is kept for the return animation. The view is made invisible, a drag starts with this
     * panel as source, and dragging is set. Other views are only logged. The result is always
     * true.
     */
    private boolean beginDrag(View v) {
        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo2) {
            currentDragInfo = (ShortcutInfo2) tag;
            ((FolderAdapter) ((FolderRecyclerView)
                    pagedView.getCurrentPageContent()).getAdapter())
                    .setHiddenItem(currentDragInfo);

            dragSourceFolder = getCurrentPageFolderInfo();
            slotIndex = currentDragInfo.rank;
            homePosition = currentDragInfo.rank;

            draggedView = v;
            dragBounds.setEmpty();
            launcher.getDragLayer().getDescendantRect(draggedView, dragBounds);
            draggedView.setVisibility(View.INVISIBLE);
            dragController.startDrag(v, new Point(), this, new DragOptions());
            Logger.debug("FolderDrag", "Current drag view set to INVISIBLE");
            dragging = true;
        } else {
            Logger.debug("FolderDrag", "No operation in beginDrag() due to view's"
                    + " tag not being ShortcutInfo");
        }
        return true;
    }

    @Override
    public void onDropCompleted(DragObject dragObject, Object data, int success) {
        pagedView.onDragStart();
        cancelPendingClick();
    }

    @Override
    public void onDropFinished() {
        if (dragging) {
            completeDragExit();
        }
        launcher.onDragEnd();
        pagedView.onDragEnd();
        cancelPendingClick();
    }

    @Override
    public boolean acceptDrop(DragController2.DragState d) {
        // Only ItemInfo drags whose itemType is 0, 1, 6 or 7 are accepted.
        int type = ((ItemInfo) d.dragInfo).itemType;
        return (type == 0)
                || (type == 1)
                || (type == 6)
                || (type == 7);
    }

    @Override
    public void onDragEnter(DragController2.DragState d) {
        // Resets savedPosition so the first slot hovered after entering always restarts the reorder
        // timer.
        savedPosition = -1;
        delayedRunner.cancel();
    }

    @Override
    public void onDragStateChanged() {
        if (dragging) {
            pagedView.animateItemMove(getCurrentPage(), homePosition, dragPosition, null);
            currentDragInfo.rank = dragPosition;
            homePosition = dragPosition;
        }
    }

    @Override
    public void onDragOver(DragController2.DragState lastDragCode) {
        handleDragOver(lastDragCode, 120);
    }

    /**
     * Works only while opened. scrollSpeed is the delay in milliseconds before the reorder timer
     * fires; onDragOver passes 120.
     */
    void handleDragOver(DragController2.DragState lastDragCode, int scrollSpeed) {
        boolean doScroll = true;
        if (animationState == 2) {
            this.dragInfo = lastDragCode;
            int[] pos = new int[2];
            View pageView = pagedView.getPageContent(pagedView.getCurrentPage());
            pageView.getLocationInWindow(pos);
            int bottom = pageView.getHeight() + pos[1];
            int top = pos[1];

            // Auto-scroll starts when the pointer is within autoScrollZone of the page's bottom
            // edge (positive speed) or top edge (negative speed). doScroll stays true only when
            // the page reports it can't scroll and the pointer is in one of those zones, and in
            // that case checkDragToEdge is skipped.
            if (pagedView.canPageScroll()) {
                doScroll = false;
            }
            // The speed comes from the pointer's distance to the edge: with the bottom at 1200 and
            // the pointer at 1180, computeScrollSpeed gets 20.
            if (bottom - lastDragCode.y < autoScrollZone) {
                pagedView.startAutoScroll(computeScrollSpeed(Math.abs(bottom - lastDragCode.y)));
            } else if (lastDragCode.y - top < autoScrollZone) {
                pagedView.startAutoScroll(-computeScrollSpeed(Math.abs(top - lastDragCode.y)));
            } else {
                pagedView.stopAutoScroll();
                doScroll = false;
            }

            // A drag that leaves the folder is removed from it. Otherwise the hovered slot is
            // worked out, and the reorder timer restarts only when that slot is valid and differs
            // from savedPosition, so holding still over one slot does not keep resetting it.
            if (!doScroll && checkDragToEdge(lastDragCode)) {
                addDraggedItem(lastDragCode);
            } else {
                dragPosition = computeDropPage(lastDragCode, new float[2]);
                if (dragPosition != -1 && dragPosition != savedPosition) {
                    dragTimer.cancel();
                    dragTimer.setCallback(timeoutCallback);
                    dragTimer.schedule(scrollSpeed);
                    savedPosition = dragPosition;
                }
            }
        }
    }

    @Override
    public boolean checkDragToEdge(DragController2.DragState lastDragCode) {
        // Returns true when the item should leave the folder now. Crossing the screen edge (per
        // the base class) always counts. Otherwise the pointer's y minus its offset is compared
        // with the bottom of the page background plus the paged view's top. With a bottom of 900
        // and a top of 100, a y of 1050 with an offset of 30 gives 1020 > 1000, so it is outside.
        if (super.checkDragToEdge(lastDragCode)) {
            Analytics.logEvent("AppManage_Folder_DragToDesktop",
                    true, "type", "Edge");
            droppedOutside = true;
            return true;
        }
        // dragging outside folder paged view, trigger close folder
        Rect folderContentRect = pagedView.getBackgroundRect();
        boolean isOutside = (lastDragCode.y - lastDragCode.yOffset)
                > folderContentRect.bottom + pagedView.getTop();
        boolean isOverFlowing = pagedView.isContentOverflowing();
        // If dragged to the closing area but folder not closing, close folder.
        if (isOutside && isOverFlowing && !pendingClick) {
            pendingClick = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    markDragStart();
                }
            }, 1000L);
        } else if (!isOutside) {
            cancelPendingClick();
        }
        if (isOutside) {
            String type = isOverFlowing ? "FullScreenHemline" : "Hemline";
            Analytics.logEvent("AppManage_Folder_DragToDesktop",
                    true, "type", type);
            droppedOutside = true;
        }
        return isOutside && !isOverFlowing;
    }

    public boolean isDroppedOutside() {
        return droppedOutside;
    }

    @Override
    public void markDragStart() {
        addDraggedItem(dragInfo);
    }

    /**
     * Only for an opened panel and a shortcut drag. The item's category is refreshed from its
     * package. It is then replaced with reorder animation off, so onItemRemoved runs at once;
     * replaceRank is false, so its database row is kept. The panel then closes with animation and
     * the drag state is reset.
     */
    public void addDraggedItem(DragController2.DragState lastDragCode) {
        if (animationState == 2) {
            if (lastDragCode.dragInfo instanceof ShortcutInfo2) {
                super.markDragStart();
                pagedView.onDragEnd();
                ShortcutInfo2 item = (ShortcutInfo2) lastDragCode.dragInfo;
                item.category = CategoryManager.getCategory(item.getTargetPackage());
                animateReorder = false;
                updateItemInCurrentFolder(item, false);
                animateReorder = true;
                closeFolder(true);
                resetDragState();
            }
        }
    }

    /**
     * Converts the drag point to an item index on the current page. The drop target bar's full
     * height is removed first: with margins of 24 and 0 and a height of 56, a y of 400 becomes
     * 320, then padding is subtracted.
     */
    private int computeDropPage(DragController2.DragState d, float[] result) {
        float[] dragPos = d.computePosition(result);
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) dropTargetBar.getLayoutParams();
        dragPos[1] -= lp.topMargin + lp.bottomMargin + lp.height;
        return pagedView.getItemIndexAt((int) dragPos[0] - getPaddingLeft(),
                (int) dragPos[1] - getPaddingTop());
    }

    public void completeDragExit() {
        // Nothing need to be done for a folder
    }

    /**
     * Clears drag fields, un-hides the item in the current page adapter and shows the original
     * view again. It also returns the drop target bar to its normal view and re-enables
     * onItemAdded.
     */
    public void resetDragState() {
        dragging = false;
        dragInfo = null;
        currentDragInfo = null;
        FolderRecyclerView folderRecyclerView = (FolderRecyclerView)
                pagedView.getCurrentPageContent();
        if (folderRecyclerView != null) {
            ((FolderAdapter) folderRecyclerView.getAdapter()).setHiddenItem(null);
        }
        dropTargetBar.animateToState(AlternativeDropTargetBar.State.NORMAL_VIEW, 0);
        if (draggedView != null) {
            draggedView.setVisibility(View.VISIBLE);
            draggedView = null;
        }
        suppressAdd = false;
    }

    @Override
    public void onDragExit(DragController2.DragState d) {
        // An unfinished exit arms the 230 ms exit timer; a finished one does not. The reorder
        // timer and auto-scroll stop in both cases.
        if (!d.dragComplete) {
            delayedRunner.setCallback(refreshListener);
            delayedRunner.schedule(230L);
        }
        dragTimer.cancel();
        pagedView.stopAutoScroll();
    }

    public void setWriteChangesToDatabase(boolean writeChangesToDatabase) {
        this.writeChangesToDatabase = writeChangesToDatabase;
    }

    @Override
    public void onDrop(final View dropView, final DragController2.DragState dragCode, boolean dnd, boolean dropped) {
        pagedView.stopAutoScroll();
        // While an uninstall is pending, the drop is stored and replayed later through this same
        // method, which clears endDragCallback once it runs.
        if (dragEntered) {
            Logger.debug("Launcher.Folder", "Deferred handling drop because waiting for uninstall.");
            endDragCallback = new Runnable() {
                @Override
                public void run() {
                    SharedFolder.this.onDrop(dropView, dragCode, dnd, dropped);
                    endDragCallback = null;
                }
            };
        } else {
            boolean hasPen = (endDragCallback != null);
            // A drop goes through the normal path only when it was dropped, and either no deferred
            // drop exists or dropAccepted is set. Any other drop animates back into the page.
            boolean main = dropped && (!hasPen || dropAccepted);
            // The source folder stored in beginDrag takes priority over whatever page is current
            // when the drop happens.
            FolderInfo folder = dragSourceFolder == null ? getCurrentPageFolderInfo()
                    : dragSourceFolder;
            if (!main) {
                animateDropIntoPage(folder, dragCode);
            } else {
                // When the item lands on another target while the exit timer is pending, the timer
                // is cancelled and its work runs now.
                if (dropView != this && delayedRunner.isPending()) {
                    delayedRunner.cancel();
                    completeDragExit();
                }
                // The source folder is removed (and its icon faded) when empty, or when one item
                // is left and it has flag 64. Otherwise its remaining contents are written back.
                boolean deleted = autoDeleteEmptyFolder(folder, true);
                resetDropTargets();
                if (!deleted) {
                    saveFolderContents(folder);
                }
            }
        }
    }

    private void animateDropIntoPage(FolderInfo folder, DragController2.DragState dragCode) {
        // animate into the page(s)
        DragLayer dragLayer = launcher.getDragLayer();

        // Puts the item back into its folder unless it was dropped outside. The database write is
        // switched off only around addItem, so any addItemToPage call made during it skips the
        // insert.
        if (updateDataOnDrop && !droppingOutside) {
            ShortcutInfo2 info = (ShortcutInfo2) dragCode.dragInfo;
            writeChangesToDatabase = false;
            folder.addItem(info);
            writeChangesToDatabase = true;
        }
        resetDragState();
        pagedView.onDragEnd();

        if (dragCode.dragView != null) {
            Rect from = new Rect();
            dragLayer.getDescendantRect(dragCode.dragView, from);
            // The start and end rectangles are the same object, so the drag view shrinks in place
            // from scale 1 to 0.1 and fades to 0 over 230 ms. The folder's ranks and translations
            // are reset afterwards.
            Rect to = from;
            float scale = 1f;
            float finalScaleX = 0.1f;
            float finalScaleY = 0.1f;
            float finalAlpha = 0f;
            Runnable onCompleteRunnable = () -> clearFolderTranslations(getCurrentPageFolderInfo());
            int duration = 230;
            dragLayer.animateToRect(dragCode.dragView, from, to,
                    finalAlpha, scale, scale, finalScaleX, finalScaleY, duration,
                    AnimatorUtils.accelerateInterpolator,
                    AnimatorUtils.decelerateInterpolator,
                    onCompleteRunnable, 0, null);
        }
    }

    @Override
    public float getIntrinsicIconScaleFactor() {
        return 1f;
    }

    @Override
    public boolean allowsDrag() {
        return true;
    }

    @Override
    public boolean isDragDisabled() {
        return false;
    }

    @Override
    public boolean canDropIntoFolder() {
        return true;
    }

    @Override
    public boolean isDropPaused() {
        return false;
    }

    public void onDragPoint(DragController2.DragState code, PointF relativePos) {
    }

    @Override
    public void onDragCancel() {
        // Do nothing
    }

    /**
     * Writes the whole contents list under the folder's id.
     */
    private void saveFolderContents(FolderInfo info) {
        ItemBinder.saveFolderContents(launcher, info.contents,
                info.id, 0);
    }

    /**
     * Replaces the item in each folder whose contents contain it (by equals). With replaceRank
     * set, only a stored element with the same id is replaced. The replacement never persists the
     * rank here, and each touched folder is checked for automatic removal without animation.
     */
    public void updateItemInFolders(ShortcutInfo2 info, boolean replaceRank) {
        for (FolderInfo cFolderInfo : folderInfos) {
            if (cFolderInfo.contents.contains(info)) {
                int index = cFolderInfo.contents.indexOf(info);
                ShortcutInfo2 matched = cFolderInfo.contents.get(index);
                if (!replaceRank || matched.id == info.id) {
                    putItem(info, cFolderInfo, false);
                    autoDeleteEmptyFolder(cFolderInfo, false);
                }
            }
        }
    }

    public void updateItemInCurrentFolder(ShortcutInfo2 info, boolean replaceRank) {
        putItem(info, getCurrentPageFolderInfo(), replaceRank);
    }

    /**
     * A plain replace records the item's id in pendingRemovalId, so the removal triggered by
     * replaceItem keeps the database row. With replaceRank set, the item is saved through
     * ItemBinder instead.
     */
    private void putItem(ShortcutInfo2 info, FolderInfo cFolderInfo, boolean replaceRank) {
        if (!replaceRank) {
            pendingRemovalId = info.id;
        }
        cFolderInfo.replaceItem(info);
        if (replaceRank) {
            ItemBinder.saveItem(launcher, info);
        }
    }

    /**
     * The matcher adds each view it is offered and returns false, so no view ends the search
     * early.
     */
    public List<View> getFolderChildViews(FolderInfo folderInfo) {
        final List<View> views = new ArrayList<>(folderInfo.contents.size());
        int page = indexOfFolderInfo(folderInfo);
        View view = pagedView.getPageContent(page);
        if (view instanceof ShortcutsRecyclerView) {
            ShortcutsRecyclerView folderRecyclerView =
                    (ShortcutsRecyclerView) view;
            folderRecyclerView.findChildView(new Workspace.ItemMatcher() {
                @Override
                public boolean matches(ItemInfo cur, View v, View page) {
                    views.add(v);
                    return false;
                }
            });
        }
        return views;
    }

    /**
     * Tells the folder's page to rebind its app views. Nothing happens when the page isn't a
     * ShortcutsRecyclerView.
     */
    public void refreshPage(FolderInfo cFolderInfo) {
        final List<View> views = new ArrayList<>(cFolderInfo.contents.size());
        int page = indexOfFolderInfo(cFolderInfo);
        View view = pagedView.getPageContent(page);
        if (view instanceof ShortcutsRecyclerView) {
            ShortcutsRecyclerView folderRecyclerView =
                    (ShortcutsRecyclerView) view;
            folderRecyclerView.notifyAppsChanged();
        }
    }

    public void onFolderRefresh() {
        // Do nothing
    }

    public boolean shouldAnimateIcons() {
        return true;
    }

    public float getPivotXForIconAnimation() {
        return this.pivotX;
    }

    public float getPivotYForIconAnimation() {
        return this.pivotY;
    }

    /**
     * Renumbers rank and index to match list positions exactly.
     */
    private void resetRanks(FolderInfo cFolderInfo) {
        for (int i = 0; i < cFolderInfo.contents.size(); i++) {
            ShortcutInfo2 cur = cFolderInfo.contents.get(i);
            cur.rank = i;
            cur.index = i;
        }
    }

    /**
     * Copies each in-range rank into index, marking it used. Since there are as many slots as
     * items, any duplicate or out-of-range rank leaves a slot unmarked, and then every item is
     * renumbered by position. Ranks 0, 2, 2 in a three-item folder leave slot 1 unmarked and
     * become 0, 1, 2.
     */
    private void validateRanks(FolderInfo cFolderInfo) {
        int folderSize = cFolderInfo.contents.size();
        boolean[] usedRanks = new boolean[folderSize];
        for (int i = 0; i < folderSize; i++) {
            ShortcutInfo2 cur = cFolderInfo.contents.get(i);
            if (cur.rank >= 0 && cur.rank < folderSize) {
                usedRanks[cur.rank] = true;
                cur.index = cur.rank;
            }
        }
        for (int i = 0; i < folderSize; i++) {
            if (!usedRanks[i]) {
                resetRanks(cFolderInfo);
                break;
            }
        }
    }

    /**
     * sync FolderInfo with folder view
     *
     * @param cFolderInfo folder data
     */
    public void rearrangeFolderInfo(FolderInfo cFolderInfo) {
        if (cFolderInfo == null) {
            Logger.info("RealTimeReorder", "Null folder info");
            return;
        }
        // Ranks are checked first so that each item's rank is a valid position before the
        // comparison below.
        validateRanks(cFolderInfo);
        dragTimer.cancel();
        // Items whose rank differs from their list position are written to the database under
        // their own container, before the list is re-sorted by the order comparator.
        for (int i = 0; i < cFolderInfo.contents.size(); i++) {
            ShortcutInfo2 item = cFolderInfo.contents.get(i);
            if (item.rank != i) {
                ItemBinder.addItemToDatabase(getContext(), item, item.container,
                        0L, item.cellX, item.cellY);
            }
        }
        Collections.sort(cFolderInfo.contents, iconComparator.getOrderComparator());
        // sync UI
        int page = indexOfFolderInfo(cFolderInfo);
        View view = pagedView.getPageContent(page);
        if (view instanceof FolderRecyclerView) {
            FolderAdapter adapter = (FolderAdapter) ((FolderRecyclerView) view).getAdapter();

            Logger.info("RealTimeReorder", "Clear translation map in rearrangeFolderInfo("
                    + cFolderInfo + ")");
            // Clears the adapter's stored translations so the next bind places items at their
            // sorted slots.
            adapter.getTranslationXs().clear();
            adapter.getTranslationYs().clear();
        }
    }

    /**
     * Runs after a drop back into a page. It renumbers ranks by position, clears the adapter's
     * translation maps and zeroes the translation of each child the recycler view finds by
     * position.
     */
    private void clearFolderTranslations(FolderInfo cFolderInfo) {
        resetRanks(cFolderInfo);
        int page = indexOfFolderInfo(cFolderInfo);
        View view = pagedView.getPageContent(page);
        if (view instanceof FolderRecyclerView) {
            FolderRecyclerView recyclerView = (FolderRecyclerView) view;
            FolderAdapter adapter = (FolderAdapter) recyclerView.getAdapter();

            Logger.info("RealTimeReorder", "Clear translation map in rearrangeFolderInfo("
                    + cFolderInfo + ")");
            adapter.getTranslationXs().clear();
            adapter.getTranslationYs().clear();
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getViewForAppId(i);
                if (childView != null) {
                    childView.setTranslationX(0f);
                    childView.setTranslationY(0f);
                }
            }
        }
    }

    @Override
    public void onDrop(DragController2.DragState d) {
        // Handles a drop inside the opened panel of a view picked up here. Ranks are synced first,
        // then the drag view animates to the item's new cell.
        if (animationState == 2 && draggedView != null) {
            Analytics.logEvent("AppManage_IconMovedFrom",
                    true, "type", "InFolder");
            pagedView.logEvent("onDrop");
            FolderInfo cur = getCurrentPageFolderInfo();
            rearrangeFolderInfo(cur);
            float finalScaleX = 1f;
            float finalScaleY = 1f;
            float finalAlpha = 1f;
            int duration = 300;
            int adjustScrollY = 0;
            if (d.dragView.isDragging()) {
                AnimatedView dragView = d.dragView;
                int offsetX = 0;
                int offsetY = 0;
                // The landing point is the original rectangle shifted by the cell difference
                // between the new rank and the original slot. With a target cell of (2, 1), an
                // origin of (0, 0) and 100 by 120 views, the shift is (200, 120), and x is
                // mirrored in right-to-left layouts.
                if (currentDragInfo != null) {
                    int[] targetCell = ViewUtils.getCellPosition(
                            currentDragInfo.rank);
                    int[] originCell = ViewUtils.getCellPosition(slotIndex);
                    int[] viewSize = ViewUtils.getViewSize(draggedView);
                    offsetX = (targetCell[0] - originCell[0]) * viewSize[0];
                    offsetY = (targetCell[1] - originCell[1]) * viewSize[1];
                    if (DisplayUtils.isRtl()) {
                        offsetX = -offsetX;
                    }
                }
                DragLayer dragLayer = launcher.getDragLayer();
                Rect from = new Rect();
                dragLayer.getDescendantRect(dragView, from);
                float scale = draggedView.getScaleX() / dragView.getIntrinsicIconScaleFactor();
                int x = offsetX + dragBounds.left;
                // Centres the drag view horizontally over the original icon, then moves it up by
                // the amount the page scrolled during the drag and by the scaled visualize offset.
                x += (draggedView.getMeasuredWidth() - dragView.getMeasuredWidth()) / 2;
                int y = offsetY + dragBounds.top;
                View currentContent = pagedView.getPageContent(pagedView.getCurrentPage());
                if (currentContent instanceof ShortcutsRecyclerView) {
                    adjustScrollY += ((ShortcutsRecyclerView) currentContent).getScrolledYDuringDrag();
                }
                y -= adjustScrollY;
                int finalToRectX = x;
                int finalToRectY = y;
                if (dragView.getDragVisualizeOffset() != null) {
                    finalToRectY -= Math.round(dragView.getDragVisualizeOffset().y * scale);
                }
                Runnable onComplete = new Runnable() {
                    @Override
                    public void run() {
                        pagedView.refreshPage(getCurrentPage());
                        resetDragState();
                    }
                };
                launcher.getDragLayer().animateDrop(
                        dragView, from.left, from.top, finalToRectX, finalToRectY,
                        finalAlpha, finalScaleX, finalScaleY, scale, scale,
                        onComplete, 0, duration, this);
            } else {
                // With no drag view still animating, the drag view is cleaned up right away and
                // the state is reset directly.
                d.deferDragViewCleanup = false;
                resetDragState();
            }
        }
    }

    /**
     * Returns this panel's drop target bar to normal with animation, and the launcher's bar
     * without animation.
     */
    public void resetDropTargets() {
        dropTargetBar.animateToState(AlternativeDropTargetBar.State.NORMAL_VIEW,
                AlternativeDropTargetBar.animationDuration);
        launcher.getDropTargetBar().animateToState(AlternativeDropTargetBar.State.NORMAL_VIEW, 0);
    }

    /**
     * Sets each folder page's grid span count to the device profile's column count.
     */
    public void refreshAllPageAdapters() {
        for (int i = 0; i < folderInfos.size(); i++) {
            View pageView = pagedView.getPageContent(i);
            if (pageView instanceof FolderRecyclerView) {
                FolderAdapter adapter = (FolderAdapter) ((FolderRecyclerView) pageView).getAdapter();
                adapter.getLayoutManager().setSpanCount(
                        launcher.getDeviceProfile().columns);
            }
        }
    }

    /**
     * Adds a folder only once. Its new empty page and its tab both land at the last index, keeping
     * list, page and tab aligned.
     */
    public void addFolderInfo(FolderInfo folderInfo) {
        if (!folderInfos.contains(folderInfo)) {
            folderInfos.add(folderInfo);
            pagedView.addPage(new ArrayList<>());
            titleTabs.setTitle(folderInfos.size() - 1, folderInfo.title);
        }
    }

    @Override
    public void onItemAdded(FolderInfo info, ShortcutInfo2 item) {
        Logger.debug("Folder.Load", "onAdd called");
        // Folder callbacks are ignored while suppressAdd is set.
        if (suppressAdd) {
            return;
        }
        addItemToPage(info, item, -1);
    }

    /**
     * A rank of -1 marks a new item. With index -1 it takes the last position, so a folder whose
     * contents already include it, four items in all, gives rank 3; otherwise it takes index. A
     * positioned item makes the folder re-sort its contents instead.
     */
    public void addItemToPage(FolderInfo cFolderInfo, ShortcutInfo2 item, int index) {
        int pageIndex = registerPageIndex(cFolderInfo);
        if (item.rank == -1) {
            if (index == -1) {
                item.rank = cFolderInfo.contents.size() - 1;
                item.index = cFolderInfo.contents.size() - 1;
            } else {
                item.rank = index;
                item.index = index;
            }
        } else {
            Collections.sort(cFolderInfo.contents, iconComparator.getOrderComparator());
        }
        pagedView.addItemToPage(pageIndex, item);
        titleTabs.setTitle(pageIndex, cFolderInfo.title);

        // The insert stores the folder's id as container.
        if (writeChangesToDatabase) {
            ItemBinder.addItemToDatabase(launcher, item, cFolderInfo.id,
                    0L, item.cellX, item.cellY);
        }


        if (pageIndex >= 0) {
            pagedView.refreshPage(pageIndex);
            titleTabs.setTitle(pageIndex, cFolderInfo.title);
        }
    }

    @Override
    //FolderInfo cFolderInfo: 目标folder; ShortcutInfo2 info: 要从目标folder里移除的item
    public void onItemRemoved(final FolderInfo cFolderInfo, final ShortcutInfo2 info) {
        // Falls back to the no-op onItemPlaced when the page is not a FolderRecyclerView.
        final int page = indexOfFolderInfo(cFolderInfo);
        View view = pagedView.getPageContent(page);
        if (!(view instanceof FolderRecyclerView)) {
            onItemPlaced(cFolderInfo, info);
        } else {
            FolderRecyclerView pageContent = (FolderRecyclerView) view;
            int rankCount = pageContent.getNumApps();
            // Once the move animation ends, or at once, ranks are synced, the page and tab are
            // refreshed and the workspace icon is redrawn. The item's row is deleted unless its id
            // matches pendingRemovalId, which marks a move; that mark is then cleared.
            Runnable animationEndRunnable = new Runnable() {
                @Override
                public void run() {
                    pagedView.logEvent("onRemove(animated=" + animateReorder + ")");

                    // Update UI
                    int pageIndex = indexOfFolderInfo(cFolderInfo);
                    rearrangeFolderInfo(cFolderInfo);
                    Logger.debug("Folder.Consistency", "Page index of removed item: " + pageIndex);
                    if (pageIndex >= 0) {
                        pagedView.refreshPage(pageIndex);
                        titleTabs.setTitle(pageIndex, cFolderInfo.title);
                    }

                    // Update workspace icon
                    Workspace workspace = launcher.getWorkspace();
                    if (workspace != null) {
                        FolderIcon icon = (FolderIcon)
                                workspace.findViewWithTag(cFolderInfo);
                        if (icon != null) {
                            icon.invalidate();
                        }
                    }
                    if (pendingRemovalId != info.id) {
                        if (writeChangesToDatabase) {
                            ItemBinder.deleteItem(launcher, info);
                        }
                    } else {
                        pendingRemovalId = -1;
                    }
                }
            };
            // Animates the removed item from its index to the slot past the last app before the
            // data update runs.
            if (animateReorder) {
                pagedView.animateItemMove(indexOfFolderInfo(cFolderInfo), info.index, rankCount,
                        animationEndRunnable);
            } else {
                animationEndRunnable.run();
            }
        }
    }

    /**
     * Returns true only when the folder's icon is found and its fade-out has been scheduled. A
     * missing workspace or icon returns false. The second condition in the check applies only to
     * animated calls, so updateItemInFolders never removes a flag-64 folder that still holds one
     * item.
     */
    public boolean autoDeleteEmptyFolder(final FolderInfo folderInfo, boolean animate) {
        boolean wasDeleted = false;
        Workspace workspace = launcher.getWorkspace();

        if (workspace != null) {
            int contentsSize = folderInfo.contents.size();
            boolean willBeEmptyFolder = contentsSize == 0;
            final boolean isFolderX = folderInfo.hasFlag(64);

            // Delete when empty, or when only one item is left in a system generated folder
            if (willBeEmptyFolder || contentsSize == 1 && isFolderX && animate) {
                Analytics.logEvent("SmartFolder_Folder_AutoDeleted",
                        "type", isFolderX ? "FolderX" : "NamedFolder");
                View folderIcon = workspace.findViewWithTag(folderInfo);
                // The folder's container is copied before the fade so the last remaining item can
                // take the folder's place.
                final int container = (int) folderInfo.container;
                if (folderIcon == null) {
                    folderIcon = launcher.getHotseat().findViewWithTag(folderInfo);
                }
                if (folderIcon == null) {
                    Logger.error("Launcher.Folder",
                            "Unexpected null folder icon, folder: " + folderInfo);
                } else {
                    final Animator fadeOutAnim;
                    fadeOutAnim = AnimatorUtils.createFadeOutAnimator(folderIcon);
                    final View filletView = folderIcon;
                    fadeOutAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            launcher.removeFolder(folderInfo,
                                    filletView);
                            // If only one item is left, put it back in place of the folder.
                            boolean childrenRemoved = folderInfo.contents.size() == 1 && isFolderX;
                            if (childrenRemoved) {
                                ShortcutInfo2 childInfo = folderInfo.contents.get(0);
                                childInfo.container = container;
                                childInfo.screenId = folderInfo.screenId;
                                childInfo.cellX = folderInfo.cellX;
                                childInfo.cellY = folderInfo.cellY;
                                launcher.getItemInserter().insertItem(launcher, childInfo, -1, view -> {
                                    float childScale = getChildScale(view);
                                    view.setAlpha(0.0f);
                                    view.setScaleX(0.0f);
                                    view.setScaleY(0.0f);
                                    view.animate()
                                            .scaleX(childScale)
                                            .scaleY(childScale)
                                            .alpha(1.0f)
                                            .setDuration(450)
                                            .setInterpolator(new OvershootInterpolator(1.3f))
                                            .withEndAction(() -> view.setVisibility(View.VISIBLE))
                                            .start();
                                });
                            } else if (!launcher.isDestroyed()) {
                                launcher.getWorkspace().trimEmptyScreens();
                            }
                        }
                    });
                    // While the panel is open the fade waits until the launcher runs its bound
                    // callbacks; otherwise it starts at once.
                    if (isOpened()) {
                        launcher.runWhenBound(new Runnable() {
                            @Override
                            public void run() {
                                fadeOutAnim.start();
                            }
                        });
                    } else {
                        fadeOutAnim.start();
                    }
                    wasDeleted = true;
                }
            }
        }
        return wasDeleted;
    }

    /**
     * Returns the scale of the CellLayout two levels up from the view. A missing view, parent or
     * CellLayout gives 1.
     */
    float getChildScale(View v) {
        if (v == null) {
            return 1f;
        }
        if (v.getParent() == null) {
            return 1f;
        }
        ViewParent parent = v.getParent().getParent();
        if (parent instanceof CellLayout) {
            return ((CellLayout) parent).getChildrenScale();
        } else {
            return 1f;
        }
    }

    @Override
    public void onItemsChanged(FolderInfo cFolderInfo) {
        Logger.debug("Folder.Load", "onItemsChanged called");
    }

    public void setAnimateReorderEnabled(boolean animate) {
        this.animateReorder = animate;
    }

    public void setDroppingOutside(boolean out) {
        this.droppingOutside = out;
    }

    public FolderInfo getCurrentPageFolderInfo() {
        return getFolderInfoAt(getCurrentPage());
    }

    public List<FolderInfo> getInfos() {
        return folderInfos;
    }

    /**
     * Clamps out-of-range indexes after logging them: with three folders, 5 returns the folder at
     * index 2 and -1 the folder at index 0. An empty list logs and returns null.
     */
    public FolderInfo getFolderInfoAt(int pageIndex) {
        FolderInfo ret = null;
        if (folderInfos.isEmpty()) {
            logDataInconsistency(pageIndex);
        } else {
            if (pageIndex < 0 || pageIndex >= folderInfos.size()) {
                logDataInconsistency(pageIndex);
            }
            ret = folderInfos.get(Math.max(
                    0, Math.min(pageIndex, folderInfos.size() - 1)));
        }
        return ret;
    }

    private void logDataInconsistency(int pageIndex) {
        // Prints the stack trace of a new exception so the log shows which caller asked for the
        // bad index.
        ThrowableExtension.printStackTrace(new Exception("Folder.DataConsistency"));
        Logger.warn("Folder.DataConsistency",
                "mInfos: " + folderInfos + ", pageIndex " + pageIndex);
    }

    /**
     * Resets badges on bubble views of every page whose shortcut is not an AppShortcutInfo.
     */
    public void invalidateBubbles() {
        for (int i = 0; i < pagedView.getChildCount(); i++) {
            View content = pagedView.getPageContent(i);
            if (content instanceof FolderRecyclerView) {
                FolderRecyclerView recyclerView = (FolderRecyclerView) content;
                for (int j = 0; j < recyclerView.getChildCount(); j++) {
                    View view = recyclerView.getChildAt(j);
                    if (view instanceof BubbleTextView
                            && !(((BubbleTextView) view).getShortcutInfo() instanceof AppShortcutInfo)) {
                        ((BubbleTextView) view).resetBadge();
                    }
                }
            }
        }
    }

    /**
     * Stops at the first child the filter accepts.
     */
    public void iterateFolderViews(FolderInfo folderInfo, ViewFilter vf) {
        int page = indexOfFolderInfo(folderInfo);
        View view = pagedView.getPageContent(page);
        if (view instanceof FolderRecyclerView) {
            FolderRecyclerView recyclerView = (FolderRecyclerView) view;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getChildAt(i);
                if (vf.accept(childView)) {
                    break;
                }
            }
        }
    }

    public View findViewForItem(final ShortcutInfo2 item, FolderInfo folderInfo) {
        return findViewMatching(folderInfo, new Workspace.ItemMatcher() {
            @Override
            public boolean matches(ItemInfo cur, View v, View page) {
                return (item.equals(cur));
            }
        });
    }

    public View findViewByItemId(final int id, FolderInfo folderInfo) {
        return findViewMatching(folderInfo, new Workspace.ItemMatcher() {
            @Override
            public boolean matches(ItemInfo cur, View v, View page) {
                return cur instanceof AppShortcutInfo
                        && (((AppShortcutInfo) cur).appId == id);
            }
        });
    }

    /**
     * Only bubble views tagged with an AppShortcutInfo are tested, and the matcher receives null
     * as the page. It returns null when nothing matches or the page isn't a FolderRecyclerView.
     */
    private View findViewMatching(FolderInfo folderInfo, Workspace.ItemMatcher matcher) {
        int page = indexOfFolderInfo(folderInfo);
        View view = pagedView.getPageContent(page);
        if (view instanceof FolderRecyclerView) {
            FolderRecyclerView recyclerView = (FolderRecyclerView) view;
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childView = recyclerView.getChildAt(i);
                if (childView instanceof BubbleTextView
                        && childView.getTag() instanceof AppShortcutInfo
                        && matcher.matches((AppShortcutInfo) childView.getTag(),
                        childView, null)) {
                    return childView;
                }
            }
        }
        return null;
    }

    @Override
    public void onFolderNameChanged(FolderInfo folderInfo, CharSequence newName) {
        // Registers the folder if it isn't in folderInfos yet, so the renamed tab index always
        // exists.
        int index = registerPageIndex(folderInfo);
        titleTabs.setTitle(index, newName);
    }

    // Get index of this folder info in view.
    int indexOfFolderInfo(FolderInfo cFolderInfo) {
        // Returns -1 for an unknown folder, and logs when the found index has no page in
        // pagedView.
        int index = folderInfos.indexOf(cFolderInfo);
        if (index != -1 && (index < 0
                || index >= pagedView.getChildCount())) {
            Logger.error("Launcher.Folder", "Folder data inconsistency, view count "
                    + pagedView.getChildCount() + ", info count "
                    + folderInfos.size());
        }
        return index;
    }

    // Returns the page index of the folder, adding the folder if it is not registered yet.
    int registerPageIndex(FolderInfo cFolderInfo) {
        // An already registered folder is replaced at its index by the passed object; a new one is
        // appended. No page or tab is created here.
        int index = indexOfFolderInfo(cFolderInfo);
        if (index >= 0) {
            Logger.debug("Folder.Load",
                    "Page registered in mInfos already, return its index " + index);
            folderInfos.set(index, cFolderInfo);
        } else {
            Logger.debug("Folder.Load",
                    "Page not registered yet, new index " + folderInfos.size());
            folderInfos.add(cFolderInfo);
            index = folderInfos.size() - 1;
        }
        return index;
    }

    /**
     * @param outRect rect to receive the view's hit bounds.
     */
    @Override
    public void getDropRect(Rect outRect) {
        // getHitRect reports the bounds in the parent's coordinates.
        getHitRect(outRect);
    }

    public void saveState(Bundle outState) {
        outState.putString("sub_container", "folder");
        outState.putInt("sub_container_page", getCurrentPage());
    }

    /**
     * Moves the launcher's page indicator as folder pages scroll, but only when adjacent folders
     * sit on different screens. With base screen 1, next screen 3 and an offset of 0.25, the
     * fraction is 1 + 2 × 0.25 = 1.5, giving setScroll(1, 0.5).
     */
    void onPageScrolled(int subPage, float subPageOffset) {
        // Scrolling forward from the last folder has no next folder to blend toward.
        if (subPageOffset > 0 && subPage + 1 >= folderInfos.size()) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        if (workspace == null || folderInfos.isEmpty()) {
            return;
        }
        FolderInfo baseInfo = getFolderInfoAt(subPage);
        FolderInfo nextInfo;
        if (subPageOffset > 0) {
            nextInfo = getFolderInfoAt(subPage + 1);
        } else {
            // With a zero offset the neighbour is the previous folder; from page 0 that index is
            // -1, which getFolderInfoAt clamps to 0 after logging.
            nextInfo = getFolderInfoAt(subPage - 1);
        }
        if (baseInfo != null && nextInfo != null) {
            int baseScreenIndex;
            // -101: hotseat container
            if (baseInfo.container == -101L) {
                baseScreenIndex = baseInfo.page;
            } else {
                baseScreenIndex = workspace.getScreenIndex(baseInfo.screenId, false);
            }
            int nextScreenIndex;
            if (nextInfo.container == -101L) {
                nextScreenIndex = nextInfo.page;
            } else {
                nextScreenIndex = workspace.getScreenIndex(nextInfo.screenId, false);
            }
            Logger.debug("Launcher.Folder", "baseScreenIndex = " + baseScreenIndex
                    + ", subPageOffset = " + subPageOffset
                    + ", nextScreenIndex = " + nextScreenIndex);
            if (baseScreenIndex != nextScreenIndex) {
                float fraction = baseScreenIndex
                        + (Math.abs(nextScreenIndex - baseScreenIndex) * subPageOffset);
                ((Launcher) this.getContext())
                        .getPageIndicator().setScroll((int) fraction, fraction % 1);
            }
        }
    }

    enum OpenTrigger {
        CLICK, LONG_PRESS
    }

    public void onAppLaunched() {
        FolderInfo currentFolder = getCurrentPageFolderInfo();
        if (currentFolder != null) {
            logFolderEventWithType("SmartFolder_AppClicked_FolderName",
                    true, currentFolder);
        }
        // Ends the "FA" flow that openFromIcon began.
        FlowTracker.end("FA");
    }

    public static void logFolderEvent(String event, FolderInfo currentFolder) {
        logFolderEventWithType(event, false, currentFolder);
    }

    /**
     * Picks the logged type from the first folder flag found, checked in the order 4, 8, 16, 32.
     * Flag 4 logs the first comma-separated part of the category, so "GAME,GAME_ACTION" logs
     * "GAME", and a null category logs "null". No flag logs "UserFolder".
     */
    public static void logFolderEventWithType(String event,
                                              boolean special, FolderInfo currentFolder) {
        if (currentFolder.hasFlag(4)) {
            Analytics.logEvent(event, special, "type",
                    String.valueOf(currentFolder.category).split(",")[0]);
        } else if (currentFolder.hasFlag(8)) {
            Analytics.logEvent(event, special, "type", "Others");
        } else if (currentFolder.hasFlag(16)) {
            Analytics.logEvent(event, special, "type", "Toolkit");
        } else if (currentFolder.hasFlag(32)) {
            Analytics.logEvent(event, special, "type", "System");
        } else {
            Analytics.logEvent(event, special, "type",
                    "UserFolder");
        }
    }

    private void onItemPlaced(FolderInfo cFolderInfo, ShortcutInfo2 info) {
    }

    public void onFolderReset() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The touch session's drawing goes on top of the children, and only while a folder
        // touch-down transition is active.
        if (launcher.getTouchSession().getTransitionType() ==
                TouchSession.TransitionType.TOUCH_DOWN_FOLDER) {
            if (launcher.getTouchSession().isActive()) {
                launcher.getTouchSession().draw(canvas);
            }
        }
    }

    public SharedFolderPagedView getCurrentPageContent() {
        return pagedView;
    }

    /**
     * Cancels the pending ad-loading task and releases the native ad, clearing both so a second
     * call does nothing.
     */
    public void cleanupPendingTasks() {
        if (pendingAnimation != null) {
            pendingAnimation.cancel();
            pendingAnimation = null;
        }
        if (cleanupTask != null) {
            cleanupTask.release();
            cleanupTask = null;
        }
    }

    /**
     * Keeps the folder name within the width of the field and updates the clear button to match
     * whether the text is empty.
     */
    class TitleWatcher implements TextChangeCallback {
        private Rect textBounds = new Rect();
        private boolean ignoreNextChange;
        private Paint measurePaint;
        private String lastValidText;

        private TitleWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            // Skips the change caused by its own revert below, which would otherwise be measured
            // again.
            if (ignoreNextChange) {
                ignoreNextChange = false;
                return;
            }
            // Empty text makes the clear button unclickable and swaps its image. Any change with
            // text present turns it back on.
            if (s.length() == 0 && clearButton.isClickable()) {
                clearButton.setClickable(false);
                clearButton.setImageResource(R.drawable.a64);
            } else if (!clearButton.isClickable()) {
                clearButton.setClickable(true);
                clearButton.setImageResource(R.drawable.a63);
            }
            Paint measurePaint = getMeasurePaint();

            measurePaint.getTextBounds(s.toString(), 0, s.length(),
                    textBounds);
            // Text wider than 88% of the field is rolled back to the last accepted value, with the
            // cursor at the end. A 500 px field allows 440 px of text.
            float maxWidth = 0.88f * folderNameEdit.getWidth();
            if (textBounds.width() > maxWidth) {
                ignoreNextChange = true;
                folderNameEdit.setText(lastValidText);
                folderNameEdit.setSelection(folderNameEdit.length());
            } else {
                lastValidText = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * Created once and reused, with the text size taken from a dimension resource, so every
         * change is measured with the same paint.
         */
        private Paint getMeasurePaint() {
            if (measurePaint == null) {
                measurePaint = new Paint();
                measurePaint.setTextSize(
                        AppContextHolder2.getApplication()
                                .getResources().getDimensionPixelSize(R.dimen.jy));
            }
            return measurePaint;
        }

    }
}
