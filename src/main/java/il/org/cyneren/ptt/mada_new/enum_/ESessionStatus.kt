/*
 * Lifecycle stages reported for a session, from preparation to end or failure.
 */
package il.org.cyneren.ptt.mada_new.enum_

enum class ESessionStatus() {
    PREPARE_SESSION,
    IN_SESSION,
    SESSION_ENDED,
    SESSION_FAILED
}
