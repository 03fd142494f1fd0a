package com.obletec.bplusc.downloadmanager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtil {

    /**
     * Sets a field by name, even a private or inherited one. Throws IllegalArgumentException if
     * the field is not found; an access failure is silently ignored.
     */
    public static void setFieldValue(final Object target, final String fieldName, final Object value) {
        final Field field = findField(target, fieldName);
        if(field == null) {
            throw new IllegalArgumentException("Could not find field [" + fieldName + "] on target [" + target + "]");
        }

        makeAccessible(field);

        try {
            field.set(target, value);
        } catch (IllegalAccessException ex) {
        }
    }

    /**
     * Attempt to find a {@link Field field} on the supplied {@link Object} with the supplied {@code name}.
     * Searches all superclasses up to {@link Object}.
     *
     * @param target the object to find the field on
     * @param name the name of the field to find
     * @return the corresponding Field object, or <code>null</code> if not found
     */
    protected static Field findField(final Object target, final String name) {
        return findDeclaredField(target.getClass(), name);
    }

    /**
     * Finds a declared field by name on the given class or one of its superclasses.
     */
    protected static Field findDeclaredField(final Class classz, final String name) {
        Class searchType = classz;
        // The loop stops before Object, so fields declared on Object are never found. An
        // interface, or any type whose superclass chain ends in null, would throw
        // NullPointerException.
        while(Object.class != searchType) {
            try {
                return searchType.getDeclaredField(name);
            } catch (NoSuchFieldException ex) {
                searchType = searchType.getSuperclass();

            }
        }

        return null;
    }

    protected static void makeAccessible(final Field field) {
        // setAccessible is only needed when the field or its declaring class is not public.
        if(!Modifier.isPublic(field.getModifiers()) ||
                !Modifier.isPublic(field.getDeclaringClass().getModifiers()))
            field.setAccessible(true);
    }
}
