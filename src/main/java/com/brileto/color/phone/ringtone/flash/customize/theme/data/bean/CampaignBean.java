/*
 * Holds a campaign's start and end strings, image URLs, name and theme package list. fromMap
 * builds it from a string-keyed map, and Parcelable carries it between components. writeToParcel
 * and the private Parcel constructor read and write fields by position, so both must keep the same
 * order, with the string list last.
 */
package com.brileto.color.phone.ringtone.flash.customize.theme.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CampaignBean implements Parcelable {

    public String startTime;
    public String endTime;
    public String backgroundImage;
    public String name;
    public String image;
    public String categoryImage;
    public String pushImage;
    public List<String> themePackages;

    public CampaignBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(startTime);
        out.writeString(endTime);
        out.writeString(backgroundImage);
        out.writeString(name);
        out.writeString(image);
        out.writeString(categoryImage);
        out.writeString(pushImage);
        out.writeStringList(themePackages);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. themePackages starts as a new
     * empty list, which readStringList then fills.
     */
    private CampaignBean(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        backgroundImage = in.readString();
        name = in.readString();
        image = in.readString();
        categoryImage = in.readString();
        pushImage = in.readString();
        themePackages = new ArrayList<>();
        in.readStringList(themePackages);
    }

    public static final Creator<CampaignBean> CREATOR = new Creator<CampaignBean>() {
        @Override
        public CampaignBean createFromParcel(Parcel in) {
            return new CampaignBean(in);
        }

        @Override
        public CampaignBean[] newArray(int size) {
            return new CampaignBean[size];
        }
    };

    /**
     * A null map gives a bean whose fields are all null, and a missing key leaves its field null.
     * Each value is cast directly, so a non-String value throws ClassCastException here. The
     * ThemePackages cast is unchecked, so wrong element types show up only when an element is
     * later read as a String.
     */
    public static CampaignBean fromMap(Map<String, ?> value) {
        CampaignBean campaignBean = new CampaignBean();
        if (value != null) {

            campaignBean.startTime = (String) value.get("StartTime");
            campaignBean.endTime = (String) value.get("EndTime");
            campaignBean.backgroundImage = (String) value.get("BackgroundImage");
            campaignBean.name = (String) value.get("Name");
            campaignBean.image = (String) value.get("Image");
            campaignBean.categoryImage = (String) value.get("CategoryImage");
            campaignBean.pushImage = (String) value.get("PushImage");

            campaignBean.themePackages = (List<String>) value.get("ThemePackages");
        }
        return campaignBean;
    }

}
