/*
 * Receives a raw byte response, or an integer error code on failure.
 */
package il.org.cyneren.ptt.client.listeners;

public interface ITCPCallBack {
	void handleFailure(int errorCode);
	void processResponse(byte[] response);
}
