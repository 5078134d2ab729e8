/*
 * Integer codes for contact kinds; fromValue throws NoSuchElementException for unknown codes.
 */
package il.org.cyneren.ptt.mada_new.enum_

enum class EContactType(val value: Int) {
    CONTACT(1),
    GROUP(2);

    companion object {
        fun fromValue(value: Int): EContactType {
            return values().first { it.value == value }
        }
    }
}
