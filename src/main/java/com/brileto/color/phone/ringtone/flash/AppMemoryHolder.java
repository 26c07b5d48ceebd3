/*
 * Keeps one process-wide set of three app-memory lists (all, system, selected) that callers fill
 * through setAppLists and read through the getters. The getters return the live lists themselves,
 * so a caller's edits are seen by every other user until the next setAppLists or clearLists call.
 */
package com.brileto.color.phone.ringtone.flash;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;

// Singleton holder for app memory lists.
public class AppMemoryHolder {
    private static AppMemoryHolder instance;

    private ArrayList<HSAppMemory> allApps;
    private ArrayList<HSAppMemory> systemApps;
    private ArrayList<HSAppMemory> selectedApps;

    public static AppMemoryHolder getInstance() {
        if (instance == null) {
            instance = new AppMemoryHolder();
        }
        return instance;
    }

    public AppMemoryHolder() {
        allApps = new ArrayList<>(16);
        systemApps = new ArrayList<>(8);
        selectedApps = new ArrayList<>(8);
    }

    public ArrayList<HSAppMemory> getAllApps() {
        return allApps;
    }

    public ArrayList<HSAppMemory> getSystemApps() {
        return systemApps;
    }

    public ArrayList<HSAppMemory> getSelectedApps() {
        return selectedApps;
    }

    /**
     * Replaces the contents rather than the list objects, so references handed out earlier stay
     * valid. The arguments must not be the holder's own lists, because those are emptied before
     * copying.
     */
    public void setAppLists(ArrayList<HSAppMemory> allApps,
            ArrayList<HSAppMemory> systemApps, ArrayList<HSAppMemory> selectedApps) {
        clearLists();

        this.allApps.addAll(allApps);
        this.systemApps.addAll(systemApps);
        this.selectedApps.addAll(selectedApps);
    }

    public void clearLists() {
        allApps.clear();
        systemApps.clear();
        selectedApps.clear();
    }
}
