/*
 * Outgoing VoIP request holding a user id, a history id and an integer confType. Each
 * @SerializedName sets the JSON key Gson uses for its field, and reqType is always "confByUpdate".
 */
package il.org.cyneren.ptt.api.requests.voip.out;

import com.google.gson.annotations.SerializedName;

import il.org.cyneren.ptt.api.voip.IVoipOutRequest;

import org.apache.commons.lang3.RandomUtils;

public class ConfirmedByUpdateVoipOutRequest implements IVoipOutRequest {

	@SerializedName("reqType")
	private final String reqType = "confByUpdate";

	/**
	 * RandomUtils.nextInt() draws this value, from 0 up to Integer.MAX_VALUE, once when the object
	 * is built, and it never changes after that.
	 */
	@SerializedName("reqId")
	private final int reqId = RandomUtils.nextInt();

	@SerializedName("userId")
	private String userId;

	@SerializedName("historyId")
	private String historyId;

	/**
	 * It is an Integer rather than an int, so it stays null until setConfType is called, and Gson
	 * leaves null fields out of the output by default.
	 */
	@SerializedName("confType")
	private Integer confType;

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

	public Integer getConfType() {
		return confType;
	}

	public void setConfType(Integer confType) {
		this.confType = confType;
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
