/*
 * Robolectric tests of auto pick's settings activity, driven through SettingsTestSupport. One test
 * opens it from the scan screen's menu, changes the counts, the mode switch and a condition, then
 * goes back and checks both the stored preferences and what the resumed scan screen handed to
 * CDDecoder and CDPerformanceFeatures. The other opens it directly and checks that the number of
 * filter conditions is capped at five plus the decode count. layOut() replaces plain idling
 * wherever the conditions page's list has to lay out or posted work has to run.
 */
package com.quasavex.cortex_scan.module.autopick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.ScanTestSupport;
import com.quasavex.cortex_scan.module.SettingsTestSupport;
import com.quasavex.cortex_scan.module.autopick.activity.DecoderActivity;
import com.quasavex.cortex_scan.module.autopick.activity.SettingsActivity;
import com.quasavex.cortex_scan.objs.ConditionObj;
import com.quasavex.cortex_scan.utils.FilterConditionsUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** Auto pick's settings screen: decode / output counts, the mode, the filter conditions page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        ScanTestSupport.home("autopick");
    }

    @After
    public void tearDown() {
        // The settings screen is closed first, because it sits on top of the scan screen.
        SettingsTestSupport.close();
        ScanTestSupport.close();
    }

    @Test
    public void countsPriorityModeAndAConditionReachTheDecoderWhenTheScanScreenResumes() throws Exception {
        DecoderActivity screen = ScanTestSupport.open(DecoderActivity.class);
        Activity settings = SettingsTestSupport.openFrom(screen);

        // Slider progress is stored as the count itself: 3 here and 2 below are read back as 3 and
        // 2.
        SettingsTestSupport.slider(settings.findViewById(R.id.fragment_common_setting_number_decode)).setProgress(3);
        SettingsTestSupport.ok();
        SettingsTestSupport.toggle(settings.findViewById(R.id.fragment_common_setting_order_output_enable));
        SettingsTestSupport.slider(settings.findViewById(R.id.fragment_common_setting_barcode_output)).setProgress(2);
        SettingsTestSupport.ok();
        View conditions = SettingsTestSupport.page(settings, R.id.fragment_common_setting_filter_conditions);
        conditions.findViewById(R.id.fragment_conditions_settings_add).performClick();
        layOut();
        // The list is laid out first so the added condition's row exists as child 0.
        View row = ((RecyclerView) conditions.findViewById(R.id.fragment_conditions_settings_condition_list)).getChildAt(0);
        // Setting the length slider to 13 stores length 13 and marks the condition as a length
        // condition.
        SettingsTestSupport.slider(row.findViewById(R.id.condition_length)).setProgress(13);
        SettingsTestSupport.ok();
        layOut();
        // The decoder checks below hold only after back() resumes the scan screen.
        SettingsTestSupport.back(screen);

        assertEquals(3, PrefUtils.getIntData("autopick", "common_barcodes_to_decode", -1));
        assertEquals(2, PrefUtils.getIntData("autopick", "common_barcodes_to_output", -1));
        assertEquals(1, PrefUtils.getIntData("autopick", "common_auto_pick_mode", -1));
        ArrayList<ConditionObj> stored = FilterConditionsUtils.getConditionObjArrayList("autopick");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).isLength());
        assertEquals(13, stored.get(0).getLength());
        assertEquals(3, CDDecoder.shared.getBarcodesToDecode());
        assertTrue(CDDecoder.shared.getMultiCodeOutputByPriority());
        assertEquals(FilterConditionsUtils.buildConfigOrderOutput(stored),
                CDPerformanceFeatures.shared.getConfigStringForDataParsing(CDPerformanceFeatures.CDDataParsing.strMatchReplace));
    }

    @Test
    public void conditionsStopAtFivePlusTheDecodeCountAndATrimmedListKeepsExactlyTheCap() {
        // A decode count of 3 gives a cap of 5 + 3 = 8, so the ninth click adds nothing and the
        // add button is disabled.
        PrefUtils.setIntData("autopick", "common_barcodes_to_decode", 3);
        Activity settings = SettingsTestSupport.open(SettingsActivity.class, "autopick");
        View conditions = SettingsTestSupport.page(settings, R.id.fragment_common_setting_filter_conditions);
        View add = conditions.findViewById(R.id.fragment_conditions_settings_add);
        for (int i = 0; i < 9; i++) {
            add.performClick();
        }
        layOut();
        assertEquals(8, FilterConditionsUtils.getConditionObjArrayList("autopick").size());
        assertFalse(add.isEnabled());
        // Closing the page returns to the common page, so its decode-count row can be reached.
        conditions.findViewById(R.id.fragment_conditions_settings_close).performClick();

        // Lowering the decode count to 1 lowers the cap to 6, two below the list.
        SettingsTestSupport.slider(settings.findViewById(R.id.fragment_common_setting_number_decode)).setProgress(1);
        SettingsTestSupport.ok();
        // Reopening the page with the cap at 6 trims the stored list from 8 to 6.
        conditions = SettingsTestSupport.page(settings, R.id.fragment_common_setting_filter_conditions);
        layOut();
        assertEquals(6, FilterConditionsUtils.getConditionObjArrayList("autopick").size());
        add = conditions.findViewById(R.id.fragment_conditions_settings_add);
        assertFalse(add.isEnabled());

        // Deleting one condition leaves 5, below the cap of 6, which re-enables the add button.
        conditions.findViewById(R.id.fragment_conditions_settings_delete).performClick();
        layOut();
        assertEquals(5, FilterConditionsUtils.getConditionObjArrayList("autopick").size());
        assertTrue(add.isEnabled());
    }

    /** Runs the posted saves, the layout pass and the page's delayed scroll. */
    private static void layOut() {
        // Advancing the clock by 300 ms runs delayed tasks that idle() alone would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
