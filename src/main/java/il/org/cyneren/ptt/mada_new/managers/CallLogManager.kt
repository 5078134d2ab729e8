/*
 * Keeps a CallLog in memory, mirrors it in SQLite through sqlLiteManager, and pushes a reduced
 * view of it to a listener. Stored sessions are loaded at construction. newSession and
 * updateSession write to the database and then refresh the listener. A heard update for a session
 * that is not yet in the log waits in sessionToUpdate until updateSession saves a session for that
 * contact.
 */
package il.org.cyneren.ptt.mada_new.managers

import android.util.Log
import il.org.cyneren.ptt.mada_new.db.SQLLiteManager
import il.org.cyneren.ptt.mada_new.models.CallLog
import il.org.cyneren.ptt.mada_new.models.Session

class CallLogManager(private val sqlLiteManager: SQLLiteManager) {

    companion object {
        var TAG = "[PTT][CallLog]"
            private set

        init {
            // The tag of the PTT layer, "[PTT]", prefixes this one.
            TAG = "[PTT]" + "[CallLog]"
        }
    }

    /**
     * Setting a listener immediately pushes the current reduced log to it.
     */
    var callLogInterface: CallLogInterface? = null
        set(value) {
            field = value
            updateInterface()
        }

    var callLog : CallLog = CallLog()

    var sessionToUpdate: Session?  = null

    init {
        // A null result from getCalLog leaves the log empty and skips the initial push.
        sqlLiteManager.getCalLog()?.let { sessions->
            Log.i(TAG, "init with ${sessions.size} sessions")
            callLog.addAll(sessions)
            updateInterface()
        }
    }

    fun newSession(session: Session) {
        // The newest sessions go to the front of the list.
        callLog.add(0, session)
        sqlLiteManager.addSession(session)
        updateInterface()
        Log.i(TAG, "New Session:" + session.description )
    }

    fun updateSession(session: Session) {
        val isSaved = sqlLiteManager.updateSession(session)
        if (isSaved) {
            // if session exist it's also on callLOg
            val indexOfFirst = callLog.indexOfFirst {
                it.contactId == session.contactId && it.date == session.date
            }
            callLog[indexOfFirst] = session

            Log.i(TAG, "Session Update: (" + session.description + " messageId:" +session.messageId)
            // A waiting heard update is applied only if it targets the saved session's contact,
            // but the waiting entry is cleared in either case.
            sessionToUpdate?.let {
                if (session.contactId == it.contactId) {
                    updateSessionHeard(it.contactId!!, it.messageId!!)
                }
                sessionToUpdate = null
                updateInterface()
            } ?: run {
                updateInterface()
            }
        } else {
            return
        }
    }

    /**
     * Increments heard in memory first; SQLite is written only when a matching session exists.
     */
    fun updateSessionHeard(contactId: String, messageId: String) {
        val heard = callLog.updateSessionHeard(contactId, messageId)
        if (heard > 0) { // Found session
            sqlLiteManager.updateSessionHeard(contactId, messageId, heard)
            updateInterface()
        } else { // Not found session
            // Wait for session update from SQL and than update heard, we don't want to save no saved session on SQL
            sessionToUpdate = Session().apply {
                this.contactId = contactId
                this.messageId = messageId
            }
        }
    }

    fun updateInterface() {
        callLogInterface?.onUpdate(callLog.reducingList())
    }

    fun sessionContacts(contactId: String) :List<Session> {
        return callLog.sessionsContact(contactId)
    }
}
