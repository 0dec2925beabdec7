/*
 * Builds filter strings from condition lists saved under a module of their own and compares them
 * with expected literals. Before each test, storeConditions saves three conditions: length 13 with
 * text "AB", text "X" with no length, and one with both rules switched off. The tests read these
 * back through getConditionObjArrayList and pass them to the multi-frame or priority builder.
 */
package com.quasavex.cortex_scan.utils;

import static org.junit.Assert.assertEquals;

import com.quasavex.cortex_scan.objs.ConditionObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Auto Pick's filter conditions, stored by its settings page and read back by its scan screen,
 * become the filter string the decoder gets.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterConditionsUtilsTest {
    private static final String MODULE = "filter_test";

    @Before
    public void storeConditions() {
        // PrefUtils is initialised for this module first, since every save and read below names
        // the same module.
        PrefUtils.init(RuntimeEnvironment.getApplication(), MODULE);
        ArrayList<ConditionObj> list = new ArrayList<>();
        // length 13 and text "AB"
        ConditionObj both = new ConditionObj();
        both.setLength(13);
        both.setText("AB");
        list.add(both);
        // text only: the length is unset
        ConditionObj text = new ConditionObj();
        text.setText("X");
        list.add(text);
        // both rules switched off
        ConditionObj off = new ConditionObj();
        off.setLength(5);
        off.setText("Z");
        off.enableLength(false);
        off.enableText(false);
        list.add(off);
        FilterConditionsUtils.saveConditions(MODULE, list);
    }

    @Test
    public void multiFrameFilterFromStoredConditions() {
        String filter = FilterConditionsUtils.buildConfigMultiFrame(FilterConditionsUtils.getConditionObjArrayList(MODULE));
        assertEquals("000000000000||$00D||AB*^A!,,|^0000000000000||X*^A!,,|^001801F\\x02&", filter);
    }

    @Test
    public void priorityFilterNumbersConditionsByPosition() {
        String filter = FilterConditionsUtils.buildConfigOrderOutput(FilterConditionsUtils.getConditionObjArrayList(MODULE));
        assertEquals("000000000000||$00D||AB*!,,|^0#01" + "000000000000||X*!,,|^0#02"
                + "000000000000!,,|^0#00" + "015019020\\x03&", filter);
    }

    @Test
    public void noConditionsGiveNoMultiFrameFilter() {
        // Saving an empty list replaces the three conditions from setup, and an empty list must
        // give an empty multi-frame filter rather than a bare suffix.
        FilterConditionsUtils.saveConditions(MODULE, new ArrayList<>());
        assertEquals("", FilterConditionsUtils.buildConfigMultiFrame(FilterConditionsUtils.getConditionObjArrayList(MODULE)));
    }

    @Test
    public void debugImageTextBecomesAContainsFilter() {
        // This check uses ParseStringUtils alone and does not touch the stored conditions.
        assertEquals("000000000000||*ABC*^A!,,", ParseStringUtils.buildExpectTextForDebug("ABC"));
    }
}
