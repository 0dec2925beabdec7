/*
 * Checks the license entry points of the shared CDLicense against an engine that refuses every
 * key, collecting each CDLicenseResult its listener receives in one list. Empty keys and real keys
 * are answered during the call. A license file's answer is posted to the main looper and arrives
 * only once that looper is idled. Each test first sets up CDInitProvider, as the app's start
 * would.
 */
package com.quasavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quasavex.utils.CDInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The license check: every key is refused. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

    /**
     * JUnit creates a new test instance for every test method, so this list starts empty in each
     * test and get(0) is always the first result delivered.
     */
    private final List<CDLicenseResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(CDInitProvider.class);
    }

    @Test
    public void emptyKeyIsInvalidWithoutANativeCall() {
        // The main looper is not idled before the assertions, so the result for an empty key must
        // be delivered during this call.
        CDLicense.shared.activateLicense("", results::add);
        assertEquals(CDLicenseResult.CDLicenseStatus.invalid, results.get(0).status);
        // An empty log under the CDLicense tag is how this test sees that no native activation was
        // attempted.
        assertTrue(ShadowLog.getLogsForTag("CDLicense").isEmpty());
    }

    @Test
    public void anyKeyIsRefused() {
        CDLicense.shared.setCustomerID("customer");
        // A twenty-character key is refused even after a customer ID is set.
        CDLicense.shared.activateLicense("0123456789ABCDEFGHIJ", results::add);
        // Exactly one callback arrives, so a refused key must not report twice.
        assertEquals(1, results.size());
        assertEquals(CDLicenseResult.CDLicenseStatus.invalid, results.get(0).status);
        // A refusal carries no expiration date, leaves the license unactivated and grants no
        // symbologies.
        assertNull(results.get(0).expirationDate);
        assertFalse(CDLicense.shared.isActivated());
        assertTrue(CDLicense.shared.getLicensedSymbologies().isEmpty());
    }

    @Test
    public void licenseFileResultIsPostedOnTheMainLooper() {
        CDLicense.shared.loadLicenseFile("/sdcard/license.txt", results::add);
        // The result is posted rather than delivered inline, so the list is still empty right
        // after the call.
        assertTrue(results.isEmpty());
        // Running the queued main-looper work delivers the posted result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CDLicenseResult.CDLicenseStatus.invalid, results.get(0).status);
    }
}
