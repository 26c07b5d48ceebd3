package com.brileto.color.phone.ringtone.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brileto.color.phone.ringtone.flash.desktop.search.settings.SearchSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The search screen, opened with no search engine in the config: a typed query lists the matching apps,
 * contacts and the suggestion server's words; its settings (the engine icon) can leave the apps out and hide the
 * desktop search bar; once the config names the country's engine a search loads its page.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsSearchTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        texts(list, out);
        return out;
    }

    private static List<String> waitFor(RecyclerView list, String... wanted) throws InterruptedException {
        List<String> rows = Collections.emptyList();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            rows = rows(list);
            boolean all = true;
            for (String w : wanted) {
                all &= rows.contains(w);
            }
            if (all) {
                break;
            }
            Thread.sleep(20);
        }
        return rows;
    }

    private static String loadedUrl(Launcher launcher) {
        ViewGroup pages = launcher.findViewById(R.id.b30);
        String loaded = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof android.webkit.WebView) {
                loaded = shadowOf((android.webkit.WebView) pages.getChildAt(i)).getLastLoadedUrl();
            }
        }
        return loaded;
    }

    @Test
    public void typedQueryShowsMatchingAppsAndSuggestions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.install(context, "com.example.camera", "Camera");
        LauncherTestApps.install(context, "com.example.clock", "Clock");
        LauncherTestApps.install(context, "com.example.hidden", "Camscan");
        CallsTestSupport.installContacts(new String[][]{{"7", "Camille", "555-0199"}});
        HideAppsPrefs.setHiddenPackages(Collections.singletonList("com.example.hidden/.MainActivity"));
        try (PanelsLocalServer server = new PanelsLocalServer("/complete", "application/json",
                "[\"cam\",[\"camera settings\",\"cambridge\"]]");
             PanelsLocalServer trending = new PanelsLocalServer("/trending", "application/json",
                     "{\"meta\":{\"code\":200},\"data\":{\"topics\":[\" moon landing \",\"cup final\"]}}")) {
            // A new user's config has no search engines (it names only the local trending-words server).
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                    new java.io.File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
                out.write(("{\"Application\":{\"SearchTrendingWordsEngine\":{\"PartnerEngines\":[{\"Name\":\"VallaRa\","
                        + "\"Url\":\"" + trending.baseUrl() + "/trending?country=%s\"}]}}}").getBytes("UTF-8"));
            }
            // The registry reads the engines once a process; an earlier test's engines are dropped.
            for (String name : new String[]{"engineOrder", "engines"}) {
                java.lang.reflect.Field f = SearchEngineRegistry.class.getDeclaredField(name);
                f.setAccessible(true);
                Object engines = f.get(null);
                if (engines instanceof List) ((List<?>) engines).clear(); else ((java.util.Map<?, ?>) engines).clear();
            }
            // One trending request at a time a process: one an earlier test left unanswered would hold this one.
            java.lang.reflect.Field pending = TrendingWordsUpdater.class.getDeclaredField("ongoingRequest");
            pending.setAccessible(true);
            pending.set(null, null);
            RemoteConfig.refresh();
            // SearchSettings keeps the store of the process's first application; each test is a new process here.
            java.lang.reflect.Field store = SearchSettings.class.getDeclaredField("prefs");
            store.setAccessible(true);
            ((PreferencesProvider) store.get(null)).putString("search_suggestion_url", server.baseUrl() + "/complete?q=%s");
            Launcher launcher = LauncherTestApps.startHome(context).get();

            // The home screen's search bar (the drop target bar's normal view) opens the search.
            View bar = launcher.findViewById(R.id.panels_desktop_search_bar);
            assertTrue(bar.isShown());
            assertTrue(launcher.getDropTargetBar().getNormalView() == bar);
            bar.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText box = launcher.findViewById(R.id.b33);
            assertTrue(box.isShown());
            box.requestFocus();
            // Robolectric's activity reports the focused view only when told (the window's part).
            shadowOf(launcher).setCurrentFocus(box);
            box.setText("Cam");

            RecyclerView results = launcher.findViewById(R.id.b2x);
            List<String> rows = waitFor(results, "Camera", "camera settings", "cambridge", "Camille");
            assertTrue(rows.toString(), rows.contains("Camera"));
            assertTrue(rows.toString(), rows.contains("Camille"));
            assertTrue(rows.toString(), rows.contains("camera settings"));
            assertTrue(rows.toString(), rows.contains("cambridge"));
            assertFalse(rows.contains("Clock"));
            // A hidden app is not offered.
            assertFalse(rows.contains("Camscan"));
            assertEquals("/complete?q=Cam", server.requests.get(server.requests.size() - 1));
            // The engine icon opens the search settings; leaving the apps out drops them from the results.
            launcher.findViewById(R.id.b34).performClick();
            Intent settingsIntent = shadowOf(launcher).getNextStartedActivity();
            SearchSettingsActivity settings = Robolectric.buildActivity(SearchSettingsActivity.class, settingsIntent).setup().get();
            settings.findViewById(R.id.yz).performClick();
            assertFalse(SearchSettings.getIncludeLocalApps());
            rows = rows(results);
            assertFalse(rows.toString(), rows.contains("Camera"));
            assertTrue(rows.toString(), rows.contains("cambridge"));
            // "Show on home" off hides the desktop search bar at once, on shows it again.
            settings.findViewById(R.id.yp).performClick();
            assertEquals(View.INVISIBLE, bar.getVisibility());
            settings.findViewById(R.id.yp).performClick();
            assertEquals(View.VISIBLE, bar.getVisibility());
            // Opening the search asked the trending-words server (its interval had passed).
            for (int i = 0; i < 100 && !"moon landing;cup final".equals(SearchSettings.getSearchTrendingWords()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("moon landing;cup final", SearchSettings.getSearchTrendingWords());
            assertEquals("/trending?country=us", trending.requests.get(0));
            // With no engine the search key loads no page.
            box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            assertEquals(null, loadedUrl(launcher));
            // The country's engine in the config (Application.SearchEngines.us) runs the search in the page view.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                    new java.io.File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
                out.write(("{\"Application\":{\"SearchEngines\":{\"us\":[{\"Name\":\"Local\",\"SearchUrl\":\""
                        + server.baseUrl() + "/search?q=\"}]}}}").getBytes("UTF-8"));
            }
            box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            assertEquals(server.baseUrl() + "/search?q=Cam", loadedUrl(launcher));
        } finally {
            HideAppsPrefs.setHiddenPackages(new ArrayList<String>());
            SearchSettings.setIncludeLocalApps(true);
            SearchSettings.setShowSearchBar(true);
        }
    }

    @Test
    public void desktopSearchBarShowsATrendingWord() {
        Context context = RuntimeEnvironment.getApplication();
        LauncherTestApps.noGuides();
        // The words the trending-words server gave earlier, as TrendingWordsUpdater keeps them.
        SearchSettings.setSearchTrendingWords("moon landing;cup final");
        Launcher launcher = LauncherTestApps.startHome(context).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView word = launcher.findViewById(R.id.panels_desktop_search_bar).findViewById(R.id.b2d);
        assertTrue(word.getText().toString(),
                Arrays.asList(" moon landing", " cup final").contains(word.getText().toString()));
    }

    @Test
    public void searchKeySendsTheQueryEncodedToTheEngine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(
                new java.io.File(context.getFilesDir(), RemoteConfig.FILE_NAME))) {
            out.write(("{\"Application\":{\"SearchEngines\":{\"us\":[{\"Name\":\"Local\","
                    + "\"SearchUrl\":\"http://127.0.0.1/search?q=\"}]}}}").getBytes("UTF-8"));
        }
        for (String name : new String[]{"engineOrder", "engines"}) {
            java.lang.reflect.Field f = SearchEngineRegistry.class.getDeclaredField(name);
            f.setAccessible(true);
            Object engines = f.get(null);
            if (engines instanceof List) ((List<?>) engines).clear(); else ((java.util.Map<?, ?>) engines).clear();
        }
        RemoteConfig.refresh();
        Launcher launcher = LauncherTestApps.startHome(context).get();
        launcher.findViewById(R.id.panels_desktop_search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = launcher.findViewById(R.id.b33);
        box.setText("AT&T");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://127.0.0.1/search?q=AT%26T", loadedUrl(launcher));
    }
}
