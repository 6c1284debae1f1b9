// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid.query;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.Model;
import com.activeandroid.Schema;

/**
 * {@code new Delete().from(X.class).where("Col = ?", arg).execute()}: deletes the matching rows
 * (all rows when there is no where). Chained where() calls are ANDed.
 */
public final class Delete {

    private Class<? extends Model> mType;
    private final Where mWhere = new Where();

    public Delete from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Delete where(String clause, Object... args) {
        mWhere.add(clause, args);
        return this;
    }

    public void execute() {
        if (mType == null) {
            throw new IllegalStateException("from() was not called");
        }
        SQLiteDatabase db = Schema.open(mType);
        SQLiteStatement statement = db.compileStatement(
                "DELETE FROM " + Schema.quote(Schema.tableName(mType)) + mWhere.toSql());
        try {
            mWhere.bind(statement);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
