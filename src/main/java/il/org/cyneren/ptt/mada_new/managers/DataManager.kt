/*
 * Chooses the DIS server base URL once at construction: the internal address when internal is
 * true, otherwise the external one.
 */
package il.org.cyneren.ptt.mada_new.managers

import android.content.Context

class DataManager(val context: Context, internal: Boolean) {
    private val DIS_URL_EXTERNAL = "http://203.0.113.10:24000/apis.dis.server-1/APIS"
    private val DIS_URL_INTERNAL = "http://10.10.1.50:8080/apis.dis.server-1/APIS"

    val disUrl: String

    init {
        disUrl = if (internal) DIS_URL_INTERNAL else DIS_URL_EXTERNAL
    }
}
