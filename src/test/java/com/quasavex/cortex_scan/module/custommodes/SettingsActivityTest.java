/*
 * Drives the custom-modes settings screen and checks what its choices leave in the "custommodes"
 * preference group and in the shared CDDecoder. Each test starts from
 * ScanTestSupport.home("custommodes"), the same group the PrefUtils calls use. Teardown closes the
 * settings helper first and the scan helper second.
 */
package com.quasavex.cortex_scan.module.custommodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quasavex.CDDecoder;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.custommodes.activity.DecoderActivity;
import com.quasavex.cortex_scan.module.custommodes.activity.SettingsActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Custom modes' settings screen: the short / long mode and, on the intranet, debug images. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("custommodes");
    }

    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    @Test
    public void longModeDisablesTheCustomModeWithDeblurAndShowsTheAimCross() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        // The aim cross starts hidden, so the VISIBLE check at the end shows the long mode turned
        // it on and that it was not already on.
        assertEquals(View.GONE, screen.findViewById(R.id.activity_decoder_barcode_aim_cross).getVisibility());
        Activity settings = SettingsTestSupport.openFrom(screen);

        settings.findViewById(R.id.fragment_common_custom_modes_type_long).performClick();
        // The asserts below come after returning to the scan screen, so they cover both the stored
        // choice and what the decoder holds once the scan screen is back.
        SettingsTestSupport.back(screen);

        // The preference holds the enum ordinal, not a name. The default of -1 matches no ordinal,
        // so a missing key fails the check.
        assertEquals(CDDecoder.CDCustomMode.disable.ordinal(), PrefUtils.getIntData("custommodes", "common_custom_modes_type", -1));
        assertEquals(CDDecoder.CDCustomMode.disable, CDDecoder.shared.getCustomMode());
        assertEquals(CDDecoder.CDPreProcessType.deblur1dMethod1, CDDecoder.shared.getPreprocessType());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_decoder_barcode_aim_cross).getVisibility());
    }

    @Test
    public void deleteCapturedImagesEmptiesTheFolderTheDecoderSavesTo() throws Exception {
        // The flag is stored before the settings screen opens, so the screen already sees it when
        // it is built.
        PrefUtils.setBooleanData("custommodes", "in_intranet", true);
        Activity settings = SettingsTestSupport.open(SettingsActivity.class, "custommodes");
        File folder = new File(settings.getExternalFilesDir(null), "CortexDecoder");
        // mkdirs and createNewFile each return true only when they create something new, so this
        // assert also proves the folder did not exist before and now holds a file. That makes the
        // later deletion a real one.
        assertTrue(folder.mkdirs() && new File(folder, "frame.jpg").createNewFile());

        settings.findViewById(R.id.fragment_common_setting_delete_image).performClick();
        // The folder check follows ok(), so it covers the click together with that confirming
        // step.
        SettingsTestSupport.ok();

        // The folder itself must be gone, not just emptied, along with the frame.jpg made above.
        assertFalse(folder.exists());
    }
}
