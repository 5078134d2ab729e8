/*
 * Integer codes for call direction; fromValue throws NoSuchElementException for an unknown code.
 */
package il.org.cyneren.ptt.mada_new.enum_

enum class EDirectionCall(val value: Int) {
    SEND(1),
    RECEIVED(2);

    companion object {
        fun fromValue(value: Int): EDirectionCall {
            return values().first { it.value == value }
        }
    }
}
