/*
 * Creates and versions the SQLite database named easyPurchase, which holds four tables whose
 * schemas come from DatabaseTable. Android calls onCreate when the database file does not yet
 * exist. It calls onUpgrade when the stored version is lower than version; here that drops every
 * table and recreates it, so all saved rows are lost on any version bump.
 */
package com.cn12306.assistant.manager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseOpenHelper extends SQLiteOpenHelper {

    private static String dbname = "easyPurchase";
    /**
     * Raising this number makes the next open of an existing database run onUpgrade.
     */
    private static int version = 2;

    public DataBaseOpenHelper(Context context) {
        super(context, dbname, null, version);
    }

    public DataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseTable.RecentSearchTable.CREATE_TABLE);
        db.execSQL(DatabaseTable.FrequestContactTable.CREATE_TABLE);
        db.execSQL(DatabaseTable.AddFrequestContactTable.CREATE_TABLE);
        db.execSQL(DatabaseTable.TopTrainTable.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseTable.RecentSearchTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseTable.FrequestContactTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseTable.AddFrequestContactTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseTable.TopTrainTable.TABLE_NAME);
        onCreate(db);
    }

}
