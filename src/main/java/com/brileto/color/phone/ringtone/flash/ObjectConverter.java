/*
 * Converts loosely typed values to boolean, string or double. Each method uses the value directly
 * when it already has the target type and otherwise parses its toString(); a null argument throws
 * NullPointerException.
 */
package com.brileto.color.phone.ringtone.flash;

public class ObjectConverter
{
    public static boolean toBoolean(Object object)
    {
        // Any text other than "true", in any case, gives false, such as "yes" or "1".
        return object instanceof Boolean
                ? (Boolean) object
                : Boolean.parseBoolean(object.toString().trim());
    }

    @SuppressWarnings("unused")
    public static String toText(Object object)
    {
        return object.toString();
    }

    public static double toDouble(Object object) throws NumberFormatException
    {
        return object instanceof Double
                ? (double) object
                : Double.parseDouble(object.toString());
    }
}
