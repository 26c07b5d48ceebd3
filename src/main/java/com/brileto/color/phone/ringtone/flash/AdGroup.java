/*
 * Group of ad entries that also carries a native ad's own fields: id, rating, votes, texts, icon
 * and image. Children are AdGroupSnapshot copies added through addChild. getChildren returns a
 * fresh list on each call, so changing that list does not change the group. AdGroupSnapshot.copyOf
 * reads this group's title, description, button text and image, and AdGroupStore.addGroup caches
 * the group's fallback text when it has one.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

public final class AdGroup extends AdConfig {

    /**
     * Kept in insertion order, and the same snapshot may be added more than once.
     */
    private final List<AdGroupSnapshot> children = new ArrayList<>();
    private VideoAdConfig<NativeAd3> sourceInfo;
    /**
     * Weight starts at 1.0 and threshold at 0.5. Nothing in this class checks the range of either
     * value.
     */
    private float weight = 1.0f;
    private float threshold = 0.5f;
    // The native ad's own fields (NativeAdInfo reads them); the parts a loader sets have setters.
    private String id;
    private float rating;
    private int votes;
    private String advertiser;
    private String disclaimer;
    private String category;
    private String buttonText;
    private String domain;
    private AdImage icon;
    private AdImage image;

    private AdGroup() {
    }

    public static AdGroup create() {
        return new AdGroup();
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setSourceInfo(VideoAdConfig<NativeAd3> sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public VideoAdConfig<NativeAd3> getSourceInfo() {
        return sourceInfo;
    }

    public void addChild(AdGroupSnapshot child) {
        children.add(child);
    }

    public List<AdGroupSnapshot> getChildren() {
        return new ArrayList<>(children);
    }

    public float getThreshold() {
        return threshold;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getRating() {
        return rating;
    }

    public int getVotes() {
        return votes;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getCategory() {
        return category;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getDomain() {
        return domain;
    }

    public AdImage getIcon() {
        return icon;
    }

    public void setIcon(AdImage icon) {
        this.icon = icon;
    }

    /**
     * Returns null instead of throwing when no icon is set; getImageUrl does the same for the
     * image.
     */
    public String getIconUrl() {
        return icon == null ? null : icon.getUrl();
    }

    public AdImage getImage() {
        return image;
    }

    public void setImage(AdImage image) {
        this.image = image;
    }

    public String getImageUrl() {
        return image == null ? null : image.getUrl();
    }
}
