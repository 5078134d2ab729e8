package il.org.cyneren.ptt.api.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * renames json field names according to a mapping file whose lines hold a
 * field name and its replacement separated by spaces
 */
public class FileDrivenAPIFieldsMapper {

	/**
	 * Maps an original field name to its replacement. A later line with the same name overwrites
	 * an earlier one.
	 */
	Map<String, String> fieldsMap = new HashMap<String, String>();
	
	private FileDrivenAPIFieldsMapper(String filePath) throws IOException {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(filePath);
			br = new BufferedReader(fr);
			String line;
			while ((line = br.readLine()) != null) {
				// Each line needs at least two tokens, and tokens after the second are ignored. An
				// empty or one-token line is skipped. A leading space makes the first token empty.
				String[] keyVal = line.split("[ ]+");
				if (keyVal.length < 2)
					continue;
				System.out.println(keyVal[0]+keyVal[1]);
				fieldsMap.put(keyVal[0], keyVal[1]);
			}
			fr.close();
			br.close();
		} finally {
			if (fr != null)
				fr.close();
			if (br != null)
				br.close();
		}
	}

	/**
	 * create fields mapper according the file configuration
	 */
	public static FileDrivenAPIFieldsMapper generateMapper(String filePath) {
		// A null or empty path, or a file that cannot be read, yields null, so callers must handle
		// a missing mapper.
		if (filePath == null || filePath.isEmpty())
			return null;

		try {
			return new FileDrivenAPIFieldsMapper(filePath);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * renames the fields of the given json recursively according to the
	 * fields map
	 * 
	 * @param json
	 * @return
	 */
	public JsonElement mapJson(JsonElement json) {

		// Builds new objects and arrays rather than changing the input. Primitives and JSON null
		// are returned as they are.
		if (json.isJsonObject()) {
			Set<Map.Entry<String, JsonElement>> entrySet = json.getAsJsonObject()
					.entrySet();

			JsonObject newJsonObject = new JsonObject();
			for (Map.Entry<String, JsonElement> entry : entrySet) {
				String keyName = entry.getKey();
				JsonElement keyValue = entry.getValue();

				// Only object keys are renamed, never values. If two keys map to one name, the
				// later entry replaces the earlier in the new object.
				if (fieldsMap.containsKey(keyName))
					keyName = fieldsMap.get(keyName);

				newJsonObject.add(keyName, mapJson(keyValue));

			}
			return newJsonObject;
		} else if (json.isJsonArray()) {
			JsonArray jsonArr = json.getAsJsonArray();
			Iterator<JsonElement> iterator = jsonArr.iterator();
			JsonArray newJsonArr = new JsonArray();

			while (iterator.hasNext()) {
				newJsonArr.add(mapJson(iterator.next()));
			}

			return newJsonArr;
		} else {
			return json;
		}

	}
}
