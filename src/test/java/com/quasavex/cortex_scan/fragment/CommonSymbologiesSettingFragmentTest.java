package com.quasavex.cortex_scan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.SymbologyUtils;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The symbology page puts one row per symbology of the module into its group. */
@RunWith(RobolectricTestRunner.class)
public class CommonSymbologiesSettingFragmentTest {
    private final Context context = new androidx.appcompat.view.ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.AppTheme);

    public static class Page extends CommonSymbologiesSettingFragment {
    }

    private static int count(ArrayList<SymbologyObj> list, int group) {
        int n = 0;
        for (SymbologyObj obj : list) {
            if (SymbologyUtils.checkSymbologyCategory(obj.getSymbology()) == group) n++;
        }
        return n;
    }

    @Test
    public void eachRowGoesToItsGroup() {
        Page page = new Page();
        page.m1DSymLayout = new LinearLayoutCompat(context);
        page.m2DSymLayout = new LinearLayoutCompat(context);
        page.mPostalSymLayout = new LinearLayoutCompat(context);
        ArrayList<SymbologyObj> list = new ModuleConfig(ModuleConfig.MODULE_OEM).getSymbologyList();

        page.addSymbologyView(list);

        assertEquals(count(list, SymbologyUtils.SYMBOLOGY_1D), page.m1DSymLayout.getChildCount());
        assertEquals(count(list, SymbologyUtils.SYMBOLOGY_2D), page.m2DSymLayout.getChildCount());
        assertEquals(count(list, SymbologyUtils.SYMBOLOGY_POSTAL), page.mPostalSymLayout.getChildCount());
        assertTrue(page.mPostalSymLayout.getChildAt(0) instanceof SymbologyImpl);
    }

    @Test
    public void groupsTheModuleLeavesUnsetAreSkipped() {
        Page page = new Page();
        page.m2DSymLayout = new LinearLayoutCompat(context);

        ArrayList<SymbologyObj> list = new ModuleConfig(ModuleConfig.MODULE_OEM).getSymbologyList();

        page.addSymbologyView(list);

        assertEquals(count(list, SymbologyUtils.SYMBOLOGY_2D), page.m2DSymLayout.getChildCount());
    }
}
