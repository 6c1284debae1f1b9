// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.activeandroid.Model;
import com.activeandroid.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code new Select().from(X.class).where("Col = ?", arg).execute()}: the matching rows as models.
 * Chained where() calls are ANDed; arguments are bound as parameters.
 */
public final class Select {

    private Class<? extends Model> mType;
    private final Where mWhere = new Where();

    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        mWhere.add(clause, args);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mType == null) {
            throw new IllegalStateException("from() was not called");
        }
        SQLiteDatabase db = Schema.open(mType);
        String sql = "SELECT * FROM " + Schema.quote(Schema.tableName(mType)) + mWhere.toSql();
        SQLiteDatabase.CursorFactory binder = new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver,
                                    String editTable, SQLiteQuery query) {
                mWhere.bind(query);
                return new SQLiteCursor(driver, editTable, query);
            }
        };
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.rawQueryWithFactory(binder, sql, null, null);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Schema.fromCursor(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
