/*
 * Defines the table names, column names and CREATE TABLE statements that DataBaseOpenHelper runs
 * and DatabaseManager queries against. Each nested class holds only constants for one table and
 * implements BaseColumns to reuse _ID as an autoincrementing integer key.
 */
package com.cn12306.assistant.manager.database;

import android.provider.BaseColumns;

public class DatabaseTable {
    /**
     * Holds recent search texts; DatabaseManager orders them by timestamp to list the newest
     * first.
     */
    class RecentSearchTable implements BaseColumns {
        public static final String TABLE_NAME = "search_history_table";
        public static final String content = "content";
        public static final String timestamp = "timestamp";

        /**
         * LONG is not a SQLite type keyword, so the column gets NUMERIC affinity; millisecond
         * values from System.currentTimeMillis are stored as integers and still sort numerically.
         */
        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + content + " TEXT ,"
                + timestamp + " LONG);";
    }

    /**
     * Holds the passenger list that DatabaseManager.saveContact replaces as a whole; unlike
     * AddFrequestContactTable it has no sex column.
     */
    class FrequestContactTable implements BaseColumns {
        public static final String TABLE_NAME = "frequent_contact";
        public static final String name = "name";
        public static final String cardType = "cardType";
        public static final String passengerType = "passengerType";
        public static final String phone = "phone";
        public static final String verification = "verification";
        public static final String idCard = "idCard";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + name + " TEXT ,"
                + cardType + " TEXT ,"
                + passengerType + " TEXT ,"
                + phone + " TEXT ,"
                + verification + " TEXT ,"
                + idCard + " TEXT );";
    }

    /**
     * Holds passengers added one at a time through addContact; it shares column names with
     * FrequestContactTable and adds sex.
     */
    class AddFrequestContactTable implements BaseColumns {
        public static final String TABLE_NAME = "add_frequent_contact";
        public static final String name = "name";
        public static final String cardType = "cardType";
        public static final String idCard = "idCard";
        public static final String sex = "sex";
        public static final String phone = "phone";
        public static final String verification = "verification";
        public static final String passengerType = "passengerType";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + "("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + name + " TEXT ,"
                + cardType + " TEXT ,"
                + idCard + " TEXT ,"
                + sex + " TEXT ,"
                + phone + " TEXT ,"
                + verification + " TEXT ,"
                + passengerType + " TEXT );";
    }

    /**
     * Holds the train codes stored by insertTrains; nothing in the schema prevents the same code
     * from appearing in several rows.
     */
    class TopTrainTable implements BaseColumns {
        public static final String TABLE_NAME = "top_train";
        public static final String trainCode = "trainCode";

        public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
                + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + trainCode + " TEXT );";
    }
}
