package il.org.cyneren.ptt.api.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Reads typed fields from a request's JSON. A mandatory field that is missing or null throws with
 * the "Request field %s not found" text; an optional one reads as 0, null or an empty list. A
 * field of the wrong type throws from Gson.
 */
public class RequestExtractor {

	public static int getInteger(JsonObject in, String field, boolean mandatory) throws Exception {
		JsonElement value = get(in, field, mandatory);
		return value == null ? 0 : value.getAsInt();
	}

	public static String getString(JsonObject in, String field, boolean mandatory) throws Exception {
		JsonElement value = get(in, field, mandatory);
		return value == null ? null : value.getAsString();
	}

	public static ArrayList<String> getStrings(JsonObject in, String field, boolean mandatory) throws Exception {
		ArrayList<String> strings = new ArrayList<>();
		JsonElement value = get(in, field, mandatory);
		if (value != null) {
			for (JsonElement element : value.getAsJsonArray()) {
				strings.add(element.getAsString());
			}
		}
		return strings;
	}

	public static ArrayList<JsonObject> getArray(JsonObject in, String field, boolean mandatory) throws Exception {
		ArrayList<JsonObject> objects = new ArrayList<>();
		JsonElement value = get(in, field, mandatory);
		if (value != null) {
			for (JsonElement element : value.getAsJsonArray()) {
				objects.add(element.getAsJsonObject());
			}
		}
		return objects;
	}

	private static JsonElement get(JsonObject in, String field, boolean mandatory) throws Exception {
		JsonElement value = in.get(field);
		if (value == null || value.isJsonNull()) {
			if (mandatory) {
				throw new Exception(String.format("Request field %s not found", field));
			}
			return null;
		}
		return value;
	}
}
