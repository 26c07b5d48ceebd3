package com.brileto.color.phone.ringtone.flash;

/**
 * One call of the app's own call log (table call_log), or one frequent contact ranked from it.
 * Two records of the same number are equal, so a number appears once in the ranking.
 */
public class CallRecord {
    private String number;
    private String displayName;
    private String photoUri;
    private long startTime;
    private long duration;
    private int direction;
    private float score;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** 0 incoming, 1 outgoing (as ContactsReceiver records it). */
    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallRecord)) {
            return false;
        }
        return number != null ? number.equals(((CallRecord) o).number) : ((CallRecord) o).number == null;
    }

    @Override
    public int hashCode() {
        return number != null ? number.hashCode() : 0;
    }
}
