/*
 * Outgoing VoIP request holding a user id, a history id and an integer seenStat. Each
 * @SerializedName sets the JSON key Gson uses for its field, and reqType is always "seenByUpdate".
 */
package il.org.cyneren.ptt.api.requests.voip.out;

import com.google.gson.annotations.SerializedName;

import il.org.cyneren.ptt.api.voip.IVoipOutRequest;

import org.apache.commons.lang3.RandomUtils;

public class SeenByUpdateVoipOutRequest implements IVoipOutRequest {

	@SerializedName("reqType")
	private final String reqType = "seenByUpdate";

	/**
	 * RandomUtils.nextInt() draws this value, from 0 up to Integer.MAX_VALUE, once per instance at
	 * construction, and it is final after that.
	 */
	@SerializedName("reqId")
	private final int reqId = RandomUtils.nextInt();

	@SerializedName("userId")
	private String userId;

	@SerializedName("historyId")
	private String historyId;

	/**
	 * It is an Integer rather than an int, so it stays null until setSeenStat is called, and by
	 * default Gson omits it while it is null.
	 */
	@SerializedName("seenStat")
	private Integer seenStat;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public Integer getSeenStat() {
		return seenStat;
	}

	public void setSeenStat(Integer seenStat) {
		this.seenStat = seenStat;
	}

	@Override
	public int getReqId() {
		return reqId;
	}

	@Override
	public String getReqType() {
		return reqType;
	}
}
