/*
 * Base for classes that drive transitions through handles typed as plain Object, plus shared
 * helpers that collect views and rearrange their transition names. Several helpers clear, swap or
 * map names right away and defer putting them back through PreDrawHelper.runOnPreDraw on the given
 * root view. All name reads and writes go through ViewUtils4.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SharedElementTransition {
    /**
     * Example: a 100x50 view at screen position (10,20) gives bounds (10,20,110,70).
     */
    protected void getViewBounds(View view, Rect bounds) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        bounds.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Returns the names in view order, so index i belongs to views[i]. Each name is then cleared,
     * which lets callers restore them by position later.
     */
    ArrayList<String> getTransitionNames(ArrayList<View> views) {
        ArrayList<String> names = new ArrayList();
        int i = 0;
        for (int size = views.size(); i < size; i++) {
            View view = (View) views.get(i);
            names.add(ViewUtils4.getTransitionName(view));
            ViewUtils4.setTransitionName(view, null);
        }
        return names;
    }

    /**
     * Requires fromViews and toNames to hold at least as many entries as toViews. Every named
     * from-view must also have an entry in sharedElements, because toName is dereferenced. The
     * deferred step puts back every original name, with the to-views getting toNames and the
     * from-views getting their old names.
     */
    void setSharedElementNames(View sceneRoot, ArrayList<View> fromViews, ArrayList<View> toViews, final ArrayList<String> toNames, Map<String, String> sharedElements) {
        final int count = toViews.size();
        final ArrayList<String> newFromNames = new ArrayList();
        for (int i = 0; i < count; i++) {
            View fromView = (View) fromViews.get(i);
            String name = ViewUtils4.getTransitionName(fromView);
            newFromNames.add(name);
            if (name != null) {
                ViewUtils4.setTransitionName(fromView, null);
                // Each from-view lends its name to the to-view whose name is the mapped target.
                // For example, from-view "a" with the mapping a→b and toNames[2] equal to "b"
                // gives toViews[2] the name "a".
                String toName = (String) sharedElements.get(name);
                for (int j = 0; j < count; j++) {
                    if (toName.equals(toNames.get(j))) {
                        ViewUtils4.setTransitionName((View) toViews.get(j), name);
                        break;
                    }
                }
            }
        }
        final ArrayList<View> arrayList = fromViews;
        PreDrawHelper.runOnPreDraw(sceneRoot, new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    ViewUtils4.setTransitionName((View) toViews.get(i), (String) toNames.get(i));
                    ViewUtils4.setTransitionName((View) arrayList.get(i), (String) newFromNames.get(i));
                }
            }
        });
    }

    void collectVisibleViews(ArrayList<View> views, View view) {
        // 0 is View.VISIBLE, so invisible or gone subtrees are skipped entirely. A group flagged
        // by TransitionGroups.isTransitionGroup is added as a single view and its children are not
        // visited.
        if (view.getVisibility() == 0) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                if (TransitionGroups.isTransitionGroup(viewGroup)) {
                    views.add(viewGroup);
                    return;
                } else {
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i++) {
                        collectVisibleViews(views, viewGroup.getChildAt(i));
                    }
                    return;
                }
            }
            views.add(view);
        }
    }

    /**
     * Walks the tree depth-first, so when two visible views share a name, the later one in
     * traversal order owns the map entry. A visible child under a non-visible parent is never
     * reached.
     */
    void collectTransitionNames(Map<String, View> namedViews, View view) {
        if (view.getVisibility() == 0) {
            String name = ViewUtils4.getTransitionName(view);
            if (name != null) {
                namedViews.put(name, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    collectTransitionNames(namedViews, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Maps names in reverse. With nameOverrides {a→b}, a view named "b" becomes "a", and a named
     * view matching no value ends up with a null name. Views without a name are left alone.
     */
    void restoreTransitionNames(View root, final ArrayList<View> views, final Map<String, String> nameOverrides) {
        PreDrawHelper.runOnPreDraw(root, new Runnable() {
            @Override
            public void run() {
                int i = 0;
                for (int size = views.size(); i < size; i++) {
                    View view = (View) views.get(i);
                    String name = ViewUtils4.getTransitionName(view);
                    if (name != null) {
                        ViewUtils4.setTransitionName(view, SharedElementTransition.findKeyByValue(nameOverrides, name));
                    }
                }
            }
        });
    }

    /**
     * Maps names forward: each view gets the value stored under its current name, so a view whose
     * name is not a key ends up unnamed.
     */
    void applyTransitionNames(ViewGroup group, final ArrayList<View> views, final Map<String, String> nameOverrides) {
        PreDrawHelper.runOnPreDraw(group, new Runnable() {
            @Override
            public void run() {
                int i = 0;
                for (int size = views.size(); i < size; i++) {
                    View view = (View) views.get(i);
                    String name = ViewUtils4.getTransitionName(view);
                    ViewUtils4.setTransitionName(view, (String) nameOverrides.get(name));
                }
            }
        });
    }

    /**
     * Appends the view and all its descendants breadth-first. The outer loop walks from the old
     * size while new children keep being appended, so it stops only when a level adds nothing.
     * Views already in the list's original entries are skipped, and if the view itself is there,
     * nothing at all is added.
     */
    protected static void addViewRecursively(List<View> views, View view) {
        int totalViews = views.size();
        if (!containsView(views, view, totalViews)) {
            views.add(view);
            for (int i = totalViews; i < views.size(); i++) {
                view = (View) views.get(i);
                if (view instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) view;
                    int count = parent.getChildCount();
                    for (int index = 0; index < count; index++) {
                        view = parent.getChildAt(index);
                        if (!containsView(views, view, totalViews)) {
                            views.add(view);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares by identity (==), and only over indexes 0 to endIndex-1.
     */
    private static boolean containsView(List<View> views, View view, int endIndex) {
        boolean contained = false;
        for (int i = 0; i < endIndex; i++) {
            if (views.get(i) == view) {
                contained = true;
                break;
            }
        }
        return contained;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns the first match in the map's iteration order, or null when none matches. value must
     * not be null.
     */
    static String findKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * The remaining operations take transitions typed as plain Object and are left to subclasses.
     */
    public abstract boolean canHandle(Object obj);

    public abstract void addTargetViews(Object obj, View view, ArrayList<View> arrayList);

    public abstract void addTargets(Object obj, View view, ArrayList<View> arrayList);

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object obj);

    public abstract Object cloneTransition(Object obj);

    public abstract Object mergeSequentialTransitions(Object obj, Object obj2, Object obj3);

    public abstract Object mergeTransitions(Object obj, Object obj2, Object obj3);

    public abstract void replaceTargets(Object obj, ArrayList<View> arrayList);

    public abstract void replaceTargetViews(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2);

    public abstract void scheduleRemoveTargets(Object obj, Object obj2, ArrayList<View> arrayList, Object obj3, ArrayList<View> arrayList2, Object obj4, ArrayList<View> arrayList3);

    public abstract void setEpicenterRect(Object obj, Rect rect);

    public abstract void setEpicenterView(Object obj, View view);

    public abstract void setStartTarget(Object obj, View view);

    public abstract void setTargetView(Object obj, View view);

    public abstract void swapTargets(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2);

    public abstract Object wrapInTransitionSet(Object obj);
}
