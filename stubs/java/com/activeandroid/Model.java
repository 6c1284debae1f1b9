// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

/**
 * Base class of stored objects. A subclass carries @Table and has @Column fields; its table gets
 * an "Id" INTEGER PRIMARY KEY AUTOINCREMENT column besides them, and is created on first use.
 */
public abstract class Model {

    /** Row id; null until the model is saved or when it was not loaded from a row. */
    Long mId;

    public final Long getId() {
        return mId;
    }

    /** Inserts the row when the model is new (and sets its id); updates the row by Id otherwise. */
    public final void save() {
        SQLiteDatabase db = Schema.open(getClass());
        String table = Schema.tableName(getClass());
        if (mId == null) {
            // insertOrThrow throws on failure, whereas ActiveAndroid's save calls insert, keeps -1
            // as the id and returns the id, which this void save does not.
            mId = db.insertOrThrow(table, null, Schema.toValues(this));
        } else {
            db.update(table, Schema.toValues(this), Schema.quote(Schema.ID) + " = ?",
                    new String[]{String.valueOf(mId)});
        }
    }

    /** The row with this id, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        List<T> rows = new Select().from(type).where(Schema.quote(Schema.ID) + " = ?", id).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
