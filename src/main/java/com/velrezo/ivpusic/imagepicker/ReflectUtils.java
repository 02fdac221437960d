package com.velrezo.ivpusic.imagepicker;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Invokes a method by name on target, looking in the named class and then its superclasses,
     * whatever the method's visibility. Returns its result, or null when it can't be invoked.
     */
    public static Object invokeMethod(String className, String methodName, Object target, Class[] types, Object[] args) {
        try {
            for (Class<?> clazz = Class.forName(className); clazz != null; clazz = clazz.getSuperclass()) {
                try {
                    Method method = clazz.getDeclaredMethod(methodName, types);
                    method.setAccessible(true);
                    return method.invoke(target, args);
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
        } catch (Exception e) {
            Log.e("ReflectUtils", "invoke " + className + "." + methodName + " failed", e);
        }
        return null;
    }
}
