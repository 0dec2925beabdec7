/*
 * Turns a stored 16-hex-digit policy string into a decision about whether to send a usage sample
 * now, and what it should contain. applyPolicy splits the policy into pairs and decodes the flag
 * bits and a sampling rule. dispatchSample then routes either to a call-count check or to an
 * elapsed-minutes check, both kept in preferences. When a sample is due, buildSampleInfo assembles
 * the node id, time, event and the flagged info groups into a JSON body. That body is POSTed with
 * the stored API key on a short-lived background HandlerThread. refreshSettings copies the policy,
 * key and endpoint from NativeLib into preferences, so it must run first for new values to take
 * effect.
 */
package com.quasavex;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quasavex.internal.Debug;
import com.quasavex.utils.PrefUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

class DataCollector
{
    private final static String TAG = DataCollector.class.getSimpleName();
    /**
     * Static, so the most recent applyPolicy call sets the event name used by every payload built
     * afterwards in buildAppInfoMap.
     */
    private static int          sMode = 0; // mode = 1 activation ; mode = 0 - decoding
    /**
     * Both are null when no thread is running; startBackgroundThread and stopBackgroundThread set
     * and clear them together under the instance lock.
     */
    private HandlerThread       mBackgroundThread;
    private Handler             mBackgroundHandler;

    private static DataCollector sInstance = null;
    /**
     * Built during class initialization through getInstance, so every caller shares this one
     * instance.
     */
    protected static final DataCollector shared = getInstance();

    /**
     * Tells postToBackground which preference to reset after a sample: the call counter for TIME,
     * or the last-submission timestamp for FREQ.
     */
    enum SampleType
    {
        SAMPLE_TYPE_TIME,
        SAMPLE_TYPE_FREQ
    }

    /**
     * Cuts the string into two-character chunks from the start, and an odd length leaves a
     * one-character last chunk; a 16-character policy such as "0A1F..." gives exactly 8 chunks,
     * "0A", "1F" and so on.
     */
    private String[] splitPairs( String policyString )
    {
        ArrayList<String> pairs = new ArrayList<>();
        for( int i = 0; i < policyString.length(); i += 2 )
        {
            pairs.add( policyString.substring( i, Math.min( policyString.length(), i + 2 ) ) );
        }
        return pairs.toArray( new String[ 0 ] );
    }

    /**
     * Returns the versionName from the package manager, or an empty string if the lookup throws.
     */
    private String getAppVersion()
    {
        try
        {
            return PrefUtil.getContext()
                           .getPackageManager()
                           .getPackageInfo( PrefUtil.getContext()
                                                       .getPackageName(),
                                                       0 ).versionName;
        }
        catch( Exception e )
        {
        }
        return "";
    }

    /**
     * Empty until refreshSettings stores a key; postToBackground skips the request while it is
     * empty.
     */
    private String getApiKey()
    {
        return PrefUtil.getStoredSettingsFromPreferencesString( "cdsdk_dc_api_key", "" );
    }

    private String getEndPoint()
    {
        return PrefUtil.getStoredSettingsFromPreferencesString( "cdsdk_dc_end_point", "" );
    }

    /**
     * Only the device model is reported in the hardware section.
     */
    private HashMap<String, String> getHardwareInfo()
    {
        HashMap<String, String> hardwareInfo = new HashMap<>();
        hardwareInfo.put( "model", android.os.Build.MODEL );
        return hardwareInfo;
    }

    private HashMap<String, String> getLibraryInfo()
    {
        HashMap<String, String> libraryInfo = new HashMap<>();
        // Fixed SDK version string, sent next to the version reported by CDDecoder.shared.
        libraryInfo.put( "sdk_ver", "4.1.4" );
        libraryInfo.put( "cd_ver", CDDecoder.shared.decoderVersion() );
        return libraryInfo;
    }

    private HashMap<String, String> getOsInfo()
    {
        HashMap<String, String> osInfo = new HashMap<>();
        osInfo.put( "type", "Android" );
        // Holds the API level as a number string, for example "33", not a release name.
        osInfo.put( "ver", String.valueOf( Build.VERSION.SDK_INT ) );
        return osInfo;
    }

    private static synchronized DataCollector getInstance()
    {
        if( sInstance == null )
        {
            sInstance = new DataCollector();
        }
        return sInstance;
    }

    /**
     * Sets the event mode, then validates the stored policy and hands its pairs to
     * applyPolicyFields. It returns without sampling when the policy is empty, is not exactly 16
     * characters, is all zeros, or has a non-zero first pair. mode 0 or 1 selects which sampling
     * cases in dispatchSample may fire.
     */
    public void applyPolicy( int mode )
    {
        // Set before any check, so even a rejected policy changes the event name used by later
        // payloads.
        sMode = mode;
        String policyString = PrefUtil.getStoredSettingsFromPreferencesString( "cdsdk_dc_policy",
                                                                               "" );
        if( TextUtils.isEmpty( policyString ) )
        {
            // No Policy has been set ...
            return;
        }
       
        if( policyString.length() != 16 )
        {
            // Not a valid policy ...
            return;
        }
       
        if( policyString.equals( "0000000000000000" ) )
        {
            // All-zero policy: nothing to collect
            return;
        }       
        
        // After the length check above, splitPairs returns exactly 8 pairs.
        String[] pairs = splitPairs( policyString );

        // The first pair must be zero to go on
        boolean isEncrypted = parseHex( pairs[ 0 ] ) != 0;
        // Any non-zero first pair, for example "01", stops here; a first pair that is not hex
        // makes parseHex throw NumberFormatException out of this method.
        if( isEncrypted )
        {
            return;
        }
        applyPolicyFields( pairs, mode );
    }

    /**
     * Reads three optional values from NativeLib and stores each in preferences only when its id
     * is in 1..199; an out-of-range id leaves the previously stored value untouched. Each value is
     * fetched with CRD_Get2 using the id from getNativeValue and converted with
     * CDUtilities.nativeToString.
     */
    public void refreshSettings()
    {        
        int decId = getNativeValue(91, 0);
        // Both bounds are exclusive, so an id of 0 or 200 skips this value.
        if(decId > 0 && decId < 200)
        {
        	String policy = CDUtilities.nativeToString(NativeLib.shared.CRD_Get2(1, 92, decId));
            PrefUtil.storeSettingsToPreferences("cdsdk_dc_policy", policy);
            Debug.info(TAG, "Data Collection\nPolicy: " + policy);
        }

        decId = getNativeValue(93, 0);
        if(decId > 0 && decId < 200)
        {
        	String apiKey = CDUtilities.nativeToString(NativeLib.shared.CRD_Get2(1, 94, decId));
            PrefUtil.storeSettingsToPreferences("cdsdk_dc_api_key", apiKey);
            // Unlike the policy and the endpoint, the key value itself is not logged.
            Debug.info(TAG, "Data Collection\nApiKey updated");
        }
        
        decId = getNativeValue(95, 0);
        if(decId > 0 && decId < 200)
        {
        	String endPoint = CDUtilities.nativeToString(NativeLib.shared.CRD_Get2(1, 96, decId));
            PrefUtil.storeSettingsToPreferences("cdsdk_dc_end_point", endPoint);
            Debug.info(TAG, "Data Collection\nUrl: " + endPoint);
        }
    }

    /**
     * Creates the HandlerThread and a Handler on its looper. A second call while a thread exists
     * only logs an error, so stopBackgroundThread must run before starting again.
     */
    synchronized void startBackgroundThread()
    {
        Debug.debug( TAG, "startBackgroundThread()" );
        if( mBackgroundThread != null )
        {
            Debug.error( TAG, "Background thread already started!" );
            return;
        }
        mBackgroundThread = new HandlerThread( "LicenseBackground",
                                               Thread.MAX_PRIORITY );
        mBackgroundThread.start();
        // getLooper waits until the thread has prepared its looper, so the Handler is usable on
        // return.
        mBackgroundHandler = new Handler( mBackgroundThread.getLooper() );
    }

    /**
     * Posts quit as a message behind the work already queued, so runnables posted before this call
     * still run before the thread ends. The fields are cleared at once, which makes the next
     * postBackground start a fresh thread.
     */
    synchronized void stopBackgroundThread()
    {
        Debug.debug( TAG, "stopBackgroundThread()" );
        if( mBackgroundHandler == null )
        {
            return;
        }
       
        if( mBackgroundThread != null )
        {
            // Captured in a local because both fields are nulled before the posted runnable runs.
            final HandlerThread thread = mBackgroundThread;
            mBackgroundHandler.post( new Runnable()
            {
                @Override
                public void run()
                {
                    thread.quit();
                }
            } );
        }
        mBackgroundThread = null;
        mBackgroundHandler = null;
    }

    /**
     * Converts the low 8 bits into booleans, most significant bit first, so index 0 is bit 7 and
     * higher bits are ignored. For 0xA0 (160) the result is true, false, true, false, followed by
     * four false.
     */
    private static boolean[] toBitArray( int number )
    {
        final int BITS = 8;
        boolean[] result = new boolean[ BITS ];

        for( int i = 0; i < BITS; i++ )
            result[ ( BITS - 1 ) - i ] = ( number & ( 1 << i ) ) != 0;
        return result;
    }

    /**
     * The call counter lives in preferences. A sample is sent once it reaches interval, and
     * postToBackground then resets it to 0. With interval 3, calls 1 to 3 raise it to 3 and the
     * 4th call samples.
     */
    private void sampleIfIntervalReached( int interval, boolean isLicense, boolean isLibInfo,
                                          boolean isAppInfo, boolean isOsInfo,
                                          boolean isHwInfo )
    {
        int freq = PrefUtil.getStoredSettingsFromPreferencesInt( "cdsdk_dc_sampling_interval",
                                                                 0 );
        // With interval 0 every call samples, because the stored counter starts at 0.
        if( freq >= interval )
        {
            buildSampleInfo( isLicense, isLibInfo, isAppInfo, isOsInfo, isHwInfo,
                             SampleType.SAMPLE_TYPE_TIME );
        }
        else
        {
            // If not time for sample, update counter
            freq++;
            // The counter is written only when no sample is sent; the sampling path resets it in
            // postToBackground instead.
            PrefUtil.storeSettingsToPreferences( "cdsdk_dc_sampling_interval", freq );
        }
    }

    /**
     * Returns the application label resolved through the package manager, or an empty string if
     * that throws.
     */
    private String getAppName()
    {
        try
        {
            return PrefUtil.getContext()
                           .getApplicationInfo()
                           .loadLabel( PrefUtil.getContext().getPackageManager() )
                           .toString();
        }
        catch( Exception e )
        {
        }
        return "";
    }

    /**
     * Reads the value as hexadecimal by prefixing "0x" for Integer.decode, so "1F" gives 31; a
     * non-hex value throws NumberFormatException.
     */
    private int parseHex( String value )
    {
        return Integer.decode( "0x" + value );
    }

    /**
     * Pair 1 supplies the flag bits that choose the payload sections. The second digit of pair 5
     * gives the sampling rule, and pair 7 gives the sampling amount.
     */
    private void applyPolicyFields( String[] pairs, int mode )
    {
        // Making the assumption that pairs always have length 8, for each element
        // There is a validation in function applyPolicy, so it's safe to continue
        boolean[] fields0 = toBitArray( parseHex( pairs[ 1 ] ) );
        // The flags are the top five bits of pair 1; for example "C0" sets only isLicense and
        // isLibInfo.
        boolean isLicense = fields0[ 0 ];
        boolean isLibInfo = fields0[ 1 ];
        boolean isAppInfo = fields0[ 2 ];
        boolean isOsInfo = fields0[ 3 ];
        boolean isHwInfo = fields0[ 4 ];

        toBitArray( parseHex( pairs[ 2 ] ) );

        toBitArray( parseHex( pairs[ 3 ] ) );

        toBitArray( parseHex( pairs[ 4 ] ) );

        parseHex( pairs[ 5 ].substring( 0, 1 ) );
        parseHex( pairs[ 6 ] );
        // A single hex digit, so 0..15; values above 11 match no case in dispatchSample and
        // nothing is sent.
        int samplingTime = parseHex( pairs[ 5 ].substring( 1, 2 ) );
        // Two hex digits give 0..255 before any scaling in dispatchSample.
        int samplingFrequency = parseHex( pairs[ 7 ] );

        dispatchSample( mode,
                        samplingTime, samplingFrequency, isLicense, isLibInfo, isAppInfo, isOsInfo,
                        isHwInfo );
    }

    /**
     * Chooses count-based or time-based sampling from samplingTime and mode. Cases 0-3 act only in
     * mode 0, cases 4-7 only in mode 1, and cases 8-11 in any mode. Within each group of four, the
     * first two count calls and the last two measure minutes. For example, samplingTime 9 with
     * frequency 5 samples once the counter reaches 500, and samplingTime 3 with frequency 2
     * samples after 120 minutes.
     */
    private void dispatchSample( int mode, int samplingTime, int samplingFrequency,
                                 boolean isLicense, boolean isLibInfo, boolean isAppInfo,
                                 boolean isOsInfo, boolean isHwInfo )
    {
        switch( samplingTime )
        {
            case 0: // Count
            case 1: // Count x 100
                if( mode == 0 ) // 0 == Decode
                {
                    if( samplingTime == 1 )
                    {
                        samplingFrequency = samplingFrequency * 100;
                    }
                    sampleIfIntervalReached( samplingFrequency, isLicense, isLibInfo, isAppInfo,
                                             isOsInfo, isHwInfo );
                }
                break;
            case 2: // Time per minute
            case 3: // Time per hour
                if( mode == 0 )
                {
                    if( samplingTime == 3 )
                    {
                        // Converts hours to minutes, because sampleByFrequency compares elapsed
                        // minutes.
                        samplingFrequency = samplingFrequency * 60;
                    }
                    sampleByFrequency( samplingFrequency, isLicense, isLibInfo, isAppInfo, isOsInfo,
                                       isHwInfo );
                }
                break;
            case 4: // Count
            case 5: // Count x 100
                if( mode == 1 )
                {
                    if( samplingTime == 5 )
                    {
                        samplingFrequency = samplingFrequency * 100;
                    }
                    sampleIfIntervalReached( samplingFrequency, isLicense, isLibInfo, isAppInfo,
                                             isOsInfo, isHwInfo );
                }
                break;
            case 6: // Time per minute
            case 7: // Time per hour
                if( mode == 1 )
                {
                    if( samplingTime == 7 )
                    {
                        samplingFrequency = samplingFrequency * 60;
                    }
                    sampleByFrequency( samplingFrequency, isLicense, isLibInfo, isAppInfo,
                                       isOsInfo, isHwInfo );
                }
                break;
            case 8: // Count
            case 9: // Count x 100
                if( samplingTime == 9 )
                {
                    samplingFrequency = samplingFrequency * 100;
                }
                sampleIfIntervalReached( samplingFrequency, isLicense, isLibInfo, isAppInfo,
                                         isOsInfo, isHwInfo );
                break;
            case 10: // Time per minute
            case 11: // Time per hour
                if( samplingTime == 11 )
                {
                    samplingFrequency = samplingFrequency * 60;
                }
                sampleByFrequency( samplingFrequency, isLicense, isLibInfo, isAppInfo, isOsInfo,
                                   isHwInfo );
                break;
            default:
                break;
        }
    }

    /**
     * Samples when no submission time is stored yet, or when the whole minutes since the stored
     * time reach timeFrame; nothing is written when no sample is due. For example, a last
     * submission 3600 s ago with timeFrame 60 gives time 60, so a sample is sent.
     */
    private void sampleByFrequency( int timeFrame, boolean isLicense, boolean isLibInfo,
                                    boolean isAppInfo, boolean isOsInfo, boolean isHwInfo )
    {
        long mLastSubmission = PrefUtil.getStoredSettingsFromPreferencesLong( "cdsdk_dc_sampling_freq",
                                                                              0L );
        long now = System.currentTimeMillis() / 1000L;
            // The difference in seconds is cast to int before the division, so time is whole
            // minutes rounded toward zero.
            int time = (int) (now - mLastSubmission) / 60;
            
            boolean isTimeForSample = mLastSubmission == 0 || time >= timeFrame;
            if( isTimeForSample )
            {
                buildSampleInfo( isLicense, isLibInfo, isAppInfo, isOsInfo, isHwInfo,
                                 SampleType.SAMPLE_TYPE_FREQ );
            }
    }

    /**
     * Serializes the map to a JSON string, then parses it back into a JSONObject for
     * postToBackground. If that throws, the trace is printed and postToBackground is never called,
     * so neither the counter nor the timestamp is reset.
     */
    private void buildSampleInfo( boolean isLicenseParams, boolean isLibraryInfo,
                                  boolean isAppInfo, boolean isOsInfo, boolean isHardwareInfo,
                                  SampleType sampleType )
    {
        HashMap<String, Object> appInfoMap = buildAppInfoMap( isLicenseParams,
                                                              isLibraryInfo,
                                                              isAppInfo,
                                                              isOsInfo,
                                                              isHardwareInfo );
        String json = buildJsonPayload( appInfoMap );
        try
        {
            final JSONObject postParam = new JSONObject( json );
            postToBackground( postParam, sampleType );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single sample in a list under "data", producing a body of the form
     * {"data":[{...}]}.
     */
    private String buildJsonPayload( HashMap<String, Object> appInfoMap )
    {
        ArrayList<HashMap<String, Object>> samples = new ArrayList<HashMap<String, Object>>();
        samples.add( appInfoMap );
        HashMap<String, Object> payLoad = new HashMap<String, Object>();
        payLoad.put( "data", samples );
        final JSONObject json = new JSONObject( payLoad );
        String strJson = json != null ? json.toString() : "";
        return strJson;
    }

    /**
     * Resets the trigger state before sending: the counter goes to 0 for TIME, and the current
     * time in seconds is stored for FREQ. This happens even when the endpoint or key is empty and
     * no request is made, so the schedule advances without a network call. The request runs on the
     * background thread, so the caller does not wait for the network.
     */
    private void postToBackground( final JSONObject postParam, SampleType sampleType )
    {
        if( sampleType == SampleType.SAMPLE_TYPE_TIME )
        {
            PrefUtil.storeSettingsToPreferences( "cdsdk_dc_sampling_interval", 0 );
        }
        else if( sampleType == SampleType.SAMPLE_TYPE_FREQ )
        {
            PrefUtil.storeSettingsToPreferences( "cdsdk_dc_sampling_freq",
                                                 System.currentTimeMillis() / 1000L );
        }
        final String url = getEndPoint();
        final String key = getApiKey();

        if( !TextUtils.isEmpty( url ) && !TextUtils.isEmpty( key ) )
        {
            postBackground( new Runnable()
            {
                @Override
                public void run()
                {
                    StringBuilder sb = new StringBuilder();
                    HttpURLConnection con = null;
                    try
                    {
                        // A POST carrying the JSON body and the API key in the x-api-key header;
                        // connecting and reading each time out after 10 seconds.
                        con = (HttpURLConnection)new URL( url ).openConnection();
                        con.setRequestProperty( "Content-Type",
                                                "application/json; charset=UTF-8" );
                        con.setRequestProperty( "Accept", "application/json" );
                        con.setRequestProperty( "x-api-key", key );
                        con.setRequestMethod( "POST" );
                        con.setConnectTimeout( 10000 ); // timeout 10 sec
                        con.setReadTimeout( 10000 ); // timeout 10 sec
                        con.setDoInput( true );
                        con.setDoOutput( true );
                        con.setUseCaches( false );

                        OutputStream os = con.getOutputStream();
                        DataOutputStream writer = new DataOutputStream( os );
                        // The body is the JSONObject text encoded as UTF-8, matching the
                        // Content-Type header.
                        writer.write( postParam.toString().getBytes( "UTF-8" ) );
                        writer.flush();
                        writer.close();
                        os.close();

                        // Reading the response completes the exchange, and the lines are joined
                        // with '\r' only for the log below. An HTTP error status makes
                        // getInputStream throw; the trace is printed and sb stays empty.
                        InputStream in = con.getInputStream();
                        BufferedReader br = new BufferedReader( new InputStreamReader( in ) );
                        String line;
                        while( ( line = br.readLine() ) != null )
                        {
                            sb.append( line );
                            sb.append( '\r' );
                        }
                        br.close();
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // Releases the connection whether or not the exchange succeeded.
                        if( con != null )
                            con.disconnect();
                    }
                    // Runs after every attempt, so a failed request logs an empty response.
                    Log.e( TAG, "Data Collection\n" + sb.toString() );
                }
            } );
        }
    }

    /**
     * Every sample carries ver, event, node_id and time in milliseconds, and each true flag adds
     * one nested section. The event comes from the static sMode, so it reflects the most recent
     * applyPolicy call.
     */
    private HashMap<String, Object> buildAppInfoMap( boolean isLicenseParams, boolean isLibraryInfo,
                                                     boolean isAppInfo, boolean isOsInfo,
                                                     boolean isHardwareInfo )
    {
        // Main info
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put( "ver", "1.1" );
        // Mode 1 gives "activate"; any other mode value gives "decode".
        String event = sMode == 1 ? "activate" : "decode";
        info.put( "event", event );
        info.put( "node_id", getNodeId() );
        info.put( "time", System.currentTimeMillis() );

        if( isLicenseParams )
        {
            info.put( "license", CDLicense.shared.buildLicenseParams() );
        }
        if( isLibraryInfo )
        {
            info.put( "lib_info", getLibraryInfo() );
        }
        if( isAppInfo )
        {
            info.put( "app_info", buildAppInfo() );
        }
        if( isOsInfo )
        {
            info.put( "os_info", getOsInfo() );
        }
        if( isHardwareInfo )
        {
            info.put( "hw_info", getHardwareInfo() );
        }
        return info;
    }

    /**
     * Reads Settings.Secure.ANDROID_ID as the node id; the annotation silences the lint warning
     * about hardware identifiers.
     */
    @SuppressLint( "HardwareIds" )
    private String getNodeId()
    {

        return Settings.Secure.getString( PrefUtil.getContext().getContentResolver(),
                                          Settings.Secure.ANDROID_ID );

    }

    /**
     * Package name, label and versionName; the last two become empty strings if their lookup
     * throws.
     */
    private HashMap<String, String> buildAppInfo()
    {
        HashMap<String, String> appInfo = new HashMap<>();
        appInfo.put( "id", PrefUtil.getContext().getPackageName() );
        appInfo.put( "name", getAppName() );
        appInfo.put( "ver", getAppVersion() );
        return appInfo;
    }

    /**
     * Starts a thread if none is running, queues the runnable, then immediately asks the thread to
     * stop. Because stopBackgroundThread posts quit behind the runnable, the runnable still runs
     * first, so each call normally gets a fresh short-lived thread.
     */
    private void postBackground( Runnable runnable )
    {
        if( mBackgroundHandler == null )
        {
            startBackgroundThread();
        }
        // Checked again because startBackgroundThread returns without creating a handler if a
        // thread object already exists.
        if( mBackgroundHandler != null )
        {
            mBackgroundHandler.post( runnable );
            stopBackgroundThread();
        }
        else
        {
            Log.e( TAG, "mBackgroundHandler is null!" );
        }
    }

    /**
     * Returns CRD_Get from NativeLib.shared with first argument 1, passing the id and type through
     * unchanged.
     */
    private int getNativeValue( int decId, int type )
    {
            return NativeLib.shared.CRD_Get( 1, decId, type );
    }
}
