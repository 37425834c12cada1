package com.wa.sdk.common.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a bean's fields by reflection, over its class and superclasses. A field
 * declared in a subclass hides a superclass field of the same name.
 */
public final class BeanRefUtil {

    private static final String TAG = "WASDK_BASE_5.10.0";

    private BeanRefUtil() {
    }

    /** Every declared field, static ones included, keyed by name. */
    public static Map<String, Field> getFields(Class<?> clazz) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isSynthetic() && !fields.containsKey(field.getName())) {
                    fields.put(field.getName(), field);
                }
            }
        }
        return fields;
    }

    /** The values of the bean's instance fields, keyed by field name. */
    public static Map<String, Object> getFieldValueMap(Object bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : getFields(bean.getClass()).values()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                values.put(field.getName(), field.get(bean));
            } catch (Exception e) {
                LogUtil.w(TAG, "BeanRefUtil", "read field " + field.getName() + " failed: " + e);
            }
        }
        return values;
    }

    /**
     * Sets each instance field named in the map. Numbers and text are converted to the field's
     * type; a null (or JSONObject.NULL) value clears an object field and leaves a primitive one
     * as it is; a value that cannot be converted leaves the field as it is.
     */
    public static void setFieldValues(Object bean, Map<String, Object> values) {
        Map<String, Field> fields = getFields(bean.getClass());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Field field = fields.get(entry.getKey());
            if (field == null || Modifier.isStatic(field.getModifiers())
                    || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            Object value = entry.getValue();
            if (value == JSONObject.NULL) {
                value = null;
            }
            try {
                Class<?> type = field.getType();
                if (value == null) {
                    if (type.isPrimitive()) {
                        continue;
                    }
                } else {
                    value = convert(value, type);
                    if (value == null) {
                        continue;
                    }
                }
                field.setAccessible(true);
                field.set(bean, value);
            } catch (Exception e) {
                LogUtil.w(TAG, "BeanRefUtil", "set field " + field.getName() + " failed: " + e);
            }
        }
    }

    /** The value as the given type, or null when it can't be converted. */
    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
        }
        if (type == short.class || type == Short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(value.toString().trim());
        }
        if (type == byte.class || type == Byte.class) {
            return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
        }
        return type.isInstance(value) ? value : null;
    }
}
