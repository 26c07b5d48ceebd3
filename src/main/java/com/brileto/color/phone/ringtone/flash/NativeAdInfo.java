/*
 * Read-only snapshot of one AdGroup's display fields, taken once in the private constructor
 * through create. Empty strings from the group are stored as null, so every text getter except
 * getAdId returns either null or a non-empty value. The group's children become AdLink entries
 * only when the group has no source info; otherwise the links list stays empty. getLinks hands out
 * the live list rather than a copy.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdInfo {

    /*
     * Creates new NativeAdInfo with the given data from an AdGroup.
     */
    public static NativeAdInfo create(final AdGroup adGroup) {
        return new NativeAdInfo(adGroup);
    }

    private final String adId;

    private final boolean isPaid;

    private final String advertiser;

    private final String disclaimer;

    private final String iconUrl;

    private final String buttonText;

    private final String category;

    private final String descriptionText;

    private final String domain;

    private final String imageUrl;

    /**
     * Filled only by parseLinks during construction; the reference is final but the contents can
     * be changed through getLinks.
     */
    private final ArrayList<AdLink> links = new ArrayList<>();

    private final float rating;

    private final String title;

    private final int votes;

    private final AdImage icon;

    private final AdImage image;

    /**
     * Don't call the constructor directly. Use factory method .create().
     */
    private NativeAdInfo(final AdGroup adGroup) {
        // The id is copied without the empty-to-null conversion used for the text fields below.
        adId = adGroup.getId();
        rating = adGroup.getRating();
        votes = adGroup.getVotes();
        // isPaid is true exactly when the group has source info, and it decides below whether
        // links are built.
        isPaid = adGroup.getSourceInfo() != null;

        final String tmp = adGroup.getAdvertiser();
        // Example: an advertiser of "" is stored as null, while "Shop" is kept as is.
        advertiser = TextUtils.isEmpty(tmp) ? null : tmp;

        final String tmpDisclaimer = adGroup.getDisclaimer();
        disclaimer = TextUtils.isEmpty(tmpDisclaimer) ? null : tmpDisclaimer;

        final String tmpIconUrl = adGroup.getIconUrl();
        iconUrl = TextUtils.isEmpty(tmpIconUrl) ? null : tmpIconUrl;

        final String tmpImageUrl = adGroup.getImageUrl();
        imageUrl = TextUtils.isEmpty(tmpImageUrl) ? null : tmpImageUrl;

        final String tmpCategory = adGroup.getCategory();
        category = TextUtils.isEmpty(tmpCategory) ? null : tmpCategory;

        final String tmpDescriptionText = adGroup.getDescription();
        descriptionText = TextUtils.isEmpty(tmpDescriptionText) ? null : tmpDescriptionText;

        final String tmpButtonText = adGroup.getButtonText();
        buttonText = TextUtils.isEmpty(tmpButtonText) ? null : tmpButtonText;

        final String tmpTitle = adGroup.getTitle();
        title = TextUtils.isEmpty(tmpTitle) ? null : tmpTitle;

        final String tmpDomain = adGroup.getDomain();
        domain = TextUtils.isEmpty(tmpDomain) ? null : tmpDomain;

        icon = adGroup.getIcon();
        image = adGroup.getImage();

        // Must run after isPaid is set, because parseLinks reads it.
        parseLinks(adGroup);
    }

    private void parseLinks(AdGroup adGroup) {
        // Groups with source info keep an empty links list.
        if (isPaid) {
            return;
        }

        // getChildren is called without a null check, so it must return a non-null list here.
        final List<AdGroupSnapshot> children = adGroup.getChildren();
        if (children.isEmpty()) {
            return;
        }

        // One AdLink per child in the children's order; for example, three children give three
        // links.
        for (AdGroupSnapshot child : children) {
            links.add(AdLink.create(child));
        }
    }

    public AdImage getImage() {
        return image;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public float getRating() {
        return rating;
    }

    public int getVotes() {
        return votes;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getTitle() {
        return title;
    }

    public String getAdId() {
        return adId;
    }

    public AdImage getIcon() {
        return icon;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Returns the internal list itself, so changes made by a caller show in every later getLinks
     * call.
     */
    public ArrayList<AdLink> getLinks() {
        return links;
    }
}
