/*
 * Holds one process-wide license state. It passes a customer ID and an activation key to a native
 * library, maps the native status code to a license status, and reports that status to a listener.
 * When the status is success or expiry, native bitmasks are decoded into sets of licensed
 * symbologies and performance features. If a preference file has been saved, stored DPM,
 * formatting and parsing settings are then reapplied from the CDSDK_Settings preferences.
 * activateLicense reports on the calling thread, while loadLicenseFile posts its result to the
 * main looper. setCustomerID must be called before activation for the customer ID to reach the
 * native layer.
 */
package com.quasavex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quasavex.internal.Debug;
import com.quasavex.listeners.CDDeviceIdListener;
import com.quasavex.listeners.CDLicenseResultListener;
import com.quasavex.utils.PrefUtil;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 *  This class manages all license information for CDSDK's advanced performance features
 * and symbology licensing for a single licensed item.
 * See {@link CDSymbology.CDSymbologyType} for information regarding symbology licensing.
 * See {@link CDPerformanceFeatures.CDPerformanceType} for information regarding performance feature licensing.
 */
public class CDLicense {
	private static final String TAG = "CDLicense";
	private static CDLicense instance;
	/**
	 * Last key given to activate. buildLicenseParams takes its first 10 characters, so a key of at
	 * least that length must have been activated first.
	 */
	private static String licenseKey = "";
	protected CDLicenseResultListener resultListener;
	private NativeLib nativeLib;
	private CDPerformanceFeatures performanceFeatures;
	private Handler handler;
	private CDDeviceIdListener deviceIdListener;
	/**
	 * Most recent result, replaced on each activation attempt or license file load.
	 */
	protected CDLicenseResult licenseResult;
	private String customerId;
	/**
	 * Set true only when loadCrd returns 0. Code 65 still maps to the activated status but leaves
	 * this false.
	 */
	boolean activated = false;
	int lastResponseCode = 0;
	private DataCollector licenseStore = null;
	/**
	 * When true, every successful activation refreshes stored settings, not only when the key
	 * prefix changes.
	 */
	boolean offlineMode = false;
	// Symbologies and performance features granted by the current license.
	HashSet<CDSymbology.CDSymbologyType> licensedSymbologies = new HashSet<>();
	HashSet<CDPerformanceFeatures.CDPerformanceType> licensedPerformanceFeatures = new HashSet<>();
	/**
	 * Declared after the other statics, so TAG, instance and licenseKey are already initialized
	 * when the constructor runs during class initialization.
	 */
	public static final CDLicense shared = getInstance();
  /**
   * Constructor
   */
	private CDLicense() {
	  initialize();
	}

	private DataCollector getLicenseStore() {
		if (licenseStore == null) {
			licenseStore = DataCollector.shared;
		}
		return licenseStore;
	}

	private CDPerformanceFeatures getPerformanceFeatures() {
		if (performanceFeatures == null) {
			performanceFeatures = CDPerformanceFeatures.shared;
		}
		return performanceFeatures;
	}
	/**
	 * Inverse of dpmToString. Any unrecognized name falls back to disable, and a null string
	 * throws NullPointerException from the switch.
	 */
	private CDPerformanceFeatures.CDDPM parseDPM(String dpmString) {
		switch (dpmString) {
			case "dotPeenDarkOnLight":
				return CDPerformanceFeatures.CDDPM.dotPeenDarkOnLight;
			case "dotPeenLightOnDark":
				return CDPerformanceFeatures.CDDPM.dotPeenLightOnDark;
			case "laserChemEtch":
				return CDPerformanceFeatures.CDDPM.laserChemEtch;
			case "dotpeenAndEtch":
				return CDPerformanceFeatures.CDDPM.dotpeenAndEtch;
			case "disable":
				return CDPerformanceFeatures.CDDPM.disable;
			default:
				return CDPerformanceFeatures.CDDPM.disable;
		}
	}

	/**
	 * Caches the shared native, performance-feature and data-collector singletons, so those
	 * classes are initialized whenever this one is.
	 */
	private void initialize() {
	  nativeLib = getNativeLib();
	  performanceFeatures = getPerformanceFeatures();
	  licenseStore = getLicenseStore();
  }

	private void applyDataFormatting() {
		// When the enable flag isn't 1, an empty format string is passed instead of the stored
		// one.
		if (getIntPreference("CDSDK_PERF_DataFormatting_Enable", 0) == 1) {
			performanceFeatures.setDataFormatting(true, getStringPreference("CDSDK_PERF_DataFormatting_String", ""));
		} else {
			performanceFeatures.setDataFormatting(true, "");
		}
	}

  private void applyDataParsing() {
	  // Option codes map through toDataParsing, so 0, 3 and any unlisted value select disable with
	  // an empty string.
	  int parsingOption = getIntPreference("cdsdk_format_output_option_validation", 0); // default disabled
    CDPerformanceFeatures.CDDataParsing parsingPolicy = toDataParsing(parsingOption);

    switch (parsingPolicy) {
      case disable ->
          performanceFeatures.setDataParsing(
              CDPerformanceFeatures.CDDataParsing.disable, "");
      case dlParsing ->
          performanceFeatures.setDataParsing(
              CDPerformanceFeatures.CDDataParsing.dlParsing,
              getStringPreference("CDSDK_PERF_DataParsing_DLParsing_String", ""));
      case jsonParsing ->
          performanceFeatures.setDataParsing(
              CDPerformanceFeatures.CDDataParsing.jsonParsing,
              getStringPreference("CDSDK_PERF_DataParsing_DLParsing_String", ""));
      case strMatchReplace ->
          performanceFeatures.setDataParsing(
              CDPerformanceFeatures.CDDataParsing.strMatchReplace,
              getStringPreference("CDSDK_PERF_StrMatchReplace_String", ""));
      case gs1Parsing ->
          performanceFeatures.setDataParsing(
              CDPerformanceFeatures.CDDataParsing.gs1Parsing,
              getStringPreference("CDSDK_PERF_GS1Parsing_String", ""));
      case udiParsing ->
          performanceFeatures.setDataParsing(
              CDPerformanceFeatures.CDDataParsing.udiParsing,
              getStringPreference("CDSDK_PERF_UDIParsing_String", ""));
      case isoParsing ->
          performanceFeatures.setDataParsing(
              CDPerformanceFeatures.CDDataParsing.isoParsing,
              getStringPreference("CDSDK_PERF_ISOParsing_String", ""));
      default -> {
        // Do nothing
      }
    }
  }

	private NativeLib getNativeLib() {
		if(nativeLib == null) {
			nativeLib = NativeLib.shared;
		}
		return nativeLib;
	}
  /**
   * Loads licensed features for symbology and performance types.
   *
   */
	private void loadLicensedFeatures() {
		// Reads three native bitmasks: two symbology masks combined by buildSymbologySet and one
		// performance mask decoded bit by bit.
		int Verifier = nativeLib.getValue(41, 0);
		int xmitTypes = nativeLib.getValue(42, 0);
		int perfTypes = nativeLib.getValue(34, 0);
		// Clearing empties the sets that earlier getter calls returned, because the getters hand
		// out the live sets; the fields are then pointed at new sets.
		licensedSymbologies.clear();
		licensedPerformanceFeatures.clear();
		boolean savePref = PrefUtil.isPreferenceFileSaved();
		licensedSymbologies = buildSymbologySet(Verifier, xmitTypes, savePref);
		licensedPerformanceFeatures =
				copyPerformanceTypes(perfTypes);

		// Settings are persisted and reapplied only once a preference file has been saved. The
		// verification type is stored by its enum ordinal.
		if (savePref) {
			saveIntPreference(
					"CDSDK_PERF_VERIFICATION_TYPE_INT", performanceFeatures.getVerification().ordinal());
			String dpmString =
					getStringPreference(
							"CDSDK_PERF_DPM",
							dpmToString(CDPerformanceFeatures.CDDPM.disable));
			performanceFeatures.setDPM(parseDPM(dpmString));
			applyDataFormatting();
			applyDataParsing();
		}
	}

	private void configureNative() {
		int callerNumber = 1782480773;
		nativeLib.setValue(99, callerNumber);
		nativeLib.setValue(8, 0);
	}

	/**
	 * Synchronized lazy creation. The shared field calls it once during class initialization, so
	 * later calls return that same instance.
	 */
	private static synchronized CDLicense getInstance() {
		if (instance == null) instance = new CDLicense();
		return instance;
	}
  /**
   * Attempts to validate the given license key for the application and customer ID.
   *
   * @param key the activation key
   * @param resultListener the result listener
   */
	public void activateLicense(String key, CDLicenseResultListener resultListener) {
		// The listener is stored before the empty-key check, so even an empty or null key gets an
		// invalid result through it.
		this.resultListener = resultListener;
		if (TextUtils.isEmpty(key)) {
			CDLicenseResult.CDLicenseStatus status = CDLicenseResult.CDLicenseStatus.invalid;
			this.resultListener.onActivationResult(new CDLicenseResult(status, describeStatus(status)));
			licenseResult = new CDLicenseResult(status, describeStatus(status));
		} else {
			activate(key);
		}
	}

	protected HashMap<String, Object> buildLicenseParams() {
		HashMap<String, Object> licenseParams = new HashMap<>();
		licenseParams.put("type", "EDK");
		// Throws if licenseKey is shorter than 10 characters. getExpirationDate returns null when
		// the native year field is 0, and getTime would then throw.
		licenseParams.put("key_id", licenseKey.substring(0, 10));
		licenseParams.put("cust_id", customerId);
		licenseParams.put("exp", getExpirationDate().getTime());

		return licenseParams;
	}

	protected boolean isActivated() {
	  return activated;
	}
  /**
   * Sets the listener for device ID generation.
   *
   * @param deviceIdListener the device ID listener
   */
	public void generateDeviceID(CDDeviceIdListener deviceIdListener) {
		// Only stores the listener; nothing in this class calls it.
		this.deviceIdListener = deviceIdListener;
	}
  /**
   * Returns a list of licensed performance feature types.
   *
   * @return licensed performance feature <code>types</code>
   */
	public HashSet<CDPerformanceFeatures.CDPerformanceType> getLicensedPerformanceFeatures() {
		// Returns the live set, which loadLicensedFeatures clears and then replaces on the next
		// activation.
		return licensedPerformanceFeatures;
	}
  /**
   * Returns a list of licensed symbology types.
   *
   * @return licensed <code>symbologies</code>
   */
	public HashSet<CDSymbology.CDSymbologyType> getLicensedSymbologies() {
		return licensedSymbologies;
	}
  /**
   * Loads an input license file.
   *
   * @param licenseFile the input license file
   * @param resultListener the result listener
   */
	public void loadLicenseFile(String licenseFile, CDLicenseResultListener resultListener) {
		// The native update writes its status into ids[0]. It is preset to -1, which
		// toLicenseStatus maps to invalid if nothing is written.
		this.resultListener = resultListener;
		int[] ids = new int[1];
		ids[0] = -1;
		nativeLib.update(licenseFile, ids);
		Log.d(TAG, "load license file result================" + ids[0]);
		CDLicenseResult.CDLicenseStatus status = toLicenseStatus(ids[0]);
		if (status == CDLicenseResult.CDLicenseStatus.activated) {
			this.activated = false;
		} else {
			this.activated = false;
		}
		// The result is posted to the main thread, so the listener runs after this method returns.
		postResult(ids[0]);
	}
  /**
   * Sets the licensed customer ID.
   *
   * @param customerID the customer ID
   */
	public void setCustomerID(String customerID) {
		this.customerId = customerID;
	}

	private HashSet<CDPerformanceFeatures.CDPerformanceType> copyPerformanceTypes(int perfTypes) {
		HashSet<CDPerformanceFeatures.CDPerformanceType> types = decodePerformanceTypes(perfTypes);
		return new HashSet<>(types);
	}

	/**
	 * The resultListener is called without a null check, so activateLicense must be given a
	 * non-null listener when the key is non-empty.
	 */
	private void activate(String key) {
		licenseKey = key;
		// Load readers license info
		int status = loadCrd(key);
		activated = (status == 0);
		CDLicenseResult.CDLicenseStatus licStatus = toLicenseStatus(status);
		String expirationDateString = null;
		// The expiration is read from native state three more times below. Each read reflects
		// whatever loadCrd left there.
		if (getExpirationDate() != null) expirationDateString = getExpirationDate().toString();
		resultListener.onActivationResult(new CDLicenseResult(licStatus, this.describeStatus(licStatus), expirationDateString, getExpirationDate()));
		licenseResult = new CDLicenseResult(licStatus, this.describeStatus(licStatus), expirationDateString, getExpirationDate());
		Log.d(TAG, "CDLicenseResult.status=" + licStatus);
		if (licStatus == CDLicenseResult.CDLicenseStatus.activated) {
			// Refresh stored settings in offline mode, or when the stored key prefix changes.
			if (offlineMode) {
				licenseStore.refreshSettings();
			} else {
				// Requires a key of at least 10 characters. For example, keys sharing the same
				// first 10 characters skip the refresh after the first activation.
				String newStoreKey = key.substring(0, 10);
				String currentStoreKey =
						PrefUtil.getStoredSettingsFromPreferencesString("cdsdk_dc_lks", "");
				if (!newStoreKey.equals(currentStoreKey)) {
					PrefUtil.storeSettingsToPreferences(
							"cdsdk_dc_lks", newStoreKey);
					licenseStore.refreshSettings();
				}
			}
			// Applied after every activated status, in both offline and online modes.
			licenseStore.applyPolicy(1);
		}
	}

	private void postResult(final int status) {
		runOnMain(
				new Runnable() {
					@Override
					public void run() {
						CDLicenseResult.CDLicenseStatus licenseStatus = toLicenseStatus(status);
						Date expirationDate = new Date();
						// With no native expiration, the current time is reported as the
						// expiration date rather than null.
						if (getExpirationDate() != null) expirationDate = getExpirationDate();
						licenseResult =
								new CDLicenseResult(
										licenseStatus,
										describeStatus(licenseStatus),
										expirationDate.toString(),
										expirationDate);
						// A null listener is tolerated here. The status is logged instead of
						// delivered.
						if (resultListener != null) {
							resultListener.onActivationResult(licenseResult);
						} else {
							Debug.error(TAG, "License Status: " + licenseResult.status);
							Debug.debug(TAG, "No result listener found");
						}
					}
				});
	}

	private int loadCrd(String unlockCode) {
		Log.d(TAG, "In loadEDKCRD..........................");
		// Native configuration must precede the name and key buffers. The name buffer is sent
		// before the key, and only the key call's status is returned.
		configureNative();
		String quasaVexStr;
		// An empty or null customer ID is replaced by a fixed name string before being sent.
		if (!TextUtils.isEmpty(customerId)) quasaVexStr = customerId;
		else quasaVexStr = "ReplaceExpirationLib";
		ByteBuffer name = DirectBufferFactory.toDirectBuffer(quasaVexStr);
		nativeCall(36, name);
		if (unlockCode == null) {
			unlockCode = "NoString";
		}
		ByteBuffer licenseKey = DirectBufferFactory.toDirectBuffer(unlockCode);
		int status = nativeCall(37, licenseKey);
		// Set symbologies
		if (status == 0 || status == 2) loadLicensedFeatures();

		return status;
	}

	/**
	 * Maps the stored parsing option to a policy; for example, option 5 selects gs1Parsing.
	 */
	private CDPerformanceFeatures.CDDataParsing toDataParsing(int i) {
	  return switch (i) {
      case 1 -> CDPerformanceFeatures.CDDataParsing.dlParsing;
      case 2 -> CDPerformanceFeatures.CDDataParsing.jsonParsing;
      case 4 -> CDPerformanceFeatures.CDDataParsing.strMatchReplace;
      case 5 -> CDPerformanceFeatures.CDDataParsing.gs1Parsing;
      case 6 -> CDPerformanceFeatures.CDDataParsing.udiParsing;
      case 7 -> CDPerformanceFeatures.CDDataParsing.isoParsing;
      default -> CDPerformanceFeatures.CDDataParsing.disable;
    };

	}

	/**
	 * apply queues an asynchronous write, and PrefUtil must already hold a context or getContext
	 * fails.
	 */
	private static void saveIntPreference(String key, int value) {
		SharedPreferences.Editor editor =
				PrefUtil.getContext()
						.getSharedPreferences("CDSDK_Settings", Context.MODE_PRIVATE)
						.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	private static HashSet<CDPerformanceFeatures.CDPerformanceType> decodePerformanceTypes(
			int bitEncoding) {
		HashSet<CDPerformanceFeatures.CDPerformanceType> performanceTypes =
				new HashSet<>();
		// The loop bound is the index of the highest set bit plus one, so only bits 0 to 6 add
		// types. For example, 5 (binary 101) yields lowContrast and dpm, and 0 yields an empty
		// set. A negative mask produces 32 characters, but bits above 6 are ignored.
		String binaryString = Integer.toBinaryString(bitEncoding);
		for (int i = 0; i < binaryString.length(); ++i) {
			if (isBitSet(bitEncoding, i)) {
				switch (i) {
					case 0:
						performanceTypes.add(
								CDPerformanceFeatures.CDPerformanceType.lowContrast);
						break;
					case 1:
						performanceTypes.add(
								CDPerformanceFeatures.CDPerformanceType.multicode);
						break;
					case 2:
						performanceTypes.add(
								CDPerformanceFeatures.CDPerformanceType.dpm);
						break;
					case 3:
						performanceTypes.add(
								CDPerformanceFeatures.CDPerformanceType.dlParsing);
						break;
					case 4:
						performanceTypes.add(
								CDPerformanceFeatures.CDPerformanceType.gs1Parsing);
						break;
					case 5:
						performanceTypes.add(
								CDPerformanceFeatures.CDPerformanceType.udiParsing);
						break;
					case 6:
						performanceTypes.add(
								CDPerformanceFeatures.CDPerformanceType.verifier);
						break;
				}
			}
		}

		return performanceTypes;
	}

	/**
	 * Turns a status into the message stored in every CDLicenseResult built here.
	 */
	private String describeStatus(CDLicenseResult.CDLicenseStatus status) {
	  return switch (status) {
        case invalid -> "Invalid license information, check license key or customer id.";
        case activated -> "License Activated";
        case expired -> "License Expired";
      case networkIssue -> "Network Issue";
        default -> "Unknown license error, contact Code Corporation.";
    };
	}

	protected Date getExpirationDate() {
		// The packed value holds the year offset from 1900 in multiples of 512 and the zero-based
		// day of year in the remainder. For example, 1030 gives offset 2 and day-of-year 7. Any
		// value below 512 has year 0 and returns null.
		int exp = readNativeInt(33, 0);
		int year = exp / 512;
		int day = 1 + (exp % 512);
		if (year == 0) return null;
		// The calendar starts from now, so fields not set below keep the current values, including
		// milliseconds. The time is fixed at 23:59:59 so the license covers the whole final day.
		Calendar licenseCal = Calendar.getInstance();
		licenseCal.set(Calendar.YEAR, 1900 + year);
		licenseCal.set(Calendar.DAY_OF_YEAR, day);
		licenseCal.set(Calendar.HOUR_OF_DAY, 23);
		licenseCal.set(Calendar.MINUTE, 59);
		licenseCal.set(Calendar.SECOND, 59);
		Date expirationDate = new Date();
		expirationDate.setTime(licenseCal.getTimeInMillis());
		return expirationDate;
	}

	/**
	 * The result is the union of both decoded masks, so a type present in both appears once.
	 */
	private HashSet<CDSymbology.CDSymbologyType> buildSymbologySet(int applicationTypes, int xmitTypes, boolean savePref) {
		HashSet<CDSymbology.CDSymbologyType> symbologyTypes = new HashSet<>();
		symbologyTypes.addAll(
				CDUtilities.decodeSymbologies(applicationTypes, savePref));
		symbologyTypes.addAll(
				CDUtilities.decodeExtendedSymbologies(xmitTypes, savePref));

		return symbologyTypes;
	}

	/**
	 * The Handler is created lazily on first use and bound to the main looper regardless of the
	 * calling thread.
	 */
	private void runOnMain(Runnable r) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.post(r);
	}

	private static int getIntPreference(String key, int defaultValue) {
		return PrefUtil.getContext()
				.getSharedPreferences("CDSDK_Settings", Context.MODE_PRIVATE)
				.getInt(key, defaultValue);
	}

	private static String getStringPreference(String key, String defaultValue) {
		return PrefUtil.getContext()
				.getSharedPreferences("CDSDK_Settings", Context.MODE_PRIVATE)
				.getString(key, defaultValue);
	}

	/**
	 * Codes 0 and 65 mean activated, 2 means expired, and every other code means invalid, so this
	 * never yields networkIssue.
	 */
	private CDLicenseResult.CDLicenseStatus toLicenseStatus(int status) {
		Log.d(TAG, "responseCode=" + status);
		switch (status) {
			case 0:
			case 65:
				return CDLicenseResult.CDLicenseStatus.activated;
			case 2:
				return CDLicenseResult.CDLicenseStatus.expired;
			default:
				return CDLicenseResult.CDLicenseStatus.invalid;
		}
	}

	/**
	 * Produces the same strings parseDPM accepts, so a stored DPM survives a save-and-load round
	 * trip.
	 */
	private String dpmToString(CDPerformanceFeatures.CDDPM dpm) {
	  return switch (dpm) {
      case dotPeenDarkOnLight -> "dotPeenDarkOnLight";
      case dotPeenLightOnDark -> "dotPeenLightOnDark";
      case laserChemEtch -> "laserChemEtch";
      case dotpeenAndEtch -> "dotpeenAndEtch";
      default -> "disable";
    };
	}

	private int readNativeInt(int id, int subID) {
		return nativeLib.CRD_Get(1, id, subID);
	}

	private int nativeCall(int id, ByteBuffer name) {
		return nativeLib.setBuffer(id, name);
	}

	/**
	 * Tests one bit. For example, (6, 1) is true, because 6 is binary 110.
	 */
	private static boolean isBitSet(int encodedValue, int position) {
		return (encodedValue & (1 << position)) != 0;
	}

}
