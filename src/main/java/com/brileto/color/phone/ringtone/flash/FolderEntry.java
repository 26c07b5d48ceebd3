package com.brileto.color.phone.ringtone.flash;

import com.brileto.color.phone.ringtone.flash.safebox.FileInfo;

import java.util.ArrayList;
import java.util.List;

/** The photos or videos of one folder, as the safe box lists them. */
public class FolderEntry {
    public final String name;
    public final String path;
    public final List<FileInfo> files = new ArrayList<>();

    public FolderEntry(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
