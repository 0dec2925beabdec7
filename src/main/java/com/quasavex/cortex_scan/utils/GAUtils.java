package com.quasavex.cortex_scan.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GAUtils {

  /**
   * Filled lazily by getFirebaseTracker; it is public, so anything assigned here is what every
   * send method uses.
   */
  public static FirebaseAnalytics mFirebaseTracker;

  public static final String TAG_SURVEY_PRESENT = "Form23_1_Present";
  public static final String TAG_SURVEY_DISMISS = "Form23_1_Dismiss";
  public static final String TAG_SURVEY_SUBMIT = "Form23_1_Submit";

  // *********************** Screen name ************************
  private static final String TAG_ABOUTUS = "AboutUs";
  private static final String TAG_CONTACTUS = "ContactUs";

  /**
   * Public screen-name values; some hold spaces or a slash and are logged exactly as written.
   */
  public static final String TAG_MODULE_RETAIL = "Retail";
  public static final String TAG_MODULE_HEALTHCARE = "Healthcare";
  public static final String TAG_MODULE_POSTAL = "Postal";
  public static final String TAG_MODULE_DP = "DataParsing";
  public static final String TAG_MODULE_SC = "Scan and Capture";
  public static final String TAG_MODULE_QV = "Quality Verification";
  public static final String TAG_MODULE_PICKONE = "Pick One";
  public static final String TAG_MODULE_AUTOPICK = "Auto Pick";
  public static final String TAG_MODULE_DPM = "DPM";
  public static final String TAG_MODULE_DL = "DLParsing";
  public static final String TAG_MODULE_OEM = "OEM/General";
  public static final String TAG_MODULE_CUSTOM = "Custom Modes";

  // *********************** Event name ************************
  private static final String TAG_SCAN_MODULE = "ScanModule";
  private static final String TAG_SCAN_SYMBOLOGY = "scan_symbology";
  private static final String TAG_SUBMIT_QUERY = "submit_query";

  private static final String TAG_NUMBER_OF_DECODES = "number_of_decodes";

  /**
   * Synchronized so that concurrent first calls create the instance only once; later calls ignore
   * their Context.
   */
  private static synchronized FirebaseAnalytics getFirebaseTracker(Context context) {
    if (mFirebaseTracker == null) {
      mFirebaseTracker = FirebaseAnalytics.getInstance(context);
    }

    return mFirebaseTracker;
  }

  /**
   * Logs modeName as the screen name with ScanModule as the screen class, so every module shares
   * one class value.
   */
  public static void sendModulePage(Context context, String modeName) {
    sendCurrentPage(context, modeName, TAG_SCAN_MODULE);
  }

  public static void sendCurrentPage(Context context, String tag, String className) {
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, tag);
    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className);
    getFirebaseTracker(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
  }

  /**
   * Logs number_of_decodes with the count in an int decode_count parameter.
   */
  public static void sendNumberOfScan(Context context, int numOfDecodes) {
    Bundle params = new Bundle();
    params.putInt("decode_count", numOfDecodes);
    getFirebaseTracker(context).logEvent(TAG_NUMBER_OF_DECODES, params);
  }

  public static void sendSymbologyTrack(Context context, String info) {
    Bundle params = new Bundle();
    params.putString("symbology_type", info);
    getFirebaseTracker(context).logEvent(TAG_SCAN_SYMBOLOGY, params);
  }

  /**
   * Screen views for fixed pages use the same value for both screen name and screen class.
   */
  public static void sendAboutUs(Context context) {
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, TAG_ABOUTUS);
    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG_ABOUTUS);
    getFirebaseTracker(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
  }

  public static void sendContactUs(Context context) {
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, TAG_CONTACTUS);
    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, TAG_CONTACTUS);
    getFirebaseTracker(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
  }

  /**
   * The outcome is sent as the text pass or fail in a status parameter.
   */
  public static void sendSubmitQuery(Context context, boolean isSuccess) {
    Bundle params = new Bundle();
    params.putString("status", isSuccess ? "pass" : "fail");
    getFirebaseTracker(context).logEvent(TAG_SUBMIT_QUERY, params);
  }

  /**
   * eventType is used directly as the event name, with no parameters, so it must be a name
   * Firebase accepts.
   */
  public static void sendSurveyEvent(Context context, String eventType) {
    getFirebaseTracker(context).logEvent(eventType, null);
  }
}
