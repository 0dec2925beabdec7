/*
 * Checks that each part of the retail settings screen stores the user's choice under "retail" and
 * that the scan screen applies it to the SDK after returning. The parts are the ROI switch and the
 * symbologies, camera and result pages. setUp adds a front-facing camera to Robolectric's camera
 * service, so a front camera exists when the front position is chosen. tearDown closes the
 * settings support first and then the scan support.
 */
package com.quasavex.cortex_scan.module.retail;

import static com.quasavex.cortex_scan.module.ScanTestSupport.home;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.back;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.choose;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.find;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.openFrom;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.page;
import static com.quasavex.cortex_scan.module.SettingsTestSupport.toggle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.view.View;

import com.quasavex.CDCamera;
import com.quasavex.CDDecoder;
import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.view.symbology.code1d.Code128View;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.retail.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        home("retail");
        // the device also has a front camera
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadow.<ShadowCameraCharacteristics>extract(front).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_FRONT);
        // CameraController finds a camera only by comparing lens facing, so the id itself does not
        // matter to that lookup.
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    }

    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    @Test
    public void eachPageStoresItsChoiceAndTheScanScreenAppliesIt() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = openFrom(screen);

        toggle(settings.findViewById(R.id.fragment_common_setting_roi_enable));
        View symbologies = page(settings, R.id.fragment_common_setting_symbologies);
        // Code128 is toggled through its title view. The default of false in the read below means
        // the toggle must have stored true.
        toggle(find(symbologies, Code128View.class).findViewById(R.id.view_sym_title));
        View camera = page(settings, R.id.fragment_common_setting_camera);
        // The position passed is the front ordinal, so the test relies on the list's entries being
        // in CDPosition order, with that entry stored as "Front-Facing".
        choose(camera.findViewById(R.id.fragment_camera_settings_camera_type), CDCamera.CDPosition.front.ordinal());
        View result = page(settings, R.id.fragment_common_setting_result);
        // Index 3 in the encoding list is expected to give UTF-16; the scancapture test uses index
        // 6 for Shift_JIS.
        choose(result.findViewById(R.id.fragment_result_setting_char_encoding), 3);
        back(screen);

        assertTrue(PrefUtils.getBooleanData("retail", "common_roi_enable", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_decoder_roi).getVisibility());
        assertTrue(PrefUtils.getBooleanData("retail", "Code128", false));
        assertTrue(CDSymbology.Code128.getCode128());
        assertEquals("Front-Facing", PrefUtils.getStringData("retail", "camera_type", ""));
        assertEquals(CDCamera.CDPosition.front, CDCamera.shared.getCameraPosition());
        assertEquals("UTF-16", PrefUtils.getStringData("retail", "result_char_encoding", ""));
        assertEquals("UTF-16", CDDecoder.shared.getEncodingCharsetName());
    }
}
