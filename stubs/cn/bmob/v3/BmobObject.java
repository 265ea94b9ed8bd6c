/*
 * Stand-in for the Bmob SDK and its cloud (no registry serves the SDK, and its cloud can't be had).
 * Each class is a table of rows kept in the app's process: a row holds the object's fields by name,
 * copied; a field holding a BmobObject is stored as a pointer, its objectId. Callbacks run at once.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BmobObject {

    /** The tables of each running app, by its application context. */
    private static final Map<Context, Map<String, Map<String, Map<String, Object>>>> CLOUD =
            new WeakHashMap<>();

    private String objectId;
    private final List<String> increments = new ArrayList<>();

    public String getObjectId() {
        return objectId;
    }

    public void save(Context context, SaveListener listener) {
        insert(context);
        listener.onSuccess();
    }

    public void update(Context context, UpdateListener listener) {
        update(context, objectId, listener);
    }

    public void update(Context context, String objectId, UpdateListener listener) {
        Map<String, Object> row = table(context, getClass()).get(objectId);
        if (row == null) {
            listener.onFailure(101, "object not found for " + objectId);
            return;
        }
        for (Map.Entry<String, Object> column : toRow().entrySet()) {
            if (column.getValue() != null && !increments.contains(column.getKey())) {
                row.put(column.getKey(), column.getValue());
            }
        }
        for (String column : increments) {
            Object stored = row.get(column);
            row.put(column, (stored == null ? 0 : ((Number) stored).intValue()) + 1);
        }
        increments.clear();
        listener.onSuccess();
    }

    public void increment(String column) {
        increments.add(column);
    }

    String insert(Context context) {
        objectId = UUID.randomUUID().toString().substring(0, 10);
        table(context, getClass()).put(objectId, toRow());
        return objectId;
    }

    static Map<String, Map<String, Object>> table(Context context, Class<?> type) {
        String name = BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
        return CLOUD.computeIfAbsent(context.getApplicationContext(), k -> new HashMap<>())
                .computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != BmobObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** This object's fields as a row: lists copied, BmobObjects as their objectId. */
    private Map<String, Object> toRow() {
        Map<String, Object> row = new HashMap<>();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof BmobObject) {
                    value = ((BmobObject) value).objectId;
                } else if (value instanceof List) {
                    value = new ArrayList<>((List<?>) value);
                }
                row.put(field.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return row;
    }

    /**
     * A new object of that class with that objectId, filled from its stored row unless include is
     * null; its pointers named in include are filled too.
     */
    static <T> T load(Context context, Class<T> type, String objectId, List<String> include) {
        Map<String, Object> row = include == null ? null : table(context, type).get(objectId);
        try {
            T object = type.getDeclaredConstructor().newInstance();
            ((BmobObject) object).objectId = objectId;
            for (Field field : row == null ? new ArrayList<Field>() : columns(type)) {
                Object value = row.get(field.getName());
                if (value != null && BmobObject.class.isAssignableFrom(field.getType())) {
                    value = load(context, field.getType(), (String) value,
                            include.contains(field.getName()) ? new ArrayList<String>() : null);
                } else if (value instanceof List) {
                    value = new ArrayList<>((List<?>) value);
                }
                field.set(object, value);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
