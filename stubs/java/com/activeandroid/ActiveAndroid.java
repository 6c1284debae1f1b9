// Stand-in for ActiveAndroid, written for this project: the small subset of the ActiveAndroid ORM
// that the app calls, implemented on android.database.sqlite.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database. Call {@link #initialize(Context)} once, from Application.onCreate.
 * Tables are not created here: each model's table is created (if missing) the first time that
 * model class is used.
 */
public final class ActiveAndroid {

    /**
     * Name and version are fixed here, whereas ActiveAndroid reads them from the AA_DB_NAME and
     * AA_DB_VERSION manifest meta-data.
     */
    public static final String DATABASE_NAME = "vivepop.db";
    private static final int DATABASE_VERSION = 1;

    private static OpenHelper sHelper;

    private ActiveAndroid() {
    }

    /**
     * Opens the database file {@value #DATABASE_NAME}. Calling it again closes the previous
     * helper and opens the file for the given context afresh.
     */
    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        Context appContext = context.getApplicationContext();
        sHelper = new OpenHelper(appContext != null ? appContext : context);
        Schema.forgetTables();
    }

    /** The open database; throws IllegalStateException before {@link #initialize(Context)}. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    private static final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created lazily by Schema, one model class at a time.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only one version so far.
        }
    }
}
