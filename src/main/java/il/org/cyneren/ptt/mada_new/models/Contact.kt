/*
 * Mutable contact record with two convenience constructors. One sets a user name and leaves the
 * type as CONTACT. The other sets a type and leaves userName null.
 */
package il.org.cyneren.ptt.mada_new.models

import il.org.cyneren.ptt.mada_new.enum_.EContactType

open class Contact() {
    constructor(id: String, userName: String, description: String) : this() {
        this.id = id
        this.userName = userName
        this.description = description
    }

    constructor(id: String, description: String, type: EContactType) : this() {
        this.id = id
        this.description = description
        this.type = type
    }

    var id: String = ""
    var description: String = ""
    var type: EContactType = EContactType.CONTACT
    var userName: String? = null
    var broadcast: Boolean? = null
    var favorite: Boolean? = null
}
