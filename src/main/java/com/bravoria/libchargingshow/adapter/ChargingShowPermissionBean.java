/*
 * Represents the permission entry in a charging-show list; it holds only the inherited type, set
 * to 2 when built and stored in a Parcel as one int.
 */
package com.bravoria.libchargingshow.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.brileto.color.phone.ringtone.flash.ChargingItem;

public class ChargingShowPermissionBean extends ChargingItem implements Parcelable {

    public static final Creator<ChargingShowPermissionBean> CREATOR = new Creator<ChargingShowPermissionBean>() {

        @Override
        public ChargingShowPermissionBean createFromParcel(Parcel in) {
            return new ChargingShowPermissionBean(in);
        }

        @Override
        public ChargingShowPermissionBean[] newArray(int size) {
            return new ChargingShowPermissionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    private ChargingShowPermissionBean(Parcel in) {
        // Restores whatever int was written, so a parceled item keeps its type rather than being
        // reset to 2.
        this.type = in.readInt();
    }

    public ChargingShowPermissionBean() {
        this.type = 2;
    }
}
