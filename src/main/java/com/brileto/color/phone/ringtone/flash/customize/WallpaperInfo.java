package com.brileto.color.phone.ringtone.flash.customize;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A wallpaper of the catalogue or the device: its type (see WallpaperType), title, image and
 * optional video, and the catalogue item it came from.
 */
public class WallpaperInfo implements Parcelable {

    /** The catalogue entry a wallpaper came from. */
    public static class SourceItem {
        public final String id;

        public SourceItem(String id) {
            this.id = id;
        }
    }

    private int type;
    private String title;
    private String imageUrl;
    private String videoUrl;
    private SourceItem sourceItem;

    public WallpaperInfo(int type, String title, String imageUrl, String videoUrl, String sourceId) {
        this.type = type;
        this.title = title;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.sourceItem = sourceId == null ? null : new SourceItem(sourceId);
    }

    /** A wallpaper named by a config "Content" value (its image address). */
    public static WallpaperInfo fromContent(String content) {
        return new WallpaperInfo(0, "", content, null, content);
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public SourceItem getSourceItem() {
        return sourceItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeString(sourceItem == null ? null : sourceItem.id);
    }

    public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
        @Override
        public WallpaperInfo createFromParcel(Parcel in) {
            return new WallpaperInfo(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return new WallpaperInfo[size];
        }
    };
}
