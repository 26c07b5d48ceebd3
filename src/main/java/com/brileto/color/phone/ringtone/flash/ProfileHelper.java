/*
 * Wraps ProfileProvider: prefetch forwards straight to the provider, and getProfile converts the
 * provider's profile into this class's own Profile type. The conversion maps each enum value by
 * value and copies the remaining fields as they are. The nested Profile can also be built with
 * fixed defaults, which marks it valid. Only occupation, region, source and category can be read
 * back through getters, while the other copied fields are held but not exposed here.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;

import org.json.JSONObject;

public class ProfileHelper {

    public static void prefetch(Context context) {
        ProfileProvider.prefetch(context);
    }

    /**
     * Builds a new wrapper on every call from the provider's current profile, and that profile
     * must be non-null because the copy constructor reads its getters.
     */
    public static Profile getProfile(Context context) {
        ProfileProvider.getProfile(context);
        return new Profile(ProfileProvider.getProfile(context));
    }

    public static class Profile {

        public enum Source {
            UNKNOWN, ORGANIC, NON_ORGANIC
        }

        public enum Gender {
            UNKNOWN, MALE, FEMALE
        }

        private Source source;
        private String category;
        private String occupation;
        private String region;
        private boolean valid;
        private String education;
        private Gender gender;
        /**
         * Set only by the copy constructor, so a default-built profile leaves it null.
         */
        private JSONObject extra;
        private String income;
        private String maritalStatus;
        private String language;
        private String country;

        /**
         * Defaults are source ORGANIC, category "Others", education "unknown" and gender UNKNOWN,
         * and the other strings are empty.
         */
        public Profile() {
            this.source = Source.ORGANIC;
            this.category = "Others";
            this.region = "";
            this.occupation = "";
            this.education = "unknown";
            this.gender = Gender.UNKNOWN;
            this.income = "";
            this.maritalStatus = "";
            this.language = "";
            this.country = "";

            this.setValid(true);
        }

        /**
         * Enums are compared by identity with a fallback: any provider source other than UNKNOWN
         * or NON_ORGANIC becomes ORGANIC.
         */
        public Profile(ProfileProvider.Profile profile) {
            if (profile.getSource() == ProfileProvider.Profile.Source.UNKNOWN) source = Source.UNKNOWN;
            else if (profile.getSource() == ProfileProvider.Profile.Source.NON_ORGANIC) source = Source.NON_ORGANIC;
            else source = Source.ORGANIC;

            this.category = profile.getCategory();
            this.occupation = profile.getOccupation();
            this.region = profile.getRegion();
            this.valid = profile.isValid();

            this.education = profile.getEducation();
            // Any provider gender other than FEMALE or MALE maps to UNKNOWN.
            if (profile.getGender() == ProfileProvider.Profile.Gender.FEMALE) this.gender = Gender.FEMALE;
            else if (profile.getGender() == ProfileProvider.Profile.Gender.MALE) this.gender = Gender.MALE;
            else this.gender = Gender.UNKNOWN;
            this.extra = profile.getExtra();

            this.income = profile.getIncome();
            this.maritalStatus = profile.getMaritalStatus();
            this.language = profile.getLanguage();
            this.country = profile.getCountry();
        }

        /**
         * Package-private, so only code in this package can change validity after construction.
         */
        void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getRegion() {
            return region;
        }

        public Source getSource() {
            return source;
        }

        public String getCategory() {
            return category;
        }
    }
}
