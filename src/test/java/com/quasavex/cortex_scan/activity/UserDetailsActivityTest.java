/*
 * Opens the profile form with the intent extras a sign-in would send, fills its fields and
 * spinners and taps finish. The business test then checks what reached the user-service and
 * mailing-list endpoints of StandInServer, the preferences the form sets and the screen it returns
 * to. A form missing a required value or consent must show its error, stay open and send nothing.
 * A new server is started for every test and closed after it.
 */
package com.quasavex.cortex_scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.stub.StandInServer;
import com.quasavex.cortex_scan.stub.UserServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile form, started as the sign-in would start it, posts to the user-service and
 * mailing-list stand-ins through the code's own fixed URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailsActivityTest {
    /**
     * Created in start() and closed in stop() for every test, so one test's requests never reach
     * another's records.
     */
    private StandInServer mServer;

    @Before
    public void start() throws Exception {
        mServer = new StandInServer();
    }

    @After
    public void stop() throws Exception {
        mServer.close();
    }

    /** Starts the form with the extras the sign-in sends; a null profile type gives the use-case flow. */
    private static UserDetailsActivity open(String profileType) {
        Context context = RuntimeEnvironment.getApplication();
        // The token, email and consent flag set here are the values the later assertions expect to
        // find in the requests.
        Intent intent = new Intent(context, UserDetailsActivity.class)
                .putExtra("AccessToken", "token-42")
                .putExtra("email", "bo@firm.example")
                .putExtra("isCheckboxChecked", true);
        // A null argument leaves PROFILE_TYPE out entirely, which is not the same as an empty
        // string.
        if (profileType != null) intent.putExtra("PROFILE_TYPE", profileType);
        return Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
    }

    private static void type(UserDetailsActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Spinner spinner(UserDetailsActivity activity, int id, int position) {
        Spinner spinner = activity.findViewById(id);
        // Returning the spinner lets the caller read the item now selected.
        spinner.setSelection(position);
        return spinner;
    }

    @Test
    public void businessProfileReachesBothServicesAndReturnsHome() throws Exception {
        UserDetailsActivity activity = open("Business");
        type(activity, R.id.et_company_name, "Firm Ltd");
        type(activity, R.id.et_your_name, "Bo");
        type(activity, R.id.et_your_role, "Buyer");
        // Position 1 is chosen and its label read back, so the expected JSON follows whatever
        // entries the spinners hold.
        String industry = spinner(activity, R.id.spinner_industry, 1).getSelectedItem().toString();
        String size = spinner(activity, R.id.spinner_company_size, 1).getSelectedItem().toString();
        // The send completes in the background; the loop below runs the main looper until the
        // screen finishes, and fails after 10 seconds.
        activity.findViewById(R.id.button_finish).performClick();
        for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // On success the form starts the home screen and shows no toast.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getLatestToast());
        UserServiceStandIn.User user = mServer.userService.users().get(0);
        assertEquals("token-42", user.token);
        // The profile is compared as serialized JSON text, so field order matters as well as
        // values; both opt-in flags come out true in this flow.
        assertEquals("{\"userType\":\"Business\",\"companyName\":\"Firm Ltd\",\"name\":\"Bo\",\"role\":\"Buyer\",\"industry\":\"" + industry
                + "\",\"companySize\":\"" + size + "\",\"email\":\"bo@firm.example\",\"doOptInForAppUpdates\":true,"
                + "\"doOptInForEnterpriseUpdates\":true}", user.profile.toString());
        // The same email keys the mailing-list record, which is tagged for migration and carries
        // only user type, company, industry and size as custom fields.
        JsonObject subscriber = mServer.mailingList.subscriber("YOUR_DRIP_ACCOUNT_ID", "bo@firm.example");
        assertEquals("[\"#CortexScanMigration2024\"]", subscriber.get("tags").toString());
        assertEquals("{\"user_type\":\"Business\",\"company_name\":\"Firm Ltd\",\"industry\":\"" + industry
                + "\",\"company_size\":\"" + size + "\"}", subscriber.get("custom_fields").toString());
        // Both successful sends are recorded as flags in MyPrefs.
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isFormSubmitted", false));
        assertTrue(prefs.getBoolean("isFormSubmittedToDrip", false));
    }

    @Test
    public void missingCompanyNameOrConsentIsRefusedOnTheForm() throws Exception {
        UserDetailsActivity business = open("Business");
        // The company name is left empty, so the form shows both error views and stays open.
        spinner(business, R.id.spinner_industry, 1);
        business.findViewById(R.id.button_finish).performClick();
        assertEquals(View.VISIBLE, business.findViewById(R.id.errorText).getVisibility());
        assertEquals(View.VISIBLE, business.findViewById(R.id.errorScreen).getVisibility());
        assertFalse(business.isFinishing());

        // Without a profile type both consent boxes must be ticked.
        UserDetailsActivity unchosen = open(null);
        type(unchosen, R.id.et_company_name, "Firm Ltd");
        spinner(unchosen, R.id.spinner_industry, 1);
        unchosen.findViewById(R.id.button_finish).performClick();
        TextView error = unchosen.findViewById(R.id.errorScreen);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("An error has occurred. Please agree to the terms.", error.getText().toString());
        assertFalse(unchosen.isFinishing());

        // A short wait and an idle give any request started despite the errors time to arrive,
        // before the test confirms that neither service received anything.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mServer.userService.users().isEmpty());
        assertEquals(0, mServer.mailingList.count());
    }
}
