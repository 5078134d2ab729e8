/*
 * Builds a map from channel id to ChannelSettings out of a settings response and passes it to
 * onComplete. Otherwise it reports the server's code and message through handleFailure, or code 1
 * on any exception.
 */
package il.org.cyneren.ptt.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import il.org.cyneren.ptt.sdk.entities.ChannelSettings;

import java.util.HashMap;
import java.util.Map;

public abstract class AOnGetChannelsSettingsCallBack extends AClientCallBack {

	@Override
	public void onResponseTemplate(JsonObject _response) {
		try {
			int ret = _response.get("returnCode").getAsInt();
			if (ret == 0) {
				JsonArray settings = _response.getAsJsonArray("chSettings");
				// Always non-null: a response without chSettings produces an empty map, unlike the
				// channel list callback.
				Map<String, ChannelSettings> chsSettings = new HashMap<String, ChannelSettings>();
				if (settings != null) {
					for (int i = 0; i < settings.size(); i++) {
						JsonObject chSetObj = settings.get(i).getAsJsonObject();
						String chId = chSetObj.get("chId").getAsString();
						int set = chSetObj.get("settings").getAsInt();
						ChannelSettings chSettingsObj = new ChannelSettings(set);
						// A repeated chId replaces the earlier entry, so the last one in the
						// response wins.
						chsSettings.put(chId, chSettingsObj);
					}
				}
				onComplete(chsSettings);
			} else {
				String msg = _response.get("errorMsg").getAsString();
				this.handleFailure(ret, msg);
			}
		} catch (Exception e) {
			this.handleFailure(1, e.getMessage());
		}

	}

	public abstract void onComplete(Map<String, ChannelSettings> _chsSettings);

}
