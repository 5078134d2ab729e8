/*
 * Implements the client listener with an onComplete that ignores its request.
 */
package il.org.cyneren.ptt.mada_new.callback

import com.google.gson.JsonObject

class IListener : il.org.cyneren.ptt.client.listeners.IListener
{

    override fun onComplete(request: JsonObject?) {
    }
}
