// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) ReflectUtils: reads a field of an object by name, searching its superclasses.
package com.blankj.utilcode.util;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private final Object object;

    private ReflectUtils(Object object) {
        this.object = object;
    }

    public static ReflectUtils reflect(Object object) {
        return new ReflectUtils(object);
    }

    public ReflectUtils field(String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return new ReflectUtils(f.get(object));
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // This stub throws IllegalArgumentException here, while the library throws its own
        // ReflectException.
        throw new IllegalArgumentException("no field " + name + " in " + object.getClass());
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
