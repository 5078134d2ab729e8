/*
 * Adds a settable destination, null until set, on top of the typed base request.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

public abstract class TopicRequest extends FcmRequest {

	private String to = null;

	public TopicRequest(String type) {
		super(type);
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

}
