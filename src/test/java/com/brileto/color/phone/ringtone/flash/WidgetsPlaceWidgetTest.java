/*
 * Places system widgets on the desktop through the launcher's widget list and checks that they
 * survive a restart. setUp installs two packages and registers one provider labelled "Notes board"
 * with Robolectric's app widget manager. Each test decides whether binding is allowed and which
 * widget id the host hands out next, then picks or drags a row of the list. widgetView returns the
 * first AppWidgetHostView found on any page, so each test's checks assume at most one widget is
 * placed. The static helpers are package-visible so other tests can reuse them.
 */
package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.CellLayout;
import com.brileto.color.phone.ringtone.flash.desktop.MenuPanel;
import com.brileto.color.phone.ringtone.flash.desktop.widget.AllWidgetsContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Job 6: pick a widget of the system's list and it is placed on a page; it is kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsPlaceWidgetTest {

    /**
     * Both fields are set again before every test by setUp.
     */
    private Context context;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LauncherTestApps.install(context, "com.example.mail", "Mail");
        LauncherTestApps.install(context, "com.example.notes", "Notes");
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // A provider with zero minimum size (one cell) and no configure activity, so picking it
        // needs no settings screen.
        widgets.addInstalledProvider(provider("Notes board", 0, 0, null));
    }

    /** A widget provider of com.example.notes, minWidth x minHeight px (0: one cell). */
    static AppWidgetProviderInfo provider(String label, int minWidth, int minHeight, ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // Every provider built here shares this component, so a test that wants a different
        // provider removes the old one first.
        info.provider = new ComponentName("com.example.notes", "com.example.notes.BoardWidget");
        info.label = label;
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        info.configure = configure;
        // The label is set both on the info and on its ActivityInfo, and the ActivityInfo carries
        // an ApplicationInfo naming the same package.
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = "com.example.notes";
        info.providerInfo.name = info.provider.getClassName();
        info.providerInfo.nonLocalizedLabel = label;
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = "com.example.notes";
        return info;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the widget list; its entry labelled label. */
    static View row(Launcher launcher, String label) {
        // The list must be visible once the looper has run. Only rows the RecyclerView has laid
        // out as children are searched, so an entry not laid out ends in the AssertionError below.
        launcher.showSystemWidgets();
        idle();
        AllWidgetsContainerView list = launcher.getWidgetsContainer();
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.widgets_list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.widgets_item_label)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no widget " + label + " in the list");
    }

    /** Opens the widget list and taps the entry labelled label. */
    static void pick(Launcher launcher, String label) {
        row(launcher, label).performClick();
        idle();
    }

    /** The centre of cell (x, y) of page in the drag layer. */
    static int[] cellCenter(Launcher launcher, CellLayout page, int x, int y) {
        Rect r = new Rect();
        launcher.getDragLayer().getDescendantRect(page, r);
        int[] cell = new int[2];
        page.getLocationInLayout(x, y, cell);
        // Adds the page's offset in the drag layer, the cell's top-left within the page and half a
        // cell. For a page at (0, 200), a cell at (300, 300) and 100x120 cells, the result is
        // (350, 560).
        return new int[]{r.left + cell[0] + page.getCellWidth() / 2, r.top + cell[1] + page.getCellHeight() / 2};
    }

    static AppWidgetHostView widgetView(Launcher launcher) {
        // Scans pages in order and each page's direct children, returning the first widget view
        // found, or null if there is none.
        for (int p = 0; p < launcher.getWorkspace().getPageCount(); p++) {
            ViewGroup page = (ViewGroup) launcher.getWorkspace().getPageAt(p);
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChildAt(i) instanceof AppWidgetHostView) {
                    return (AppWidgetHostView) page.getChildAt(i);
                }
            }
        }
        return null;
    }

    @Test
    public void pickedWidgetIsPlacedOnAPageAndKept() {
        // With binding allowed no bind dialog is needed, and the host hands out id 7, which the
        // placed view must carry.
        widgets.setAllowedToBindAppWidgets(true);
        ActivityController<Launcher> home = LauncherTestApps.startHome(context);
        Launcher launcher = home.get();
        shadowOf(WidgetManagerHelper.getInstance(launcher).getHost()).setAppWidgetIdToAllocate(7);

        pick(launcher, "Notes board");

        // After the pick the list is hidden, and the widget view's tag is the AppWidgetItem naming
        // the notes provider.
        assertEquals(View.GONE, launcher.getWidgetsContainer().getVisibility());
        AppWidgetHostView view = widgetView(launcher);
        assertNotNull("the widget is on a page", view);
        assertEquals(7, view.getAppWidgetId());
        AppWidgetItem item = (AppWidgetItem) view.getTag();
        assertEquals("com.example.notes/.BoardWidget", item.provider.flattenToShortString());

        // A long press picks it up; it is moved to cell (3, 3) of its page.
        home.windowFocusChanged(true);
        // Targets cell (3, 3) on the page that already holds the widget, so the item's cellX and
        // cellY show the move.
        int[] to = cellCenter(launcher, (CellLayout) view.getParent(), 3, 3);
        DragdropDragAndDropTest.dragTo(launcher, view, to[0], to[1]);
        assertEquals(3, item.cellX);
        assertEquals(3, item.cellY);

        // Kept: the next start binds it again from the favourites table, where it was left.
        home.pause().stop().destroy();
        AppWidgetHostView again = widgetView(LauncherTestApps.startHome(context).get());
        assertNotNull(again);
        assertEquals(7, again.getAppWidgetId());
        assertEquals(3, ((CellLayout.LayoutParams) again.getLayoutParams()).cellX);
        assertEquals(3, ((CellLayout.LayoutParams) again.getLayoutParams()).cellY);
    }

    @Test
    public void aWidgetDraggedFromTheListGoesWhereItIsDropped() {
        widgets.setAllowedToBindAppWidgets(true);
        // Dragging straight from a list row to cell (2, 3) of page 0 must close the list, return
        // to the workspace state and place the widget with id 5 there.
        Launcher launcher = LauncherTestApps.startHome(context).windowFocusChanged(true).get();
        shadowOf(WidgetManagerHelper.getInstance(launcher).getHost()).setAppWidgetIdToAllocate(5);
        View row = row(launcher, "Notes board");
        int[] to = cellCenter(launcher, (CellLayout) launcher.getWorkspace().getPageAt(0), 2, 3);

        DragdropDragAndDropTest.dragTo(launcher, row, to[0], to[1]);

        assertEquals(View.GONE, launcher.getWidgetsContainer().getVisibility());
        assertTrue("the desktop is back", launcher.getStateManager().isOnWorkspace());
        AppWidgetHostView view = widgetView(launcher);
        assertEquals(5, view.getAppWidgetId());
        assertEquals(2, ((CellLayout.LayoutParams) view.getLayoutParams()).cellX);
        assertEquals(3, ((CellLayout.LayoutParams) view.getLayoutParams()).cellY);
    }

    /** The shown view under root whose text is text, or null. */
    static View shown(View root, String text) {
        // Depth-first search in child order. A TextView matches only when its text is equal and
        // isShown() holds, meaning it and every ancestor are visible.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The menu's widget panel (what its "Widgets" button opens). */
    static MenuPanel openWidgetPanel(Launcher launcher) {
        Map<String, Object> params = new HashMap<>();
        params.put("content_type", MenuPanel.ContentType.WIDGETS);
        // Opens the menu panel with WIDGETS content through the state controller with flag value
        // 2, then idles one second so the panel is shown before it is returned.
        launcher.getStateController().startViewWithFlags(launcher.getMenuPanel(), 2, params);
        DragdropDragAndDropTest.idle(1000);
        return launcher.getMenuPanel();
    }

    @Test
    public void theMenuWidgetPanelAddsTheClockAndToolsAndOpensTheSystemWidgets() {
        Launcher launcher = LauncherTestApps.startHome(context).get();
        MenuPanel panel = openWidgetPanel(launcher);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The first tap must add the clock item and toast that it was added; a second tap must
        // give the "already on the desktop" toast instead.
        shown(panel, "Clock & Weather").performClick();
        assertTrue(launcher.getItemBinder().getClockWeatherItemId() >= 0);
        assertEquals("Clock & Weather added to the desktop", ShadowToast.getTextOfLatestToast());
        shown(panel, "Clock & Weather").performClick();
        assertEquals("Clock & Weather is already on the desktop", ShadowToast.getTextOfLatestToast());

        // Tapping Boost and idling must register the boost feature and put its view on the current
        // page.
        shown(panel, "Boost").performClick();
        DragdropDragAndDropTest.idle(1000);
        assertTrue(launcher.getItemBinder().isFeatureAdded("boost"));
        assertNotNull(launcher.findFeatureView(AppShortcutInfo.parseId("boost"),
                launcher.getWorkspace().getCurrentPage(), null));

        // System Widgets hides the panel and shows the system widget list in its place.
        shown(panel, "System Widgets").performClick();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, launcher.getWidgetsContainer().getVisibility());
    }

    @Test
    public void withoutTheRightToBindTheSystemIsAskedAndARefusalPlacesNothing() {
        // Binding is not allowed here, so picking must start ACTION_APPWIDGET_BIND for a result
        // carrying id 9; a RESULT_CANCELED answer must leave no widget on any page.
        Launcher launcher = LauncherTestApps.startHome(context).get();
        shadowOf(WidgetManagerHelper.getInstance(launcher).getHost()).setAppWidgetIdToAllocate(9);

        pick(launcher, "Notes board");

        Intent asked = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, asked.getAction());
        assertEquals(9, asked.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        shadowOf(launcher).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertNull(widgetView(launcher));
    }

    @Test
    public void aWidgetWithSettingsIsPlacedWhenItsSettingsScreenAnswersOk() {
        // Swaps setUp's only provider, at index 0, for one with the same label and a configure
        // activity.
        widgets.removeInstalledProvider(AppWidgetManager.getInstance(context).getInstalledProviders().get(0));
        widgets.addInstalledProvider(provider("Notes board", 0, 0,
                new ComponentName("com.example.notes", "com.example.notes.BoardSettings")));
        widgets.setAllowedToBindAppWidgets(true);
        Launcher launcher = LauncherTestApps.startHome(context).get();
        shadowOf(WidgetManagerHelper.getInstance(launcher).getHost()).setAppWidgetIdToAllocate(3);

        pick(launcher, "Notes board");

        // The configure screen is asked for first, and nothing is placed until it answers
        // RESULT_OK; then the widget with id 3 appears.
        Intent asked = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, asked.getAction());
        assertNull(widgetView(launcher));
        shadowOf(launcher).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(3, widgetView(launcher).getAppWidgetId());
    }
}
