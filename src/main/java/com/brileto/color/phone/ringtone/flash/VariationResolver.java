/*
 * Visits the resources declared in a topic's variations, stopping as soon as the visitor returns
 * true. Only topics typed life_time, one_day or local_life_time are walked. Each variation's
 * "type" picks matchesUrl, which reads resource objects, or matchesStruct, which reads the members
 * declared as "url". Wrong-shaped JSON is logged through Logger3 rather than thrown to the caller.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.vallara.autopilot.core.resource.Resource;

public class VariationResolver
{
    /**
     * Return true to end the whole walk, false to continue to the next resource.
     */
    public interface ResourceVisitor
    {
        boolean accept(Resource resource);
    }

    public static void forEachVariation(JsonObject topic, ResourceVisitor visitor)
    {
        if (null == topic)
        {
            return;
        }

        String type = TopicFields.getTopicType(topic);
        // A null or any other topic type returns without visiting anything.
        if (!TextUtils.equals(type, "life_time")
                && !TextUtils.equals(type, "one_day")
                && !TextUtils.equals(type, "local_life_time"))
        {
            return;
        }

        try
        {
            JsonObject variations = topic.getAsJsonObject("variations");
            if (null == variations)
            {
                return;
            }

            // Variations are visited in the JSON object's entry order. A type other than "url" or
            // "struct" is skipped without logging.
            for (Map.Entry<String, JsonElement> entry : variations.entrySet())
            {
                JsonObject variation = entry.getValue().getAsJsonObject();

                JsonElement typeElem = variation.get("type");
                if (null == typeElem)
                {
                    Logger3.log(GetContextHolder.getContext(),
                            "No \"type\" defined in topicId(" + TopicFields.getTopicId(topic) +
                                    "), variationName(" + entry.getKey() + ")");
                    continue;
                }

                String variationType = typeElem.getAsString();
                boolean accepted = false;
                if (TextUtils.equals(variationType, "url"))
                {
                    accepted = matchesUrl(variation, visitor);
                }
                else if (TextUtils.equals(variationType, "struct"))
                {
                    accepted = matchesStruct(variation, visitor);
                }

                if (accepted)
                {
                    break;
                }
            }
        }
        catch (ClassCastException | IllegalStateException e)
        {
            Logger3.log(GetContextHolder.getContext(), e.toString());
        }
    }

    private static boolean matchesStruct(JsonObject variation, ResourceVisitor visitor)
    {
        boolean result = false;

        // Member types come from the "members_type" object. When that is absent, "member_type" is
        // read as a JSON string and parsed. A parse failure leaves information null, so the method
        // returns false.
        JsonObject information = variation.getAsJsonObject("members_type");
        if (null == information)
        {
            try
            {
                information = new JsonParser().parse(JsonUtils.getString(variation, "member_type")).getAsJsonObject();
            }
            catch (JsonParseException | ClassCastException e)
            {
                Logger3.log(GetContextHolder.getContext(), e.toString());
            }
        }

        if (null != information)
        {
            List<String> names = new ArrayList<>();

            // Collects the members declared as "url": members_type {"icon":"url","title":"text"}
            // gives ["icon"].
            for (Map.Entry<String, JsonElement> entry : information.entrySet())
            {
                if (TextUtils.equals(entry.getValue().getAsString(), "url"))
                {
                    names.add(entry.getKey());
                }
            }

            JsonArray values = variation.getAsJsonArray("values");
            if (null != values)
            {
                for (int i = 0; i < values.size(); ++i)
                {
                    // Each values element is one struct instance; its url members go through
                    // Resource.fromJson, and null results are skipped.
                    JsonObject oneValue = values.get(i).getAsJsonObject();
                    for (String name : names)
                    {
                        Resource resource = Resource.fromJson(oneValue.getAsJsonObject(name));
                        if (null != resource && visitor.accept(resource))
                        {
                            result = true;
                            break;
                        }
                    }

                    // Also breaks the outer loop, so no further instances are visited once a
                    // resource is accepted.
                    if (result)
                    {
                        break;
                    }
                }
            }
            else
            {
                // Without "values", the struct is one instance stored as a JSON string in "value".
                // Each url member is read as a string and converted with Resource.fromString.
                JsonElement valueElem = variation.get("value");
                JsonObject valueObject = null;
                try
                {
                    // A non-primitive "value", such as an object, is not parsed, so valueObject
                    // stays null and false is returned.
                    if (null != valueElem && valueElem.isJsonPrimitive())
                    {
                        valueObject = new JsonParser().parse(valueElem.getAsString()).getAsJsonObject();
                    }
                }
                catch (JsonParseException | IllegalStateException e)
                {
                    Logger3.log(GetContextHolder.getContext(), e.toString());
                }
                if (null == valueObject)
                {
                    return result;
                }
                for (String name : names)
                {
                    Resource resource = Resource.fromString(
                            JsonUtils.getString(valueObject, name)
                    );
                    if (null != resource && visitor.accept(resource))
                    {
                        result = true;
                        break;
                    }
                }
            }

        }

        return result;
    }

    /**
     * A url variation either lists resource objects under "values" or is itself a single resource
     * object passed whole to Resource.fromJson.
     */
    private static boolean matchesUrl(JsonObject variation, ResourceVisitor visitor)
    {
        boolean result = false;

        JsonArray values = variation.getAsJsonArray("values");
        if (null != values)
        {
            for (int i = 0; i < values.size(); ++i)
            {
                Resource resource = Resource.fromJson(values.get(i).getAsJsonObject());
                if (null != resource && visitor.accept(resource))
                {
                    result = true;
                    break;
                }
            }
        }
        else
        {
            Resource resource = Resource.fromJson(variation);
            if (null != resource && visitor.accept(resource))
            {
                result = true;
            }
        }

        return result;
    }
}
