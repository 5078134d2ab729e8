package com.mitevex.mdaemergency.async;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mitevex.mdaemergency.Logger;
import com.mitevex.mdaemergency.enums.ApplicationType;
import com.mitevex.mdaemergency.models.Answer;
import com.mitevex.mdaemergency.models.AppUser;
import com.mitevex.mdaemergency.models.Feature;
import com.mitevex.mdaemergency.models.HealthDeclaration;
import com.mitevex.mdaemergency.models.PttSettings;
import com.mitevex.mdaemergency.models.ReportEvent;
import com.mitevex.mdaemergency.models.SettingsList;
import com.mitevex.mdaemergency.models.location.ReportLocationParams;
import com.mitevex.mdaemergency.utils.Constants;
import com.mitevex.mdaemergency.utils.LocalDataManager;
import com.mitevex.mdaemergency.utils.SessionHelper;
import com.mitevex.mdaemergency.utils.SingletonGson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's calls to its backend. Each call posts the envelope {application, module, function,
 * token, requestData} to the base URL + RequestWithAnswer, or + Request when nobody waits for the
 * answer. The base URL follows the application type; the system property "mda.server.url"
 * (ending with "/") replaces it, e.g. with a server on this machine.
 */
public class ServerManager {

    private static final String TAG = "ServerManager";
    public static final String SERVER_URL_PROPERTY = "mda.server.url";

    /**
     * Gives the answer envelope itself, or null when no answer came.
     */
    public interface AnswerCallback {
        void getAnswer(Answer answer);
    }

    private static ServerManager instance;

    /** The server's features for this user, null until getFeatures has answered. */
    public List<Feature> features;

    public static void init(Context context) {
        instance = new ServerManager();
    }

    public static ServerManager getInstance() {
        return instance;
    }

    //----------------------- user -----------------------------------------

    /**
     * Registers this device for the user with this phone number. On success the token, the user
     * and his flags are stored, so the session is valid when the callback runs.
     */
    public void registration(String phone, MdaServerTask.MdaServerCallback callback) {
        JsonObject data = new JsonObject();
        data.addProperty("Phone", phone);
        data.addProperty("DeviceName", Build.MODEL);
        send("User", "Registration", data, result -> {
            if (result.success) {
                JsonObject answer = JsonParser.parseString(result.getAnswer().getResult()).getAsJsonObject();
                JsonObject user = answer.getAsJsonObject("User");
                SessionHelper.getInstance().setToken(answer.get("Token").getAsString());
                LocalDataManager.setAppUser(SingletonGson.getInstance().fromJson(user, AppUser.class));
                LocalDataManager.setUserName(user.has("Name") ? user.get("Name").getAsString() : phone);
                LocalDataManager.setIsDevUser(user.has("IsDevUser") && user.get("IsDevUser").getAsBoolean());
                SessionHelper.getInstance().setIsTRACKING(user.has("IsTracking") && user.get("IsTracking").getAsBoolean());
            }
            callback.getResult(result);
        });
    }

    /**
     * Fetches the features of this user into the features field.
     */
    public void getFeatures(MdaServerTask.MdaServerCallback callback) {
        send("User", "GetFeatures", null, result -> {
            if (result.success) {
                features = SingletonGson.getInstance().fromJson(result.getAnswer().getResult(),
                        new TypeToken<List<Feature>>() {
                        }.getType());
            }
            if (callback != null)
                callback.getResult(result);
        });
    }

    /**
     * The push-message token of this device.
     */
    public void updateToken(String token) {
        JsonObject data = new JsonObject();
        data.addProperty("FcmToken", token);
        send("User", "UpdateToken", data, null);
    }

    public void healthDeclaration(HealthDeclaration healthDeclaration, MdaServerTask.MdaServerCallback callback) {
        send("User", "HealthDeclaration", healthDeclaration, callback);
    }

    public void reportLocation(ReportLocationParams location, MdaServerTask.MdaServerCallback callback) {
        send("Location", "ReportLocation", location, callback);
    }

    public void sendLogs(Logger.LogParams logParams, MdaServerTask.MdaServerCallback callback) {
        send("Logs", "SendLogs", logParams, callback);
    }

    //----------------------- PTT -----------------------------------------

    public void setPttSettings(PttSettings pttSettings, MdaServerTask.MdaServerCallback callback) {
        send("PTT", "SetPttSettings", pttSettings, callback);
    }

    /**
     * The answer's Result holds {"PttContacts": [...]} for the ids the server knows.
     */
    public void getPttContactsById(ArrayList<String> ids, MdaServerTask.MdaServerCallback callback) {
        send("PTT", "GetPttContactsById", ids, callback);
    }

    //----------------------- events and settings -----------------------------------------

    public void reportEvent(ReportEvent event, MdaServerTask.MdaServerCallback callback) {
        send("Events", "ReportEvent", event, callback);
    }

    /**
     * The answer's Result holds the user's event log, {"Events": [...], "Messages": [...]}.
     */
    public void getEvents(MdaServerTask.MdaServerCallback callback) {
        send("Events", "GetEvents", null, callback);
    }

    /**
     * The answer's Result is the HTML of a message listed without it.
     */
    public void getMessage(String messageId, MdaServerTask.MdaServerCallback callback) {
        send("Events", "GetMessage", messageId, callback);
    }

    /**
     * The answer's Result holds the bike call settings of this user.
     */
    public void getBikeCall(AnswerCallback callback) {
        send("Events", "GetBikeCall", null, result -> callback.getAnswer(result.getAnswer()));
    }

    public void reportSettings(Activity activity, SettingsList settingsList, MdaServerTask.MdaServerCallback callback) {
        send("Settings", "ReportSettings", settingsList, callback);
    }

    //----------------------- transport -----------------------------------------

    /**
     * Sends requestData, serialised with the app's Gson, to module.function. A null callback means
     * nobody waits for the answer.
     */
    public void send(String module, String function, Object requestData, MdaServerTask.MdaServerCallback callback) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("application", LocalDataManager.getApplicationType().ordinal());
        envelope.addProperty("module", module);
        envelope.addProperty("function", function);
        envelope.addProperty("token", getToken());
        envelope.add("requestData", SingletonGson.getInstance().toJsonTree(requestData));
        String method = callback != null ? Constants.SERVER_METHOD_WITH_ANSWER : Constants.SERVER_METHOD_WITHOUT_ANSWER;
        Logger.i(TAG, "send " + module + "." + function);
        new MdaServerTask(getBaseUrl() + method, envelope.toString(), callback).start();
    }

    private String getToken() {
        SessionHelper session = SessionHelper.getInstance();
        return session != null ? session.getToken() : LocalDataManager.getAccessToken();
    }

    static String getBaseUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url != null && url.length() > 0)
            return url;
        ApplicationType type = LocalDataManager.getApplicationType();
        if (type == ApplicationType.PHILIPINE)
            return Constants.SERVER_URL_PHILIPINE;
        if (type == ApplicationType.POC)
            return Constants.SERVER_URL_POC;
        return Constants.SERVER_URL_DEFAULT;
    }

    //----------------------- crash reports -----------------------------------------

    /**
     * Where ACRA posts crash reports: the backend's CrashReport, so it follows mda.server.url too.
     */
    public static String getCrashReportUrl() {
        return getBaseUrl() + "CrashReport";
    }
}
