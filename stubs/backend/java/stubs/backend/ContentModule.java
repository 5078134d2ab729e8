/*
 * Stand-in for the "Settings" module and the event log of the app's backend (not the real
 * server). Each user, keyed by the session token, starts from the same settings lists; a reported
 * list replaces the user's choices in the list of the same Type, and GetSettings answers from what
 * is kept. Reported events are kept by EventID; the event log lists the events and messages it was
 * given, each event with what this user reported of it.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ContentModule {

    private final Map<String, JsonObject> settings = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> events = new HashMap<>();
    private final JsonArray givenEvents = new JsonArray();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();

    private ContentModule() {
    }

    public static ContentModule register(BackendStandIn standIn) {
        ContentModule m = new ContentModule();
        standIn.register("Settings", "GetSettings", env -> m.settings(env).toString());
        standIn.register("Settings", "ReportSettings", m::reportSettings);
        standIn.register("Events", "ReportEvent", m::reportEvent);
        standIn.register("Events", "GetEvents", m::getEvents);
        standIn.register("Events", "GetMessage", m::getMessage);
        return m;
    }

    /**
     * An event of the log: {EventID, HtmlContent, ReportEvent: {EventID}}.
     */
    public synchronized void addEvent(JsonObject event) {
        givenEvents.add(event);
    }

    /**
     * A message of the log: {MessageID, HtmlType, HtmlContent}. One of HtmlType 3 is listed without
     * its content, which GetMessage gives.
     */
    public synchronized void addMessage(JsonObject message) {
        messages.put(message.get("MessageID").getAsString(), message);
    }

    /**
     * {"Events": [...], "Messages": [...]}.
     */
    private synchronized Object getEvents(JsonObject env) {
        Map<String, JsonObject> reported = events.getOrDefault(BackendStandIn.token(env), new HashMap<>());
        JsonArray eventList = new JsonArray();
        for (JsonElement given : givenEvents) {
            JsonObject event = given.getAsJsonObject().deepCopy();
            JsonObject report = reported.get(event.get("EventID").getAsString());
            if (report != null)
                event.add("ReportEvent", report);
            eventList.add(event);
        }
        JsonArray messageList = new JsonArray();
        for (JsonObject message : messages.values()) {
            JsonObject row = message.deepCopy();
            if (row.get("HtmlType").getAsInt() == 3)
                row.remove("HtmlContent");
            messageList.add(row);
        }
        JsonObject log = new JsonObject();
        log.add("Events", eventList);
        log.add("Messages", messageList);
        return log;
    }

    private synchronized Object getMessage(JsonObject env) {
        JsonObject message = messages.get(BackendStandIn.data(env).getAsString());
        if (message == null)
            throw new IllegalArgumentException("No such message");
        return message.get("HtmlContent").getAsString();
    }

    /**
     * The reported events of the user of this token, by EventID.
     */
    private synchronized Object reportEvent(JsonObject env) {
        JsonObject event = BackendStandIn.data(env).getAsJsonObject();
        JsonElement id = event.get("EventID");
        if (id == null || id.isJsonNull())
            throw new IllegalArgumentException("The event has no EventID");
        events.computeIfAbsent(BackendStandIn.token(env), k -> new HashMap<>()).put(id.getAsString(), event);
        return "";
    }

    /**
     * Takes the Value of each item of the sent list into the kept list of the same Type.
     */
    private synchronized Object reportSettings(JsonObject env) {
        JsonObject sent = BackendStandIn.data(env).getAsJsonObject();
        JsonObject kept = findList(settings(env), sent.get("Type").getAsInt());
        Map<String, JsonElement> values = new HashMap<>();
        for (JsonElement item : sent.getAsJsonArray("ItemList"))
            values.put(item.getAsJsonObject().get("Key").getAsString(), item.getAsJsonObject().get("Value"));
        for (JsonElement item : kept.getAsJsonArray("ItemList")) {
            JsonElement value = values.get(item.getAsJsonObject().get("Key").getAsString());
            if (value != null)
                item.getAsJsonObject().add("Value", value);
        }
        return "";
    }

    private static JsonObject findList(JsonObject appSettings, int type) {
        for (JsonElement group : appSettings.getAsJsonArray("Settings"))
            for (JsonElement list : group.getAsJsonObject().getAsJsonArray("SettingsLists"))
                if (list.getAsJsonObject().get("Type").getAsInt() == type)
                    return list.getAsJsonObject();
        throw new IllegalArgumentException("No settings list of type " + type);
    }

    private JsonObject settings(JsonObject env) {
        return settings.computeIfAbsent(BackendStandIn.token(env), k -> defaults());
    }

    /**
     * What every user starts with: AppSettings of the app (models/AppSettings).
     */
    static JsonObject defaults() {
        JsonArray groups = new JsonArray();
        groups.add(group("קריאות",
                list(1, "אזורים", true, "MultiSelect", 1, "1", "מרכז", "2", "צפון", "3", "דרום"),
                list(2, "קודי קריאה", false, "SingleSelect", 0, "1", "כל הקריאות", "2", "קריאות דחופות בלבד"),
                list(3, "זמן הצגת הודעה", false, "NotificationViewDelay", 1, "5000", "5 שניות", "10000", "10 שניות", "30000", "30 שניות")));
        groups.add(group("הגדרות קשר",
                list(10, "קשר", false, "PTTStatus", 0, "0", "פעיל", "1", "כבוי"),
                list(11, "עוצמת הקשר", false, "PTTVolume", 2, "50", "50%", "75", "75%", "100", "100%"),
                list(12, "עוצמת הקשר במצב שקט", false, "PTTVolumeType", 3, "0", "ללא", "1", "שקט", "2", "נמוכה", "3", "רגילה"),
                list(13, "חלון קשר צף", false, "PTTFloatView", 0, "0", "קטן", "1", "מלא"),
                list(14, "זמן חלון קשר צף", false, "PTTFloatViewDelay", 0, "0", "עד סגירה", "10", "10 שניות", "30", "30 שניות")));
        groups.add(group("התראות במצב שקט",
                list(20, "עוצמת התראת כונן", false, "AlertKonanVolume", 2, "0", "ללא", "50", "50%", "100", "100%"),
                list(21, "עוצמת התראת צוות", false, "AlertTeamVolume", 2, "0", "ללא", "50", "50%", "100", "100%")));
        JsonArray sounds = new JsonArray();
        sounds.add(list(30, "התראת כונן", false, "AlertSound", 0, "1", "צליל 1", "2", "צליל 2", "3", "צליל 3"));
        sounds.add(list(31, "התראת צוות", false, "AlertSound", 1, "1", "צליל 1", "2", "צליל 2", "3", "צליל 3"));
        JsonObject appSettings = new JsonObject();
        appSettings.add("Settings", groups);
        appSettings.add("SettingsSound", sounds);
        appSettings.addProperty("IsBiker", false);
        appSettings.addProperty("HasOnCallDrive", false);
        return appSettings;
    }

    private static JsonObject group(String description, JsonObject... lists) {
        JsonArray array = new JsonArray();
        for (JsonObject list : lists)
            array.add(list);
        JsonObject group = new JsonObject();
        group.addProperty("Description", description);
        group.add("SettingsLists", array);
        return group;
    }

    /**
     * keysAndTexts: key, text, key, text...; the item at chosen is the one chosen (every item of a
     * multi-select list up to it).
     */
    private static JsonObject list(int type, String description, boolean multiSelect, String settingType, int chosen, String... keysAndTexts) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < keysAndTexts.length; i += 2) {
            JsonObject item = new JsonObject();
            item.addProperty("Key", keysAndTexts[i]);
            item.addProperty("Description", keysAndTexts[i + 1]);
            item.addProperty("Value", multiSelect ? i / 2 <= chosen : i / 2 == chosen);
            item.addProperty("type", settingType);
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("Type", type);
        list.addProperty("Description", description);
        list.addProperty("MultiSelect", multiSelect);
        list.addProperty("settingType", settingType);
        list.add("ItemList", items);
        return list;
    }
}
