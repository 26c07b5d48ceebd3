/*
 * Memoizes reflective lookups of classes, public constructors, public and declared methods, and
 * public fields in static maps keyed by strings. Each getter checks its map, does the lookup only
 * on a miss and stores the result. A failed lookup throws before anything is stored, so repeated
 * misses repeat the lookup.
 */
package com.brileto.color.phone.ringtone.flash;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache of reflection lookups.
 */
public class ReflectionCache {
    private static final Map<String, Class<?>> classCache = new HashMap<>();
    private static final Map<String, Constructor<?>> constructorCache = new HashMap<>();
    private static final Map<String, Method> methodCache = new HashMap<>();
    private static final Map<String, Field> fieldCache = new HashMap<>();

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        Class clz = classCache.get(className);
        if(clz == null) {
            clz = Class.forName(className);
            classCache.put(className, clz);
        }
        return clz;
    }

    public static Constructor<?> getCachedConstructor(Class<?> clz, Class<?>... args) throws NoSuchMethodException {
        // Arrays.deepToString renders parameter classes by their toString, so (int.class,
        // String.class) gives "[int, class java.lang.String]" and no parameters give "[]", which
        // keeps overloads apart.
        String key = clz.getName() + "#" + Arrays.deepToString(args);
        Constructor cns = constructorCache.get(key);
        if(cns == null) {
            cns = clz.getConstructor(args);
            constructorCache.put(key, cns);
        }
        return cns;
    }

    public static Method getCachedMethod(Class<?> clz, String methodName, Class<?>... params) throws NoSuchMethodException {
        String key = clz.getName() + "#" + methodName + "#" + Arrays.deepToString(params);
        Method method = methodCache.get(key);
        if(method == null) {
            method = clz.getMethod(methodName, params);
            methodCache.put(key, method);
        }
        return method;
    }

    public static Method getCachedDeclaredMethod(Class<?> clz, String methodName, Class<?>... params) throws NoSuchMethodException {
        // The "#declared#" marker keeps these keys apart from getCachedMethod keys in the shared
        // methodCache, because getDeclaredMethod also finds non-public members but skips inherited
        // ones.
        String key = clz.getName() + "#declared#" + methodName + "#" + Arrays.deepToString(params);
        Method method = methodCache.get(key);
        if(method == null) {
            method = clz.getDeclaredMethod(methodName, params);
            methodCache.put(key, method);
        }
        return method;
    }

    public static Field getCachedField(Class<?> clz, String fieldName) throws NoSuchFieldException {
        String key = clz.getName() + "#" + fieldName;
        Field field = fieldCache.get(key);
        if(field == null) {
            field = clz.getField(fieldName);
            fieldCache.put(key, field);
        }
        return field;
    }
}
