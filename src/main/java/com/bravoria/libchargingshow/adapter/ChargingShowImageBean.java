/*
 * Builds charging-show image items from a list of string-keyed maps, tagging each with type 1, and
 * carries them across Parcel boundaries by writing and reading name, preview image, mp4 and type
 * in one fixed order. Helper checks classify an item as a GIF preview by its file suffix, or as a
 * finger preview when its name holds the finger marker and no video is set.
 */
package com.bravoria.libchargingshow.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brileto.color.phone.ringtone.flash.AppContextHolder2;
import com.brileto.color.phone.ringtone.flash.ChargingItem;
import com.brileto.color.phone.ringtone.flash.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargingShowImageBean extends ChargingItem implements Parcelable {

    public static final Creator<ChargingShowImageBean> CREATOR = new Creator<ChargingShowImageBean>() {

        @Override
        public ChargingShowImageBean createFromParcel(Parcel in) {
            return new ChargingShowImageBean(in);
        }

        @Override
        public ChargingShowImageBean[] newArray(int size) {
            return new ChargingShowImageBean[size];
        }
    };

    public String name;
    public String previewImage;

    public String mp4;

    public static boolean isFingerShow(String resName) {
        // Null-safe substring match anywhere in the name, so "x_charging_show_finger_2" counts.
        return resName != null && resName.contains("charging_show_finger");
    }

    public static Drawable getSpinnerDrawable(String name) {
        return AppContextHolder2.getContext().getResources().getDrawable(R.drawable.acb_charging_show_spinner);
    }

    public boolean isGif() {
        // Case-sensitive suffix check: "a.GIF" is not treated as a GIF.
        return previewImage != null && previewImage.endsWith(".gif");
    }

    public boolean isFingerPreview() {
        // TextUtils.isEmpty treats null and "" alike, so a finger name with either no mp4 key or
        // an empty one is a finger preview.
        return isFingerShow(this.name) && TextUtils.isEmpty(mp4);
    }

    public Drawable getDrawable() {
        return getSpinnerDrawable(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(previewImage);
        dest.writeString(mp4);
        // This order must match the reads in the Parcel constructor; any mismatch would shift
        // every field after it.
        dest.writeInt(this.type);
    }

    private ChargingShowImageBean(Parcel in) {
        this.name = in.readString();
        this.previewImage = in.readString();
        this.mp4 = in.readString();
        this.type = in.readInt();
    }

    private ChargingShowImageBean() {
        // Type 1 marks image items, unlike the permission bean's type 2.
        this.type = 1;
    }

    public static List<ChargingShowImageBean> fromMapList(List<Map<String, ?>> itemMapListData) {
        List<ChargingShowImageBean> data = new ArrayList<>();
        for (int i = 0; i < itemMapListData.size(); i++) {
            Map<String, ?> itemMap = itemMapListData.get(i);
            ChargingShowImageBean item = new ChargingShowImageBean();
            // Keys are case-exact; a missing key leaves the field null, and a non-String value
            // throws ClassCastException.
            item.name = (String) itemMap.get("Name");
            item.previewImage = (String) itemMap.get("PreviewImage");
            item.mp4 = (String) itemMap.get("Mp4");
            data.add(item);
        }
        return data;
    }
}
