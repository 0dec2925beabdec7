/*
 * Drives the home screen under Robolectric, always starting it with its background intranet
 * detection finished. The tests check that every tile registers one PrefUtils module and opens
 * that module's scan screen, and that the links open their pages. They also check that the logo
 * dialog saves a camera API which only the next start applies, that intranet detection swaps tiles
 * and stores its result, and that no survey prompt appears after the stop date. PrefUtils' private
 * static map is reached by reflection, both to clear it between steps and to read which module
 * keys a click created.
 */
package com.quasavex.cortex_scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.quasavex.CDCamera;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.utils.DateUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.utils.CDInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Android creates the manifest's providers (the SDK's CDInitProvider) before the app runs;
     * PrefUtils keeps the SharedPreferences of earlier tests in a static map: start without them.
     */
    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(CDInitProvider.class);
        clearPrefUtils();
    }

    private static void clearPrefUtils() throws Exception {
        // The field is static, so the target object is null; setting it to null drops every entry,
        // and the tile test shows PrefUtils starts a fresh map on its next use.
        prefUtilsMap().set(null, null);
    }

    private static Field prefUtilsMap() throws Exception {
        // getDeclaredField finds the private field by name, so renaming mSharedPreferencesHashMap
        // makes these tests fail with NoSuchFieldException.
        Field map = PrefUtils.class.getDeclaredField("mSharedPreferencesHashMap");
        map.setAccessible(true);
        return map;
    }

    /** Starts the home screen and lets its intranet detection post its result. */
    private static MainActivity start() throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Threads whose class is nested in MainActivity (named MainActivity$...) are the screen's
        // own background work, and joining each one waits for it to end. getAllStackTraces lists
        // only live threads, so work that has already finished is skipped.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
                thread.join();
            }
        }
        // Idling afterwards runs what those threads posted back to the main looper, such as the
        // intranet toast and the tile visibility.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachTileStoresItsModuleKeyAndOpensItsScanScreen() throws Exception {
        MainActivity activity = start();
        // Each row holds the tile's view id, the single PrefUtils key its click must create and
        // the scan screen it must start; both autopick tiles share the autopick key and screen.
        Object[][] tiles = {
                {R.id.rl_oem, "oem", com.quasavex.cortex_scan.module.oem.activity.DecoderActivity.class},
                {R.id.rl_healthcare, "healthcare", com.quasavex.cortex_scan.module.healthcare.activity.DecoderActivity.class},
                {R.id.rl_retail, "retail", com.quasavex.cortex_scan.module.retail.activity.DecoderActivity.class},
                {R.id.rl_postal, "postal", com.quasavex.cortex_scan.module.postal.activity.DecoderActivity.class},
                {R.id.rl_dlparsing, "dlparsing", com.quasavex.cortex_scan.module.dlparsing.activity.DecoderActivity.class},
                {R.id.rl_format, "dataparsing", com.quasavex.cortex_scan.module.dataparsing.activity.DecoderActivity.class},
                {R.id.rl_verify, "qualityverification", com.quasavex.cortex_scan.module.qualityverification.activity.DecoderActivity.class},
                {R.id.rl_dpm, "dpmreading", com.quasavex.cortex_scan.module.dpmreading.activity.DecoderActivity.class},
                {R.id.rl_custom_modes, "custommodes", com.quasavex.cortex_scan.module.custommodes.activity.DecoderActivity.class},
                {R.id.rl_autopick, "autopick", com.quasavex.cortex_scan.module.autopick.activity.DecoderActivity.class},
                {R.id.rl_autopick2, "autopick", com.quasavex.cortex_scan.module.autopick.activity.DecoderActivity.class},
                {R.id.rl_pickone, "pickone", com.quasavex.cortex_scan.module.pickone.activity.DecoderActivity.class},
                {R.id.rl_scancapture, "scancapture", com.quasavex.cortex_scan.module.scancapture.activity.DecoderActivity.class},
        };
        for (Object[] tile : tiles) {
            // Clearing before every click makes the key set reflect this click alone; for example,
            // a click on rl_postal must leave exactly {"postal"}.
            clearPrefUtils();
            activity.findViewById((Integer) tile[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) tile[2]).getName(), started.getComponent().getClassName());
            assertEquals(Collections.singleton(tile[1]), ((Map<?, ?>) prefUtilsMap().get(null)).keySet());
        }
    }

    @Test
    public void linksOpenAboutContactAndTheWebsite() throws Exception {
        MainActivity activity = start();
        // Each click's intent is taken off the queue before the next click, so the three checks
        // cannot see each other's intents.
        activity.findViewById(R.id.tv_about).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        activity.findViewById(R.id.tv_intouch).performClick();
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        activity.findViewById(R.id.activity_main_code_corp_url).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The website link is a plain VIEW intent handed to another app rather than an in-app
        // screen.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.acme.example/", web.getDataString());

        // The captured intents start the About and Contact screens for real, and neither may close
        // itself on start.
        assertFalse(Robolectric.buildActivity(AboutUsActivity.class, about).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get().isFinishing());
        // Both screens must have logged their screen name under the analytics log tag; the
        // assertion message shows what was logged when it fails.
        String logged = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(logged, logged.contains("AboutUs") && logged.contains("ContactUs"));
    }

    @Test
    public void logoDialogStoresTheCameraApiThatTheNextStartApplies() throws Exception {
        MainActivity activity = start();
        // Before any choice is made, the shared camera uses autoSelect.
        assertEquals(CDCamera.CDCameraAPI.autoSelect, CDCamera.shared.getCameraAPI());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        activity.findViewById(R.id.activity_main_iv_logo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and stores nothing, so camera_api stays absent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(prefs.contains("camera_api"));

        activity.findViewById(R.id.activity_main_iv_logo).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the list is Camera1; picking it saves the lower-case "camera1" in the default
        // preferences.
        assertEquals("Camera1", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("camera1", prefs.getString("camera_api", ""));
        // The running session keeps autoSelect, because the saved choice is not applied at once.
        assertEquals(CDCamera.CDCameraAPI.autoSelect, CDCamera.shared.getCameraAPI());

        // A fresh start reads the saved value and switches the shared camera to camera1.
        start();
        assertEquals(CDCamera.CDCameraAPI.camera1, CDCamera.shared.getCameraAPI());
    }

    @Test
    public void intranetDetectionSwapsTheAutopickTilesAndStoresTheResult() throws Exception {
        // The test JVM's hosts file (pom.xml: jdk.net.hosts.file) points git.example at this machine.
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        // The file's original contents are kept so the finally block can rebuild it.
        String intranet = new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8);
        MainActivity activity = start();
        // With the intranet host resolving, the second autopick tile is hidden and rl_bottom2 is
        // shown, the result is saved as true under custommodes and a toast reports success.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_autopick2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom2).getVisibility());
        assertTrue(PrefUtils.getBooleanData("custommodes", "in_intranet", false));
        assertEquals("detected Acme intranet successfully", ShadowToast.getTextOfLatestToast());

        try {
            // The multiline pattern blanks every line that mentions the intranet host, so the name
            // no longer resolves on the next start.
            Files.write(hosts, intranet.replaceAll("(?m)^.*git\\.example.*$", "").getBytes(StandardCharsets.UTF_8));
            activity = start();
        } finally {
            // Restoring in finally keeps the hosts file intact for later tests even when the start
            // throws.
            Files.write(hosts, intranet.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_autopick2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom2).getVisibility());
        // The default of true means this passes only if detection actually wrote false.
        assertFalse(PrefUtils.getBooleanData("custommodes", "in_intranet", true));
    }

    @Test
    public void noSurveyPromptAfterTheStopDate() throws Exception {
        // The test depends on the wall clock being past the survey stop date; before that date it
        // fails here rather than on the dialog check.
        assertTrue(System.currentTimeMillis() > DateUtils.getSurveyStopDateInMillis());
        MainActivity activity = start();
        // No dialog of any kind was shown, and the time of the last prompt was never recorded.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("last_show_survey_time"));
    }
}
