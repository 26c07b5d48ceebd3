/*
 * Holds what a game page is opened with. GameAction reads only the entry (for orientation and url)
 * and the full-screen flag, through the two getters. The other fields are only written here.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * What a game page opens: its list entry, its ad placements, where it was opened from, and
 * whether it runs full screen.
 */
public class GameConfig {
    /**
     * Must be set before GameAction.open runs, since open reads its orientation and url without a
     * null check.
     */
    private FeastListResponse.DataBean.FeastBean feastBean;
    /**
     * The ad placement for each ad type.
     */
    private Map<AdType2, String> placements;
    private int cpid;
    private int placementSource;
    private boolean embedded;
    /**
     * Defaults to false, so the page keeps its window flags unless this is set.
     */
    private boolean fullScreen;
    private boolean jumpToDetail;

    public FeastListResponse.DataBean.FeastBean getFeastBean() {
        return feastBean;
    }

    public void setFeastBean(FeastListResponse.DataBean.FeastBean feastBean) {
        this.feastBean = feastBean;
    }

    public void setPlacements(Map<AdType2, String> placements) {
        this.placements = placements;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    public void setPlacementSource(int placementSource) {
        this.placementSource = placementSource;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setJumpToDetail(boolean jumpToDetail) {
        this.jumpToDetail = jumpToDetail;
    }
}
