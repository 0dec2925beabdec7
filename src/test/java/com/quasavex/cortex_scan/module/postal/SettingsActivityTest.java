/*
 * Drives the postal settings screen and checks that the symbology, camera and result choices are
 * stored under "postal" and reach the SDK. It also checks that continuous scan forces freeze off
 * on the result page.
 */
package com.quasavex.cortex_scan.module.postal;

import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.back;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.choose;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.find;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.openFrom;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.page;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quasavex.CDCamera;
import com.quasavex.CDDevice;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.codepostal.PostalView;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.postal.activity.DecoderActivity;
import com.quasavex.cortex_scan.module.postal.activity.SettingsActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        home("postal");
    }

    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    /**
     * Turns off one postal row, sets illumination option 0 and beep type option 2, then returns to
     * the scan screen. No ok() is needed because no slider dialog is used.
     */
    @Test
    public void eachPageStoresItsChoiceAndTheScanScreenAppliesIt() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = openFrom(screen);

        View symbologies = page(settings, R.id.fragment_common_setting_symbologies);
        // the first postal row is Australia Post, on by default here
        toggle(find(symbologies, PostalView.class).findViewById(R.id.view_sym_title));
        View camera = page(settings, R.id.fragment_common_setting_camera);
        choose(camera.findViewById(R.id.fragment_camera_settings_illumination), 0);
        View result = page(settings, R.id.fragment_common_setting_result);
        choose(result.findViewById(R.id.fragment_result_setting_beep_type), 2);
        back(screen);

        assertFalse(PrefUtils.getBooleanData("postal", "AustraliaPost", true));
        assertFalse(CDSymbology.AustraliaPost.getAustraliaPost());
        // Canada Post stays on, which shows that the toggle reached only the Australia Post row.
        assertTrue(CDSymbology.CanadaPost.getCanadaPost());
        assertEquals(CDCamera.CDTorch.on, CDCamera.shared.getTorch());
        // Beep option index 2 is stored as the string "3", and the device's beep reads 3.
        assertEquals("3", PrefUtils.getStringData("postal", "result_beep_sound", ""));
        assertEquals(3, CDDevice.shared.getBeep());
    }

    /**
     * Freeze is stored as on before the screen opens. Turning continuous scan on enables the
     * duplicate-delay row and forces freeze off on the result page.
     */
    @Test
    public void continuousScanLocksFreezeOff() {
        PrefUtils.setBooleanData("postal", "result_freeze_enable", true);
        Activity settings = SettingsTestSupport.open(SettingsActivity.class, "postal");
        toggle(settings.findViewById(R.id.fragment_common_setting_continuous_scan_enable));
        assertTrue(settings.findViewById(R.id.fragment_common_setting_duplicate_delay).isEnabled());

        View result = page(settings, R.id.fragment_common_setting_result);
        IconSwitchView freeze = result.findViewById(R.id.fragment_result_setting_freeze_enable);
        // Freeze must be both unchecked and disabled for this to pass.
        assertFalse(freeze.isChecked() || freeze.isEnabled());
        // The default of true means only a stored false passes this check.
        assertFalse(PrefUtils.getBooleanData("postal", "result_freeze_enable", true));
    }
}
