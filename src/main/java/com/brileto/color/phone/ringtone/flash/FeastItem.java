/*
 * Holds one feast entry as plain values that setters copy in. Getters exist only for the id,
 * title, short description and the two icon URLs. toString prints every field under snake_case
 * labels inside a FeastBean{...} wrapper. String values are quoted there, and an unset string
 * shows as 'null'.
 */
package com.brileto.color.phone.ringtone.flash;

public class FeastItem {

    /**
     * Stays 0 when the item was built without a source bean, because the converter then sets
     * nothing.
     */
    private int cpid;
    private String title;
    private String techType;
    private String contentListType;
    private String sourceId;
    private String rating;
    private String shortDescription;
    private String longDescription;
    private String orientation;
    private String smallIconUrl;
    private String largeIconUrl;
    private String largePicture;
    private String remark;
    private String region;

    @Override
    public String toString() {
        // Labels follow the source bean's keys rather than the field names; for example techType
        // prints as tech_type='...'. cpid is printed unquoted because it is an int, so an empty
        // item prints cpid=0 and every other value as 'null'.
        return "FeastBean{" +
                "cpid=" + cpid +
                ", title='" + title + '\'' +
                ", tech_type='" + techType + '\'' +
                ", content_list_type='" + contentListType + '\'' +
                ", source_id='" + sourceId + '\'' +
                ", rating='" + rating + '\'' +
                ", short_description='" + shortDescription + '\'' +
                ", long_description='" + longDescription + '\'' +
                ", orientation='" + orientation + '\'' +
                ", small_icon_url='" + smallIconUrl + '\'' +
                ", large_icon_url='" + largeIconUrl + '\'' +
                ", large_picture='" + largePicture + '\'' +
                ", remark='" + remark + '\'' +
                ", region='" + region + '\'' +
                '}';
    }

    public int getCpid() {
        return cpid;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Like several setters here, this one has no matching getter, so the value can be seen only
     * through toString.
     */
    public void setTechType(String techType) {
        this.techType = techType;
    }

    public void setContentListType(String contentListType) {
        this.contentListType = contentListType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }

    public void setLargePicture(String largePicture) {
        this.largePicture = largePicture;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
