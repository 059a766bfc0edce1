package com.zenravel.client.android.mobyk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reflection helpers for annotation scans that must also see the members a class inherits.
 */
public class AnnotationUtils {

    /**
     * Returns the fields declared by clazz and by each superclass, of any visibility, starting
     * with clazz.
     */
    public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    /**
     * Returns the methods declared by clazz and by each superclass, of any visibility, starting
     * with clazz. Non-public methods are made accessible so they can be invoked.
     */
    public static List<Method> getAllMethods(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        return methods;
    }
}
