// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid.query;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Where clauses (ANDed) and their arguments, shared by Select and Delete. */
final class Where {

    private final List<String> mClauses = new ArrayList<>();
    private final List<Object> mArgs = new ArrayList<>();

    void add(String clause, Object... args) {
        mClauses.add(clause);
        if (args != null) {
            mArgs.addAll(Arrays.asList(args));
        }
    }

    /** "" or " WHERE (a) AND (b) ...". */
    String toSql() {
        if (mClauses.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" WHERE ");
        for (int i = 0; i < mClauses.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            sql.append('(').append(mClauses.get(i)).append(')');
        }
        return sql.toString();
    }

    /** Binds the arguments by type: numbers as numbers, strings as text, null as NULL. */
    void bind(SQLiteProgram program) {
        for (int i = 0; i < mArgs.size(); i++) {
            DatabaseUtils.bindObjectToProgram(program, i + 1, mArgs.get(i));
        }
    }
}
