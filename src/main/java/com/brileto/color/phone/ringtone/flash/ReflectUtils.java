package com.brileto.color.phone.ringtone.flash;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reflection helpers for hidden framework APIs. Loaded classes and looked-up methods are cached,
 * so repeated calls do not search again.
 */
public class ReflectUtils {

    private static final Map<String, Class<?>> CLASSES = new HashMap<>();
    private static final Map<String, Method> METHODS = new HashMap<>();

    public static synchronized Class<?> loadClass(String className) throws ClassNotFoundException {
        Class<?> clazz = CLASSES.get(className);
        if (clazz == null) {
            clazz = Class.forName(className);
            CLASSES.put(className, clazz);
        }
        return clazz;
    }

    /** The public method of the class (or its supertypes) with that name and those parameter types. */
    public static synchronized Method getCachedMethod(Class<?> clazz, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        String key = clazz.getName() + "#" + name + Arrays.toString(parameterTypes);
        Method method = METHODS.get(key);
        if (method == null) {
            method = clazz.getMethod(name, parameterTypes);
            method.setAccessible(true);
            METHODS.put(key, method);
        }
        return method;
    }
}
