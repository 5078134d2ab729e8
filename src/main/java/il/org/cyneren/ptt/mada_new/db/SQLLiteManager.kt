/*
 * Keeps a local call log of sessions in one SQLite table. onCreate builds the table and onUpgrade
 * rebuilds it. addSession, updateSessionHeard and deleteSession each write inside a transaction,
 * and updateSession chains deleteSession with addSession. Reads go through getSessions, which
 * turns each cursor row into a Session with sessionFromCursor. Rows are identified by contactId
 * together with the date in milliseconds, or by contactId with messageId when updating heard.
 */
package il.org.cyneren.ptt.mada_new.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import il.org.cyneren.ptt.mada_new.enum_.EContactType
import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall
import il.org.cyneren.ptt.mada_new.models.Session
import java.util.Date

class SQLLiteManager : SQLiteOpenHelper {

    constructor(context: Context) : super(context, DATABASE_NAME, null, DATABASE_VERSION)

    var TAG = "[PTT]" + "[SQLLiteManager]"

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)

        // SQLiteOpenHelper calls onConfigure on each connection before onCreate or onUpgrade, so
        // this setting applies to every connection the helper opens.
        db.setForeignKeyConstraintsEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {

        // id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert and addSession never sets
        // it. date holds epoch milliseconds, and type and direction hold the enums' int values.
        val createSessionTable = String
                .format("CREATE TABLE %s(id INTEGER PRIMARY KEY,%s LONG,%s TEXT,%s TEXT,%s TEXT,%s INTEGER,%s INTEGER,%s INTEGER)",
                        TABLE_CALL_LOG,
                        KEY_CALLLOG_DATE,
                        KEY_CALLLOG_MESSAGEID,
                        KEY_CALLLOG_CONTACT_ID,
                        KEY_CALLLOG_DESCRIPTION,
                        KEY_CALLLOG_TYPE,
                        KEY_CALLLOG_DIRECTION,
                        KEY_CALLLOG_HEARD)

        db.execSQL(createSessionTable)

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table and recreates it empty, losing every stored session;
        // raising DATABASE_VERSION triggers this.
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS $TABLE_CALL_LOG")
            onCreate(db)
        }
    }

    /**
     * Add Session To SessionTable
     *
     * @param session - Session
     * @return success
     */
    fun addSession(session: Session): Boolean {

        val db = writableDatabase
        db.beginTransaction()

        try {

            val values = ContentValues()

            values.put(KEY_CALLLOG_DATE, session.date.time)
            values.put(KEY_CALLLOG_MESSAGEID, session.messageId)
            values.put(KEY_CALLLOG_CONTACT_ID, session.contactId)
            values.put(KEY_CALLLOG_DESCRIPTION, session.description)
            values.put(KEY_CALLLOG_TYPE, session.type.value)
            values.put(KEY_CALLLOG_DIRECTION, session.direction.value)
            values.put(KEY_CALLLOG_HEARD, session.heard)
            // insertOrThrow turns a failed insert into an exception, so control lands in the catch
            // and the method returns false.
            db.insertOrThrow(TABLE_CALL_LOG, null, values)

            db.setTransactionSuccessful()

            Log.i(TAG, "new session saved: " + session.description)

        } catch (e: Exception) {
            Log.d(TAG, "Error while trying to add session to database: " + e.message)

            return false
        } finally {
            // If setTransactionSuccessful did not run, endTransaction rolls the insert back;
            // finally also runs on the early return false.
            db.endTransaction()
        }



        return true

    }

    /**
     * Update Session Heard
     *
     * @param contactId
     * @param messageId
     * @param heard
     */
    fun updateSessionHeard(contactId: String, messageId: String, heard: Int) {

        // SQLiteOpenHelper caches the open database, so each writableDatabase access here uses the
        // same connection and transaction.
        writableDatabase.beginTransaction()
        try {

            val values = ContentValues()

            values.put(KEY_CALLLOG_HEARD, heard)

            // Matches on contactId and messageId; if no row matches, nothing changes and nothing
            // is logged as an error.
            writableDatabase.update(TABLE_CALL_LOG, values, KEY_CALLLOG_CONTACT_ID + " = ? AND " + KEY_CALLLOG_MESSAGEID + " = ?", arrayOf(contactId, messageId))

            writableDatabase.setTransactionSuccessful()

            Log.i(TAG, "Session Updated heard: " + messageId + " , heard:" + heard)


        } catch (e: Exception) {
            Log.d(TAG, "Error while trying to update session to database: " + e.message)
        } finally {
            writableDatabase.endTransaction()
        }


    }

    /**
     * Delete Session
     *
     * @param session - Session
     * @return success
     */
    fun deleteSession(session: Session): Boolean {

        var success = false

        try {


            writableDatabase.beginTransaction()

            // The date is inlined as milliseconds: a date of 1000 gives contactId = ? AND date =
            // 1000. Every matching row is removed, duplicates included.
            val rows = writableDatabase.delete(TABLE_CALL_LOG, KEY_CALLLOG_CONTACT_ID + " = ? AND " + KEY_CALLLOG_DATE + " = " + session.date.time, arrayOf(session.contactId))

            writableDatabase.setTransactionSuccessful()

            // True only when at least one row was removed.
            success = rows > 0

        } catch (e: Exception) {

            Log.d(TAG, "Error while trying to delete session to database: " + e.message)
        } finally {
            writableDatabase.endTransaction()
        }

        return success

    }

    /**
     * Update Session
     *
     * @param session - Session
     * @return success
     */
    fun updateSession(session: Session): Boolean {

        // The update is a delete followed by a re-add, each in its own transaction. Nothing is
        // inserted when no row matched, and a false from addSession means the old row is already
        // gone.
        if (deleteSession(session)) {

            val success = addSession(session)

            Log.i(TAG, "Update Session(" + session.description + " success:" + success)

            return success
        }

        return false

    }


    /**
     * Get Sessions By Query
     *
     * @param query
     * @return list of sessions, or null when there are none or the query fails
     */
    private fun getSessions(query: String): List<Session>? {

        // Stays null for an empty result or a failed query, so callers get null rather than an
        // empty list.
        var sessions: List<Session>? = null

        var cursor: Cursor? = null

        try {

            cursor = readableDatabase.rawQuery(query, null)

            if ((cursor != null) && (cursor.count != 0)) {

                sessions = mutableListOf()

                while ((cursor != null) && cursor.moveToNext()) {

                    sessions.add(sessionFromCursor(cursor));
                }

            }

        } catch (e: Exception) {

            Log.d(TAG, "Error while trying to get posts from database: " + e.message)
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor?.close()
        }

        return sessions

    }


    /**
     * Looks up columns by name, which fits the SELECT * queries, and does not read id. Stored ints
     * go back to enums through fromValue, and the date millis go back into a Date.
     */
    fun sessionFromCursor(cursor: Cursor): Session {

        val session: Session = Session()

        session.date = Date(cursor.getLong(cursor.getColumnIndex(KEY_CALLLOG_DATE)))

        session.messageId = cursor.getString(cursor.getColumnIndex(KEY_CALLLOG_MESSAGEID))

        session.contactId = cursor.getString(cursor.getColumnIndex(KEY_CALLLOG_CONTACT_ID))

        session.description = cursor.getString(cursor.getColumnIndex(KEY_CALLLOG_DESCRIPTION))

        session.type = EContactType.fromValue(cursor.getInt(cursor.getColumnIndex(KEY_CALLLOG_TYPE)))

        session.direction = EDirectionCall.fromValue(cursor.getInt(cursor.getColumnIndex(KEY_CALLLOG_DIRECTION)))

        session.heard = cursor.getInt(cursor.getColumnIndex(KEY_CALLLOG_HEARD))

        return session
    }

    /**
     * Get all sessions, newest first
     */
    fun getCalLog(): List<Session>? {

        // Sorting the date millis in descending order puts the newest session first.
        val query = String.format("SELECT * FROM %s order by %s desc", TABLE_CALL_LOG, KEY_CALLLOG_DATE)


        val sessions = getSessions(query)

        return sessions

    }

    /**
     * Get the sessions of a contact, newest first
     *
     * @param contactId
     * @return
     */
    fun sessionsContact(contactId: String): List<Session>? {


        // Doubling single quotes keeps the id inside the SQL literal; for example A'B becomes
        // 'A''B'.
        val query = String.format("SELECT * FROM %s where %s = '%s' order by %s desc", TABLE_CALL_LOG, KEY_CALLLOG_CONTACT_ID, contactId.replace("'", "''"), KEY_CALLLOG_DATE)

        return getSessions(query)
    }


    /**
     * Table and column names shared by the schema in onCreate and every query here.
     */
    companion object {

        // Database Version
        private val DATABASE_VERSION = 1

        // Database Name
        private val DATABASE_NAME = "pttDB"

        // Table Name
        private val TABLE_CALL_LOG = "callLog"

        // Table Keys
        private val KEY_CALLLOG_ID = "id"
        private val KEY_CALLLOG_DATE = "date"
        private val KEY_CALLLOG_MESSAGEID = "messageId"
        private val KEY_CALLLOG_CONTACT_ID = "contactId"
        private val KEY_CALLLOG_DESCRIPTION = "description"
        private val KEY_CALLLOG_TYPE = "type"
        private val KEY_CALLLOG_DIRECTION = "direction"
        private val KEY_CALLLOG_HEARD = "heard"

    }
}
