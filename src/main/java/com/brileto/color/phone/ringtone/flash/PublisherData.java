/*
 * Plain mutable holder of a publisher profile: demographic strings, a gender, an install channel,
 * and two flags. Defaults are defaultData true, initialized false, interest "unknown", hobby
 * "Others", gender and channel UNKNOWN, and every other string empty. Setters store whatever they
 * are given with no checks, including null. AutoPilotDownloader loads an instance through
 * PrefsUtils and logs isDefaultData while building its request.
 */
package com.brileto.color.phone.ringtone.flash;

class PublisherData {

    /**
     * Starts true and changes only through setDefaultData; nothing in this class clears it when
     * other fields are set.
     */
    private boolean defaultData = true;
    /**
     * Independent of defaultData; each flag is changed only by its own setter.
     */
    private boolean initialized = false;
    private String ageGroup = "";
    private String region = "";
    private String occupation = "";
    private String education = "";
    private String income = "";
    private String city = "";
    private String maritalStatus = "";
    /**
     * Unlike most string fields, this one and hobby start with a word rather than empty.
     */
    private String interest = "unknown";
    private Gender gender = Gender.UNKNOWN;
    private Channel channel = Channel.UNKNOWN;
    private String hobby = "Others";
    private String industry = "";

    public PublisherData() {
    }

    public boolean isDefaultData() {
        return defaultData;
    }

    public void setDefaultData(boolean defaultData) {
        this.defaultData = defaultData;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEducation() {
        return education;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getIncome() {
        return income;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCity() {
        return city;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * UNKNOWN is listed first and is the starting value of the gender field.
     */
    public enum Gender {
        UNKNOWN,
        MALE,
        FEMALE
    }

    /**
     * UNKNOWN is the starting value of the channel field until setChannel is called.
     */
    public enum Channel {
        UNKNOWN,
        ORGANIC,
        NON_ORGANIC
    }

}
