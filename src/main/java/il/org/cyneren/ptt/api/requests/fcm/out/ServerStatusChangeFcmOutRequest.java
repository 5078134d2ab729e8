/*
 * Server status message tagged "serverStatusUpdate", always addressed to the bare status-update
 * topic.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

public class ServerStatusChangeFcmOutRequest extends FcmOutRequest {

	private final String to = TOPIC_STATUS_UPDATE;

	public ServerStatusChangeFcmOutRequest() {
		addData("type", "serverStatusUpdate");
	}

	public String getTo() {
		return this.to;
	}

}
