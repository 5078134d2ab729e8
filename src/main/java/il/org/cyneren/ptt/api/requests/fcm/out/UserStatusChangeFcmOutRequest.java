/*
 * User status message tagged "userStatusUpdate", addressed to the status-update topic plus "-" and
 * the user id, or to the bare topic for a null id.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

public class UserStatusChangeFcmOutRequest extends FcmOutRequest {

	private final String to;

	public UserStatusChangeFcmOutRequest(String userId) {
		this.to = TOPIC_STATUS_UPDATE + (userId == null ? "" : "-" + userId);
		addData("type", "userStatusUpdate");
	}

	public String getTo() {
		return this.to;
	}

}
