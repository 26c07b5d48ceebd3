/*
 * Drives the launcher's switches between the workspace and its overlay pages (all apps, widgets,
 * search). It builds one AnimatorSet per switch and keeps it in currentAnimator, so the next
 * switch can cancel it first. The show methods bring an overlay in through buildOverlayAnimator or
 * the launcher's own state animation. startAnimationToWorkspace picks a route back from the
 * launcher's current state, mostly through buildTransitionAnimator. applyTargetState moves the
 * drop target bar on every route, and views that implement StateAnimatable are driven through
 * prepareView, startViewTransition and endViewTransition, in that order. When the two builders are
 * called without animation, they run the same hooks and callbacks synchronously and return null,
 * which clears currentAnimator.
 */
package com.brileto.color.phone.ringtone.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.brileto.color.phone.ringtone.flash.desktop.AlternativeDropTargetBar;
import com.brileto.color.phone.ringtone.flash.desktop.DragLayer;
import com.brileto.color.phone.ringtone.flash.desktop.Workspace;
import com.brileto.color.phone.ringtone.flash.desktop.allapps.AllAppsContainerView;
import com.brileto.color.phone.ringtone.flash.desktop.search.SearchLayoutContainer;
import com.brileto.color.phone.ringtone.flash.desktop.widget.AllWidgetsContainerView;

import java.util.HashMap;
import java.util.Map;

public class LauncherStateAnimator {

    /**
     * Source of the views, resources and launcher state this class works on; set by the
     * constructor.
     */
    Launcher launcher;

    LauncherStateAnimator(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Shows AllApps view with an animation.
     *
     * @param fromWorkspaceState the state which we are animating from
     * @param animated           true if should show it with animation, otherwise show all apps
     *                           directly.
     * @param sourceCenter       the source center we should use to bring up the all apps page
     */
    public void showAllApps(final Workspace.WorkspaceState fromWorkspaceState, boolean animated, int[] sourceCenter) {
        // Cancelling first stops a running transition, and cancel on a started set delivers its
        // end listeners, so that transition's completion callbacks run before the new overlay is
        // built.
        cancelCurrentAnimation();
        final AllAppsContainerView appsContainerView = launcher.getAllAppsContainer();
        CompletionCallback code = new CompletionCallback() {
            @Override
            public void onComplete() {
                // Checked at the end because another switch may have replaced the page while the
                // animation ran; in that case the state is left as it is.
                if (launcher.getPageHost().getCurrentPage() instanceof AllAppsContainerView) {
                    launcher.setState(Launcher.LauncherState.ALL_APPS);
                }
            }
        };
        currentAnimator = buildOverlayAnimator(fromWorkspaceState, Workspace.WorkspaceState.NORMAL_HIDDEN, appsContainerView,
                appsContainerView.getContentView(), appsContainerView.getSearchBarView(), animated, code, sourceCenter);
        // The state is set at once, so it reads ALL_APPS for the whole animation; the callback
        // above sets it again at the end only if all apps is still the current page.
        launcher.setState(Launcher.LauncherState.ALL_APPS);
    }

    /**
     * Shows All Widgets view with an animation.
     *
     * @param fromWorkspaceState the state which we are animating from
     * @param animated           true if should show it with animation, otherwise show the widgets
     *                           directly.
     */
    public void showWidgets(final Workspace.WorkspaceState fromWorkspaceState, boolean animated) {
        cancelCurrentAnimation();
        final AllWidgetsContainerView containerView = launcher.getWidgetsContainer();

        CompletionCallback code = new CompletionCallback() {
            @Override
            public void onComplete() {
                if (launcher.getPageHost().getCurrentPage() instanceof AllWidgetsContainerView) {
                    launcher.setState(Launcher.LauncherState.WIDGETS);
                }
            }
        };
        // The workspace stays in NORMAL behind the widgets overlay, while all apps moves it to
        // NORMAL_HIDDEN; the WIDGETS state is set only by the callback.
        final Workspace.WorkspaceState toState = Workspace.WorkspaceState.NORMAL;
        currentAnimator = buildOverlayAnimator(fromWorkspaceState, toState, containerView,
                containerView.getContentView(), null, animated, code, null);
    }

    /**
     * Shows search view for the launcher.
     *
     * @param previousState previous workspace state.
     * @param animated      true if should show it with an animation, otherwise directly show
     *                      the search view.
     */
    public void showSearch(final Workspace.WorkspaceState previousState, boolean animated) {
        cancelCurrentAnimation();
        currentAnimator = AnimatorUtils.newAnimatorSet();
        // Search has no overlay view here: the set only plays the launcher's own workspace
        // animation to NORMAL_HIDDEN, with -1 as the page argument.
        Animator animator = launcher.getStateAnimation(Workspace.WorkspaceState.NORMAL_HIDDEN, -1, animated, null);
        currentAnimator.play(animator);
        int duration = launcher.getResources().getInteger(R.integer.a3);
        // Without animation the drop target bar jumps with zero duration, but the set itself is
        // still started below.
        applyTargetState(currentAnimator, previousState, Workspace.WorkspaceState.NORMAL_HIDDEN, animated ? duration : 0, null);
        AnimatorListenerAdapter2 listener = new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // SEARCH is set only if the search page is still current when the set ends;
                // nothing sets it earlier.
                if (launcher.getPageHost().getCurrentPage() instanceof SearchLayoutContainer) {
                    launcher.setState(Launcher.LauncherState.SEARCH);
                }
            }
        };
        currentAnimator.addListener(listener);
        currentAnimator.start();

    }

    /**
     * Animates from the current launcher state back to the workspace.
     *
     * @param fromState  the state that we are animating from.
     * @param toState    the state that we are animating to.
     * @param whichPage  the page index we should transition to or not if not changing pages.
     * @param animated   whether the transition should be animated.
     * @param onComplete the runnable that should run when animation completes.
     */
    public void startAnimationToWorkspace(Workspace.WorkspaceState fromState, Workspace.WorkspaceState toState,
                                          int whichPage, boolean animated, Runnable onComplete) {
        cancelCurrentAnimation();

        // Any pending state change is finished before the current state is read, so the branch
        // below sees a settled state.
        launcher.finishStateChange();
        Launcher.LauncherState fromLauncherState = launcher.getState();

        // Other target states are only logged; the method goes on with them.
        if (toState != Workspace.WorkspaceState.NORMAL && toState != Workspace.WorkspaceState.SPRING_LOADED && toState != Workspace.WorkspaceState.OVERVIEW) {
            Logger.error("LauncherStateTransitionAnimation", "Unexpected call to startAnimationToWorkspace");
        }
        // Going to SPRING_LOADED from all apps or widgets falls through to the generic branch,
        // which passes no fromView, so that call does not hide or animate the overlay.
        if (fromLauncherState == Launcher.LauncherState.ALL_APPS && toState != Workspace.WorkspaceState.SPRING_LOADED) {
            animateAllAppsToWorkspace(fromState, toState, whichPage, animated, onComplete);
        } else if (fromLauncherState == Launcher.LauncherState.SEARCH) {
            // Search always returns animated and to NORMAL: toState and animated are not passed
            // on.
            animateSearchToWorkspace(whichPage, fromState, true, onComplete);
        } else if (fromLauncherState == Launcher.LauncherState.WIDGETS && toState != Workspace.WorkspaceState.SPRING_LOADED) {
            animateWidgetsToWorkspace(fromState, toState, whichPage, animated, onComplete);
        } else {
            // Generic route: only the workspace state animation and the drop target bar take part.
            currentAnimator = buildTransitionAnimator(fromState, toState, whichPage,
                    null, null, null, animated, onComplete, null);
        }
    }

    /**
     * Set of the latest transition, or null after a non-animated build, a cancel, or the end of a
     * posted set. cancelCurrentAnimation reads it, and the posted start in buildTransitionAnimator
     * compares against it.
     */
    AnimatorSet currentAnimator;

    /**
     * A posted set that is current but has not started yet, or null.
     */
    private AnimatorSet pendingAnimator;

    // Brings an overlay view (all apps or widgets) in front of the workspace, animated or directly.
    @SuppressLint("NewApi")
    private AnimatorSet buildOverlayAnimator(Workspace.WorkspaceState fromState, Workspace.WorkspaceState toState, final View view,
                                             final View contentView, final View hotseatSearchBar, boolean animated,
                                             final CompletionCallback onComplete, int[] sourceCenter) {
        AnimatorSet animatorSet = AnimatorUtils.newAnimatorSet();
        int duration = launcher.getResources().getInteger(R.integer.a3);
        final View workspace = launcher.getWorkspace();
        // The workspace state changes at once, before any animation; only the overlay itself is
        // animated.
        launcher.getWorkspace().setState(toState);
        // A duration of 0 when not animated makes the drop target bar jump to its target state.
        applyTargetState(animatorSet, fromState, toState, animated ? duration : 0, hotseatSearchBar);
        if (animated) {
            // Content is hidden until the set runs; the animator below then takes alpha from 0.3
            // to 1 and scale from 10% to full size over 160 ms.
            contentView.setAlpha(0f);
            contentView.setVisibility(View.VISIBLE);

            if (sourceCenter != null) {
                int[] loc = new int[2];
                ViewUtils.getRelativeLocation(contentView, launcher.getDragLayer(), loc, false);
                // The pivot is the source point in contentView's own coordinates: for sourceCenter
                // (540, 1200) and contentView at (0, 100) in the drag layer, the pivot is (540,
                // 1100), so the content grows out of that point.
                contentView.setPivotX(sourceCenter[0] - loc[0]);
                contentView.setPivotY(sourceCenter[1] - loc[1]);
            }

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.1f, 1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.1f, 1f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1f);

            Animator animator = ObjectAnimator.ofPropertyValuesHolder(contentView, scaleX, scaleY, alpha);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(160);
            animatorSet.play(animator);

            // Search bar
            if (hotseatSearchBar != null) {
                hotseatSearchBar.setAlpha(0f);
                hotseatSearchBar.setVisibility(View.VISIBLE);
                if (sourceCenter != null) {
                    hotseatSearchBar.setPivotX(sourceCenter[0]);
                    hotseatSearchBar.setPivotY(sourceCenter[1]);
                }
                // Reuses the same scale and alpha holders, so the bar grows and fades in step with
                // the content.
                Animator searchBarAnimator = ObjectAnimator.ofPropertyValuesHolder(hotseatSearchBar, scaleX, scaleY, alpha);
                searchBarAnimator.setDuration(160);
                searchBarAnimator.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(searchBarAnimator);
            }

            // prepareView runs before the set starts; the start and end hooks are tied to the
            // set's own start and end callbacks.
            prepareView(workspace, true, false);
            prepareView(view, true, false);
            view.setVisibility(View.VISIBLE);
            animatorSet.addListener(new AnimatorListenerAdapter2() {
                @Override
                public void onAnimationStart(Animator animation) {
                    startViewTransition(workspace, true, false);
                    startViewTransition(view, true, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    endViewTransition(workspace, true, false);
                    endViewTransition(view, true, false);
                    // onComplete runs after both views have had endTransition and progress 1, so
                    // the state callbacks see finished views.
                    if (onComplete != null)
                        onComplete.onComplete();
                }
            });
            animatorSet.start();
        } else {
            // Without animation, any leftover translation, scale and alpha from an earlier
            // animation are reset, and the overlay is raised above its siblings.
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
            view.bringToFront();

            contentView.setVisibility(View.VISIBLE);

            // The three hooks run back to back, so StateAnimatable views go through the same
            // prepare, start (progress 0), end (progress 1) order as on the animated path.
            prepareView(workspace, false, false);
            startViewTransition(workspace, false, false);
            endViewTransition(workspace, false, false);

            prepareView(view, false, false);
            startViewTransition(view, false, false);
            endViewTransition(view, false, false);

            if (onComplete != null)
                onComplete.onComplete();
            // Null tells the caller there is nothing to cancel; it is stored as currentAnimator.
            animatorSet = null;
        }
        return animatorSet;
    }

    private void animateAllAppsToWorkspace(Workspace.WorkspaceState fromState, Workspace.WorkspaceState toState, int whichPage, boolean animated, Runnable onCompleteRunnable) {
        AllAppsContainerView appsView = launcher.getAllAppsContainer();
        // All apps passes its search bar, which makes applyTargetState choose the bar's timing
        // from the pair of states.
        currentAnimator = buildTransitionAnimator(fromState, toState, whichPage,
                appsView, appsView.getContentView(), appsView.getSearchBarView(), animated,
                onCompleteRunnable, null);
    }

    private void animateWidgetsToWorkspace(Workspace.WorkspaceState fromState, Workspace.WorkspaceState toState,
                                           int whichPage, boolean animated, Runnable onCompleteRunnable) {
        AllWidgetsContainerView widgetsView = launcher.getWidgetsContainer();

        // Widgets pass no search bar, so the drop target bar moves over the transition duration.
        currentAnimator = buildTransitionAnimator(fromState, toState, whichPage,
                widgetsView, widgetsView.getContentView(), null, animated,
                onCompleteRunnable, null);
    }

    private void animateSearchToWorkspace(int whichPage, Workspace.WorkspaceState fromState, boolean animated, Runnable onCompleteRunnable) {
        AnimatorSet animatorSet = AnimatorUtils.newAnimatorSet();
        // Any page value other than -2 is replaced by -1, so only -2 reaches getStateAnimation
        // unchanged.
        int page = whichPage != -2 ? -1 : -2;
        animatorSet.play(launcher.getStateAnimation(Workspace.WorkspaceState.NORMAL, page, animated, null));
        int duration = launcher.getResources().getInteger(R.integer.a3);
        applyTargetState(animatorSet, fromState, Workspace.WorkspaceState.NORMAL, animated ? duration : 0, null);
        // The listener wraps the workspace hooks around the set; search has no overlay view, so
        // only the workspace is driven.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                startViewTransition(launcher.getWorkspace(), animated, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                endViewTransition(launcher.getWorkspace(), animated, false);
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        });
        // prepareView runs before start, which then fires onAnimationStart and the start hook.
        prepareView(launcher.getWorkspace(), animated, false);
        // Unlike the builders, this route stores and starts the set itself instead of returning
        // it.
        currentAnimator = animatorSet;
        currentAnimator.start();
    }

    /**
     * build an animation set between from state and toState.
     *
     * @param fromState  the state that we are animating from
     * @param toState    the state that we are animating to
     * @param whichPage  the page index we should transition to or not if not changing pages
     * @param fromView   the view we are animating from e.g: AllApps, Widgets.
     * @param contentView the content view of fromView.
     * @param fromHotseatSearchBar hotseat search bar view
     * @param animated   whether the transition should be animated.
     * @param onComplete the runnable that should run when animation completes.
     * @param onCompleteCode the callback that should run when the transition completes.
     */
    private AnimatorSet buildTransitionAnimator(Workspace.WorkspaceState fromState, Workspace.WorkspaceState toState, int whichPage,
                                                final View fromView, final View contentView, final View fromHotseatSearchBar,
                                                boolean animated, final Runnable onComplete, final CompletionCallback onCompleteCode) {
        AnimatorSet animatorSet = AnimatorUtils.newAnimatorSet();
        Resources res = launcher.getResources();
        int duration = res.getInteger(R.integer.a3);
        final View workspace = launcher.getWorkspace();

        // Passed to getStateAnimation and extended below. Entries with value 1 get a hardware
        // layer when the posted set starts and lose it at the end.
        final HashMap<View, Integer> layerViews = new HashMap<>();
        final Animator workspaceAnimator = launcher.getStateAnimation(
                toState, whichPage, animated, layerViews);
        applyTargetState(animatorSet, fromState, toState, animated ? duration : 0, fromHotseatSearchBar);
        // Three routes: an animated exit from all apps starts at once, other animated exits are
        // posted, and non-animated ones settle synchronously and return null.
        if (animated && fromView instanceof AllAppsContainerView) {


            if (workspaceAnimator != null) {
                animatorSet.play(workspaceAnimator);
            }

            int cx;
            int cy;
            Interpolator accelerateInterpolator = InterpolatorFactory.createInterpolator(0.68f, 0f, 0.69f, 0.93f);

            // Fade out the AllApps view.
            Animator moveDownAnim = ObjectAnimator.ofFloat(fromView, "alpha",
                    1f, 0f);
            // Fade and scale read separate duration resources but share one curve; the set ends
            // when the longer of the two ends.
            moveDownAnim.setDuration(res.getInteger(R.integer.z));
            moveDownAnim.setInterpolator(accelerateInterpolator);
            animatorSet.play(moveDownAnim);

            // Scale the content towards the center of the child view of type 19,
            // or towards the bottom center of the drag layer if there is none
            final int workspaceFolderIndex = launcher.getWorkspace().indexOfPage
                    (launcher.getItemBinder().getContainerId(19), false);
            View page = launcher.findChildView(19, workspaceFolderIndex, null);
            int[] centerToFolder = new int[2];
            DragLayer dragLayer = launcher.getDragLayer();
            if (page != null) {
                // pageLoc shares its array with centerToFolder; the position is overwritten below
                // by the computed pivot.
                int[] pageLoc = centerToFolder;
                ViewUtils.getRelativeLocation(page, dragLayer, pageLoc, false);
                int[] foreLoc = new int[2];
                ViewUtils.getRelativeLocation(contentView, dragLayer, foreLoc, false);
                // The pivot is the page's center relative to contentView: a page at (100, 400)
                // sized 200 by 300, with content at (0, 50), gives (100 + 100 - 0, 400 + 150 - 50)
                // = (200, 500).
                cx = pageLoc[0] + page.getWidth() / 2 - foreLoc[0];
                cy = pageLoc[1] + page.getHeight() / 2 - foreLoc[1];
            } else {
                // The fallback uses the drag layer size: a 1080 by 1920 drag layer gives (540,
                // 1920), its bottom center, used as contentView coordinates.
                cx = dragLayer.getWidth() / 2;
                cy = dragLayer.getHeight();
            }
            centerToFolder[0] = cx;
            centerToFolder[1] = cy;

            contentView.setPivotX(centerToFolder[0]);
            contentView.setPivotY(centerToFolder[1]);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f);
            Animator scaleDownAnim =
                    ObjectAnimator.ofPropertyValuesHolder(contentView, scaleX, scaleY);
            scaleDownAnim.setInterpolator(accelerateInterpolator);
            scaleDownAnim.setDuration(res.getInteger(R.integer.a0));
            animatorSet.play(scaleDownAnim);

            prepareView(workspace, animated, true);
            prepareView(fromView, animated, true);
            // Hardware layers are held only while the set runs; the end listener switches them
            // back to none.
            fromView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fromView.setLayerType(View.LAYER_TYPE_NONE, null);
                    contentView.setLayerType(View.LAYER_TYPE_NONE, null);
                    // The end listener hides the overlay and resets its alpha and scale, so the
                    // next show starts from full-size values.
                    fromView.setVisibility(View.GONE);
                    fromView.setAlpha(1f);
                    fromView.setScaleX(1f);
                    fromView.setScaleY(1f);
                    contentView.setScaleX(1f);
                    contentView.setScaleY(1f);
                    contentView.setAlpha(1f);

                    endViewTransition(fromView, animated, true);
                    endViewTransition(workspace, animated, true);
                    if (onCompleteCode != null) {
                        onCompleteCode.onComplete();
                    }
                    if (onComplete != null) {
                        onComplete.run();
                    }
                }
            });
            animatorSet.start();
        } else if (animated) {
            if (workspaceAnimator != null) {
                animatorSet.play(workspaceAnimator);
            }

            // Only a visible overlay is animated out; with fromView null or hidden, only the
            // workspace animation plays.
            if (fromView != null && fromView.getVisibility() == View.VISIBLE) {
                DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(1f);
                layerViews.put(contentView, 1);

                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.1f);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.1f);
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

                Animator hotseatAnim =
                        ObjectAnimator.ofPropertyValuesHolder(contentView, scaleX, scaleY, alpha);
                hotseatAnim.setInterpolator(decelerateInterpolator);
                hotseatAnim.setDuration(duration);
                animatorSet.play(hotseatAnim);

                prepareView(fromView, animated, true);
                prepareView(workspace, animated, true);
            }

            AnimatorListenerAdapter l = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (fromView != null) {
                        fromView.setVisibility(View.GONE);
                        endViewTransition(fromView, animated, true);
                    }
                    endViewTransition(workspace, animated, true);
                    // Clears currentAnimator so a later cancel finds nothing. This listener also
                    // runs from cancelCurrentAnimation when the set is cancelled before its posted
                    // start.
                    clearCurrentAnimator();
                    if (onComplete != null) {
                        onComplete.run();
                    }

                    for (Map.Entry<View, Integer> entry : layerViews.entrySet()) {
                        View view = entry.getKey();
                        int layerType = entry.getValue();
                        if (layerType == 1) {
                            view.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }

                    // Resets contentView's translation, scale and fade, so the overlay is full
                    // size when it is shown again.
                    if (contentView != null) {
                        contentView.setTranslationX(0);
                        contentView.setTranslationY(0);
                        contentView.setScaleX(1f);
                        contentView.setScaleY(1f);
                        contentView.setAlpha(1f);
                    }

                    if (fromHotseatSearchBar != null) {
                        fromHotseatSearchBar.setAlpha(1f);
                    }

                    if (onCompleteCode != null) {
                        onCompleteCode.onComplete();
                    }
                }
            };
            animatorSet.addListener(l);
            // The set is posted rather than started, so the caller has stored it in
            // currentAnimator before the posted check runs. pendingAnimator marks it as not yet
            // started for cancelCurrentAnimation.
            final AnimatorSet pendingAnimatorSet = animatorSet;
            pendingAnimator = pendingAnimatorSet;
            workspace.post(new Runnable() {
                @Override
                public void run() {
                    // If another transition replaced or cancelled currentAnimator in the meantime,
                    // this set is dropped unstarted. Its end listener, including onComplete, has
                    // then already run when it was cancelled.
                    if (currentAnimator == pendingAnimatorSet) {
                        pendingAnimator = null;
                        startViewTransition(fromView, animated, false);
                        startViewTransition(workspace, animated, false);
                        for (Map.Entry<View, Integer> entry : layerViews.entrySet()) {
                            View view = entry.getKey();
                            int layerType = entry.getValue();
                            if (layerType == 1) {
                                // Layers are switched on at the posted start and, when the flag
                                // allows and the view can build one, built right away, before the
                                // first animated frame.
                                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                            if (FeatureFlags2.layersEnabled && ViewUtils.canBuildLayer(view)) {
                                view.buildLayer();
                            }
                        }
                        pendingAnimatorSet.start();
                    }
                }
            });
        } else {
            // Non-animated: the overlay is hidden and the hooks run back to back, then both
            // callbacks run synchronously before null is returned.
            if (fromView != null) {
                fromView.setVisibility(View.GONE);
                prepareView(fromView, animated, true);
                startViewTransition(fromView, animated, true);
                endViewTransition(fromView, animated, true);
            }

            prepareView(workspace, animated, true);
            startViewTransition(workspace, animated, true);
            endViewTransition(workspace, animated, true);

            if (onCompleteCode != null) {
                onCompleteCode.onComplete();
            }
            if (onComplete != null) {
                onComplete.run();
            }

            animatorSet = null;
        }

        return animatorSet;
    }

    /**
     * Moves the drop target bar to the state that toState names. When a search bar is passed (only
     * the all apps routes pass one), the timing depends on the pair: going from NORMAL_HIDDEN to
     * NORMAL jumps at once, leaving NORMAL waits for the set to end, and any other pair animates
     * over the duration.
     */
    private void applyTargetState(AnimatorSet animatorSet, Workspace.WorkspaceState fromState,
                                  Workspace.WorkspaceState toState, int duration,
                                  View fromHotseatSearchBar) {
        final AlternativeDropTargetBar.TargetState targetState = toState.getDropTargetState();
        if (fromHotseatSearchBar != null) {
            // If going back to Workspace, update the drop target bar right away
            if (toState == Workspace.WorkspaceState.NORMAL
                    && fromState == Workspace.WorkspaceState.NORMAL_HIDDEN) {
                launcher.getDropTargetBar().animateToState(targetState, 0);
            } else if (fromState == Workspace.WorkspaceState.NORMAL) {
                // If leaving the workspace, update the drop target bar after the animation finishes
                animatorSet.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        launcher.getDropTargetBar().animateToState(targetState, 0);
                    }
                });
            } else {
                launcher.getDropTargetBar().animateToState(targetState, duration);
            }
        } else {
            launcher.getDropTargetBar().animateToState(targetState, duration);
        }
    }

    /**
     * Each hook does nothing for views that are not StateAnimatable; only start and end also set
     * progress.
     */
    void prepareView(View view, boolean animated, boolean toWorkspace) {
        if (view instanceof StateAnimatable) {
            StateAnimatable workspace = (StateAnimatable) view;
            workspace.prepareTransition(launcher, animated, toWorkspace);
        }
    }

    void startViewTransition(View view, boolean animated, boolean toWorkspace) {
        if (view instanceof StateAnimatable) {
            StateAnimatable workspace = (StateAnimatable) view;
            workspace.startTransition(launcher, animated, toWorkspace);
        }
        // Progress is set to 0 after startTransition, so the view gets the start hook before its
        // first progress value.
        setViewProgress(view, 0f);
    }

    void setViewProgress(View view, float progress) {
        if (view instanceof StateAnimatable) {
            StateAnimatable workspace = (StateAnimatable) view;
            workspace.setTransitionProgress(launcher, progress);
        }
    }

    void endViewTransition(View view, boolean animated, boolean toWorkspace) {
        if (view instanceof StateAnimatable) {
            StateAnimatable workspace = (StateAnimatable) view;
            workspace.endTransition(launcher, animated, toWorkspace);
        }
        // Progress 1 after endTransition marks the transition as finished even when no animator
        // updated it.
        setViewProgress(view, 1f);
    }

    /**
     * Called first by every public transition method, so a new transition does not run beside the
     * one tracked before it.
     */
    private void cancelCurrentAnimation() {
        // This is for transition animation
        if (currentAnimator != null) {
            AnimatorSet animator = currentAnimator;
            animator.setDuration(0);
            animator.cancel();
            // A posted set that has not started gets no end callback from cancel(), so its
            // listeners are ended here.
            if (animator == pendingAnimator) {
                pendingAnimator = null;
                // Calling each listener's onAnimationEnd by hand runs the posted set's cleanup and
                // callbacks; the posted start then sees that currentAnimator has changed and skips
                // the set.
                for (Animator.AnimatorListener listener : animator.getListeners()) {
                    listener.onAnimationEnd(animator);
                }
            }
            currentAnimator = null;
        }
    }

    /**
     * Called by the posted set's end listener.
     */
    void clearCurrentAnimator() {
        currentAnimator = null;
    }

    /**
     * Completion hook for the two builders, called after the views have had their end hooks.
     */
    interface CompletionCallback {
        void onComplete();
    }
}
