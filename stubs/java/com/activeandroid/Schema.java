// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps Model classes to tables: names, CREATE TABLE, and converting rows to and from objects.
 * Used by {@link Model} and the query classes; app code does not need it.
 */
public final class Schema {

    public static final String ID = "Id";

    /** Model classes whose table has been created (or found) in the current database. */
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private Schema() {
    }

    static synchronized void forgetTables() {
        sCreated.clear();
    }

    /** The database, with the table of {@code type} (and of the models it refers to) created. */
    public static SQLiteDatabase open(Class<? extends Model> type) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        synchronized (Schema.class) {
            createTable(db, type);
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        return table.name();
    }

    /** Double-quotes an identifier for SQL. */
    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** The @Column fields of {@code type} and its superclasses up to Model, made accessible. */
    static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    @SuppressWarnings("unchecked")
    private static void createTable(SQLiteDatabase db, Class<? extends Model> type) {
        if (!sCreated.add(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(tableName(type)))
                .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> fieldType = field.getType();
            sql.append(", ").append(quote(column.name())).append(' ');
            if (Model.class.isAssignableFrom(fieldType)) {
                Class<? extends Model> refType = (Class<? extends Model>) fieldType;
                // The referenced table must exist before rows of this one are written.
                createTable(db, refType);
                sql.append("INTEGER REFERENCES ").append(quote(tableName(refType)))
                        .append('(').append(quote(ID)).append(") ON DELETE ")
                        .append(column.onDelete().toSql());
            } else {
                sql.append(sqlType(field));
            }
        }
        sql.append(')');
        try {
            db.execSQL(sql.toString());
        } catch (RuntimeException e) {
            sCreated.remove(type);
            throw e;
        }
    }

    /**
     * Only String, int, long, Integer and Long map to plain columns here. ActiveAndroid also maps
     * boolean, float, double, byte arrays and types with a registered TypeSerializer, all of which
     * throw IllegalArgumentException in this stub.
     */
    private static String sqlType(Field field) {
        Class<?> t = field.getType();
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("Unsupported @Column type " + t.getName()
                + " of " + field.getDeclaringClass().getName() + "." + field.getName());
    }

    /** The column values of {@code model}, without Id. */
    static ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (Field field : columnFields(model.getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Model) {
                Long id = ((Model) value).getId();
                if (id == null) {
                    throw new IllegalStateException("Field " + field.getName() + " of "
                            + model.getClass().getSimpleName() + " refers to a model that has not been saved");
                }
                values.put(name, id);
            } else {
                throw new IllegalArgumentException("Unsupported @Column type " + value.getClass().getName());
            }
        }
        return values;
    }

    /** A new {@code type} filled from the cursor's current row. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        T model;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
        model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        for (Field field : columnFields(type)) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
            Class<?> t = field.getType();
            boolean isNull = cursor.isNull(index);
            Object value;
            if (t == int.class) {
                value = cursor.getInt(index);
            } else if (t == long.class) {
                value = cursor.getLong(index);
            } else if (isNull) {
                value = null;
            } else if (t == String.class) {
                value = cursor.getString(index);
            } else if (t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == Long.class) {
                value = cursor.getLong(index);
            } else if (Model.class.isAssignableFrom(t)) {
                // A referenced model is loaded by a fresh query and comes back as a new object
                // every time, whereas ActiveAndroid first checks its entity cache and can return
                // the same instance.
                value = Model.load((Class<? extends Model>) t, cursor.getLong(index));
            } else {
                throw new IllegalArgumentException("Unsupported @Column type " + t.getName());
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }
}
