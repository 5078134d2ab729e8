/*
 * Group status message tagged "groupStatusUpdate", addressed to the status-update topic plus "-"
 * and the group id, or to the bare topic for a null id.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

public class GroupStatusChangeFcmOutRequest extends FcmOutRequest {

	private final String to;

	public GroupStatusChangeFcmOutRequest(String groupId) {
		this.to = TOPIC_STATUS_UPDATE + (groupId == null ? "" : "-" + groupId);
		addData("type", "groupStatusUpdate");
	}

	public String getTo() {
		return this.to;
	}

}
