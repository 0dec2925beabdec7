/*
 * Checks that the pick-one settings store the mode and decode count under "pickone", that these
 * values reach CDDecoder once the scan screen is back, and that the last mode left on cannot be
 * switched off.
 */
package com.quasavex.cortex_scan.module.pickone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.quasavex.CDDecoder;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.pickone.activity.DecoderActivity;
import com.quasavex.cortex_scan.module.pickone.activity.SettingsActivity;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pick one's settings screen: one of four modes, and the decode count of mode 3. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("pickone");
    }

    @After
    public void tearDown() {
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    /**
     * The decode-count row is hidden until select-one is turned on. Turning select-one on also
     * unchecks the picklist button, so only one mode is on at a time.
     */
    @Test
    public void selectOneFromManyWithItsCountReachesTheDecoderWhenTheScanScreenResumes() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = SettingsTestSupport.openFrom(screen);
        View count = settings.findViewById(R.id.fragment_common_setting_number_decode);
        assertEquals(View.GONE, count.getVisibility());

        SettingsTestSupport.toggle(settings.findViewById(R.id.fragment_common_setting_select_one_enable));
        assertEquals(View.VISIBLE, count.getVisibility());
        assertFalse(((IconSwitchView) settings.findViewById(R.id.fragment_common_setting_picklist_button_enable)).isChecked());
        SettingsTestSupport.slider(count).setProgress(4);
        SettingsTestSupport.ok();
        SettingsTestSupport.back(screen);

        // The defaults of -1 make a missing key fail. A stored mode of 3 shows up in the decoder
        // as picklist mode 10, and the count of 4 is passed on unchanged.
        assertEquals(3, PrefUtils.getIntData("pickone", "common_pick_one_mode", -1));
        assertEquals(4, PrefUtils.getIntData("pickone", "common_barcodes_to_decode", -1));
        assertEquals(10, CDDecoder.shared.getPicklistMode());
        assertEquals(4, CDDecoder.shared.getBarcodesToDecode());
    }

    /**
     * At the start the picklist button is the only mode on, stored as 0. Turning it off is
     * refused: it stays checked, the stored mode stays 0 and a toast gives the reason.
     */
    @Test
    public void turningTheOnlyModeOffKeepsItChosen() {
        Activity settings = SettingsTestSupport.open(SettingsActivity.class, "pickone");
        IconSwitchView picklist = settings.findViewById(R.id.fragment_common_setting_picklist_button_enable);

        SettingsTestSupport.toggle(picklist);

        assertTrue(picklist.isChecked());
        assertEquals(0, PrefUtils.getIntData("pickone", "common_pick_one_mode", -1));
        assertEquals("At least one setting should be enabled.", ShadowToast.getTextOfLatestToast());
    }
}
