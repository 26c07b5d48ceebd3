/*
 * Groups the interfaces that connect the junk-clean pieces: a callback for app loading and for
 * scan and clean completion, the view methods for scan progress and app lists, per-item list
 * events identified by position, and a source of cleaned apps.
 */
package com.brileto.color.phone.ringtone.flash;

import android.view.Menu;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface JunkCleanContract {

    interface Callback {
        void onAppsLoaded(List<HSAppMemory> appMemories);
        void onScanFinished();
        void onCleanFinished();
    }

    interface CleanView {
        void onScanStart();
        void onSizeUpdated(long size);
        /**
         * The flag selects whether the progress change is shown with animation.
         */
        void onProgressUpdated(long applied, boolean animation);
        void showAppLists(Collection<HSAppMemory> allApps, Collection<HSAppMemory> selectedApps);
        boolean onMenuCreated(Menu menu);
        CleanAnimations.Callback getAnimationCallback();
    }

    interface AppItemListener {
        void onItemRemoved(int position);
        void onItemMenuCreated(int position, Menu menu);
        void onItemCheckChanged(int position, boolean checked);
    }

    interface AppListProvider {
        ArrayList<HSAppMemory> getCleanedApps();
    }

}
