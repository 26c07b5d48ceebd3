/*
 * Builds the set of search engines once, when the class is first used, from the partner list in
 * remote config plus an optional remote custom engine, and resolves the user's stored choice
 * against it. engines maps names to engines, hidden ones included. engineOrder lists only the
 * visible names in display order, and the index stored in SearchSettings counts positions in
 * engineOrder.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchEngineRegistry {
    private static List<String> engineOrder = new ArrayList();
    private static Map<String, SearchEngine> engines = new HashMap(5);

    static {
        // Each partner keeps its config order; a hidden partner is still registered by name but
        // gets no position, and a repeated name replaces the earlier engine in the map.
        for (EngineConfig engine : EngineConfig.parseList((List<Map<String, ?>>) RemoteConfig.getList("Application", "SearchPartnerEngines", "PartnerEngines"))) {
            engines.put(engine.name, new PartnerSearchEngine(engine.name, engine.url));
            if (engine.visible) {
                engineOrder.add(engine.name);
            }
        }
        // Custom, when its remote config exists, always comes after the partners, so with two
        // visible partners it sits at index 2.
        RemoteSearchEngine customEngine = new RemoteSearchEngine();
        if (customEngine.isAvailable()) {
            engines.put("Custom", customEngine);
            engineOrder.add("Custom");
        }
    }

    public static int getSelectedIndex() {
        int selected = SearchSettings.getEngineIndex();
        // An out-of-range stored index falls back to 0. The bound is the count of visible
        // engines.
        if (selected >= engineOrder.size()) {
            return 0;
        }
        return selected;
    }

    public static List<SearchEngine> getEngineList() {
        List<SearchEngine> engineList = new ArrayList(engines.size());
        // Engines come out in engineOrder order, visible partners first and Custom last; hidden
        // partners are left out.
        for (String id : engineOrder) {
            engineList.add(engines.get(id));
        }
        return engineList;
    }

    public static SearchEngine getSelectedEngine() {
        int selected = SearchSettings.getEngineIndex();
        if (selected >= engineOrder.size()) {
            selected = 0;
        }
        // With no engine in the remote config the Custom engine stands in: while it is unavailable
        // its getters give an empty name, URL and hide list and no icon.
        if (engineOrder.isEmpty()) {
            return new RemoteSearchEngine();
        }
        return engines.get(engineOrder.get(selected));
    }

    public static void reset() {
    }

    static class EngineConfig {
        private String name;
        private String url;
        private boolean visible;

        private EngineConfig() {
        }

        private static List<EngineConfig> parseList(List<Map<String, ?>> configList) {
            List<EngineConfig> configs = new ArrayList();
            for (Map<String, ?> configMap : configList) {
                EngineConfig config = new EngineConfig();
                config.name = (String) configMap.get("Name");
                config.url = (String) configMap.get("Url");
                config.visible = ((Boolean) configMap.get("Visible")).booleanValue();
                configs.add(config);
            }
            return configs;
        }
    }
}
