/*
 * Drives the oem settings screen under Robolectric and checks that each choice lands in two
 * places: the "oem" preference store and the shared CDSymbology, CDCamera, CDDevice and CDDecoder
 * state. The first test opens settings from a running scan screen and returns to it, so the values
 * are checked after the scan screen is back in front. The other tests open SettingsActivity on its
 * own and read the SDK state right after each tap. Every test starts from home("oem") and closes
 * both helper sets afterwards, so no screen or stored choice carries into the next test.
 */
package com.quasavex.cortex_scan.module.oem;

import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.back;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.choose;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.defaults;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.find;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.ok;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.open;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.openFrom;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.page;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.rows;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.slider;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;
import com.quasavex.CDDevice;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.oem.activity.DecoderActivity;
import com.quasavex.cortex_scan.module.oem.activity.SettingsActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.code1d.Code128View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Runs before every test with the module key "oem", the same key that every PrefUtils read in
     * this class uses.
     */
    @Before
    public void setUp() throws Exception {
        home("oem");
    }

    /**
     * Both helper sets are closed whichever ones a test used: only the first test opens a scan
     * screen, while every test opens settings.
     */
    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    /**
     * Makes one change per page: Code 128 on the symbology page, illumination option 0 on the
     * camera page, beep on the result page and a decode count of 5 on the common page. Each change
     * is then checked twice, as the stored preference and as the SDK value.
     */
    @Test
    public void eachPageStoresItsChoiceAndTheScanScreenAppliesIt() throws Exception {
        // The scan screen is opened first so that settings can be opened from it and back() has a
        // screen to return to.
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = openFrom(screen);

        View symbologies = page(settings, R.id.fragment_common_setting_symbologies);
        // Tapping the title of the Code 128 row toggles that symbology; the checks below read it
        // back as off in both the preference and CDSymbology.
        toggle(find(symbologies, Code128View.class).findViewById(R.id.view_sym_title));
        View camera = page(settings, R.id.fragment_common_setting_camera);
        // Option 0 of the illumination choice is stored as the string "ON" and appears as the
        // torch being on.
        choose(camera.findViewById(R.id.fragment_camera_settings_illumination), 0);
        View result = page(settings, R.id.fragment_common_setting_result);
        toggle(result.findViewById(R.id.fragment_result_setting_beep_enable));
        // The count is confirmed with ok() before any other step, as in the slider test below.
        SeekBar count = slider(settings.findViewById(R.id.fragment_common_setting_number_decode));
        count.setProgress(5);
        ok();
        // The SDK checks are made only after the scan screen is back in front, which is the path
        // the test name describes.
        back(screen);

        // The default of true means a false result can only come from a stored false, not from a
        // missing key.
        assertFalse(PrefUtils.getBooleanData("oem", "Code128", true));
        assertFalse(CDSymbology.Code128.getCode128());
        // Illumination is stored as a string, unlike the boolean and int keys around it.
        assertEquals("ON", PrefUtils.getStringData("oem", "camera_illumination", ""));
        assertEquals(CDCamera.CDTorch.on, CDCamera.shared.getTorch());
        assertFalse(PrefUtils.getBooleanData("oem", "result_beep_enable", true));
        assertFalse(CDDevice.shared.getAudio());
        assertEquals(5, PrefUtils.getIntData("oem", "common_barcodes_to_decode", 0));
        assertEquals(5, CDDecoder.shared.getBarcodesToDecode());
    }

    /**
     * Opens settings on their own and presses the three bulk buttons of the symbology page. After
     * each press, the switch states from rows(page) are compared with defaults("oem") or with an
     * all-false or all-true list. Spot checks on CDSymbology show that each button reaches the SDK
     * and not just the switches.
     */
    @Test
    public void enableAllDisableAllAndDefaultSetEveryRow() {
        Activity settings = open(SettingsActivity.class, "oem");
        View page = page(settings, R.id.fragment_common_setting_symbologies);
        // the first opening applies the defaults
        assertEquals(defaults("oem"), rows(page));

        page.findViewById(R.id.fragment_symbologies_settings_disable_all).performClick();
        // The list length is taken from rows(page), so the check holds for any number of rows on
        // the page.
        assertEquals(Collections.nCopies(rows(page).size(), false), rows(page));
        // Both QR and Australia Post must be off for this to pass.
        assertFalse(CDSymbology.QRCode.getQR() || CDSymbology.AustraliaPost.getAustraliaPost());

        page.findViewById(R.id.fragment_symbologies_settings_enable_all).performClick();
        assertEquals(Collections.nCopies(rows(page).size(), true), rows(page));
        assertTrue(CDSymbology.Code128.getCode128() && CDSymbology.AustraliaPost.getAustraliaPost());

        page.findViewById(R.id.fragment_symbologies_settings_enable_default).performClick();
        assertEquals(defaults("oem"), rows(page));
        // Australia Post is on after enable-all but off after default, so this shows that the
        // defaults were applied again rather than left as they were.
        assertFalse(CDSymbology.AustraliaPost.getAustraliaPost());

        // closing the page leaves the common page alone
        page.findViewById(R.id.fragment_symbologies_settings_close).performClick();
        // The close click's fragment change runs on the main looper, so idle() must run before the
        // fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One fragment left means only the common page remains once the symbology page has closed.
        assertEquals(1, ((SettingsActivity) settings).getSupportFragmentManager().getFragments().size());
    }

    /**
     * Checks the slider ranges, then moves the decode count from 2 to 1 to show that the exactly
     * switch depends on the count.
     */
    @Test
    public void slidersKeepToTheirRangesAndExactlyNeedsTwoCodes() {
        Activity settings = open(SettingsActivity.class, "oem");
        // Continuous scan is turned on before the duplicate-delay row is read.
        toggle(settings.findViewById(R.id.fragment_common_setting_continuous_scan_enable));
        SeekBar delay = slider(settings.findViewById(R.id.fragment_common_setting_duplicate_delay));
        // The delay runs from 0 to 5000 and the count runs from 1 to 30.
        assertEquals(0, delay.getMin());
        assertEquals(5000, delay.getMax());
        ok();

        SeekBar count = slider(settings.findViewById(R.id.fragment_common_setting_number_decode));
        assertEquals(1, count.getMin());
        assertEquals(30, count.getMax());
        count.setProgress(2);
        ok();
        IconSwitchView exactly = settings.findViewById(R.id.fragment_common_setting_decode_exactly_enable);
        // At a count of 2 the exactly switch can be used.
        assertTrue(exactly.isEnabled());
        // The SeekBar is fetched again for the second change instead of reusing the one from
        // before ok().
        count = slider(settings.findViewById(R.id.fragment_common_setting_number_decode));
        count.setProgress(1);
        ok();
        // At a count of 1 the switch is both disabled and unchecked, and the decoder's
        // decode-exactly flag is also off.
        assertFalse(exactly.isEnabled() || exactly.isChecked());
        assertFalse(CDDecoder.shared.getDecodeExactly());
    }

    /**
     * Sets image saving to 1 through its dialog, then turns continuous scan on. The image-saving
     * row must then be disabled, the stored value reset to 0 with the SDK at disable, and freeze
     * stored as off.
     */
    @Test
    public void continuousScanTurnsImageSavingAndFreezeOff() {
        Activity settings = open(SettingsActivity.class, "oem");
        settings.findViewById(R.id.fragment_common_setting_save_image).performClick();
        // RadioGroup.check takes a view id, so this selects the button whose id is 1 in the latest
        // alert dialog. That choice is stored as int 1 and read by the SDK as CDImageSaving.first.
        SettingsTestSupport.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                RadioGroup.class).check(1);
        ok();
        assertEquals(1, PrefUtils.getIntData("oem", "common_save_image_debug_type", 0));
        assertEquals(CDDecoder.CDImageSaving.first, CDDecoder.shared.getImageSaving());

        toggle(settings.findViewById(R.id.fragment_common_setting_continuous_scan_enable));
        assertFalse(settings.findViewById(R.id.fragment_common_setting_save_image).isEnabled());
        // The default here is 1, so reading 0 proves that 0 was written back rather than the key
        // being removed; the freeze check below uses a default of true for the same reason.
        assertEquals(0, PrefUtils.getIntData("oem", "common_save_image_debug_type", 1));
        assertEquals(CDDecoder.CDImageSaving.disable, CDDecoder.shared.getImageSaving());
        assertFalse(PrefUtils.getBooleanData("oem", "result_freeze_enable", true));
    }

    /**
     * Sets polarity, mirror and model-1 sub-settings directly on CDSymbology while the symbology
     * page is open, then closes settings and opens them again. Reopening the page must keep these
     * values and leave DataMatrix and QR enabled.
     */
    @Test
    public void reopeningTheSymbologyPageKeepsTheChosenSubSettings() {
        page(open(SettingsActivity.class, "oem"), R.id.fragment_common_setting_symbologies);
        CDSymbology.Aztec.setPolarity(CDSymbology.Aztec.AztecPolarity.lightOnDark);
        CDSymbology.DataMatrix.setPolarity(CDSymbology.DataMatrix.DataMatrixPolarity.darkOnLight);
        CDSymbology.DataMatrix.setMirror(false);
        CDSymbology.GridMatrix.setPolarity(CDSymbology.GridMatrix.GridMatrixPolarity.lightOnDark);
        CDSymbology.QRCode.setPolarity(CDSymbology.QRCode.QRCodePolarity.darkOnLight);
        CDSymbology.QRCode.setModel1(false);
        // Only the settings screen is closed, so the second open builds the page from scratch.
        SettingsTestSupport.close();

        page(open(SettingsActivity.class, "oem"), R.id.fragment_common_setting_symbologies);
        assertTrue(CDSymbology.DataMatrix.getDataMatrix() && CDSymbology.QRCode.getQR());
        assertEquals(CDSymbology.Aztec.AztecPolarity.lightOnDark, CDSymbology.Aztec.getPolarity());
        assertEquals(CDSymbology.DataMatrix.DataMatrixPolarity.darkOnLight, CDSymbology.DataMatrix.getPolarity());
        assertFalse(CDSymbology.DataMatrix.getMirror());
        assertEquals(CDSymbology.GridMatrix.GridMatrixPolarity.lightOnDark, CDSymbology.GridMatrix.getPolarity());
        assertEquals(CDSymbology.QRCode.QRCodePolarity.darkOnLight, CDSymbology.QRCode.getPolarity());
        assertFalse(CDSymbology.QRCode.getModel1());
    }
}
