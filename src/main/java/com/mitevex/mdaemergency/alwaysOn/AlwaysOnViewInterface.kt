/*
 * Callback through which an always-on view asks its host to close.
 */
package com.mitevex.mdaemergency.alwaysOn

interface AlwaysOnViewInterface {
    fun close()
}
