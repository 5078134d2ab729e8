/*
 * Sends an ACRA crash report over HTTP to a URI given at construction or, when none was given, to
 * the formUri in the global ACRA configuration. send builds an HttpRequest from the configured
 * timeouts, retry count, headers and basic-auth credentials, turns the report into a JSON or form
 * body, and for PUT adds the report id to the URL. Form bodies pass through remap, which renames
 * fields through the mapping and adds device and app identification keys, using the Android
 * context. Credentials from setBasicAuth take precedence over the configured ones.
 */
package com.mitevex.mdaemergency;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConstants;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.HttpSender;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.util.HttpRequest;
import org.acra.util.JSONReportBuilder;

public class CustomHttpPostReportSender implements ReportSender {
    /**
     * While null, send reads ACRA.getConfig().formUri() again on every call.
     */
    private final Uri mFormUri;
    private final HttpSender.Method mMethod;
    private final HttpSender.Type mType;
    /**
     * Maps a report field to the form key used instead of the field's own string; a null map or
     * missing entry keeps the field's string.
     */
    private final Map<ReportField, String> mMapping;
    /**
     * Only setBasicAuth assigns these; while they are null, send falls back to the configured
     * basic-auth values.
     */
    private String mUsername;
    private String mPassword;
    SharedPreferences prefs;
    Context context;

    public CustomHttpPostReportSender(HttpSender.Method method, HttpSender.Type type, Map<ReportField, String> mapping) {
        mMethod = method;
        mFormUri = null;
        mMapping = mapping;
        mType = type;
        mUsername = null;
        mPassword = null;
    }

    public CustomHttpPostReportSender(HttpSender.Method method, HttpSender.Type type, String formUri, Map<ReportField, String> mapping) {
        mMethod = method;
        mFormUri = Uri.parse(formUri);
        mMapping = mapping;
        mType = type;
        mUsername = null;
        mPassword = null;
    }


    /**
     * This constructor is fixed to POST with a form body. Form bodies go through remap, which
     * reads context: this constructor supplies one, the others leave it to the application's.
     */
    public CustomHttpPostReportSender(Map<ReportField, String> mapping, Context context) {
        mMapping = mapping;
        mMethod = HttpSender.Method.POST;
        mType = HttpSender.Type.FORM;
        mUsername = null;
        mPassword = null;
        mFormUri = null;
        this.context = context;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        try {

            URL reportUrl = null;

            if (mFormUri == null) {
                reportUrl = new URL(ACRA.getConfig().formUri());
            } else {
                reportUrl = new URL(mFormUri.toString());
            }

            Log.d("Acra", "Connect to " + reportUrl.toString());

            // Example: with mUsername null and a configured login that ACRAConfiguration.isNull
            // reports as unset, login becomes null and the request carries no basic-auth login.
            String login = mUsername != null ? mUsername : (ACRAConfiguration.isNull(ACRA.getConfig().formUriBasicAuthLogin()) ? null : ACRA.getConfig().formUriBasicAuthLogin());
            String password = mPassword != null ? mPassword : (ACRAConfiguration.isNull(ACRA.getConfig().formUriBasicAuthPassword()) ? null : ACRA.getConfig().formUriBasicAuthPassword());

            HttpRequest req = new HttpRequest();
            req.setConnectionTimeOut(ACRA.getConfig().connectionTimeout());
            req.setSocketTimeOut(ACRA.getConfig().socketTimeout());
            req.setMaxNrRetries(ACRA.getConfig().maxNumberOfRequestRetries());
            req.setLogin(login);
            req.setPassword(password);
            req.setHeaders(ACRA.getConfig().getHttpHeaders());

            // Generate report body depending on requested type
            String reportAsString;
            // Every type other than JSON, FORM included, takes the form-encoded path through
            // remap.
            switch (mType) {
                case JSON:
                    reportAsString = report.toJSON().toString();
                    break;
                default:
                    reportAsString = HttpRequest.getParamsAsFormString(remap(report));
                    break;
            }

            switch (mMethod) {
                case POST:
                    break;
                case PUT:
                    // PUT addresses a resource per report: a base ending in /reports and a report
                    // id abc give .../reports/abc.
                    reportUrl = new URL(reportUrl.toString() + "/" + report.getProperty(ReportField.REPORT_ID));
                    break;
                default:
                    // This exception is not among the ones caught below, so it leaves send as it
                    // is rather than as a ReportSenderException.
                    throw new UnsupportedOperationException("Unknown method: " + mMethod.name());
            }
            req.send(reportUrl, mMethod, reportAsString, mType);

        } catch (IOException | JSONReportBuilder.JSONReportException e) {
            // ACRA keeps a report whose sender failed and sends it again later
            throw new ReportSenderException("Error while sending the crash report", e);
        }
    }

    public void setBasicAuth(String username, String password) {
        mUsername = username;
        mPassword = password;
    }

    private Map<String, String> remap(Map<ReportField, String> report) {
        // Without a context from the constructor, the application's context is used and kept for
        // later calls.
        if (context == null)
            context = MdaEmergencyApplication.getContext();

        ReportField[] fields = ACRA.getConfig().customReportContent();
        // An empty custom field list means the ACRA default field set.
        if (fields.length == 0) {
            fields = ACRAConstants.DEFAULT_REPORT_FIELDS;
        }

        final Map<String, String> finalReport = new HashMap<>(report.size());
        for (ReportField field : fields) {
            if (mMapping == null || mMapping.get(field) == null) {
                // A listed field absent from the report still gets its key, with a null value.
                finalReport.put(field.toString(), report.get(field));
            } else {
                finalReport.put(mMapping.get(field), report.get(field));
            }
        }

        String deviceName = Build.MANUFACTURER + " " + Build.DEVICE;
        String OSVersion = Build.VERSION.SDK_INT + "";
        String _AppId = "YOUR_APP_ID";
        String _MobileType = "1";
        String _PublicAccessToken = "YOUR_PUBLIC_ACCESS_TOKEN";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package cannot be found, the catch leaves VersionCode out of the body.
            finalReport.put("VersionCode", pInfo.versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
        }

        // From API 29 only system apps may read the device id; the Android id stands in for it.
        String _DeviceId;
        try {
            _DeviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            _DeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // These puts come after the mapped fields, so any mapped key with the same name is
        // overwritten.
        finalReport.put("DeviceId", _DeviceId);
        finalReport.put("Device", deviceName);
        finalReport.put("OSVersion", OSVersion);
        finalReport.put("AppId", _AppId);
        finalReport.put("MobileType", _MobileType);
        finalReport.put("PublicAccessToken", _PublicAccessToken);

        return finalReport;
    }

}
