// Stand-in for Firebase Realtime Database's snapshot: a copy of one node of the in-process tree, children in query order.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number n = (Number) value;
            // Out-of-range numbers wrap here, so 5000000000 read as int gives 705032704, where the
            // SDK's mapper throws; in-range doubles truncate in both, 3.7 giving 3.
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        if (type.isPrimitive()) return value;
        // A mismatched type, such as a Long read as String, throws ClassCastException here rather
        // than the SDK's DatabaseException.
        if (!(value instanceof Map) || type.isInstance(value)) return type.cast(value);
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                String setterName = "set" + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                Method setter = null;
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setterName) && m.getParameterTypes().length == 1) setter = m;
                }
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                } else {
                    try {
                        Field field = type.getField(e.getKey());
                        field.set(bean, convert(e.getValue(), field.getType()));
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
