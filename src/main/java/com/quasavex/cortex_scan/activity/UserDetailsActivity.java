/*
 * Collects a user's profile, validates it, and posts it to two web endpoints at once before moving
 * on to MainActivity. onCreate reads the profile type, access token, opt-in flag and email from
 * the launching Intent and picks one of three form layouts. The Finish button routes to the
 * matching submit method, which builds two JSON bodies and fires both requests asynchronously. A
 * CountDownLatch of two and a two-slot boolean array, held in fields and handed to both senders,
 * let a background thread wait for both callbacks, then dismiss the progress dialog and navigate
 * on the UI thread. Successful results also write flags to SharedPreferences and set the analytics
 * user ID.
 */
package com.quasavex.cortex_scan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.utils.GAUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back is blocked (see onBackPressed), so the only way off this screen is a Finish press that
 * passes validation and then waits for both requests.
 */
public class UserDetailsActivity extends AppCompatActivity {

    /**
     * Name of the private SharedPreferences file that receives the isFormSubmitted and
     * isFormSubmittedToDrip flags.
     */
    private static final String PREFS_NAME = "MyPrefs";
    private EditText etCompanyName, etYourName, etYourTask, etYourRole;
    private Button buttonFinish;
    private Spinner spinnerCompanySize, spinnerIndustry, spinnerUseCase;
    /**
     * Holds "Business", "Personal" or null from the Intent; null selects the generic form, and a
     * submit method on that form overwrites it with the chosen type once both checkboxes are
     * ticked.
     */
    private String profileType;
    private LinearLayout spinner, slCompanySize, slIndustry, slCheckbox;
    private TextView tvUsecase, tvErrorText, tvErrorText1, tvErrorScreen, tvCompanyName, tvIndustary, tvCompanySize, tvYourRole, tvYourTask, tvYourName, tvProfileType, tvIe, tvRoleIe, tvCheckbox;
    /**
     * mAccessToken is the bearer token for the profile endpoint; userID starts null and is filled
     * from the profile response.
     */
    private String mAccessToken, userID = null;
    /**
     * Written from OkHttp callback threads with each request's outcome, and only read inside those
     * same callbacks.
     */
    boolean isDatasentToDrip = false;
    boolean isProfileDataSubmitted = false;
    private CheckBox checkboxUpdates, checkboxTerms;
    private SharedPreferences prefs;
    /**
     * Sent as both opt-in flags; it comes from the Intent, or on the generic form is forced to
     * false and then to true when both checkboxes are ticked.
     */
    boolean isCheckboxChecked;
    private String email;
    /**
     * Replaced on every submission; each request's callbacks count it down once, and the waiter
     * thread reads this field when it runs.
     */
    CountDownLatch latch;
    /**
     * Slot 0 holds the profile request's outcome and slot 1 the subscriber request's; a fresh
     * array starts both at false.
     */
    boolean[] success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);

        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Initialize views
        spinnerUseCase = findViewById(R.id.spinner_use_case);
        spinner = findViewById(R.id.spinner);
        tvUsecase = findViewById(R.id.label_usecase);
        checkboxUpdates = findViewById(R.id.checkbox_updates);
        checkboxTerms = findViewById(R.id.checkbox_terms);
        tvProfileType = findViewById(R.id.tv_profile_type);
        etCompanyName = findViewById(R.id.et_company_name);
        etYourName = findViewById(R.id.et_your_name);
        etYourTask = findViewById(R.id.et_your_task);
        etYourRole = findViewById(R.id.et_your_role);
        spinnerIndustry = findViewById(R.id.spinner_industry);
        spinnerCompanySize = findViewById(R.id.spinner_company_size);
        buttonFinish = findViewById(R.id.button_finish);
        tvCompanyName = findViewById(R.id.tv_company_name_label);
        tvIndustary = findViewById(R.id.label_industry);
        tvCompanySize = findViewById(R.id.label_company_size);
        tvYourRole = findViewById(R.id.label_your_role);
        tvYourTask = findViewById(R.id.label_your_task);
        tvYourName = findViewById(R.id.label_your_name);
        tvIe = findViewById(R.id.tv_ie);
        slCompanySize = findViewById(R.id.layout_spinner_company_size);
        slIndustry = findViewById(R.id.layout_spinner_industry);
        tvErrorText = findViewById(R.id.errorText);
        tvErrorText1 = findViewById(R.id.errorText1);
        tvErrorScreen = findViewById(R.id.errorScreen);
        // The rounded wrapper layouts forward taps to their spinners so that tapping anywhere in
        // the box opens the dropdown.
        slIndustry.setOnClickListener(view -> spinnerIndustry.performClick());
        slCompanySize.setOnClickListener(view -> spinnerCompanySize.performClick());
        spinner.setOnClickListener(view -> spinnerUseCase.performClick());
        tvRoleIe = findViewById(R.id.tv_role_ie);
        tvCheckbox = findViewById(R.id.tv_checkbox);
        slCheckbox = findViewById(R.id.layout_checkbox);

        // Set up EULA and Privacy Policy links
        final String text = "I agree to the Terms of Service and Privacy Policy*";

        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#AE2025")), 14, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 30, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#AE2025")), 35, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 50, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Clickable span over the terms phrase opens its URL in whatever app handles ACTION_VIEW;
        // updateDrawState drops the default link underline and repaints the text in the same red
        // as the color span.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://scanner-vendor.example/support/eula";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#AE2025"));
            }
        }, 14, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://scanner-vendor.example/support/privacy";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#AE2025"));
            }
        }, 35, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvCheckbox.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the
        // phrases are drawn in color but tapping them opens nothing.
        tvCheckbox.setMovementMethod(LinkMovementMethod.getInstance());

        // Get extras from intent
        Intent intent = getIntent();
        // The launching code must use these exact extra keys; a missing PROFILE_TYPE leaves
        // profileType null and selects the generic form.
        profileType = intent.getStringExtra("PROFILE_TYPE");
        mAccessToken = intent.getStringExtra("AccessToken");
        // Defaults to false when the extra is absent.
        isCheckboxChecked = intent.getBooleanExtra("isCheckboxChecked", false);
        email = intent.getStringExtra("email");

        // Initialize Firebase Analytics
        GAUtils.mFirebaseTracker = FirebaseAnalytics.getInstance(this);

        // Setup profile UI based on profile type
        if (profileType != null && profileType.equals("Business")) {
            setupBusinessProfileUI();
        } else if (profileType != null && profileType.equals("Personal")) {
            setupPersonalProfileUI();
        } else {
            setupProfileUI();
        }

        // Set onClickListener for finish button
        buttonFinish.setOnClickListener(view -> {
            if (profileType != null && profileType.equals("Business")) {
                submitBusinessProfile();
            } else if (profileType != null && profileType.equals("Personal")) {
                submitPersonalProfile();
            } else {
                submitProfile();
            }
        });
    }

    /**
     * Generic form: shows the use-case spinner and both consent checkboxes, and swaps the business
     * and personal fields whenever the selection changes.
     */
    private void setupProfileUI() {
        tvUsecase.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        slCheckbox.setVisibility(View.VISIBLE);
        checkboxUpdates.setVisibility(View.VISIBLE);
        checkboxTerms.setVisibility(View.VISIBLE);

        spinnerUseCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the exact item "Personal" shows the personal fields; every other item shows
                // the business ones.
                String selectedItem = parent.getItemAtPosition(position).toString();
                if ("Personal".equals(selectedItem)) {
                    etCompanyName.setVisibility(View.GONE);
                    slCompanySize.setVisibility(View.GONE);
                    spinnerIndustry.setVisibility(View.GONE);
                    tvYourRole.setVisibility(View.GONE);
                    tvCompanySize.setVisibility(View.GONE);
                    spinnerCompanySize.setVisibility(View.GONE);
                    tvCompanyName.setVisibility(View.GONE);
                    etYourRole.setVisibility(View.GONE);
                    tvIndustary.setVisibility(View.GONE);
                    tvYourTask.setVisibility(View.VISIBLE);
                    etYourTask.setVisibility(View.VISIBLE);
                    tvIe.setVisibility(View.VISIBLE);
                    slIndustry.setVisibility(View.GONE);
                    tvRoleIe.setVisibility(View.GONE);
                } else {
                    etCompanyName.setVisibility(View.VISIBLE);
                    slCompanySize.setVisibility(View.VISIBLE);
                    spinnerIndustry.setVisibility(View.VISIBLE);
                    tvYourRole.setVisibility(View.VISIBLE);
                    tvCompanySize.setVisibility(View.VISIBLE);
                    spinnerCompanySize.setVisibility(View.VISIBLE);
                    tvCompanyName.setVisibility(View.VISIBLE);
                    etYourRole.setVisibility(View.VISIBLE);
                    tvIndustary.setVisibility(View.VISIBLE);
                    tvYourTask.setVisibility(View.GONE);
                    etYourTask.setVisibility(View.GONE);
                    tvIe.setVisibility(View.GONE);
                    slIndustry.setVisibility(View.VISIBLE);
                    tvRoleIe.setVisibility(View.VISIBLE);
                }
                // Changing the use case clears earlier validation errors, so messages about
                // now-hidden fields do not linger.
                tvErrorScreen.setVisibility(View.GONE);
                tvErrorText.setVisibility(View.GONE);
                tvErrorText1.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    /**
     * Fills the industry and company-size spinners from string-array resources;
     * submitBusinessProfile treats industry position 0 as no selection, so whatever that array
     * lists first is rejected on submit.
     */
    private void setupBusinessProfileUI() {
        tvProfileType.setText("Complete Your Business Profile");
        ArrayAdapter<CharSequence> industryAdapter = ArrayAdapter.createFromResource(this,
                R.array.industry_array, android.R.layout.simple_spinner_item);
        industryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerIndustry.setAdapter(industryAdapter);

        ArrayAdapter<CharSequence> companySizeAdapter = ArrayAdapter.createFromResource(this,
                R.array.company_size_array, android.R.layout.simple_spinner_item);
        companySizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCompanySize.setAdapter(companySizeAdapter);
    }

    /**
     * Personal form hides every company field and label and shows the task input together with
     * tvIe.
     */
    private void setupPersonalProfileUI() {
        tvProfileType.setText("Complete Your Personal Profile");
        etCompanyName.setVisibility(View.GONE);
        slCompanySize.setVisibility(View.GONE);
        spinnerIndustry.setVisibility(View.GONE);
        tvYourRole.setVisibility(View.GONE);
        tvCompanySize.setVisibility(View.GONE);
        spinnerCompanySize.setVisibility(View.GONE);
        tvCompanyName.setVisibility(View.GONE);
        etYourRole.setVisibility(View.GONE);
        tvIndustary.setVisibility(View.GONE);
        tvYourTask.setVisibility(View.VISIBLE);
        etYourTask.setVisibility(View.VISIBLE);
        tvIe.setVisibility(View.VISIBLE);
        slIndustry.setVisibility(View.GONE);
    }

    /**
     * Generic-form entry: casts the use-case spinner's selected item to String and sends exactly
     * "Business" to the business path and anything else to the personal path.
     */
    private void submitProfile() {
        String selectedUseCase = (String) spinnerUseCase.getSelectedItem();
        if (selectedUseCase.equals("Business")) {
            submitBusinessProfile();
        } else {
            submitPersonalProfile();
        }
    }

    /**
     * Validates company name, then industry, stopping at the first failure with its error views
     * shown; on the generic form it also requires both checkboxes. Name, role and company size are
     * not checked. It then builds the profile and subscriber bodies and waits on both requests.
     */
    private void submitBusinessProfile() {
        String companyName = etCompanyName.getText().toString().trim();
        String yourName = etYourName.getText().toString().trim();
        String yourRole = etYourRole.getText().toString().trim();
        String companySize = spinnerCompanySize.getSelectedItem().toString();
        String industry = spinnerIndustry.getSelectedItem().toString();
        int industrySelectedPosition = spinnerIndustry.getSelectedItemPosition();

        // Company name is required; show the error state and stop if it is empty
        if (companyName.isEmpty()) {
            // Shows the error background and both error labels, then returns before any request is
            // built.
            etCompanyName.setError("");
            etCompanyName.setBackgroundResource(R.drawable.bg_edit_error_rounder);
            tvErrorText.setVisibility(View.VISIBLE);
            tvErrorScreen.setVisibility(View.VISIBLE);
            return;
        } else {
            // INVISIBLE rather than GONE keeps the labels' space, so the layout does not shift as
            // errors clear.
            tvErrorText.setVisibility(View.INVISIBLE);
            tvErrorScreen.setVisibility(View.INVISIBLE);
            etCompanyName.setBackgroundResource(R.drawable.bg_edit_rounder);
        }

        // Position 0 counts as no industry chosen; with the first entry still selected, the
        // position is 0 and the method returns with the industry box in its error state.
        if (industrySelectedPosition == 0) {
            tvErrorText1.setVisibility(View.VISIBLE);
            slIndustry.setBackgroundResource(R.drawable.bg_edit_error_rounder);
            tvErrorScreen.setVisibility(View.VISIBLE);
            return;
        } else {
            tvErrorText1.setVisibility(View.INVISIBLE);
            slIndustry.setBackgroundResource(R.drawable.bg_edit_rounder);
            tvErrorScreen.setVisibility(View.INVISIBLE);
        }

        // A null profileType means the generic form. Both checkboxes must be ticked; if either is
        // not, the method returns with profileType still null. Once both are ticked, the type is
        // fixed to "Business" and both opt-ins are sent as true.
        if (profileType == null) {
            isCheckboxChecked = false;
            if (!(checkboxUpdates.isChecked() && checkboxTerms.isChecked())) {
                tvErrorScreen.setText("An error has occurred. Please agree to the terms.");
                tvErrorScreen.setVisibility(View.VISIBLE);
                return;
            } else {
                profileType = "Business";
                isCheckboxChecked = true;
            }
        }

        // A JSONException is only printed, so the requests still go out carrying whatever fields
        // were added before it.
        JSONObject profileData = new JSONObject();
        JSONObject dripData = new JSONObject();
        try {
            profileData.put("userType", profileType);
            profileData.put("companyName", companyName);
            profileData.put("name", yourName);
            profileData.put("role", yourRole);
            profileData.put("industry", industry);
            profileData.put("companySize", companySize);
            profileData.put("email", email);
            // Both opt-in fields carry the same single flag.
            profileData.put("doOptInForAppUpdates", isCheckboxChecked);
            profileData.put("doOptInForEnterpriseUpdates", isCheckboxChecked);

            dripData.put("email", email);
            // Every subscriber record gets the same one-element tags array.
            dripData.put("tags", new JSONArray(new String[]{"#CortexScanMigration2024"}));

            JSONObject customFields = new JSONObject();
            customFields.put("user_type", profileType);
            customFields.put("company_name", companyName);
            customFields.put("industry", industry);
            customFields.put("company_size", companySize);
            dripData.put("custom_fields", customFields);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is not cancelable, so it stays up until the waiter thread dismisses it.
        Dialog waitingDialog = waitingDialog();
        waitingDialog.show();

        // The count of two matches the two requests below. Each callback path counts down exactly
        // once, so await returns only after both have finished, whether or not they succeeded.
        latch = new CountDownLatch(2);
        success = new boolean[2];
        sendProfileData(profileData, latch, success);
        sendDripRequest(String.valueOf(dripData), latch, success);

        // Waits off the UI thread because await blocks; the UI work is posted back with
        // runOnUiThread. Navigation happens on every outcome, and the toast appears only if either
        // slot is still false.
        new Thread(() -> {
            try {
                latch.await();
                runOnUiThread(() -> {
                    waitingDialog.dismiss();
                    navigateToMainActivity();
                    if (!success[0] || !success[1]) {
                        Toast.makeText(UserDetailsActivity.this, "An error has occurred. Please check data and try again later.", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Personal submission: no field is validated, so an empty name or task is sent as an empty
     * string. On the generic form, the same checkbox rule as the business path applies and fixes
     * profileType to "Personal".
     */
    private void submitPersonalProfile() {
        String yourName = etYourName.getText().toString().trim();
        String yourTask = etYourTask.getText().toString().trim();

        JSONObject profileData = new JSONObject();
        JSONObject dripData = new JSONObject();
        // The checkbox check comes before any JSON is built here, whereas the business path runs
        // it only after its field validation.
        if (profileType == null) {
            isCheckboxChecked = false;
            if (!(checkboxUpdates.isChecked() && checkboxTerms.isChecked())) {
                tvErrorScreen.setText("An error has occurred. Please agree to the terms.");
                tvErrorScreen.setVisibility(View.VISIBLE);
                return;
            } else {
                profileType = "Personal";
                isCheckboxChecked = true;
            }
        }
        try {
            profileData.put("userType", profileType);
            profileData.put("name", yourName);
            profileData.put("task", yourTask);
            profileData.put("email", email);
            profileData.put("doOptInForAppUpdates", isCheckboxChecked);
            profileData.put("doOptInForEnterpriseUpdates", isCheckboxChecked);

            dripData.put("email", email);
            dripData.put("tags", new JSONArray(new String[]{"#CortexScanMigration2024"}));

            JSONObject customFields = new JSONObject();
            customFields.put("user_type", profileType);
            customFields.put("name", yourName);
            customFields.put("task", yourTask);
            // Here custom_fields carries name and task instead of the company fields.
            dripData.put("custom_fields", customFields);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Dialog waitingDialog = waitingDialog();
        waitingDialog.show();

        // Same two-request wait as in submitBusinessProfile; both success slots start false.
        latch = new CountDownLatch(2);
        success = new boolean[2];
        sendProfileData(profileData, latch, success);
        sendDripRequest(String.valueOf(dripData), latch, success);

        new Thread(() -> {
            try {
                latch.await();
                runOnUiThread(() -> {
                    waitingDialog.dismiss();
                    navigateToMainActivity();
                    if (!success[0] || !success[1]) {
                        Toast.makeText(UserDetailsActivity.this, "An error has occurred. Please check data and try again later.", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * POSTs the profile JSON with the bearer token and records the outcome in success[0]. A 2xx
     * body must hold a "userId" string; a non-empty one marks success, sets the analytics user ID
     * and stores isFormSubmitted. A missing key fails the parse and leaves the slot false, and an
     * empty userId also leaves it at its initial false.
     */
    private void sendProfileData(JSONObject profileData, CountDownLatch latch, boolean[] success) {
        // A new client is built for each call.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), profileData.toString());
        Request request = new Request.Builder()
                .url("https://api.scanner-vendor.example/api/MyCode/cortexscanusers")
                .post(body)
                .addHeader("Authorization", "Bearer " + mAccessToken)
                .build();
        // enqueue returns at once and the callbacks run on OkHttp background threads, which is why
        // they touch only the latch, the array, prefs and the tracker, never views.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                success[0] = false;
                latch.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResponse;
                try {
                    jsonResponse = response.body().string();
                } catch (IOException e) {
                    // A failed body read is routed through onFailure, so the latch is still
                    // counted down once, and the return skips the count-downs below.
                    onFailure(call, e);
                    return;
                }
                // isSuccessful is true for HTTP status codes 200–299.
                isProfileDataSubmitted = response.isSuccessful();
                Log.d("Response", String.valueOf(response.code()));

                if (!isProfileDataSubmitted) {
                    success[0] = false;
                    latch.countDown();
                } else {
                    try {
                        JSONObject responseObj = new JSONObject(jsonResponse);
                        userID = responseObj.getString("userId");
                        if (!userID.isEmpty()) {
                            success[0] = true;
                            Log.d("Response", userID);
                            setUserId(userID);
                            // apply() writes the flag asynchronously, so the callback thread does
                            // not block on disk.
                            prefs.edit().putBoolean("isFormSubmitted", true).apply();
                        }
                    } catch (JSONException e) {
                        success[0] = false;
                        e.printStackTrace();
                    } finally {
                        // Counts down on success, on an empty userId and on a parse failure alike.
                        latch.countDown();
                    }
                }
            }
        });
    }

    /**
     * Sets the analytics user ID through the tracker assigned in onCreate.
     */
    private void setUserId(String userID) {
        GAUtils.mFirebaseTracker.setUserId(userID);
    }

    /**
     * POSTs one subscriber record with Basic authorization to the account-scoped subscribers
     * endpoint and records the outcome in success[1].
     */
    private void sendDripRequest(String dripData, CountDownLatch latch, boolean[] success) {
        OkHttpClient client = new OkHttpClient();

        // Wraps the record in a one-element subscribers array; for example, {"email":…} becomes
        // {"subscribers":[{"email":…}]}.
        String payload = "{\"subscribers\":[" + dripData + "]}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payload);

        String accountId = "YOUR_DRIP_ACCOUNT_ID";
        // The encoded string is the token followed by a colon, the user:password form Basic
        // authorization expects; NO_WRAP keeps the Base64 on one line so the header value has no
        // line break.
        String credential = Base64.encodeToString("YOUR_DRIP_API_TOKEN:".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        Request request = new Request.Builder()
                .url("https://api.getdrip.com/v2/" + accountId + "/subscribers")
                .post(body)
                .addHeader("User-Agent", "")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Basic " + credential)
                .build();

        // Each branch counts the latch down once. The analytics submit event gets false on a
        // transport failure and true on success; a non-2xx response sends no event.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                success[1] = false;
                latch.countDown();
                GAUtils.sendSubmitQuery(UserDetailsActivity.this, false);
                Log.e("DRIP", "Error: " + e.getLocalizedMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Unlike the profile request, the body is never read, so success depends on the
                // status code alone.
                isDatasentToDrip = response.isSuccessful();
                if (!isDatasentToDrip) {
                    success[1] = false;
                    latch.countDown();
                } else {
                    success[1] = true;
                    latch.countDown();
                    Log.d("DRIP", String.valueOf(response.code()));
                    GAUtils.sendSubmitQuery(UserDetailsActivity.this, isDatasentToDrip);
                    prefs.edit().putBoolean("isFormSubmittedToDrip", true).apply();
                }
            }
        });
    }

    /**
     * Builds but does not show the dialog; callers show it and the waiter thread dismisses it.
     */
    private Dialog waitingDialog() {
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(progressBar);
        builder.setCancelable(false);
        builder.setTitle("Sending...");

        return builder.create();
    }

    /**
     * super is not called, so Back only shows the toast and never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(this, "You cannot go back until you complete the process.", Toast.LENGTH_SHORT).show();
    }

    /**
     * CLEAR_TOP with NEW_TASK brings MainActivity forward and clears the activities above it;
     * finish() then removes this one so it cannot be returned to.
     */
    private void navigateToMainActivity() {
        Intent intent = new Intent(UserDetailsActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
