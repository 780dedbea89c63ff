/*
 * Builds a table from the bean's SqlField fields when constructed, then maps beans to rows and
 * back by reflection over that same field list, so column names always equal field names. The
 * table gets an autoincrement _id, which query uses for newest-first order. CREATE TABLE IF NOT
 * EXISTS keeps an existing table as it is, even when the bean's fields have since changed.
 */
package com.brirador.delegate.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirador.delegate.db.annotation.SqlField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the {@link SqlField} fields of one bean class in a table named after the class.
 */
public class DaoSupport<T> {

    private final SQLiteDatabase mDatabase;
    private final Class<T> mClass;
    private final List<Field> mFields = new ArrayList<>();

    DaoSupport(SQLiteDatabase database, Class<T> clazz) {
        mDatabase = database;
        mClass = clazz;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table())
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        // Only fields declared on the class itself count, not inherited ones; setAccessible lets
        // private fields be read and written.
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(SqlField.class)) {
                field.setAccessible(true);
                mFields.add(field);
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
        }
        mDatabase.execSQL(sql.append(')').toString());
    }

    private String table() {
        return mClass.getSimpleName();
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        // Any type that is not text or floating point, including boolean, int and long, gets an
        // INTEGER column.
        return "INTEGER";
    }

    public long insert(T bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mFields) {
                Object value = field.get(bean);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    // Non-boolean values go in as strings and SQLite converts them by column
                    // affinity, so int 5 becomes "5" and is stored as INTEGER 5.
                    values.put(field.getName(), String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return mDatabase.insert(table(), null, values);
    }

    /** The rows matching the selection (all rows for null), newest first. */
    public List<T> query(String selection, String... selectionArgs) {
        List<T> list = new ArrayList<>();
        // try-with-resources closes the cursor even when a reflective step throws.
        try (Cursor cursor = mDatabase.query(table(), null, selection, selectionArgs, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                // newInstance needs an accessible no-argument constructor; any reflective failure
                // is rethrown as IllegalStateException.
                T bean = mClass.newInstance();
                for (Field field : mFields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // Null columns are skipped, so the field keeps the value the constructor gave
                    // it.
                    if (!cursor.isNull(index)) {
                        field.set(bean, read(cursor, index, field.getType()));
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    public int delete(String whereClause, String... whereArgs) {
        return mDatabase.delete(table(), whereClause, whereArgs);
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        // Any type not matched above falls through to a double read.
        return cursor.getDouble(index);
    }
}
