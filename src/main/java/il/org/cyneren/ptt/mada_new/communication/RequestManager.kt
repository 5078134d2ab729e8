/*
 * Sends named server calls through ServerTask and hands each non-null answer to a callback.
 * request builds a Request from a module name, a function name and an optional payload; the other
 * methods pick a function name from ServerConstants by a flag or a call direction and pass it to
 * request. A null answer never reaches the handler, and an exception the handler throws is logged
 * instead of rethrown.
 */
package il.org.cyneren.ptt.mada_new.communication

import android.util.Log
import il.org.cyneren.communication.ServerTask
import il.org.cyneren.communication.models.Request
import il.org.cyneren.communication.models.RequestAnswer
import il.org.cyneren.ptt.mada_new.enum_.EDirectionCall
import il.org.cyneren.ptt.mada_new.models.Contact
import il.org.cyneren.ptt.mada_new.models.PTTMessageData

class RequestManager {

    companion object {

        val TAG = "ServerManager"

        /**
         * JvmOverloads gives Java callers a variant without data, which then sends null as the
         * payload.
         */
        @JvmOverloads
        fun request(module: String, function: String, data: Any? = null, handler: (RequestAnswer) -> Unit) {

            val request = Request(module, function, data)

            ServerTask(request) { answer ->

                if (answer != null) {

                    try {

                        // Exceptions from the handler stop here and are only logged, so callers
                        // never see them.
                        handler(answer)

                    } catch (e: Exception) {

                        Log.e(TAG, e.message)
                    }
                }

            }.execute()

        }


        fun getContactsById(listId: List<String>, handler: (RequestAnswer) -> Unit) {

            request(module = ServerConstants.module, function = ServerConstants.function.getContactsById, data = listId, handler = handler)
        }


        fun getContactById(id: String, isGroup: Boolean, handler: (Contact?) -> Unit) {

            // isGroup true asks the server for GetGroupContactById; false asks for
            // GetUserContactById.
            val function = if (isGroup)
                ServerConstants.function.getGroupContactById
            else
                ServerConstants.function.getUserContactById

            request(module = ServerConstants.module, function = function, data = id)
            {
                answer ->

                answer.getObjectResult(Contact::class.java)
                {
                    if (it != null) {

                        Log.i(TAG, "requestContactById(): " + it.description)
                        handler(it)

                    } else {

                        handler(null)
                    }

                }
            }

        }


        fun onMessageReceivedOrSend(messageData: PTTMessageData, direction: EDirectionCall) {

            // Only SEND maps to OnMessageSent; every other direction reports OnMessageReceived.
            val function = if (direction == EDirectionCall.SEND)
                ServerConstants.function.onMessageSent
            else
                ServerConstants.function.onMessageReceived

            // The empty handler means any answer is ignored.
            request(module = ServerConstants.module, function = function, data = messageData) {

            }

        }


    }


}
