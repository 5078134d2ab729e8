/*
 * Request whose data map is tagged type "confByUpdate"; its setters add userId, historyId and an
 * integer confType entry.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

public class ConfirmedByUpdate extends UserRequest {

	public ConfirmedByUpdate() {
		addData("type", "confByUpdate");
	}

	public void setUserId(String userId) {
		addData("userId", userId);
	}

	public void setHistoryId(String historyId) {
		addData("historyId", historyId);
	}

	public void setConfType(int confType) {
		addData("confType", confType);
	}
}
