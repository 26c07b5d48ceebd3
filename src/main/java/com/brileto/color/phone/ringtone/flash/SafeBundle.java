/*
 * Keyed storage that keeps booleans, ints, floats and strings in an Android Bundle, and arbitrary
 * objects and object arrays in a separate ObjectMap. The two groups of getters and putters never
 * see each other's entries, so a key stored with putObject cannot be read back through getString,
 * and the reverse.
 */
package com.brileto.color.phone.ringtone.flash;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

public class SafeBundle {
    private final Bundle bundle;
    private final Map<String, Object> objects = new ObjectMap<>();

    public SafeBundle(){
        bundle=new Bundle();
    }

    public boolean getBoolean(String name,boolean defaultValue){
        return bundle.getBoolean(name,defaultValue);
    }
    
    public int getInt(String name){
        // A missing key reads as 0 here and 0.0f in getFloat, the Bundle defaults.
        return bundle.getInt(name);
    }

    public float getFloat(String name){
        return bundle.getFloat(name);
    }

    public String getString(String name){
        return bundle.getString(name);
    }

    public String getStringOrDefault(String name, String defaultstr){
        String str = bundle.getString(name);
        // A missing key and an empty string both fall back to defaultstr.
        if (!TextUtils.isEmpty(str)) {
            return str;
        } else {
            return defaultstr;
        }
    }

    public void putBoolean(String name,boolean value){
        bundle.putBoolean(name,value);
    }

    public void putInt(String name,int value){
        bundle.putInt(name,value);
    }

    public void putFloat(String name,float value){
        bundle.putFloat(name,value);
    }

    public void putString(String name,String value){
        bundle.putString(name,value);
    }

    public Object getObject(String name){
        return objects.get(name);
    }

    public void putObject(String name, Object obj){
        objects.put(name,obj);
    }

    /**
     * Returns null when the key is absent or its value is not an Object[]; arrays of a reference
     * type such as String[] pass the cast, while primitive arrays such as int[] do not.
     */
    public Object[] getObjectArray(String name){
        Object value=objects.get(name);
        if (value == null) {
            return null;
        }
        try {
            return (Object[]) value;
        } catch (ClassCastException e) {
            return null;
        }
    }
    public void putObjectArray(String name,Object[] value){
        objects.put(name,value);
    }
}
