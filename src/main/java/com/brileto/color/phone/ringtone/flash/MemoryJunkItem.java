/*
 * Presents one app memory record as a junk entry tagged MEMORY_JUNK, passing package name, app
 * name and size through to that record.
 */
package com.brileto.color.phone.ringtone.flash;

import com.tormerio.device.clean.memory.HSAppMemory;

public class MemoryJunkItem extends JunkItem {

    private HSAppMemory memory;

    public MemoryJunkItem(HSAppMemory m) {
        // m is stored as given, and every getter below dereferences it.
        memory = m;
    }

    public HSAppMemory getMemory() {
        return memory;
    }

    @Override
    public String getPackageName2() {
        return memory.getPackageName();
    }

    @Override
    public String getAppName2() {
        return memory.getAppName();
    }

    @Override
    public String getType() {
        return "MEMORY_JUNK";
    }

    @Override
    public long getSize() {
        return memory.getSize();
    }
}
