/*
 * Keep-alive request that passes type "KA" to its parent constructor.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

public class KeepAliveFcmOutRequest extends BroadcastRequest {

	public KeepAliveFcmOutRequest() {
		super("KA");
	}

}
