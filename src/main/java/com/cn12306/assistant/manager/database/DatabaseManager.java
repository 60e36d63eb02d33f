/*
 * Gives the app one shared handle to the easyPurchase database and wraps all reads and writes of
 * its four tables: recent search texts, two passenger contact tables and a list of train codes.
 * getInstance builds the single instance, whose constructor opens a writable connection through
 * DataBaseOpenHelper. Every data method then uses mSQLiteDatabase directly without checking it.
 * release closes the connection and drops the static instance, so the next getInstance opens a
 * fresh one. Query methods turn each cursor row into a String or PassengerVo and close the cursor
 * before returning.
 */
package com.cn12306.assistant.manager.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn12306.assistant.interfaces.Singleton;
import com.cn12306.assistant.pojo.PassengerVo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager implements Singleton {
    /**
     * Only the context passed to the first getInstance call is kept; contexts passed to later
     * calls are ignored while the instance lives.
     */
    Context mContext;
    private SQLiteDatabase mSQLiteDatabase;
    private DataBaseOpenHelper mDatabaseHelper;
    private static DatabaseManager mDatabaseManager = null;

    private DatabaseManager(Context context) {
        mContext = context;
        open();
    }

    /**
     * Synchronized so two threads cannot both see null and each build a connection; once built,
     * the context argument has no effect until release clears the instance.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (mDatabaseManager == null) {
            mDatabaseManager = new DatabaseManager(context);
        }
        return mDatabaseManager;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {
        // Closes first, then forgets the instance; a caller still holding the old reference would
        // find mSQLiteDatabase null, so data methods must not be used on it after this.
        close();
        mDatabaseManager = null;
    }

    /**
     * Opens only when no connection exists, so repeated calls reuse it; getWritableDatabase makes
     * DataBaseOpenHelper run onCreate or onUpgrade on first use.
     */
    private synchronized void open() {
        if (mSQLiteDatabase == null) {
            mDatabaseHelper = new DataBaseOpenHelper(mContext);
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        }
    }

    /**
     * Closing the helper closes the database it handed out; both fields are nulled so isCanExecute
     * reports false and open could build a new connection.
     */
    private synchronized void close() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
            mSQLiteDatabase = null;
        }
    }

    /**
     * True only when a singleton is registered and this instance's helper and database are set and
     * the database is still open.
     */
    private boolean isCanExecute() {
        return mDatabaseManager != null && mDatabaseHelper != null && mSQLiteDatabase != null && mSQLiteDatabase.isOpen();
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public void insertSearchItem(String text) {
        // Deleting rows with the same text first keeps one row per search text, so re-entering an
        // old search moves it to the top with a fresh timestamp instead of duplicating it.
        deleteSearchItem(text);
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseTable.RecentSearchTable.content, text);
        contentValues.put(DatabaseTable.RecentSearchTable.timestamp, System.currentTimeMillis());
        mSQLiteDatabase.insert(DatabaseTable.RecentSearchTable.TABLE_NAME, DatabaseTable.RecentSearchTable._ID, contentValues);
    }

    /**
     * limit goes straight into the LIMIT clause as text, so "5" returns the five newest entries
     * and null returns all rows; newest first comes from the timestamp DESC order.
     */
    public List<String> getRecentSearch(String limit) {
        List<String> searchList = new ArrayList<String>();
        String columns[] = new String[]{DatabaseTable.RecentSearchTable.content};
        Cursor cursor = mSQLiteDatabase.query(DatabaseTable.RecentSearchTable.TABLE_NAME, columns, null, null, null, null, DatabaseTable.RecentSearchTable.timestamp + " DESC ", limit);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String content = cursor.getString(0);
                searchList.add(content);
            }
        }
        closeCursor(cursor);
        return searchList;
    }

    /**
     * Matches the exact text through a bound argument, so quotes in the text need no escaping;
     * every row with that text is removed.
     */
    public void deleteSearchItem(String text) {
        String where = DatabaseTable.RecentSearchTable.content + " = ?";
        String whereArgs[] = new String[]{text};
        mSQLiteDatabase.delete(DatabaseTable.RecentSearchTable.TABLE_NAME, where, whereArgs);
    }

    /**
     * Appends one row to add_frequent_contact with no duplicate check, so adding the same
     * passenger twice stores two rows.
     */
    public void addContact(PassengerVo passengerVo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseTable.AddFrequestContactTable.cardType, passengerVo.getCardtype());
        contentValues.put(DatabaseTable.AddFrequestContactTable.idCard, passengerVo.getIdcard());
        contentValues.put(DatabaseTable.AddFrequestContactTable.name, passengerVo.getName());
        contentValues.put(DatabaseTable.AddFrequestContactTable.sex, passengerVo.getSex());
        contentValues.put(DatabaseTable.AddFrequestContactTable.passengerType, passengerVo.getPassengerType());
        contentValues.put(DatabaseTable.AddFrequestContactTable.phone, passengerVo.getTel());
        contentValues.put(DatabaseTable.AddFrequestContactTable.verification, passengerVo.getVerification());
        mSQLiteDatabase.insert(DatabaseTable.AddFrequestContactTable.TABLE_NAME, DatabaseTable.AddFrequestContactTable._ID, contentValues);
    }

    /**
     * A null where clause deletes every row in add_frequent_contact.
     */
    public void deleteFrequentContact() {
        mSQLiteDatabase.delete(DatabaseTable.AddFrequestContactTable.TABLE_NAME, null, null);
    }

    /**
     * Reads every add_frequent_contact row; columns are found by name with getColumnIndex, so the
     * order of the projection array does not matter.
     */
    public List<PassengerVo> getAllFrequentContact() {
        String[] columns = new String[]{
                DatabaseTable.AddFrequestContactTable.cardType,
                DatabaseTable.AddFrequestContactTable.idCard,
                DatabaseTable.AddFrequestContactTable.sex,
                DatabaseTable.AddFrequestContactTable.passengerType,
                DatabaseTable.AddFrequestContactTable.phone,
                DatabaseTable.AddFrequestContactTable.verification,
                DatabaseTable.AddFrequestContactTable.name
        };
        List<PassengerVo> list = new ArrayList<PassengerVo>();
        Cursor cursor = mSQLiteDatabase.query(DatabaseTable.AddFrequestContactTable.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PassengerVo passengerVo = new PassengerVo();
                passengerVo.setCardtype(cursor.getString(cursor.getColumnIndex(DatabaseTable.AddFrequestContactTable.cardType)));
                passengerVo.setIdcard(cursor.getString(cursor.getColumnIndex(DatabaseTable.AddFrequestContactTable.idCard)));
                passengerVo.setName(cursor.getString(cursor.getColumnIndex(DatabaseTable.AddFrequestContactTable.name)));
                passengerVo.setSex(cursor.getString(cursor.getColumnIndex(DatabaseTable.AddFrequestContactTable.sex)));
                passengerVo.setPassengerType(cursor.getString(cursor.getColumnIndex(DatabaseTable.AddFrequestContactTable.passengerType)));
                passengerVo.setTel(cursor.getString(cursor.getColumnIndex(DatabaseTable.AddFrequestContactTable.phone)));
                passengerVo.setVerification(cursor.getString(cursor.getColumnIndex(DatabaseTable.AddFrequestContactTable.verification)));
                list.add(passengerVo);
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Reads frequent_contact, which has no sex column, so sex stays unset on each PassengerVo,
     * while ticket type is set to an empty string for every row.
     */
    public List<PassengerVo> getAllContact() {
        String[] columns = new String[]{
                DatabaseTable.FrequestContactTable.cardType,
                DatabaseTable.FrequestContactTable.idCard,
                DatabaseTable.FrequestContactTable.passengerType,
                DatabaseTable.FrequestContactTable.phone,
                DatabaseTable.FrequestContactTable.verification,
                DatabaseTable.FrequestContactTable.name
        };
        List<PassengerVo> list = new ArrayList<PassengerVo>();
        Cursor cursor = mSQLiteDatabase.query(DatabaseTable.FrequestContactTable.TABLE_NAME, columns, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PassengerVo passengerVo = new PassengerVo();
                passengerVo.setCardtype(cursor.getString(cursor.getColumnIndex(DatabaseTable.FrequestContactTable.cardType)));
                passengerVo.setIdcard(cursor.getString(cursor.getColumnIndex(DatabaseTable.FrequestContactTable.idCard)));
                passengerVo.setName(cursor.getString(cursor.getColumnIndex(DatabaseTable.FrequestContactTable.name)));
                passengerVo.setPassengerType(cursor.getString(cursor.getColumnIndex(DatabaseTable.FrequestContactTable.passengerType)));
                passengerVo.setTel(cursor.getString(cursor.getColumnIndex(DatabaseTable.FrequestContactTable.phone)));
                passengerVo.setVerification(cursor.getString(cursor.getColumnIndex(DatabaseTable.FrequestContactTable.verification)));
                passengerVo.setTicketType("");
                list.add(passengerVo);
            }
        }
        closeCursor(cursor);
        return list;
    }

    public void saveContact(List<PassengerVo> frequentContacts) {
        // A null or empty list returns before clearing, so the stored contacts are kept rather
        // than wiped.
        if (frequentContacts == null || frequentContacts.size() <= 0) {
            return;
        }
        // The old rows are deleted before the transaction starts, so this delete commits on its
        // own and only the inserts below run as one batch.
        clearContact();
        mSQLiteDatabase.beginTransaction();
        for (PassengerVo passengerVo : frequentContacts) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseTable.FrequestContactTable.name, passengerVo.getName());
            contentValues.put(DatabaseTable.FrequestContactTable.cardType, passengerVo.getCardtype());
            contentValues.put(DatabaseTable.FrequestContactTable.idCard, passengerVo.getIdcard());
            contentValues.put(DatabaseTable.FrequestContactTable.passengerType, passengerVo.getPassengerType());
            contentValues.put(DatabaseTable.FrequestContactTable.phone, passengerVo.getTel());
            contentValues.put(DatabaseTable.FrequestContactTable.verification, passengerVo.getVerification());
            mSQLiteDatabase.insert(DatabaseTable.FrequestContactTable.TABLE_NAME, DatabaseTable.FrequestContactTable._ID, contentValues);
        }
        // Marking success before endTransaction is what commits the inserts; without it
        // endTransaction rolls them all back.
        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();
    }

    public void clearContact() {
        mSQLiteDatabase.delete(DatabaseTable.FrequestContactTable.TABLE_NAME, null, null);
    }

    /**
     * No ORDER BY is given, so callers cannot rely on any particular order of the returned codes.
     */
    public List<String> getTopTrains() {
        String columns[] = new String[]{DatabaseTable.TopTrainTable.trainCode};
        Cursor cursor = mSQLiteDatabase.query(DatabaseTable.TopTrainTable.TABLE_NAME, columns, null, null, null, null, null);
        List<String> trains = new ArrayList<String>();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                trains.add(cursor.getString(0));
            }
        }
        closeCursor(cursor);
        return trains;
    }

    /**
     * Appends every code in one transaction without checking existing rows, so inserting a code
     * twice stores it twice; null or empty input does nothing.
     */
    public void insertTrains(List<String> trains) {
        if (trains == null || trains.size() <= 0) {
            return;
        }
        mSQLiteDatabase.beginTransaction();
        for (String train : trains) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseTable.TopTrainTable.trainCode, train);
            mSQLiteDatabase.insert(DatabaseTable.TopTrainTable.TABLE_NAME, DatabaseTable.TopTrainTable._ID, contentValues);
        }
        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();
    }

    public void deleteTrains(List<String> trains) {
        if (trains == null || trains.size() <= 0) {
            return;
        }
        // Builds one OR chain with a placeholder per code so a single delete removes them all; for
        // G1 and D2 the clause is trainCode=? or trainCode=? with arguments G1 and D2.
        StringBuffer whereBuffer = new StringBuffer();
        String whereArgs[] = new String[trains.size()];
        for (int i = 0; i < whereArgs.length; i++) {
            String trainCode = trains.get(i);
            whereArgs[i] = trainCode;
            // Only codes after the first get the or prefix, so the clause never begins with or.
            if (i != 0) {
                whereBuffer.append(" or " + DatabaseTable.TopTrainTable.trainCode + "=?");
            } else {
                whereBuffer.append(DatabaseTable.TopTrainTable.trainCode + "=?");
            }
        }
        mSQLiteDatabase.delete(DatabaseTable.TopTrainTable.TABLE_NAME, whereBuffer.toString(), whereArgs);
    }

    public void clearTrains() {
        mSQLiteDatabase.delete(DatabaseTable.TopTrainTable.TABLE_NAME, null, null);
    }
}
