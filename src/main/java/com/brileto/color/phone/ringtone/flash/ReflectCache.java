/*
 * Caches reflective Method lookups in a static map keyed by class, method name and parameter
 * types, so each lookup reaches getDeclaredMethod only once.
 */
package com.brileto.color.phone.ringtone.flash;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReflectCache {

    private static final Map<String, Class<?>> classCache = new HashMap<>();

    private static final Map<String, Constructor<?>> constructorCache = new HashMap<>();

    private static final Map<String, Method> methodCache = new HashMap<>();

    private static final Map<String, Field> fieldCache = new HashMap<>();

    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... args) throws NoSuchMethodException {
        // KeyguardManager's no-argument isKeyguardLocked gets the key
        // android.app.KeyguardManager#isKeyguardLocked#[].
        String key = clazz.getName() + "#" + methodName + "#" + Arrays.deepToString(args);
        Method method = methodCache.get(key);
        if (method == null) {
            // Finds declared methods only, not inherited ones; on failure the exception propagates
            // and nothing is cached.
            method = clazz.getDeclaredMethod(methodName, args);
            methodCache.put(key, method);
        }
        return method;
    }
}
