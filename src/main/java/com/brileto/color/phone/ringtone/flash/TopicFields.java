/*
 * Reads topic_type, topic_id and case_id from a topic JSON object. hasEmptyValue walks the topic's
 * resources through VariationResolver.forEachVariation and looks each one up in ResourceLookup for
 * that topic id, stopping at the first empty value.
 */
package com.brileto.color.phone.ringtone.flash;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

public class TopicFields
{
    public static String getTopicType(JsonObject topic)
    {
        return JsonUtils.getString(topic, "topic_type");
    }

    public static String getTopicId(JsonObject topic)
    {
        return JsonUtils.getString(topic, "topic_id");
    }

    public static String getCaseId(JsonObject topic)
    {
        return JsonUtils.getString(topic, "case_id");
    }

    /**
     * Returns false as soon as a visited resource has an empty value. It returns true when every
     * value is non-empty or when nothing was visited, such as a null topic or an unsupported topic
     * type.
     */
    public static boolean hasEmptyValue(JsonObject topic)
    {
        // The one-element list is a mutable holder, since the anonymous visitor can only capture
        // effectively final locals.
        final List<Boolean> found = Arrays.asList(true);

        VariationResolver.forEachVariation(topic, new VariationResolver.ResourceVisitor()
        {
            @Override
            public boolean accept(Resource resource)
            {
                boolean result = false;
                String value = ResourceLookup.getInstance().getValue(
                        resource,
                        TopicFields.getTopicId(topic)
                );
                if (TextUtils.isEmpty(value))
                {

                    found.set(0,false);
                    // Returning true tells forEachVariation to stop visiting further resources.
                    result = true;
                }
                return result;
            }
        });

        return found.get(0);
    }
}
