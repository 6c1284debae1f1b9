// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a {@link com.activeandroid.Model} subclass as a stored column.
 * Supported field types: String, int/Integer, long/Long and other Model subclasses (stored as the
 * referenced row's Id, with {@link #onDelete()} as the foreign key's ON DELETE action).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name();

    /** Used only for fields whose type is a Model subclass. */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    enum ForeignKeyAction {
        SET_NULL("SET NULL"),
        SET_DEFAULT("SET DEFAULT"),
        CASCADE("CASCADE"),
        RESTRICT("RESTRICT"),
        NO_ACTION("NO ACTION");

        private final String mSql;

        ForeignKeyAction(String sql) {
            mSql = sql;
        }

        /** The action as written in SQL, e.g. "SET NULL". */
        public String toSql() {
            return mSql;
        }
    }
}
