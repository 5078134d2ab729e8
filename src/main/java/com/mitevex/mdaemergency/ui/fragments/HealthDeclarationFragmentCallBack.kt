/*
 * This is the host callback that runs after a health declaration is sent successfully.
 */
package com.mitevex.mdaemergency.ui.fragments

interface HealthDeclarationFragmentCallBack {
    fun complete()
}
