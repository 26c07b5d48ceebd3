package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import org.json.JSONObject;

/**
 * The install-attribution profile (where the install came from and the audience data an
 * attribution service reports). No attribution service is reached here, so no conversion data
 * arrives: the profile is that of an organic install with no audience data, as the service
 * reports for an install that no campaign brought.
 */
public class ProfileProvider {

    private static volatile Profile profile;

    /** Loads the profile ahead of its first use. */
    public static void prefetch(Context context) {
        getProfile(context);
    }

    public static Profile getProfile(Context context) {
        if (profile == null) {
            synchronized (ProfileProvider.class) {
                if (profile == null) {
                    profile = new Profile();
                }
            }
        }
        return profile;
    }

    public static class Profile {

        public enum Source {
            UNKNOWN, ORGANIC, NON_ORGANIC
        }

        public enum Gender {
            UNKNOWN, MALE, FEMALE
        }

        private final Source source = Source.ORGANIC;
        private final String category = "Others";
        private final String occupation = "";
        private final String region = "";
        private final boolean valid = true;
        private final String education = "unknown";
        private final Gender gender = Gender.UNKNOWN;
        private final JSONObject extra = new JSONObject();
        private final String income = "";
        private final String maritalStatus = "";
        private final String language = "";
        private final String country = "";

        public Source getSource() {
            return source;
        }

        public String getCategory() {
            return category;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getRegion() {
            return region;
        }

        public boolean isValid() {
            return valid;
        }

        public String getEducation() {
            return education;
        }

        public Gender getGender() {
            return gender;
        }

        public JSONObject getExtra() {
            return extra;
        }

        public String getIncome() {
            return income;
        }

        public String getMaritalStatus() {
            return maritalStatus;
        }

        public String getLanguage() {
            return language;
        }

        public String getCountry() {
            return country;
        }
    }
}
