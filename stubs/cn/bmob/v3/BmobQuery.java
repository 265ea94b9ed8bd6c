/*
 * Stand-in for the Bmob SDK and its cloud: queries over the tables that BmobObject keeps in the
 * app's process.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {

    private final List<Object[]> equalTo = new ArrayList<>();
    private final List<Object[]> lessThan = new ArrayList<>();
    private final List<String> include = new ArrayList<>();
    private final List<String> order = new ArrayList<>();

    public void addWhereEqualTo(String column, Object value) {
        equalTo.add(new Object[]{column, value instanceof BmobObject ? ((BmobObject) value).getObjectId() : value});
    }

    public void addWhereLessThan(String column, Object value) {
        lessThan.add(new Object[]{column, value});
    }

    public void include(String columns) {
        include.addAll(split(columns));
    }

    /**
     * Each name is sorted ascending by its stored value. A leading minus is not read as
     * descending, as the Bmob SDK reads it, so "-time" is looked up as a column of that name.
     */
    public void order(String columns) {
        order.addAll(split(columns));
    }

    @SuppressWarnings("unchecked")
    public void findObjects(Context context, FindListener<T> listener) {
        Class<T> type = (Class<T>) typeArgument(listener);
        List<Map.Entry<String, Map<String, Object>>> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : BmobObject.table(context, type).entrySet()) {
            if (matches(row.getValue())) {
                rows.add(row);
            }
        }
        for (int i = order.size() - 1; i >= 0; i--) {
            final String column = order.get(i);
            rows.sort(Comparator.comparing(row -> (Comparable<Object>) row.getValue().get(column),
                    Comparator.nullsLast(Comparator.naturalOrder())));
        }
        List<T> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : rows) {
            result.add(BmobObject.load(context, type, row.getKey(), include));
        }
        listener.onSuccess(result);
    }

    @SuppressWarnings("unchecked")
    public void getObject(Context context, String objectId, GetListener<T> listener) {
        Class<T> type = (Class<T>) typeArgument(listener);
        if (objectId == null || !BmobObject.table(context, type).containsKey(objectId)) {
            listener.onFailure(101, "object not found for " + objectId);
        } else {
            listener.onSuccess(BmobObject.load(context, type, objectId, include));
        }
    }

    @SuppressWarnings("unchecked")
    private boolean matches(Map<String, Object> row) {
        for (Object[] where : equalTo) {
            if (where[1] == null || !where[1].equals(row.get(where[0]))) {
                return false;
            }
        }
        for (Object[] where : lessThan) {
            Object value = row.get(where[0]);
            if (value == null || ((Comparable<Object>) value).compareTo(where[1]) >= 0) {
                return false;
            }
        }
        return true;
    }

    /** T of the app's anonymous listener, since new BmobQuery<>() names no class. */
    private static Class<?> typeArgument(Object listener) {
        return (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
    }

    private static List<String> split(String columns) {
        List<String> names = new ArrayList<>();
        for (String name : columns.split(",")) {
            names.add(name.trim());
        }
        return names;
    }
}
