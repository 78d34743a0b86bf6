/*
 * Stores app settings as text values keyed by integer id in one SQLite table, and uses that table
 * to keep a device identifier that stays the same across launches. Subclasses supply the launch
 * and rating counters.
 */
package com.ravencorp.ravenesslibrary.divers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

public abstract class BddParam {
    public static final String TABLE = "param";
    /**
     * Reserved id of the row that holds the generated device identifier; other settings must use
     * different ids.
     */
    public static final int IDENTIFIANT = 10000 + 1;

    protected SQLiteDatabase db;

    public BddParam(SQLiteDatabase db) {
        this.db = db;
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every database open without failing when the table is
        // already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, valeur TEXT)");
    }

    public String getParam(int id) {
        return getParam(id, "");
    }

    public String getParam(int id, String def) {
        Cursor c = db.rawQuery("SELECT valeur FROM " + TABLE + " WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            // A missing row and a row whose value is NULL both give def; getParam(id) uses "" as
            // def.
            if (c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return def;
        } finally {
            c.close();
        }
    }

    public void setParam(int id, String valeur) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("valeur", valeur);
        // CONFLICT_REPLACE makes this an upsert: writing an id that already exists overwrites its
        // value instead of failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void setParam(int id, int valeur) {
        setParam(id, String.valueOf(valeur));
    }

    public String getIdentifiant(Context context) {
        String identifiant = getParam(IDENTIFIANT);
        // The first call finds no stored value and saves a random UUID; every later call reads
        // that same value back. An empty stored string counts as missing and would be replaced.
        if (identifiant.isEmpty()) {
            identifiant = UUID.randomUUID().toString();
            setParam(IDENTIFIANT, identifiant);
        }
        return identifiant;
    }

    public abstract void resetNbLaunchWithoutClick();

    public abstract void addNbLaunchWithoutClick();

    public abstract int getNbLaunchWithoutClick();

    public abstract int getNbLaunch();

    public abstract boolean isRatingDone();
}
