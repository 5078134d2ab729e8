/*
 * Recognises message types by a one-letter tag that is wrapped as <X> and </X>.
 */
package il.org.cyneren.ptt.mada_new.enum_

enum class EMessageType(val tagId: String) {
    SESSION_RECEIVED_COMPLETE("R");

    val openingTag = "<$tagId>"
    val closingTag = "</$tagId>"


    companion object {
        val openingTagLengh: Int = SESSION_RECEIVED_COMPLETE.openingTag.length
        val closingTagLength: Int = SESSION_RECEIVED_COMPLETE.closingTag.length

        /**
         * Reads the second-to-last character as the tag, so text ending in </R> gives
         * SESSION_RECEIVED_COMPLETE and any other letter gives null.
         */
        fun getType(text: String) : EMessageType? {
            return getByTagId(text.takeLast(2)[0].toString())
        }

        private fun getByTagId(tagId: String): EMessageType? {
            return values().find { it.tagId == tagId }
        }
    }
}
