/*
 * Builds a FeastItem from the list bean at a given position, copying each of the fourteen fields
 * across one by one through the bean's snake_case getters.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import net.vallara.feast.model.request.FeastListResponse;

public class FeastItemConverter {

    public static FeastItem loadFeastItem(Context context, int position) {
        FeastItem feastItem = new FeastItem();
        FeastListResponse.DataBean.FeastBean feastBean = FeastDataUtils.getFeastBean(context, position);
        // When no bean exists at that position, the item is still returned, empty: cpid is 0 and
        // every string is null. Callers therefore always get a non-null object and must check its
        // contents, not the reference.
        if (feastBean != null) {
            feastItem.setContentListType(feastBean.getContent_list_type());
            feastItem.setCpid(feastBean.getCpid());
            feastItem.setLargeIconUrl(feastBean.getLarge_icon_url());
            feastItem.setLargePicture(feastBean.getLarge_picture());
            feastItem.setLongDescription(feastBean.getLong_description());
            feastItem.setOrientation(feastBean.getOrientation());
            feastItem.setRating(feastBean.getRating());
            feastItem.setRegion(feastBean.getRegion());
            feastItem.setRemark(feastBean.getRemark());
            feastItem.setShortDescription(feastBean.getShort_description());
            feastItem.setSmallIconUrl(feastBean.getSmall_icon_url());
            feastItem.setSourceId(feastBean.getSource_id());
            feastItem.setTechType(feastBean.getTech_type());
            feastItem.setTitle(feastBean.getTitle());
        }
        return feastItem;
    }
}
