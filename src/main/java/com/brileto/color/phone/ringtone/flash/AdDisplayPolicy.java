/*
 * Reads two display modes from a config map and turns each into an enum. Lookup ignores case, and
 * any name that is missing or unknown gives the default: NONE for policy breaking, POLICY for the
 * ad corner. fromMap returns null for a null map instead of building a policy with defaults.
 */
package com.brileto.color.phone.ringtone.flash;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdDisplayPolicy {
    private PolicyBreakingMode policyMode = PolicyBreakingMode.NONE;
    private AdCornerMode adCornerMode = AdCornerMode.POLICY;

    private AdDisplayPolicy(Map<String, ?> dictionary) {
        // Both values go through fromString, so bad config never throws here; it only gives the
        // enum default.
        policyMode = PolicyBreakingMode.fromString(MapReader.getString(dictionary, "", "policybreaking_mode"));
        adCornerMode = AdCornerMode.fromString(MapReader.getString(dictionary, "", "adcorner_mode"));
    }

    public static AdDisplayPolicy fromMap(Map<String, ?> dictionary) {
        if (dictionary == null) {
            return null;
        }

        return new AdDisplayPolicy(dictionary);
    }

    public PolicyBreakingMode getPolicyMode() {
        return policyMode;
    }

    public AdCornerMode getAdCornerMode() {
        return adCornerMode;
    }

    @Override
    public String toString() {
        String description = super.toString();
        description += ": { \n\tpolicyMode=" + policyMode.toString();
        description += "\n\tadCornerShow=" + adCornerMode.toString();
        description += "\n}";

        return description;
    }

    public enum AdCornerMode {
        POLICY, ALLSHOW, ALLHIDE;

        /**
         * Keys are the upper-cased constant names, and fromString upper-cases its input too, so
         * "allshow" and "AllShow" both resolve to ALLSHOW.
         */
        private static final HashMap<String, AdCornerMode> nameIndex = new HashMap<>();

        static {
            for (AdCornerMode code : AdCornerMode.values()) {
                nameIndex.put(code.toString().toUpperCase(Locale.ENGLISH), code);
            }
        }

        /**
         * For example, null or "middle" gives POLICY; only an exact name match, ignoring case,
         * gives another constant.
         */
        public static AdCornerMode fromString(String name) {
            AdCornerMode retVal = POLICY;
            if (name != null) {
                AdCornerMode tmpRetVal = nameIndex.get(name.toUpperCase(Locale.ENGLISH));
                retVal = tmpRetVal == null ? retVal : tmpRetVal;
            }

            return retVal;
        }
    }

    public enum PolicyBreakingMode {
        TOAST, MIDDLEPAGE, NONE;

        /**
         * Built the same way as the AdCornerMode index, so PolicyBreakingMode lookup also ignores
         * case.
         */
        private static final HashMap<String, PolicyBreakingMode> nameIndex = new HashMap<>();

        static {
            for (PolicyBreakingMode code : PolicyBreakingMode.values()) {
                nameIndex.put(code.toString().toUpperCase(Locale.ENGLISH), code);
            }
        }

        /**
         * For example, "toast" gives TOAST, while null or an unknown name gives NONE.
         */
        public static PolicyBreakingMode fromString(String name) {
            PolicyBreakingMode retVal = NONE;
            if (name != null) {
                PolicyBreakingMode tmpRetVal = nameIndex.get(name.toUpperCase(Locale.ENGLISH));
                retVal = tmpRetVal == null ? retVal : tmpRetVal;
            }

            return retVal;
        }
    }
}
