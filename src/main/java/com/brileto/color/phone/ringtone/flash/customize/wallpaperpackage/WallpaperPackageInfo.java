/*
 * Parcelable holder for one wallpaper package: five strings and a list of WallpaperInfo. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so the two
 * must change together.
 */
package com.brileto.color.phone.ringtone.flash.customize.wallpaperpackage;

import android.os.Parcel;
import android.os.Parcelable;

import com.brileto.color.phone.ringtone.flash.customize.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

public class WallpaperPackageInfo implements Parcelable {
    public String packageName;
    public String title;
    public String author;
    public String previewUrl;
    public String iconUrl;

    public List<WallpaperInfo> wallpapers;

    /**
     * Starts with an empty list, so wallpapers is non-null unless a caller replaces it.
     */
    public WallpaperPackageInfo() {
        wallpapers = new ArrayList<>();
    }

    protected WallpaperPackageInfo(Parcel in) {
        // The list must exist before readTypedList, which fills the list it is given using
        // WallpaperInfo.CREATOR.
        wallpapers = new ArrayList<>();

        packageName = in.readString();
        title = in.readString();
        author = in.readString();
        previewUrl = in.readString();
        iconUrl = in.readString();

        in.readTypedList(wallpapers, WallpaperInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(previewUrl);
        dest.writeString(iconUrl);

        // Pairs with readTypedList in the Parcel constructor; each element is written by
        // WallpaperInfo's own writeToParcel.
        dest.writeTypedList(wallpapers);
    }

    public static final Creator<WallpaperPackageInfo> CREATOR = new Creator<WallpaperPackageInfo>() {
        @Override
        public WallpaperPackageInfo createFromParcel(Parcel in) {
            return new WallpaperPackageInfo(in);
        }

        @Override
        public WallpaperPackageInfo[] newArray(int size) {
            return new WallpaperPackageInfo[size];
        }
    };
}
