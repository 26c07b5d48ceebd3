/*
 * Uses reflection on the framework class android.app.QueuedWork to empty its finisher collection,
 * and in debuggable apps can also wrap its executor with timing logs. applyWorkaround optionally
 * runs hookExecutor, then replaceFinishers. replaceFinishers loads QueuedWork, picks the finisher
 * field by API level (sFinishers from API 26, sPendingWorkFinishers before), clears the field's
 * final flag and stores a collection that discards every add and returns null from poll. The class
 * and field lookups are cached in static fields, and every reflective step swallows or prints its
 * exceptions, so a failure leaves QueuedWork unchanged instead of crashing the caller.
 */
package com.brileto.color.phone.ringtone.flash;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SharedPrefsFix {

    private static Class queuedWorkClass;
    private static Field finishersField;

    public static void applyWorkaround(boolean hookExecutor) {
        // Passing false skips only the executor hook; the finisher replacement runs either way.
        if (hookExecutor) {
            hookExecutor();
        }

        replaceFinishers();
    }

    // Replaces QueuedWork's executor with one that logs how long each task takes.
    private static void hookExecutor() {
        if (Logger.isDebuggableApp()) {
            // Null argument arrays make getDeclaredMethod find the no-argument
            // singleThreadExecutor. If the lookup or call fails, executor is null, and the
            // following setSuperPrivateField does nothing because its NullPointerException is
            // caught.
            Object executor = invokeStaticMethod("android.app.QueuedWork", "singleThreadExecutor", null, null);
            // The replacement is a one-thread pool with an unbounded queue, stored into the field
            // named e declared on the executor's superclass.
            setSuperPrivateField(executor, "e", new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
                @Override
                public void execute(Runnable command) {
                    String type;

                    // val$mcr and this$0 are an anonymous runnable's captured local mcr and its
                    // enclosing instance. When mcr is found, the log names the target file and the
                    // length of mapToWriteToDisk's string form; otherwise it uses the runnable's
                    // class name.
                    Object mcr = getPrivateField(command, "val$mcr");

                    if (mcr != null) {
                        Object context = getPrivateField(command, "this$0");
                        Object file = getPrivateField(context, "mFile");
                        Object map = getPrivateField(mcr, "mapToWriteToDisk");

                        if (file != null && map != null) {
                            type = "type = SharedPreferences, mFile = " + ((File) file).getName() + ", mapToWriteToDisk.toString().length = " + map.toString().length();
                        } else {
                            type = "type = ???";
                        }
                    } else {
                        type = "type = " + command.getClass().getSimpleName();
                    }

                    long start = SystemClock.uptimeMillis();
                    Logger.info("SharedPreferences", type + " <<<<< execute start");
                    super.execute(command);
                    Logger.info("SharedPreferences", type + " >>>>> execute end with " + (SystemClock.uptimeMillis() - start) + "ms");
                }
            });
        }
    }

    private static void replaceFinishers() {
        applyFix();
    }

    // Queue that drops every element and never hands one back.
    static class NoOpQueue<E> extends ConcurrentLinkedQueue<E> {

        private NoOpQueue() {
            super();
        }

        @Override
        public E poll() {
            return null;
        }

        @Override
        public boolean add(E e) {
            return true;
        }

    }

    // List that drops every element and never hands one back.
    static class NoOpList<E> extends LinkedList<E> {

        private NoOpList() {
            super();
        }

        @Override
        public E poll() {
            return null;
        }

        @Override
        public boolean add(E e) {
            return true;
        }

    }

    private static void applyFix() {
        try {
            loadQueuedWorkClass();
            // This branch must agree with finishersFieldName, because Field.set rejects a value
            // that is not assignable to the field's declared type. API 26+ therefore gets the
            // LinkedList subclass and older levels the ConcurrentLinkedQueue subclass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                replaceWithNoOpList();
            } else {
                replaceWithNoOpQueue();
            }
        } catch (Exception e) {
            // Any failure, such as a missing class or field on an unexpected API level, is only
            // printed, and the field keeps its previous value.
            ThrowableExtension.printStackTrace(e);
        }
    }

    @SuppressLint("PrivateApi")
    private static void loadQueuedWorkClass() throws ClassNotFoundException {
        if (queuedWorkClass == null) {
            queuedWorkClass = Class.forName("android.app.QueuedWork");
        }
    }

    private static void replaceWithNoOpQueue() throws Exception {
        prepareFinishersField();
        // A fresh instance is created on each call; because it drops every add, code that polls
        // the field never gets a finisher to run.
        finishersField.set(null, new NoOpQueue<>());
    }

    private static void replaceWithNoOpList() throws Exception {
        prepareFinishersField();
        finishersField.set(null, new NoOpList<>());
    }

    private static void prepareFinishersField() throws Exception {
        loadQueuedWorkClass();
        // The Field is resolved once and cached; later calls reuse the accessible, writable Field.
        if (finishersField == null) {
            finishersField = queuedWorkClass.getDeclaredField(finishersFieldName());
            finishersField.setAccessible(true);
            makeFieldWritable(finishersField);
        }
    }

    private static String finishersFieldName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return "sFinishers";
        } else {
            return "sPendingWorkFinishers";
        }
    }

    private static Object getPrivateField(Object object, String fieldName) {
        Object result = null;

        try {
            // Searches only fields declared on the object's own class, not inherited ones. Any
            // failure, including a null object, yields null, which sends the chained lookups in
            // hookExecutor to "type = ???".
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(object);
        } catch (Exception e) {
        }

        return result;
    }

    private static Object invokeStaticMethod(String className, String methodName, Class<?>[] argTypes, Object[] argValues) {
        Object result = null;

        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, argTypes);
            method.setAccessible(true);
            result = method.invoke(null, argValues);
        } catch (Exception e) {
        }

        return result;
    }

    private static void setSuperPrivateField(Object object, String fieldName, Object value) {
        try {
            // Searches only the direct superclass, one level up; failures, including a null
            // object, are swallowed.
            Field field = object.getClass().getSuperclass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
        }
    }

    private static void makeFieldWritable(Field field) throws Exception {
        // On API 23+ the flags live in Field.accessFlags, and on API 21–22 in a separate ArtField
        // object. Below 21 nothing is changed, so a final field may still reject the set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            clearFinalFlagApi23(field);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clearFinalFlagArt(field);
        }
    }

    private static void clearFinalFlagApi23(Field field) throws NoSuchFieldException, IllegalAccessException {
        Field accessFlags = Field.class.getDeclaredField("accessFlags");
        accessFlags.setAccessible(true);
        int modifiers = field.getModifiers();
        // Clears only the FINAL bit: a private static final field has modifiers 0x1A (2 + 8 + 16),
        // which becomes 0x0A, so reflection treats it as non-final and keeps the other bits.
        accessFlags.setInt(field, modifiers & ~Modifier.FINAL);
    }

    private static void clearFinalFlagArt(Field field) throws Exception {
        Field artField = Field.class.getDeclaredField("artField");
        artField.setAccessible(true);
        Object art = artField.get(field);
        Field accessFlags = Class.forName("java.lang.reflect.ArtField").getDeclaredField("accessFlags");
        accessFlags.setAccessible(true);
        int modifiers = field.getModifiers();
        // Same bit clearing as clearFinalFlagApi23, but written into the ArtField object that the
        // Field wraps.
        accessFlags.set(art, modifiers & ~Modifier.FINAL);
    }
}
