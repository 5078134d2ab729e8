/*
 * Told of read-thread failures that no pending request takes.
 */
package il.org.cyneren.ptt.client.listeners;

public interface IFailureListener {
	void handleFailure();
}
