/*
 * Opens the SQLite file radio.db at version 1 and lets BddParam create its table when the file is
 * first made; callers get the open database from getLink.
 */
package com.brivano.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ravencorp.ravenesslibrary.divers.BddParam;

public class MyBdd extends SQLiteOpenHelper {

    public MyBdd(Context context) {
        super(context, "radio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BddParam.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getLink() {
        return getWritableDatabase();
    }
}
