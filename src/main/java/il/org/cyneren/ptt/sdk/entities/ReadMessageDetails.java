/*
 * Holds one contact's delivery record for a message: the contact ID and the times it was received,
 * seen and played, all public and mutable, with a one-line text form.
 */
package il.org.cyneren.ptt.sdk.entities;

public class ReadMessageDetails {

    public String contactID;
    public long receivedTime;
    public long seenTime;
    public long playedTime;

    public ReadMessageDetails(String contactID, long receivedTime, long seenTime, long playedTime) {
        this.contactID = contactID;
        this.receivedTime = receivedTime;
        this.seenTime = seenTime;
        this.playedTime = playedTime;
    }

    @Override
    public String toString() {
        // Each time prints as a plain decimal long, so an unset time shows as whatever value the
        // caller passed.
        return String.format("contactID: %s, receivedTime: %d, seenTime: %d, playedTime: %d",
                contactID, receivedTime, seenTime, playedTime);
    }
}
