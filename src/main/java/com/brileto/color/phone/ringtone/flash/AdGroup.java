package com.brileto.color.phone.ringtone.flash;

import java.util.ArrayList;
import java.util.List;

/**
 * Group settings plus a list of child snapshots. weight starts at 1.0 and threshold at 0.5, and
 * neither setter checks its range.
 */
public final class AdGroup extends AdConfig {

    private final List<AdGroupSnapshot> children = new ArrayList<>();
    private VideoAdConfig<NativeAd3> sourceInfo;
    private float weight = 1.0f;
    private float threshold = 0.5f;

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

    /**
     * Returns a copy, so callers cannot change the group's children except through addChild.
     */
    public List<AdGroupSnapshot> getChildren() {
        return new ArrayList<>(children);
    }

    public float getThreshold() {
        return threshold;
    }
}
