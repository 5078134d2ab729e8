/*
 * Keeps a key/value store in one SQLite table, keyTable, whose rows hold a text id, a JSON string
 * and an integer Type. Settings-style calls (get, put, contains, getInt) work on rows by id.
 * Call-log entries are Gson-serialized contacts stored with Type CallLogType and are read back
 * through getCallLogContacts. One shared instance comes from getInstance(Context), which must run
 * before the no-argument getInstance. Database failures are logged and turned into "", false, null
 * or an empty list rather than thrown.
 */
package com.mitevex.mdaemergency.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.mitevex.mdaemergency.Logger;

import java.util.ArrayList;

public class SQLLiteManager extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which rebuilds keyTable
     * empty.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Cached connections are static, so every instance shares them; the getters reopen them when
     * they are closed.
     */
    private static SQLiteDatabase readDB;
    private static SQLiteDatabase writaDB;

    public String TAG = "SQLLiteManager";

    /**
     * This value goes into the Type column to mark call-log rows, and getCallLogContacts selects
     * on it.
     */
    public static int CallLogType = 2;

    /**
     * Mirrors one keyTable row: its id, JSON payload and Type.
     */
    public class DBValue {
        public String id;
        public String jsonString;
        public int type;

        public DBValue() {

        }

        public DBValue(Cursor cursor) {
        }
    }

    public String callLog_DROP = "drop table if exists callLog;";
    public String callLog_CREATE = "CREATE TABLE callLog (" +
            "_id integer primary key autoincrement," +
            "id TEXT, " +
            "description TEXT," +
            "name TEXT," +
            "userName TEXT," +
            "lastTransaction int," +
            "Text lastDate" +
            ")";
    public String callLog_SELECT_ALL = "select * from callLog";

    public String keyTable_DROP = "drop table if exists keyTable;";
    /**
     * Only _id is a key; the text id column has no unique constraint, so one id can hold several
     * rows.
     */
    public String keyTable_CREATE = "CREATE TABLE keyTable (" +
            "_id integer primary key autoincrement," +
            "id TEXT, " +
            "JsonString TEXT," +
            "Type int" +
            ")";
    public String keyTable_SELECT_ALL = "select * from keyTable";
    public String keyTable_SELECT = "select * from keyTable where id = '%s'";
    public String keyTable_SELECT_ByType = "select * from keyTable where Type = %s";
    public String keyTable_INSERTOrUpdate = "INSERT OR REPLACE into keyTable (id,JsonString,Type) values('%s','%s',%s)";
    public String keyTable_INSERT = "INSERT into keyTable (id,JsonString,Type) values('%s','%s',%s)";
    public String keyTable_UPDATE = "update keyTable set JsonString = '%s' where id='%s'";
    public String keyTable_DELETEById = "delete from keyTable where id = '%s'";

    /**
     * The ? placeholders are bound as arguments, so keys and JSON containing quotes need no
     * escaping.
     */
    private static final String keyTable_SELECT_PARAM = "select * from keyTable where id = ?";
    private static final String keyTable_INSERTOrUpdate_PARAM = "INSERT OR REPLACE into keyTable (id,JsonString,Type) values(?,?,?)";
    private static final String keyTable_INSERT_PARAM = "INSERT into keyTable (id,JsonString,Type) values(?,?,?)";
    private static final String keyTable_UPDATE_PARAM = "update keyTable set JsonString = ? where id=?";
    private static final String keyTable_DELETEById_PARAM = "delete from keyTable where id = ?";

    private static SQLLiteManager mInstance = null;
    private Context context;

    /**
     * Only the first call's context is used; later calls ignore their argument and return the
     * existing instance.
     */
    public static SQLLiteManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SQLLiteManager(context);
        return mInstance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static SQLLiteManager getInstance() {
        return mInstance;
    }

    public SQLLiteManager(Context context) {
        super(context, "mdaDB", null, DATABASE_VERSION);
        // Calling onCreate on every construction makes sure keyTable exists even if the database
        // file already exists at the current version. When the table is already present, the
        // CREATE fails and onCreate swallows the error.
        onCreate(getWritaDB());
        getReadDB();
        this.context = context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.i(TAG, "onUpgrade " + oldVersion + "," + newVersion);
        try {
            db.execSQL(keyTable_DROP);
        } catch (Exception ex) {
            Logger.e(TAG, "onUpgrade", ex);
        }
        try {
            db.execSQL(keyTable_CREATE);
        } catch (Exception ex) {
            Logger.e(TAG, "onUpgrade", ex);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.i(TAG, "onCreate");

        // Fails silently when the table already exists
        try {
            db.execSQL(keyTable_CREATE);
        } catch (Exception e) {

        }

    }


    private SQLiteDatabase getReadDB() {
        if (readDB == null || !readDB.isOpen())
            readDB = getReadableDatabase();
        return readDB;
    }

    private SQLiteDatabase getWritaDB() {
        if (writaDB == null || !writaDB.isOpen())
            writaDB = getWritableDatabase();
        return writaDB;
    }

    /**
     * A missing row, an empty value and a read error all give defaultValue; for example, get("k",
     * "0") with no row returns "0".
     */
    public String get(String key, String defaultValue) {
        String val = selectByKey(key);
        if (Utils.isNullOrEmpty(val))
            return defaultValue;
        else
            return val;
    }

    /**
     * True only when a non-empty value is stored, so a key saved as "" counts as absent.
     */
    public boolean contains(String key) {
        return !Utils.isNullOrEmpty(get(key, ""));
    }

    public void put(String key, String value) {
        insertOrUpdate(key, value);
    }

    public int getInt(String key) {
        return Utils.getInt(get(key, ""));
    }

    /**
     * Returns the JsonString of the first matching row, or "" when no row matches or the query
     * throws. A null key becomes the literal text "null" through String.valueOf.
     */
    private String selectByKey(String key) {
        Logger.i(TAG, "selectByKey:" + key);
        String sql = keyTable_SELECT_PARAM;
        Cursor cursor = null;
        try {
            cursor = getReadDB().rawQuery(sql, new String[]{String.valueOf(key)});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("JsonString"));
            }
            return "";
        } catch (Exception ex) {
            Logger.e(TAG, "selectByKey: " + key, ex);
            return "";
        } finally {
            // The finally block runs after the return value has been read from the cursor, so
            // closing it here loses nothing.
            if (cursor != null)
                cursor.close();
        }
    }
    //----------------------- CallLog Code Start -----------------------------------------


    public void addCallToLog(final PTTContact contact) {
        // The write happens on a new thread, so this returns at once and a read made right after
        // may not see the entry yet.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "addCallToLog:" + contact.Id);
                Gson gson = new Gson();

                String Json = gson.toJson(contact);
                String idForQuery = String.valueOf(contact.Id);

                // Deleting first keeps at most one row per contact id, so logging the same contact
                // again replaces its entry. The delete matches any row with that id, whatever its
                // Type.
                String sql = keyTable_DELETEById_PARAM;
                try {
                    execSQL(sql, new Object[]{idForQuery});
                } catch (Exception ex) {
                    Logger.e(TAG, "addCallToLog contact id:" + contact.Id, ex);

                }
                // This is in its own try, so the insert still runs when the delete failed.
                sql = keyTable_INSERT_PARAM;
                try {
                    execSQL(sql, new Object[]{idForQuery, Json, CallLogType});
                } catch (Exception ex) {
                    Logger.e(TAG, "addCallToLog contact id:" + contact.Id, ex);
                }
            }
        }).start();
    }

    /**
     * Returns the JSON of every Type-2 row, or an empty list when there are none. A query error
     * returns null, so callers must handle null.
     */
    public ArrayList<String> getCallLogContacts() {
        Logger.i(TAG, "getCallLogContacts");
        // With CallLogType at 2 this yields "select * from keyTable where Type = 2", with the
        // number unquoted.
        String sql = String.format(keyTable_SELECT_ByType,CallLogType);
        Cursor cursor = null;
        try {
            cursor = getReadDB().rawQuery(sql, null);

            if (cursor == null || cursor.getCount() == 0)
                return new ArrayList<>();

            ArrayList<String> listResults = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    listResults.add(cursor.getString(cursor.getColumnIndex("JsonString")));
                }
            }
            return listResults;
        } catch (Exception ex) {
            Logger.e(TAG, "getAll", ex);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    //----------------------- CallLog Code End -----------------------------------------
    public void insertOrReplace(String key, String jsonString) {
        Logger.i(TAG, "insertOrReplace:" + key);
        String sql = keyTable_INSERTOrUpdate_PARAM;
        try {
            // id has no unique constraint, so the key's rows are deleted first, as in addCallToLog
            execSQL(keyTable_DELETEById_PARAM, new Object[]{key});
            execSQL(sql, new Object[]{key, jsonString, null});
        } catch (Exception ex) {
            Logger.e(TAG, "insertOrReplace key:" + key, ex);

        }
    }

    /**
     * Chooses UPDATE when a row with the key exists and INSERT otherwise. For example,
     * put("a","1") on an empty table inserts (a, "1", null), and a later put("a","2") changes only
     * JsonString, keeping any existing Type on every row with id a.
     */
    public void insertOrUpdate(String key, String jsonString) {
        Logger.i(TAG, "insertOrUpdate:" + key);
        String sql = "";
        Object[] args;
        if (isExist(key)) {
            Logger.i(TAG, "insert:" + jsonString);
            sql = keyTable_UPDATE_PARAM;
            args = new Object[]{jsonString, key};
        } else {
            Logger.i(TAG, "update:" + jsonString);
            sql = keyTable_INSERT_PARAM;
            args = new Object[]{key, jsonString, null};
        }
        try {
            execSQL(sql, args);
        } catch (Exception ex) {
            Logger.e(TAG, "insertOrUpdate key:" + key, ex);
        }
    }

    /**
     * A query error yields false, which makes insertOrUpdate choose INSERT.
     */
    public boolean isExist(String key) {
        String sql = keyTable_SELECT_PARAM;
        Cursor cursor = null;
        try {
            cursor = getReadDB().rawQuery(sql, new String[]{String.valueOf(key)});
            return cursor != null && cursor.moveToFirst() && cursor.getCount() > 0;
        } catch (Exception ex) {
            Logger.e(TAG, "isExist: " + key, ex);
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void execSQL(String sql) {
        Logger.i(TAG, "execSQL:" + sql);
        getWritaDB().execSQL(sql);
    }

    /**
     * A failing statement throws out of here, and every caller wraps the call in its own try.
     */
    private void execSQL(String sql, Object[] args) {
        Logger.i(TAG, "execSQL:" + sql);
        getWritaDB().execSQL(sql, args);
    }

    /**
     * Returns the JSON of every row regardless of Type, so call-log entries are included. The
     * empty-list and null rules match getCallLogContacts.
     */
    public ArrayList<String> getAll() {
        Logger.i(TAG, "getAll");
        Cursor cursor = null;
        try {
            cursor = getReadDB().rawQuery(keyTable_SELECT_ALL, null);

            if (cursor == null || cursor.getCount() == 0)
                return new ArrayList<>();

            ArrayList<String> listResults = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    listResults.add(cursor.getString(cursor.getColumnIndex("JsonString")));
                }
            }
            return listResults;
        } catch (Exception ex) {
            Logger.e(TAG, "getAll", ex);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
