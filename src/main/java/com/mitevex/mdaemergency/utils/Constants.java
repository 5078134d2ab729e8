/*
 * Gathers constants used across the app. These are base URLs for the request and file services, a
 * timeout, and the method names used with those services. There are also request codes, plus
 * nested groups of location status codes and intent extra keys.
 */
package com.mitevex.mdaemergency.utils;

public class Constants {

    /**
     * These base URLs are non-final statics, so any code can reassign them while the app runs. The
     * filled-in ones end with a slash.
     */
    public static String SERVER_URL_DEV = "https://mobile.service-one.example:20102/DMZ/Service.asmx/";
    public static String SERVER_URL_DEBUG = "https://mobile.service-one.example:20101/DMZ/Service.asmx/";
    public static String SERVER_URL_DEFAULT = "https://mobile.service-one.example/DMZ/Service.asmx/";
    public static String SERVER_URL_KABA = "https://field.service-one.example/DMZ/Service.asmx/";
    public static String SERVER_URL_CHABAD = "https://alpha.service-two.example/DMZ/Service.asmx/";
    public static String SERVER_URL_PHILIPINE = "https://beta.service-two.example/DMZ/Service.asmx/";
    public static String SERVER_URL_Programer1 = "";
    public static String SERVER_URL_Programer2 = "";
    public static String SERVER_URL_Programer3 = "";
    public static String SERVER_URL_POC = "";


    public static int SERVER_TIMEOUT = 20000;
    /**
     * The three method names are distinct strings. Like the URLs, they are non-final and can be
     * changed at run time.
     */
    public static String SERVER_METHOD_WITHOUT_ANSWER = "Request";
    public static String SERVER_METHOD_WITH_ANSWER = "RequestWithAnswer";
    public static String SERVER_METHOD_Files = "RequestWithFile";


    public static String SERVER_URL_FILES = "";
    public static String SERVER_URL_FILES_DEBUG = "https://mobile.service-one.example:20101/FilesWS/Service.asmx/";
    public static String SERVER_URL_FILES_CHABAD = "https://alpha.service-two.example/FilesWS/Service.asmx/";


    /**
     * The four request codes are distinct, numbered 1 to 4, so a result handler can tell them
     * apart. SETTINGS_DEFAULT_PTT_SOUND_ON_SILENT is a separate setting value that also equals 3.
     */
    public static final int REQ_CREATE_PATTERN = 1;
    public static final int REQ_ENTER_PATTERN = 2;
    public static final int WEBVIEW_REQUEST_SELECT_FILE = 3;
    public static final int WEBVIEW_FILE_CHOOSER_RESULT_CODE = 4;
    public static final int SETTINGS_DEFAULT_PTT_SOUND_ON_SILENT = 3;


    /**
     * The values run from 0 to 8 with no gaps and each one is distinct, so a status can be matched
     * by plain int comparison.
     */
    public static class LocationStatus {
        public static final int NONE = 0;
        public static final int AVAILABLE = 1;
        public static final int NATAN_ONLY = 2;
        public static final int ARAN_ONLY = 3;
        public static final int HOME = 4;
        public static final int WORK = 5;
        public static final int DIFFERENT_ADDRESS = 6;
        public static final int SATURDAY = 7;
        public static final int NOT_AVAILABLE = 8;

    }

    /**
     * String keys for intent extras. The sender and the receiver must use the same constant for a
     * value to be found.
     */
    public static class IntentExtars {
        public static final String AFTER_REGISTRATION = "AfterRegistration";
        public static final String RECREATE_IN_APP = "recreateInApp";

    }

}
