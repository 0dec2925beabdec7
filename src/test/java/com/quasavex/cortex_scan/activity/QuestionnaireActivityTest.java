/*
 * Fills in the survey screen through its radio groups and text fields, taps submit and checks what
 * the local StandInServer's mailing list received. A new server is started before each activity
 * and closed after each test. Submission finishes off the main thread, so waitFor keeps idling the
 * main looper until the screen finishes or shows a toast. A missing required answer is rejected on
 * the form, and a malformed address is refused by the service.
 */
package com.quasavex.cortex_scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The survey goes to the mailing-list stand-in through the code's own fixed URL. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {
    /**
     * Question container ids in order, so index i of answer's options goes to question i+1.
     */
    private static final int[] QUESTIONS = {R.id.activity_questionnaire_q1, R.id.activity_questionnaire_q2,
            R.id.activity_questionnaire_q3, R.id.activity_questionnaire_q4, R.id.activity_questionnaire_q5,
            R.id.activity_questionnaire_q6};

    private StandInServer mServer;
    private QuestionnaireActivity mActivity;

    @Before
    public void start() throws Exception {
        // The server is started before the activity, so it is listening before any request can
        // leave the screen.
        mServer = new StandInServer();
        mActivity = Robolectric.setupActivity(QuestionnaireActivity.class);
    }

    @After
    public void stop() throws Exception {
        // Closing after every test frees the server for the next one.
        mServer.close();
    }

    /** Picks option `index` (0 = a) of each question in turn, the reach question last. */
    private void answer(int reach, int... options) {
        // Only as many questions as there are options get answered, but the reach question is
        // always chosen too.
        for (int i = 0; i < options.length; i++) choose(QUESTIONS[i], options[i]);
        choose(R.id.activity_questionnaire_reach, reach);
    }

    private void choose(int question, int index) {
        // Every question view holds a radio group with the same shared id, so the lookup is scoped
        // to the question view first.
        RadioGroup group = mActivity.findViewById(question).findViewById(R.id.view_single_choice_radio_group);
        // performClick checks the radio button, as a user's tap would.
        group.getChildAt(index).performClick();
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the task's background post has arrived. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks every 10 ms for up to 10 seconds, and each round runs the main looper so a result
        // posted from the background task can be handled.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            // Fails the test with "timed out" instead of waiting forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean submitted() {
        // submit_survey in the default preferences is how the screen records a successful send.
        return PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("submit_survey", false);
    }

    @Test
    public void answersAndEmailReachTheMailingList() throws Exception {
        // Reach option 0, then options 1,0,2,1,0,2 for q1 to q6; with 0 meaning a, these arrive as
        // B, A, C, B, A, C, read back below as "BACBAC".
        answer(0, 1, 0, 2, 1, 0, 2);
        type(R.id.activity_questionnaire_q7, "Acme Scanners");
        type(R.id.activity_questionnaire_q_more_name, "Ann Lee");
        // The website field is what arrives as the company custom field.
        type(R.id.activity_questionnaire_q_more_website, "shop.example");
        type(R.id.activity_questionnaire_q_more_email, "ann@shop.example");
        mActivity.findViewById(R.id.activity_questionnaire_submit).performClick();
        // The screen finishes itself only after the send succeeds, so finishing is the end signal.
        waitFor(mActivity::isFinishing);

        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(submitted());
        JsonObject subscriber = mServer.mailingList.subscriber("YOUR_DRIP_ACCOUNT_ID", "ann@shop.example");
        // The subscriber carries a single tag naming the survey.
        assertEquals("[\"#CortexScan-DemoApp-Survey\"]", subscriber.get("tags").toString());
        JsonObject fields = subscriber.getAsJsonObject("custom_fields");
        assertEquals("BACBAC", fields.get("q1").getAsString() + fields.get("q2").getAsString() + fields.get("q3").getAsString()
                + fields.get("q4").getAsString() + fields.get("q5").getAsString() + fields.get("q6").getAsString());
        assertEquals("Acme Scanners", fields.get("q7").getAsString());
        assertEquals("Ann Lee", fields.get("name").getAsString());
        assertEquals("shop.example", fields.get("company").getAsString());
        // Reach option 0 arrives as follow_up "yes".
        assertEquals("yes", fields.get("follow_up").getAsString());
    }

    @Test
    public void missingRequiredAnswerPostsNothing() throws Exception {
        // q1..q5 answered, q6 left open.
        for (int i = 0; i < 5; i++) choose(QUESTIONS[i], 0);
        type(R.id.activity_questionnaire_q_more_email, "ann@shop.example");
        mActivity.findViewById(R.id.activity_questionnaire_submit).performClick();
        // The refusal needs no background work: one idle of the main looper is enough for its
        // toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please fill-in all required questions", ShadowToast.getTextOfLatestToast());
        // Nothing reached the mailing list, and the screen stays open for the missing answer to be
        // filled in.
        assertEquals(0, mServer.mailingList.count());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void refusalShowsTheServiceMessage() throws Exception {
        answer(1, 0, 0, 0, 0, 0, 0);
        // The address has no @, so the service refuses it.
        type(R.id.activity_questionnaire_q_more_email, "ann-at-shop");
        mActivity.findViewById(R.id.activity_questionnaire_submit).performClick();
        // The test waits for any toast, since the screen does not finish on a refusal.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The toast carries the service's own message text.
        assertEquals("Email is invalid", ShadowToast.getTextOfLatestToast());
        // A refused send leaves submit_survey false, stores no subscriber and keeps the screen
        // open.
        assertFalse(submitted());
        assertEquals(0, mServer.mailingList.count());
        assertFalse(mActivity.isFinishing());
    }
}
