/*
 * Exercises SymbologyUtils against the shared CDSymbology settings. It saves the SDK state into
 * module preferences and restores it, restores a module default when nothing was saved, and turns
 * off symbologies a module does not list. Each test uses its own module name so that their saved
 * values stay apart. The list helper initialises PrefUtils for that module and wraps each type in
 * a SymbologyObj.
 */
package com.quasavex.cortex_scan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.objs.SymbologyObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** A scan screen saves the SDK's symbology state on pause and restores it on resume. */
@RunWith(RobolectricTestRunner.class)
public class SymbologyUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * defaultState becomes the default of every SymbologyObj made here; the last constructor
     * argument is always true.
     */
    private ArrayList<SymbologyObj> list(String module, boolean defaultState, CDSymbology.CDSymbologyType... types) {
        PrefUtils.init(context, module);
        ArrayList<SymbologyObj> list = new ArrayList<>();
        for (CDSymbology.CDSymbologyType type : types) {
            list.add(new SymbologyObj(module, type, defaultState, true));
        }
        return list;
    }

    @Test
    public void savedStateIsRestoredToTheSdk() {
        ArrayList<SymbologyObj> list = list("sym_roundtrip", true, CDSymbology.CDSymbologyType.codabar,
                CDSymbology.CDSymbologyType.upce, CDSymbology.CDSymbologyType.qrCodeMicro);
        // The values cover an on/off flag, an enum checksum mode, a number and sub-flags of two
        // more types, so each kind of setting is saved.
        CDSymbology.Codabar.setCodabar(false);
        CDSymbology.Codabar.setChecksum(CDSymbology.Codabar.CodabarChecksum.enableAndStrip);
        CDSymbology.Codabar.setMinimumLength(7);
        CDSymbology.UPCE.setExpansion(true);
        CDSymbology.UPCE.setStripNumberSystemDigit(true);
        CDSymbology.QRCode.setMicroQR(true);
        SymbologyUtils.saveSymbologyStateFromSDKToAPP(context, list);

        // Each setting is flipped after the save, so the asserts pass only if the restore writes
        // the saved values back rather than leaving the SDK as it is.
        CDSymbology.Codabar.setCodabar(true);
        CDSymbology.Codabar.setChecksum(CDSymbology.Codabar.CodabarChecksum.disable);
        CDSymbology.Codabar.setMinimumLength(3);
        CDSymbology.UPCE.setExpansion(false);
        CDSymbology.UPCE.setStripNumberSystemDigit(false);
        CDSymbology.QRCode.setMicroQR(false);
        SymbologyUtils.setSymbologyStateFromDefault(context, list);

        assertFalse(CDSymbology.Codabar.getCodabar());
        assertEquals(CDSymbology.Codabar.CodabarChecksum.enableAndStrip, CDSymbology.Codabar.getChecksum());
        assertEquals(7, CDSymbology.Codabar.getMinimumLength());
        assertTrue(CDSymbology.UPCE.getExpansion());
        assertTrue(CDSymbology.UPCE.getStripNumberSystemDigit());
        assertTrue(CDSymbology.QRCode.getMicroQR());
    }

    @Test
    public void nothingSavedRestoresTheModuleDefaultAndKeepsSubSettings() {
        ArrayList<SymbologyObj> list = list("sym_defaults", true, CDSymbology.CDSymbologyType.code39);
        CDSymbology.Code39.setCode39(false);
        CDSymbology.Code39.setMinimumLength(9);

        // Nothing was saved for sym_defaults, so the restore falls back to the true default passed
        // to list and turns Code 39 back on. Its minimum length of 9 is left unchanged.
        SymbologyUtils.setSymbologyStateFromDefault(context, list);

        assertTrue(CDSymbology.Code39.getCode39());
        assertEquals(9, CDSymbology.Code39.getMinimumLength());
    }

    @Test
    public void onlySymbologiesOutsideTheModuleAreDisabled() {
        ArrayList<SymbologyObj> list = list("sym_unsupported", true, CDSymbology.CDSymbologyType.qrCode);
        CDSymbology.QRCode.setQR(true);
        CDSymbology.PDF417.setPDF417(true);
        CDSymbology.UPUTag.setUPUTag(true);

        // QR Code is in the module list and stays on; PDF417 and UPUTag are not listed, so both
        // must be turned off.
        SymbologyUtils.disabledUnSupportSymbologies(context, list);

        assertTrue(CDSymbology.QRCode.getQR());
        assertFalse(CDSymbology.PDF417.getPDF417());
        assertFalse(CDSymbology.UPUTag.getUPUTag());
    }
}
