/*
 * Runs a full-screen overlay for editing one folder: it sizes a centred dialog to the screen,
 * loads candidate shortcuts in the background, binds them into the paged grid and applies the
 * chosen selection when the add button is pressed. loadFolder starts a LoadTask that lists the
 * folder's current items (preselected) followed by sorted shortcuts not yet in the shared folder's
 * folders. The task posts its result to the main thread, where binding waits until about 290 ms
 * after the load began. onClick removes existing items that were deselected (copying them to the
 * workspace) and adds the new items that were selected. dismiss and resetState cancel pending work
 * so that a late result is dropped, and isIdle blocks clicks while the dismiss animation runs.
 */
package com.brileto.color.phone.ringtone.flash.desktop.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.AnimatorUtils;
import com.brileto.color.phone.ringtone.flash.Analytics;
import com.brileto.color.phone.ringtone.flash.AppShortcutInfo;
import com.brileto.color.phone.ringtone.flash.AppSortComparators;
import com.brileto.color.phone.ringtone.flash.BindOptions;
import com.brileto.color.phone.ringtone.flash.DimenUtils;
import com.brileto.color.phone.ringtone.flash.FeatureFlags2;
import com.brileto.color.phone.ringtone.flash.FolderInfo;
import com.brileto.color.phone.ringtone.flash.HideAppsPrefs;
import com.brileto.color.phone.ringtone.flash.InterpolatorFactory;
import com.brileto.color.phone.ringtone.flash.ItemInfo;
import com.brileto.color.phone.ringtone.flash.Launcher;
import com.brileto.color.phone.ringtone.flash.Logger;
import com.brileto.color.phone.ringtone.flash.R;
import com.brileto.color.phone.ringtone.flash.ShortcutInfo2;
import com.brileto.color.phone.ringtone.flash.ThreadUtils;
import com.brileto.color.phone.ringtone.flash.ViewUtils;
import com.brileto.color.phone.ringtone.flash.WidgetInfo;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddShortcutsToFolderView extends FrameLayout implements View.OnClickListener {
    private SharedFolder folder;
    private Launcher launcher;

    private GestureDetector gestureDetector;
    private View contentContainer;
    private TextView titleView;
    /**
     * Main-thread handler for delayed binding and for delivering load results; resetState removes
     * every callback on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ensures a result is bound at most once per load; resetState clears it.
     */
    private boolean isBound;

    private FolderInfo folderInfo;
    private AddShortcutsToFolderContent contentView;
    private LoadTask loadTask;
    private LoadResult loadResult;

    /**
     * False while animateDismiss runs, so onClick ignores button presses during that time.
     */
    private boolean isIdle = true;

    private Comparator<ItemInfo> appComparator;
    private TextView addButton;
    private TextView cancelButton;
    /**
     * Reveal centre in contentContainer coordinates, set by animateShow and reused by
     * animateDismiss.
     */
    private int revealX;
    private int revealY;
    /**
     * Number of leading entries in the load result that came from the folder. LoadTask writes it
     * and onClick uses it to tell existing items from new ones.
     */
    private int existingCount;

    public AddShortcutsToFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getInstance(context);
        gestureDetector = new GestureDetector(context, new TapListener());
        appComparator = AppSortComparators.getInstance(context).getItemComparator();
    }

    public void setFolder(SharedFolder folder) {
        this.folder = folder;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentContainer = findViewById(R.id.ai0);
        titleView = (TextView) findViewById(R.id.ai1);
        contentView = (AddShortcutsToFolderContent) findViewById(R.id.ai2);
        addButton = (TextView) findViewById(R.id.ai3);
        cancelButton = (TextView) findViewById(R.id.ai4);

        Point screenSize = ViewUtils.getScreenSize(launcher);
        screenSize.offset(0, 0);
        float density = DimenUtils.getDensity();
        layoutContent(screenSize, density);

        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Fits as many rows and columns as 80% of the screen height and 95% of its width allow, with
     * at least 2 of each, then centres the container with equal margins. Example: screen height
     * 1920, reserved height 400 and row height 300 give (1536 - 400) / 300 = 3.78, so 3 rows;
     * height is 400 + 900 = 1300 and the vertical margin is (1920 - 1300) / 2 = 310.
     */
    private void layoutContent(Point screenSize, float density) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams)
                contentContainer.getLayoutParams();
        Resources resources = launcher.getResources();

        // The non-grid height is a fixed 52 dp plus three dimension resources.
        final float TITLE_DIVIDE_BUTTONS_HEIGHT = 52 * density;
        float reservedHeight = TITLE_DIVIDE_BUTTONS_HEIGHT
                + resources.getDimension(R.dimen.pk)
                + resources.getDimension(R.dimen.pi)
                + resources.getDimension(R.dimen.pd);

        // Two side gaps of the same dimension that is later passed to the grid as its cell gap.
        final float GRID_HORIZONTAL_SPACING = 0
                + 2 * resources.getDimension(R.dimen.pj);
        final float GRID_VERTICAL_SPACING = resources.getDimension(R.dimen.pe);
        final float GRID_HORIZONTAL_SPACING_WITHOUT_GAP =
                resources.getDimension(R.dimen.pf);

        double maxGridHeightWithoutSpacing = screenSize.y * 0.8
                - reservedHeight;

        int rows = (int) Math.floor(maxGridHeightWithoutSpacing
                / GRID_VERTICAL_SPACING);
        // With the minimum of 2 rows, a short screen can make the height larger than the 80%
        // budget.
        rows = Math.max(2, rows);

        int height = (int) Math.ceil(reservedHeight + rows
                * GRID_VERTICAL_SPACING);

        double maxGridWidthWithoutSpacing = screenSize.x * 0.95
                - GRID_HORIZONTAL_SPACING;

        int cols = (int) Math.floor(maxGridWidthWithoutSpacing
                / GRID_HORIZONTAL_SPACING_WITHOUT_GAP);
        cols = Math.max(2, cols);

        int width = (int) (Math.ceil(cols
                * GRID_HORIZONTAL_SPACING_WITHOUT_GAP) + GRID_HORIZONTAL_SPACING);

        width = Math.round(width);
        height = Math.round(height);

        int paddingH = (screenSize.x - width) / 2;
        int paddingV = (screenSize.y - height) / 2;
        layoutParams.setMargins(paddingH, paddingV, paddingH, paddingV);
        contentContainer.setLayoutParams(layoutParams);
        contentView.setGridSize(cols, rows, resources.getDimensionPixelSize(R.dimen.pj));
    }

    public void loadFolder(FolderInfo folderInfo) {
        this.folderInfo = folderInfo;
        titleView.setText(folderInfo.title);
        // The grid stays hidden until bindContent makes it visible.
        contentView.setVisibility(View.INVISIBLE);
        final long startTime = SystemClock.elapsedRealtime();
        loadTask = new LoadTask(new LoadCallback() {
            @Override
            public void onLoaded(final LoadResult result) {
                final long endTime = SystemClock.elapsedRealtime();
                final long loadDuration = endTime - startTime;
                // 280 ms is the length of the show animation in animateShow, plus 10 ms. A 100 ms
                // load waits 190 ms and fades in. A 350 ms load gives -60 and binds at once with
                // the fade. A 400 ms load gives -110 and binds at once without it.
                long waitTime = startTime + 280 + 10 - endTime;
                Logger.debug("AddShortcutsLoad", "Load content takes "
                        + loadDuration + " ms, size: " + result.items.size()
                        + ", wait for " + waitTime + " ms then bind");
                if (waitTime <= 0) {
                    loadResult = result;
                    bindContent(waitTime > -100);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadResult = result;
                            bindContent(true);
                        }
                    }, waitTime);
                }
            }
        });
        ThreadUtils.runInBackground(loadTask);
    }

    private void bindContent(boolean inAnimate) {
        if (isBound) {
            Logger.debug("AddShortcutsLoad", "Already bound, return");
            return;
        }
        // If the overlay was hidden before the result arrived, the result is dropped and the state
        // reset instead of being bound.
        if (getVisibility() != View.VISIBLE) {
            Logger.debug("AddShortcutsLoad", "View already dismissed, reset and return");
            resetState();
            return;
        }
        isBound = true;
        contentView.setItems(loadResult.items, loadResult.selected);
        // The fade starts 80 ms later, and the deferred pages are bound only when it ends.
        if (inAnimate) {
            contentView.setAlpha(0f);
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long animDuration = getResources().getInteger(R.integer.a1);
                    contentView.animate()
                            .alpha(1f)
                            .setDuration(animDuration)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    contentView.flushDeferredLoad();
                                }
                            })
                            .start();
                }
            }, 80);
        } else {
            contentView.setAlpha(1f);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // Clicks are ignored while a dismiss animation is running.
        if (!isIdle) {
            return;
        }
        if (v == addButton) {
            Analytics.logEvent("SmartFolder_Alert_AddAppToFolder_OK_BtnClicked");
            if (this.loadResult != null) {
                ArrayList<ShortcutInfo2> shortcutsFromFolder = new ArrayList<>();
                ArrayList<ShortcutInfo2> newShortcutsAddToFolder = new ArrayList<>();
                ArrayList<ShortcutInfo2> newShortcutsAddToWorkspace = new ArrayList<>();
                // Indices below existingCount are the folder's original items, which start
                // selected; later indices are candidates, which start unselected. A deselected
                // original is removed and a selected candidate is added.
                for (int i = 0; i < loadResult.items.size(); i++) {
                    if (i < existingCount) {
                        if (!loadResult.selected[i]) {
                            ShortcutInfo2 info = loadResult.items.get(i);
                            shortcutsFromFolder.add(info);
                            // The copy is made by runtime class, so the workspace receives a new
                            // object of the same kind while the original is restored out of the
                            // folder.
                            if (info instanceof AppShortcutInfo) {
                                newShortcutsAddToWorkspace.add(new AppShortcutInfo((AppShortcutInfo) info));
                            } else if (info instanceof WidgetInfo) {
                                newShortcutsAddToWorkspace.add(new WidgetInfo((WidgetInfo) info));
                            } else {
                                newShortcutsAddToWorkspace.add(new ShortcutInfo2(info));
                            }
                        }
                    } else {
                        if (loadResult.selected[i]) {
                            ShortcutInfo2 info = loadResult.items.get(i);
                            info.screenId = -1;
                            folderInfo.addItem(info);
                            newShortcutsAddToFolder.add(info);
                        }
                    }
                }
                int addSize = newShortcutsAddToFolder.size();
                int removeSize = shortcutsFromFolder.size();
                // Should change add order
                if (removeSize > 1 || addSize * removeSize > 0
                        || (removeSize == existingCount && addSize == 0)) {
                    folder.setAnimateReorderEnabled(false);
                }
                for (ShortcutInfo2 fromFolder : shortcutsFromFolder) {
                    folderInfo.restoreItem(fromFolder);
                }
                folder.setAnimateReorderEnabled(true);
                if (!newShortcutsAddToWorkspace.isEmpty()) {
                    for (ShortcutInfo2 info : newShortcutsAddToWorkspace) {
                        info.containerId = -100L;
                    }
                    launcher.getModel().addItemsToContainer(launcher,
                            newShortcutsAddToWorkspace, -2);
                }
                if (!newShortcutsAddToFolder.isEmpty()) {
                    FolderInfo currentFolderInfo = folder.getFolderInfoAt(folder.getCurrentPage());
                    boolean isWidgetFolder = currentFolderInfo != null
                            && !currentFolderInfo.isFlagSet(8);
                    Workspace workspace = launcher.getWorkspace();
                    // The folder's database writes are switched off only around
                    // addItemsToWorkspace and switched back on before commit.
                    folder.setWriteChangesToDatabase(false);
                    workspace.addItemsToWorkspace(newShortcutsAddToFolder,
                            BindOptions.getDefault(), true, isWidgetFolder);
                    folder.setWriteChangesToDatabase(true);
                    workspace.commit();
                }
                // An emptied folder is deleted after binding completes rather than at once.
                if (folderInfo.contents.size() == 0) {
                    final FolderInfo info = folderInfo;
                    launcher.runOnBindComplete(new Runnable() {
                        @Override
                        public void run() {
                            launcher.getOpenFolder().autoDeleteEmptyFolder(info, false);
                        }
                    });
                } else if (addSize != 0 || removeSize != 0) {
                    launcher.showWorkspace();
                    View currentPage = launcher.getOpenFolder().getCurrentPageContent().getCurrentPageContent();

                    // The instanceof test also excludes null.
                    if (currentPage != null && currentPage instanceof FolderRecyclerView) {
                        FolderRecyclerView folderRecyclerView = (FolderRecyclerView) currentPage;
                        folderRecyclerView.scrollToPosition(0);
                    }
                }
            }
        } else if (v == cancelButton) {
        }
        // Both buttons close the overlay; only the add path above changes any data.
        folder.hideAddShortcuts(true);
    }

    static interface LoadCallback {
        void onLoaded(LoadResult result);
    }

    /**
     * Items hold the folder's existing items first, then the sorted candidates; selected runs
     * parallel to items.
     */
    static class LoadResult {
        public List<ShortcutInfo2> items = new ArrayList<>();
        public boolean[] selected;

        private LoadResult() {
        }
    }

    /**
     * Runs off the main thread through ThreadUtils.runInBackground and delivers its result through
     * the main-thread handler, unless cancel was called before delivery.
     */
    class LoadTask implements Runnable {
        private LoadCallback callback;
        private boolean cancelled;

        LoadTask(LoadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            final LoadResult result = new LoadResult();
            result.items.addAll(folderInfo.contents);
            // Set before the result is posted, so onClick reads a count that matches this result.
            existingCount = folderInfo.contents.size();
            List<ShortcutInfo2> shortcuts = new ArrayList<>(64);
            Set<String> existIds = new HashSet<>(64);
            FolderInfo currentFolderInfo = folder.getFolderInfoAt(folder.getCurrentPage());
            // Collects a key for each item already in a folder: the flattened component name, or
            // else a non-empty unique key. Folders with flag 8 are skipped unless the current
            // folder also has flag 8.
            for (FolderInfo info : folder.folderInfos) {
                if (info.isFlagSet(8)
                        && (currentFolderInfo == null
                        || !currentFolderInfo.isFlagSet(8))) {
                    continue;
                }
                for (ShortcutInfo2 shortcutInfo2 : info.contents) {
                    if (shortcutInfo2.getComponentName() != null) {
                        existIds.add(shortcutInfo2.getComponentName().flattenToShortString());
                    } else {
                        String uniqueKey = shortcutInfo2.getUniqueKey();
                        if (!TextUtils.isEmpty(uniqueKey)) {
                            existIds.add(uniqueKey);
                        }
                    }
                }
            }

            List<ShortcutInfo2> infos = launcher.getModel().getAllShortcuts(true);
            List<String> hiddenPackages = HideAppsPrefs.getHiddenPackages();
            // A candidate needs a component name, and app shortcuts must also be in allowedKeys.
            // It is excluded when its component string or unique key is already in existIds, or
            // when its component string is in the hidden packages list.
            for (ShortcutInfo2 info2 : infos) {
                ComponentName componentName = info2.getComponentName();
                if (componentName != null) {
                    boolean isAllowed;
                    if (!(info2 instanceof AppShortcutInfo)) {
                        isAllowed = true;
                    } else {
                        isAllowed = AppShortcutInfo.allowedKeys.contains(componentName
                                .flattenToShortString());
                    }
                    if (isAllowed && !existIds.contains(componentName.flattenToShortString())
                            && !existIds.contains(info2.getUniqueKey())
                            && !hiddenPackages.contains(componentName.flattenToShortString())) {
                        shortcuts.add(info2);
                    }
                }
            }
            Collections.sort(shortcuts, appComparator);
            result.items.addAll(shortcuts);
            result.selected = new boolean[result.items.size()];
            for (int i = 0; i < result.items.size(); i++) {
                // Example: 5 folder items and 20 candidates give 25 flags, of which the first 5
                // are true.
                result.selected[i] = i < existingCount;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled && callback != null) {
                        callback.onLoaded(result);
                    }
                }
            });
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Compares in screen coordinates, matching the raw coordinates of the tap.
     */
    private boolean isTouchInside(int x, int y) {
        int location[] = new int[2];
        contentContainer.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0]
                + contentContainer.getWidth(), location[1]
                + contentContainer.getHeight());
        return rect.contains(x, y);
    }

    class TapListener extends GestureDetector.SimpleOnGestureListener {
        private TapListener() {
        }

        /**
         * A tap outside the dialog box calls hideAddShortcuts(false) and consumes the tap; taps
         * inside are left to the child views.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            if (!isTouchInside(x, y)) {
                folder.hideAddShortcuts(false);
                return true;
            }
            return false;
        }
    }

    /**
     * Consumes every touch so nothing below the overlay receives it; the detector only acts on
     * single taps.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void hideView() {
        dismiss();
        contentContainer.setVisibility(View.INVISIBLE);
        setVisibility(INVISIBLE);
    }

    /**
     * Shrinks the reveal circle from finalRadius to 0 around revealX and revealY while scaling the
     * container to 0.2 and fading the whole view over 100 ms, then hides the view and restores the
     * scale. finalRadius reaches the farthest corner: a 600x400 container with the centre at (100,
     * 50) gives max(100, 500) = 500 and max(50, 350) = 350, so about 610.
     */
    @TargetApi(21)
    public void animateDismiss() {
        isIdle = false;
        if (FeatureFlags2.circularRevealEnabled) {
            float radius1 = Math.max(Math.abs(revealX), Math.abs(revealX - contentContainer.getWidth()));
            float radius2 = Math.max(Math.abs(revealY), Math.abs(revealY - contentContainer.getHeight()));
            float finalRadius = (float) Math.sqrt((radius1 * radius1) + (radius2 * radius2));
            Animator anim = ViewAnimationUtils.createCircularReveal(contentContainer, revealX, revealY, finalRadius, 0);
            anim.setDuration(100);
            anim.setInterpolator(AnimatorUtils.interpolator);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideView();
                    isIdle = true;
                    contentContainer.setPivotX(revealX);
                    contentContainer.setPivotY(revealY);
                    contentContainer.setScaleX(1.0f);
                    contentContainer.setScaleY(1.0f);
                }
            });
            anim.start();
            contentContainer.setPivotX(revealX);
            contentContainer.setPivotY(revealY);
            contentContainer.animate().scaleX(0.2f).scaleY(0.2f).setDuration(100)
                    .setInterpolator(AnimatorUtils.interpolator).start();
            setAlpha(1.0f);
            animate().alpha(0.0f).setDuration(100).setInterpolator(AnimatorUtils.interpolator).start();
        } else {
            // Without the reveal, only a fade runs; alpha goes back to 1 after hiding so the next
            // show starts opaque.
            long duration = getResources().getInteger(R.integer.a2);
            animate().alpha(0).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideView();
                    setAlpha(1);
                    isIdle = true;
                }
            }).start();
        }
    }

    public void dismiss() {
        Logger.debug("AddShortcutsLoad", "Dismiss, reset all states");
        resetState();
        contentView.reset();
    }

    /**
     * Removing all handler callbacks drops a delayed bind or an undelivered result, and cancelling
     * the task stops its posted result from reaching onLoaded.
     */
    private void resetState() {
        handler.removeCallbacksAndMessages(null);
        titleView.setText(null);
        isBound = false;
        loadResult = null;
        if (loadTask != null) {
            loadTask.cancel();
        }
    }

    @TargetApi(21)
    public void animateShow(int x, int y) {
        setVisibility(VISIBLE);
        contentContainer.setVisibility(VISIBLE);
        if (FeatureFlags2.circularRevealEnabled) {
            int[] location = new int[2];
            contentContainer.setScaleX(1f);
            contentContainer.setScaleY(1f);
            ViewUtils.getRelativeLocation(contentContainer, this, location, false);
            // The touch point is converted into container-relative coordinates so that the reveal
            // and the later dismiss are centred on it.
            revealX = x - location[0];
            revealY = y - location[1];
            float radius1 = Math.max(Math.abs(revealX), Math.abs(revealX - contentContainer.getWidth()));
            float radius2 = Math.max(Math.abs(revealY), Math.abs(revealY - contentContainer.getHeight()));
            float finalRadius = (float) Math.sqrt((radius1 * radius1) + (radius2 * radius2));
            Interpolator interpolator = InterpolatorFactory.create(0.38f, 0.11f, 0.23f, 1.01f);
            Animator anim = ViewAnimationUtils.createCircularReveal(contentContainer, revealX, revealY, 0, finalRadius);
            anim.setDuration(280);
            anim.setInterpolator(interpolator);
            anim.start();
            contentContainer.setPivotX(revealX);
            contentContainer.setPivotY(revealY);
            contentContainer.setScaleX(0.2f);
            contentContainer.setScaleY(0.2f);
            contentContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(280)
                    .setInterpolator(interpolator).start();
            setAlpha(0.0f);
            animate().alpha(1.0f).setDuration(280).setInterpolator(interpolator).start();
        }
    }
}
