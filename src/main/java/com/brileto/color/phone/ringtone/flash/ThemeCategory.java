package com.brileto.color.phone.ringtone.flash;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A theme category of the catalogue: its name and its themes ("Themes": a list of package names;
 * themeOrder maps each position to its package).
 */
public class ThemeCategory {
    public String name;
    public List<String> packageNames = new ArrayList<>();
    public SparseArray<String> themeOrder = new SparseArray<>();

    public static ThemeCategory fromConfig(Map<String, ?> spec) {
        ThemeCategory category = new ThemeCategory();
        if (spec == null) {
            return category;
        }
        Object name = spec.get("Name");
        category.name = name == null ? "" : String.valueOf(name);
        Object themes = spec.get("Themes");
        if (themes instanceof List) {
            int i = 0;
            for (Object pkg : (List<?>) themes) {
                category.packageNames.add(String.valueOf(pkg));
                category.themeOrder.put(i++, String.valueOf(pkg));
            }
        }
        return category;
    }
}
