/*
 * A settings holder that a caller fills through its setters before a news page opens. Only the
 * feast list entry can be read back from this class. The other values are only written here.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.Map;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * What a news page opens: its list entry, its ad placements and where it was opened from.
 */
public class NewsConfig {
    private FeastListResponse.DataBean.FeastBean feastBean;
    /**
     * Ad unit strings keyed by AdType2. The caller's map is stored by reference, so later changes
     * to it show through here.
     */
    private Map<AdType2, String> placements;
    private int cpid;
    private int placementSource;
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

    public void setPlacementSource(int placementSource) {
        this.placementSource = placementSource;
    }

    public void setJumpToDetail(boolean jumpToDetail) {
        this.jumpToDetail = jumpToDetail;
    }
}
