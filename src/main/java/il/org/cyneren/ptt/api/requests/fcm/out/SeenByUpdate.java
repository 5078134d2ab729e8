/*
 * Request tagged type "seenByUpdate" in its data map; its setters add userId, historyId and an
 * integer seenStat entry.
 */
package il.org.cyneren.ptt.api.requests.fcm.out;

public class SeenByUpdate extends UserRequest {

	public SeenByUpdate() {
		addData("type", "seenByUpdate");
	}

	public void setUserId(String userId) {
		addData("userId", userId);
	}

	public void setHistoryId(String historyId) {
		addData("historyId", historyId);
	}

	public void setSeenStat(int seenStat) {
		addData("seenStat", seenStat);
	}

}
