/*
 * Opens the SQLite database WASdk.db at schema version 1 and creates its one table, TableAd, when
 * the database is first created.
 */
package com.wa.sdk.wa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDatabaseHelper extends SQLiteOpenHelper {

    public AdDatabaseHelper(Context context) {
        super(context, "WASdk.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the integer primary key; ad_id and set_time are declared varchar(64).
        String CREATE_BOOK = "create table TableAd(id integer primary key,ad_id varchar(64),set_time varchar(64))";
        db.execSQL(CREATE_BOOK);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
