/*
 * Lets OpenTokView tell its host about hang-up and the height to reserve.
 */
package com.mitevex.mdaemergency.ui.views

interface OpenTokViewInterface {
    fun closeSession()
    fun translationY(reservedHeight:Int)
}
