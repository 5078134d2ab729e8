/*
 * Contact subclass that adds a group type code, which is -1 until assigned, and a membership flag.
 */
package il.org.cyneren.ptt.mada_new.models

class Group: Contact() {
    var groupType: Int = -1
    var isMember: Boolean = false
}
