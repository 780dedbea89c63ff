/*
 * Maps each row of a Cursor onto a new instance of an entity class through reflection. convert
 * first builds a column-to-field table once, then walks the remaining rows and fills matched
 * fields through setValue according to their Java type; both public entry points share it. The
 * cursor is read from its current position and is not closed here.
 */
package com.brirador.wygljava.agent.util;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 游标转实体列表: 列名与实体的公有字段同名 (不分大小写) 时取值, 其余列忽略.
 * cursor2VOList 用于本模块的实体, cursor2VOList1 用于 delegate 的实体; 两者规则相同.
 */
public class ConvertHelper {

    public static <T> List<T> cursor2VOList(Cursor cursor, Class<T> clazz) {
        return convert(cursor, clazz);
    }

    public static <T> List<T> cursor2VOList1(Cursor cursor, Class<T> clazz) {
        return convert(cursor, clazz);
    }

    private static <T> List<T> convert(Cursor cursor, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        if (cursor == null) {
            return list;
        }
        String[] columns = cursor.getColumnNames();
        // Index i holds the field for column i, or null when no public, non-static, non-final
        // field matches; if two fields match one column ignoring case, the first from getFields
        // wins.
        Field[] fields = new Field[columns.length];
        for (Field field : clazz.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            for (int i = 0; i < columns.length; i++) {
                if (fields[i] == null && columns[i].equalsIgnoreCase(field.getName())) {
                    fields[i] = field;
                }
            }
        }
        try {
            while (cursor.moveToNext()) {
                T item = clazz.newInstance();
                for (int i = 0; i < columns.length; i++) {
                    // Null cells are skipped, so the field keeps the value the constructor gave
                    // it.
                    if (fields[i] != null && !cursor.isNull(i)) {
                        setValue(item, fields[i], cursor, i);
                    }
                }
                list.add(item);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            // Reflection failures are rethrown unchecked, so callers need no checked handling.
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-argument constructor", e);
        }
        return list;
    }

    private static void setValue(Object item, Field field, Cursor cursor, int i) throws IllegalAccessException {
        // Integers map to booleans as nonzero is true, Date text goes through DataUtils.getDate so
        // unparseable text yields null, and field types not listed are left untouched.
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(item, cursor.getString(i));
        } else if (type == int.class || type == Integer.class) {
            field.set(item, cursor.getInt(i));
        } else if (type == long.class || type == Long.class) {
            field.set(item, cursor.getLong(i));
        } else if (type == double.class || type == Double.class) {
            field.set(item, cursor.getDouble(i));
        } else if (type == float.class || type == Float.class) {
            field.set(item, cursor.getFloat(i));
        } else if (type == short.class || type == Short.class) {
            field.set(item, cursor.getShort(i));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(item, cursor.getInt(i) != 0);
        } else if (type == java.math.BigDecimal.class) {
            field.set(item, new java.math.BigDecimal(cursor.getString(i)));
        } else if (type == java.util.Date.class) {
            field.set(item, DataUtils.getDate(cursor.getString(i)));
        }
    }
}
