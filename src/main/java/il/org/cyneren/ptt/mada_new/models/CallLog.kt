/*
 * Session list with the lookups CallLogManager uses: heard counting, filtering by contact, and a
 * reduced view that keeps the latest session for each contact and direction.
 */
package il.org.cyneren.ptt.mada_new.models

import android.util.Log
import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall
import il.org.cyneren.ptt.mada_new.managers.CallLogManager
import java.util.Locale

class CallLog() : ArrayList<Session>() {

    constructor(items: List<Session>): this() {
        addAll(items)
    }


    /**
     * Increments heard on the first session that matches both ids and returns the new count, or 0
     * when none matches, which callers treat as not found.
     */
    fun updateSessionHeard(contactId: String, messageId: String) : Int {
        val session = this.firstOrNull {
            it.messageId == messageId
                    && it.contactId == contactId
        }
        return session?.let {
            it.heard += 1
            Log.i(CallLogManager.TAG,"Session Update: ${it.description} heard:${it.heard}")
            it.heard
        } ?: run {  0 }
    }

    /**
     * Returns a new CallLog, but the Session objects in it are the same ones held by this list.
     */
    fun sessionsContact(contactId: String) : CallLog {
        val sessions = ArrayList<Session>()
        this.forEach {
            if (it.contactId == contactId) {
                sessions.add(it)
            }
        }
        return CallLog(sessions)
    }

    /**
     * Example: sessions A-send dated 5, A-send dated 9 and A-received dated 3 reduce to A-send 9
     * and A-received 3, ordered newest first.
     */
    fun reducingList()  : CallLog {

            // List of the reduced records
            val reducedList = mutableListOf<Session>()

            // HashSet for combos contactId + direction call
            val seenCombos = HashSet<Pair<String?, EDirectionCall?>>()

            // Add only the most recently
            for (log in this.sortedByDescending { it.date }) {
                val combo = Pair(log.contactId, log.direction)
                if (seenCombos.add(combo)) {
                    //Add only if is not already present in the reducedList.
                    reducedList.add(log)
                }
            }
        return CallLog(reducedList)

    }

    override fun toString(): String {
        return this.joinToString("\n",transform = {it.toString().lowercase(Locale.getDefault())})
    }
}
