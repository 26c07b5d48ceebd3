/*
 * Carries a resource's url and checksum and lets Android pass it between components as a Parcel:
 * writeToParcel writes url then checksum, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package net.vallara.autopilot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AutopilotResource implements Parcelable {
    public static final Creator<AutopilotResource> CREATOR;
    private String checksum;
    private String url;

    static {
        CREATOR = new Creator<AutopilotResource>() {
            @Override
            public final AutopilotResource createFromParcel(Parcel source) {
                return new AutopilotResource(source);
            }
            @Override
            public final AutopilotResource[] newArray(int size) {
                return new AutopilotResource[size];
            }
        };
    }

    public AutopilotResource(String url, String checksum) {
        this.url = url;
        this.checksum = checksum;
    }

    /**
     * Reads the strings in the order writeToParcel wrote them; swapping either side alone would
     * put the checksum into url.
     */
    private AutopilotResource(Parcel source) {
        this.url = source.readString();
        this.checksum = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.checksum);
    }

    @Override
    public String toString() {
        // HashMap keeps no fixed key order, so url and checksum may print in either order.
        Map<String, String> map = new HashMap();
        map.put("url", this.url);
        map.put("checksum", this.checksum);
        return map.toString();
    }
}
