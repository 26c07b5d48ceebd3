/*
 * Chooses one experiment case for the current user from a JSON config of named groups. Each group
 * holds max_test_user_ratio, an optional audience and a cases array. matchCases keeps groups whose
 * ratio exceeds the user's ap_segment and whose audience rules pass. It pools their cases and
 * picks one uniformly at random. Audience checks use a static table that maps each metadata field
 * to a FieldMatcher, comparing as an integer, a case-insensitive string or a dotted version.
 * selectCase wraps this and turns malformed config into an empty JsonObject.
 */
package com.brileto.color.phone.ringtone.flash;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaseSelector
{
    /**
     * parseValue converts the user's metadata value for one field; matches tests that value
     * against one rule object holding "op" and "value".
     */
    interface FieldMatcher<T>
    {
        T parseValue(JsonElement jsonElement);

        boolean matches(T value, JsonObject audienceObj);
    }

    /**
     * time_zone is compared as an integer, the device fields as case-insensitive strings, and
     * app_version and os_version as dotted version numbers.
     */
    private static final List<String> timeZoneKeys = Collections.singletonList("time_zone");
    private static final List<String> deviceKeys = Arrays.asList(
            "bundle_id",
            "region",
            "platform",
            "device_type",
            "device_brand",
            "device_model"
    );
    private static final List<String> versionKeys = Arrays.asList(
            "app_version",
            "os_version"
    );

    /**
     * LinkedHashMap keeps insertion order: time_zone, then the device keys, then the version keys.
     * This fixes the order in which audience fields are checked. The raw type lets one map hold
     * matchers of different value types.
     */
    private static final Map<String, FieldMatcher> matchers = new LinkedHashMap<>();

    static
    {
        FieldMatcher<Integer> intMatcher = new FieldMatcher<Integer>()
        {
            @Override
            public Integer parseValue (JsonElement jsonElement)
            {
                // A non-numeric value throws NumberFormatException. A field missing from metadata
                // reaches here as null and throws NullPointerException. selectCase catches both.
                return jsonElement.getAsInt();
            }


            @Override
            public boolean matches (Integer value, JsonObject audienceObj)
            {
                return matchIntegerRule(value, audienceObj);
            }
        };

        FieldMatcher<String> stringMatcher = new FieldMatcher<String>()
        {
            @Override
            public String parseValue (JsonElement jsonElement)
            {
                return jsonElement.getAsString();
            }


            @Override
            public boolean matches (String value, JsonObject audienceObj)
            {
                return matchStringRule(value, audienceObj);
            }
        };

        FieldMatcher<String> versionMatcher = new FieldMatcher<String>()
        {
            @Override
            public String parseValue (JsonElement jsonElement)
            {
                return jsonElement.getAsString();
            }


            @Override
            public boolean matches (String value, JsonObject audienceObj)
            {
                return matchVersionRule(value, audienceObj);
            }
        };

        for (String key : timeZoneKeys)
        {
            matchers.put(key, intMatcher);
        }

        for (String key : deviceKeys)
        {
            matchers.put(key, stringMatcher);
        }

        for (String key : versionKeys)
        {
            matchers.put(key, versionMatcher);
        }
    }

    /**
     * context is used only for logging. A missing key (NullPointerException), a wrong JSON shape
     * (ClassCastException or IllegalStateException), an unknown op (AssertionError) or a bad
     * number all give an empty JsonObject. Callers must treat an empty result as "no case".
     */
    public static JsonObject selectCase(Context context, JsonObject metaData, JsonObject caseObj)
    {
        try
        {
            // Audience and ratio checks apply on the main thread as well as on other threads.
            return matchCases(metaData, caseObj);
        }
        catch (NullPointerException | IllegalStateException | ClassCastException | AssertionError | NumberFormatException e)
        {
            if (AutoPilotLogger.isEnabled())
            {
                ThrowableExtension.printStackTrace(e);
            }
            Logger3.log(context, e.toString());

            return new JsonObject();
        }
    }

    /**
     * Pools the cases of every group with no ratio or audience filtering, then picks one at
     * random.
     */
    private static JsonObject collectCases(JsonObject caseObj)
    {
        JsonArray cases = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : caseObj.entrySet())
        {
            JsonObject group = entry.getValue().getAsJsonObject();
            cases.addAll(group.getAsJsonArray("cases"));
        }
        return pickRandomCase(cases);
    }

    public static JsonObject matchCases(JsonObject metaData, JsonObject caseObj)
    {
        JsonArray applicableCases = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : caseObj.entrySet())
        {
            JsonObject group = entry.getValue().getAsJsonObject();

            // Both fields must be present and numeric, or the exception reaches selectCase.
            int percent = group.get("max_test_user_ratio").getAsInt();
            int currentPercent = metaData.get("ap_segment").getAsInt();
            // The comparison is strict: with ratio 30, segment 29 qualifies and 30 does not, and
            // ratio 0 admits no one.
            if (currentPercent < percent)
            {
                JsonObject audience = group.getAsJsonObject("audience");
                boolean userInGroup = true;
                for (Map.Entry<String, FieldMatcher> matcherEntry : matchers.entrySet())
                {
                    String key = matcherEntry.getKey();
                    FieldMatcher matcher = matcherEntry.getValue();
                    // && short-circuits, so after one field fails, later matchers are not run and
                    // their parse errors cannot throw.
                    userInGroup = userInGroup && matchesAudience(key, metaData, audience, matcher);
                }

                if (userInGroup)
                {
                    JsonArray array = group.getAsJsonArray("cases");
                    // A qualifying group with no cases array adds nothing.
                    if (null != array)
                    {
                        applicableCases.addAll(array);
                    }
                }
            }
        }

        // Cases are pooled across groups, so each group's chance is weighted by how many cases it
        // has. Groups with 3 and 1 cases are picked 3/4 and 1/4 of the time.
        return pickRandomCase(applicableCases);
    }

    private static JsonObject pickRandomCase(JsonArray cases)
    {
        JsonObject result;
        if (null == cases || 0 == cases.size())
        {
            result = new JsonObject();
        }
        else
        {
            // Math.random is in [0,1), so truncation gives 0..size-1. With size 4, a draw of 0.99
            // gives 3.99, so index 3.
            int index = (int) (Math.random() * cases.size());
            result = cases.get(index).getAsJsonObject();
        }

        return result;
    }

    /**
     * Missing audience or no rule for this field counts as a match, so unconstrained fields never
     * exclude a user. The user's value is parsed only when a rule exists.
     */
    private static <T> boolean matchesAudience(String fieldName, JsonObject metaData, JsonObject audience, FieldMatcher<T> matcher)
    {
        if (null == audience || audience.isJsonNull())
        {
            return true;
        }

        boolean result;

        JsonObject fieldRule = audience.getAsJsonObject(fieldName);
        if (null == fieldRule)
        {
            result = true;
        }
        else
        {
            JsonArray rules;
            T value = matcher.parseValue(metaData.get(fieldName));

            // A rule without "values" makes rules null and throws at size(). An empty values array
            // returns true for "and" and false for other operations.
            rules = fieldRule.getAsJsonArray("values");
            JsonElement elem = fieldRule.get("operation");
            // "and" is the default. Any other string, such as "or", acts as OR, returning on the
            // first matching rule.
            String operation = null == elem ? "and" : elem.getAsString();
            for (int i = 0; i < rules.size(); ++i)
            {
                JsonObject obj = rules.get(i).getAsJsonObject();
                boolean matched = matcher.matches(value, obj);
                if (TextUtils.equals(operation, "and"))
                {
                    if (!matched)
                    {
                        return false;
                    }
                }
                else
                {
                    if (matched)
                    {
                        return true;
                    }
                }
            }

            // "and": every rule passed; any other operation: no rule matched
            result = TextUtils.equals(operation, "and");
        }

        return result;
    }

    //values: object structures
    private static boolean matchStringRule(String value, JsonObject obj)
    {
        // Both sides are lowercased, so "Samsung" matches rule "samsung". Only eq, ne, in and ni
        // are supported; any other op throws AssertionError.
        value = value.toLowerCase();

        boolean matched = true;
        String op = obj.get("op").getAsString();
        JsonElement rule = obj.get("value");
        switch (op)
        {
            case "eq":
                matched = TextUtils.equals((rule.getAsString().toLowerCase()), value);
                break;
            case "ne":
                matched = !TextUtils.equals((rule.getAsString().toLowerCase()), value);
                break;
            case "in":
                // "in" and "ni" expect an array value. A scalar throws IllegalStateException,
                // which selectCase catches.
                JsonArray array = rule.getAsJsonArray();
                matched = false;
                for (int i = 0; i < array.size(); ++i)
                {
                    if (TextUtils.equals(value, array.get(i).getAsString().toLowerCase()))
                    {
                        matched = true;
                        break;
                    }
                }
                break;
            case "ni":
                array = rule.getAsJsonArray();
                matched = true;
                for (int i = 0; i < array.size(); ++i)
                {
                    if (TextUtils.equals(value, array.get(i).getAsString().toLowerCase()))
                    {
                        matched = false;
                        break;
                    }
                }
                break;
            default:
                throw new AssertionError("Invalid op : " + op);
        }

        return matched;
    }

    /**
     * Supports eq, ne, gt, ge, lt and le, but not in or ni. For example, value 8 with
     * {"op":"gt","value":5} matches.
     */
    private static boolean matchIntegerRule(Integer value, JsonObject obj)
    {
        boolean matched = true;
        String op = obj.get("op").getAsString();
        Integer rule = obj.get("value").getAsInt();
        switch (op)
        {
            case "eq":
                if (value.compareTo(rule) != 0)
                {
                    matched = false;
                }
                break;
            case "ne":
                matched = value.compareTo(rule) != 0;
                break;
            case "gt":
                if (value.compareTo(rule) <= 0)
                {
                    matched = false;
                }
                break;
            case "ge":
                if (value.compareTo(rule) < 0)
                {
                    matched = false;
                }
                break;
            case "lt":
                if (value.compareTo(rule) >= 0)
                {
                    matched = false;
                }
                break;
            case "le":
                if (value.compareTo(rule) > 0)
                {
                    matched = false;
                }
                break;
            default:
                throw new AssertionError("Invalid op : " + op);
        }

        return matched;
    }

    /**
     * Every op goes through compareVersions. "2.10" with {"op":"ge","value":"2.9"} matches because
     * 10 > 9 numerically, where plain string order would say otherwise.
     */
    private static boolean matchVersionRule(String value, JsonObject obj)
    {
        boolean matched = true;
        String op = obj.get("op").getAsString();
        JsonElement rule = obj.get("value");
        switch (op)
        {
            case "gt":
                if (compareVersions(value, rule.getAsString()) <= 0)
                {
                    matched = false;
                }
                break;
            case "ge":
                if (compareVersions(value, rule.getAsString()) < 0)
                {
                    matched = false;
                }
                break;
            case "lt":
                if (compareVersions(value, rule.getAsString()) >= 0)
                {
                    matched = false;
                }
                break;
            case "le":
                if (compareVersions(value, rule.getAsString()) > 0)
                {
                    matched = false;
                }
                break;
            case "eq":
                if (compareVersions(value, rule.getAsString()) != 0)
                {
                    matched = false;
                }
                break;
            case "ne":
                matched = compareVersions(value, rule.getAsString()) != 0;
                break;
            case "in":
                JsonArray array = rule.getAsJsonArray();
                matched = false;
                for (int i = 0; i < array.size(); ++i)
                {
                    if (compareVersions(value, array.get(i).getAsString()) == 0)
                    {
                        matched = true;
                        break;
                    }
                }
                break;
            case "ni":
                array = rule.getAsJsonArray();
                matched = true;
                for (int i = 0; i < array.size(); ++i)
                {
                    if (compareVersions(value, array.get(i).getAsString()) == 0)
                    {
                        matched = false;
                        break;
                    }
                }
                break;
            default:
                throw new AssertionError("Invalid op : " + op);
        }

        return matched;
    }

    /**
     * @param versionStr1 the first version string like "1.2.20.0"
     * @param versionStr2 the second version string like "1.2.1.0"
     * @return 0 if the two strings represents the same version,
     * a positive number if version1 is newer than version2,
     * a negative number if version1 is older than version2.
     */
    public static int compareVersions(String versionStr1, String versionStr2)
    {
        // split drops trailing empty strings, so "1." becomes ["1"]. A blank inner segment, as in
        // "1..2", or a non-numeric one, as in "1.2-beta", throws NumberFormatException.
        String[] divide1 = versionStr1.split("\\.");
        String[] divide2 = versionStr2.split("\\.");

        int maxLength = Math.max(divide1.length, divide2.length);
        for (int i = 0; i < maxLength; ++i)
        {
            // A missing trailing segment counts as 0, so "1.2" equals "1.2.0".
            int numeric1 = i < divide1.length ? Integer.valueOf(divide1[i]) : 0;
            int numeric2 = i < divide2.length ? Integer.valueOf(divide2[i]) : 0;
            if (numeric1 != numeric2)
            {
                return numeric1 - numeric2;
            }
        }

        return 0;
    }
}
