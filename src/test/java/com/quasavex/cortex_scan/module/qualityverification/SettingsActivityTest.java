/*
 * Drives the quality verification settings screen opened from its scan screen: it picks a DPM type
 * and a verification standard, toggles the QR Code row on the symbologies page, and goes back to
 * the scan screen. It then checks the preferences stored under "qualityverification" and the state
 * of the shared CDPerformanceFeatures and CDSymbology objects. setUp selects the module before
 * each test. tearDown closes the settings support before the scan support it was opened from.
 */
package com.quasavex.cortex_scan.module.qualityverification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.qualityverification.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.symbology.code2d.QRView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quality verification's settings screen: DPM type, verification standard, its 2D rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("qualityverification");
    }

    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    @Test
    public void dpmTypeVerificationAndQrRowReachTheDecoderWhenTheScanScreenResumes() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = SettingsTestSupport.openFrom(screen);

        settings.findViewById(R.id.fragment_common_dpm_type_ld).performClick();
        settings.findViewById(R.id.fragment_common_verification_type_iso).performClick();
        View symbologies = SettingsTestSupport.page(settings, R.id.fragment_common_setting_symbologies);
        SettingsTestSupport.toggle(SettingsTestSupport.find(symbologies, QRView.class));
        // Going back comes before every assertion, so both the stored values and the SDK state are
        // read only after the scan screen has taken over again.
        SettingsTestSupport.back(screen);

        // The default of -1 makes a missing key fail the comparison, since an enum ordinal is
        // never negative.
        assertEquals(CDPerformanceFeatures.CDDPM.dotPeenLightOnDark.ordinal(), PrefUtils.getIntData("qualityverification", "common_dpm_type", -1));
        assertEquals(CDPerformanceFeatures.CDVerifier.iso15415.ordinal(), PrefUtils.getIntData("qualityverification", "common_verification_type", -1));
        // A default of true makes an absent key fail, so this passes only if a false value was
        // written for QRCode.
        assertFalse(PrefUtils.getBooleanData("qualityverification", "QRCode", true));
        assertEquals(CDPerformanceFeatures.CDDPM.dotPeenLightOnDark, CDPerformanceFeatures.shared.getDPM());
        assertEquals(CDPerformanceFeatures.CDVerifier.iso15415, CDPerformanceFeatures.shared.getVerification());
        assertFalse(CDSymbology.QRCode.getQR());
    }
}
