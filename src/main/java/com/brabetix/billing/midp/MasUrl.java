/*
 * Holds billing, trial-expiry and notification settings as public static, non-final fields, so any
 * class can read or overwrite them while the program runs; the class itself has no methods.
 */
package com.brabetix.billing.midp;

public class MasUrl {
    /**
     * The labels, messages and URLs that start as null stay null until some caller assigns them,
     * so code reading them must handle null.
     */
    public static String CLIENT_TIMED_PURCHASE_BUTTON_LABEL = null;
    public static String CLIENT_TIMED_DECLINE_BUTTON_LABEL = null;

    public static String MAS_CLIENT_TIMED_EXPIRATION_URL = null;
    public static String DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE = null;

    public static int MAS_EXPIRATION_LAUNCHES = 1;
    /**
     * The date and the try counts below start at -1, unlike the other numeric presets.
     */
    public static long MAS_EXPIRATION_DATE = -1L;
    public static String BILLING_DESC = "ONE_TIME_DOWNLOAD#9.0%0";
    /**
     * Kept as an int starting at 1 rather than a boolean.
     */
    public static int IS_ACTIVE = 1;
    public static String MAS_ACTIVERUN_URL = "http://mbox.monternet.com/4g/w?d=NOKIA6610&url=http%3A%2F%2Ff%2FMasCmd%3Fc%3DTrialActiveRun%26key%3DYOUR_KEY%26appid%3DYOUR_APP_ID";

    public static String MAS_PACKET_BASE_BILLING_URL = null;

    public static String MAS_SUBSCRIPTION_BASE_BILLING_URL = null;
    public static String MAS_PRELOAD_APP_BASE_BILLING_URL = null;
    public static int MAS_PRELOAD_APP_TRY_TIMES = -1;

    public static String MAS_OVERSTEP_DOWNLOAD_BY_TIMES_BILLING_URL = null;
    public static int MAS_OVERSTEP_DOWNLOAD_BY_TIMES_TRY_TIMES = -1;

    public static String MAS_OVERSTEP_DOWNLOAD_BY_DAYS_BILLING_URL = null;
    public static int MAS_OVERSTEP_DOWNLOAD_BY_DAYS_TRY_DAYS = -1;

    public static String OTA_NOTIFICATION_RECORD_STORE = null;
    public static String OTA_NOTIFICATION_URL = null;
    public static String DISPLAY_MESSAGE = null;


}
