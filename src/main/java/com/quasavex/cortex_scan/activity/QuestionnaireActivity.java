/*
 * Shows a survey form of six single-choice questions, several text fields and an optional
 * follow-up choice, and posts the answers over HTTPS as one subscriber record. Submit checks the
 * required answers, builds a map that Gson turns into JSON, and hands it to an AsyncTask. The task
 * shows a non-cancelable waiting dialog, sends the request off the main thread and returns a
 * status code and an error message. On HTTP 200 the "submit_survey" flag is set to true, which
 * stops MainActivity from offering the survey again; any other result sets it to false and keeps
 * the form open.
 */
package com.quasavex.cortex_scan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.utils.GAUtils;
import com.quasavex.cortex_scan.view.SingleChoiceView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireActivity extends CommonUIActivity {
    private static final String TAG = QuestionnaireActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        Log.i(TAG, "");
        // Must follow setContentView, since every view is looked up by id in
        // activity_questionnaire.
        setView();
    }

    @Override
    protected void initSDK() {
    }

    @Override
    protected void setView() {
        mIVBackView = findViewById(R.id.activity_questionnaire_back);
        mIVBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and Cancel send the same "Form23_1_Dismiss" event. Back then goes through
                // onBackPressed, while Cancel calls finish directly.
                GAUtils.sendSurveyEvent(QuestionnaireActivity.this, "Form23_1_Dismiss");
                onBackPressed();
            }
        });

        mTVSubmit = findViewById(R.id.activity_questionnaire_submit);
        mTVSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkDataToSubmit();
            }
        });

        mTVCancel = findViewById(R.id.activity_questionnaire_cancel);
        mTVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GAUtils.sendSurveyEvent(QuestionnaireActivity.this, "Form23_1_Dismiss");
                finish();
            }
        });

        mViewQ1 = findViewById(R.id.activity_questionnaire_q1);
        mViewQ2 = findViewById(R.id.activity_questionnaire_q2);
        mViewQ3 = findViewById(R.id.activity_questionnaire_q3);
        mViewQ4 = findViewById(R.id.activity_questionnaire_q4);
        mViewQ5 = findViewById(R.id.activity_questionnaire_q5);
        mViewQ6 = findViewById(R.id.activity_questionnaire_q6);

        mETEnterQ7 = findViewById(R.id.activity_questionnaire_q7);
        mETEnterWebSite = findViewById(R.id.activity_questionnaire_q_more_website);
        mETEnterEmail = findViewById(R.id.activity_questionnaire_q_more_email);
        mETEnterName = findViewById(R.id.activity_questionnaire_q_more_name);

        mViewReach = findViewById(R.id.activity_questionnaire_reach);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to the form counts as another presentation.
        GAUtils.sendSurveyEvent(this, "Form23_1_Present");;
    }

    private void checkDataToSubmit() {
        String q1 = mViewQ1.getAnswer();
        String q2 = mViewQ2.getAnswer();
        String q3 = mViewQ3.getAnswer();
        String q4 = mViewQ4.getAnswer();
        String q5 = mViewQ5.getAnswer();
        String q6 = mViewQ6.getAnswer();

        // The email is the only required text field; q7, name and company may be empty and are
        // sent as "".
        String it_person_name_email = mETEnterEmail.getEditableText().toString().trim();
        // Any missing answer only shows a toast, and nothing is sent.
        if (TextUtils.isEmpty(q1) || TextUtils.isEmpty(q2) || TextUtils.isEmpty(q3) || TextUtils.isEmpty(q4) || TextUtils.isEmpty(q5)
                || TextUtils.isEmpty(q6) || TextUtils.isEmpty(it_person_name_email)) {

            Toast.makeText(this, "Please fill-in all required questions", Toast.LENGTH_SHORT).show();
            return;
        }

        String q7_name_brand = mETEnterQ7.getEditableText().toString().trim();
        String your_name = mETEnterName.getEditableText().toString().trim();
        String your_company = mETEnterWebSite.getEditableText().toString().trim();
        Gson gson = new Gson();
        Map<String, Object> postData = new HashMap<>();
        postData.put("email", it_person_name_email);
        // A one-element String array, which Gson writes as a JSON array.
        String[] tags = new String[1];
        tags[0] = "#CortexScan-DemoApp-Survey";
        postData.put("tags", tags);

        Map<String, String> custom_fields = new HashMap<>();
        // Choice answers are uppercased, so "b" is sent as "B".
        custom_fields.put("q1", q1.toUpperCase());
        custom_fields.put("q2", q2.toUpperCase());
        custom_fields.put("q3", q3.toUpperCase());
        custom_fields.put("q4", q4.toUpperCase());
        custom_fields.put("q5", q5.toUpperCase());
        custom_fields.put("q6", q6.toUpperCase());
        custom_fields.put("q7", q7_name_brand);
        custom_fields.put("name", your_name);
        custom_fields.put("company", your_company);
        String apply_for_Rep = mViewReach.getAnswer();
        // The follow-up is optional: "a" becomes "yes", any other non-empty answer becomes "no",
        // and an empty or null answer is put into the map unchanged.
        if (!TextUtils.isEmpty(apply_for_Rep)) {
            if (apply_for_Rep.equals("a")) {
                apply_for_Rep = "yes";
            } else {
                apply_for_Rep = "no";
            }
        }
        custom_fields.put("follow_up", apply_for_Rep);

        postData.put("custom_fields", custom_fields);

        // Produces one subscriber object with "email", "tags" and "custom_fields". The maps are
        // HashMaps, so the key order in the JSON is not fixed.
        String jsonData = gson.toJson(postData);
        Log.e(TAG, "jsonData:\n" + jsonData);

        // While the task runs, the non-cancelable waiting dialog shown in onPreExecute covers the
        // form.
        new DoSendDataToDripTask().execute(jsonData);
    }

    private TextView mTVCancel;
    private TextView mTVSubmit;

    private ImageView mIVBackView;
    private SingleChoiceView mViewQ1;
    private SingleChoiceView mViewQ2;
    private SingleChoiceView mViewQ3;
    private SingleChoiceView mViewQ4;
    private SingleChoiceView mViewQ5;
    private SingleChoiceView mViewQ6;
    private EditText mETEnterQ7;
    private EditText mETEnterWebSite;
    private EditText mETEnterEmail;
    private EditText mETEnterName;
    private SingleChoiceView mViewReach;

    /**
     * An inner, non-static class, so onPostExecute can reach the activity to write preferences,
     * show toasts and finish.
     */
    private class DoSendDataToDripTask extends AsyncTask<String, Void, DoSendDataToDripTask.ResponseObj> {
        private Dialog mProgressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created and shown on the UI thread before doInBackground starts. onPostExecute
            // dismisses it in every case, because doInBackground catches all exceptions and always
            // returns obj.
            mProgressBar = waitingDialog();
            mProgressBar.show();
        }

        @Override
        protected ResponseObj doInBackground(String... params) {
            ResponseObj obj = new ResponseObj();
            try {
                Log.e("DRIP", "call drip:\n");
                String Api_Token_Production = "YOUR_DRIP_API_TOKEN";
                URL url = new URL("https://api.getdrip.com/v2/YOUR_DRIP_ACCOUNT_ID/subscribers");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.addRequestProperty("User-Agent", "");
                httpURLConnection.addRequestProperty("Content-Type", "application/json");
                // The credential string built from the token is Base64-encoded with NO_WRAP so the
                // header value has no line breaks.
                httpURLConnection.addRequestProperty("Authorization", "Basic " + Base64.encodeToString((Api_Token_Production + ": ").getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
                httpURLConnection.setDoInput(true);
                //Write
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                // Wraps the single subscriber object into {"subscribers":[...]}, which becomes the
                // request body.
                final String jsonData = "{\"subscribers\":[" + params[0] + "]}";
                Log.e(TAG, "send jsonData:\n" + jsonData);
                wr.write(jsonData.getBytes(Charset.forName("UTF-8")));
                wr.flush();
                wr.close();
                // getResponseCode sends the request and waits for the status. An IOException
                // before this point leaves statusCode at -1.
                final int statusCode = httpURLConnection.getResponseCode();
                Log.e("DRIP", "RESULT statusCode:\n" + statusCode);
                InputStream inputStream;
                // Only exactly 200 reads the normal stream; every other code reads the error
                // stream, which can be null, in which case result stays "".
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                } else {
                    inputStream = httpURLConnection.getErrorStream();
                }
                String result = "";
                if (null != inputStream) {
                    InputStreamReader isReader = new InputStreamReader(inputStream, "UTF-8");
                    BufferedReader bufReader = new BufferedReader(isReader);
                    String strCurLine = "";
                    // Lines are joined with "\n" after each one, including the last.
                    while ((strCurLine = bufReader.readLine()) != null) {
                        result = result + strCurLine + "\n";
                    }
                }
                Log.e("DRIP", "RESULT:\n" + result);
                obj.statusCode = statusCode;
                if (statusCode != 200) {
                    // For any non-200 code the message is taken from errors[0].message. If the
                    // body is empty or shaped differently, the exception is caught below, obj
                    // keeps the status code already set and an empty message, and the user sees
                    // the generic failure toast.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = (JSONArray) jsonObject.get("errors");
                    jsonObject = (JSONObject) jsonArray.get(0);
                    obj.message = (String) jsonObject.get("message");
                }
                return obj;
            } catch (MalformedURLException e) {
                Log.e("DRIP", "" + e.getLocalizedMessage());
                e.printStackTrace();
                return obj;
            } catch (IOException e) {
                Log.e("DRIP", "" + e.getLocalizedMessage());
                e.printStackTrace();
                return obj;
            } catch (Exception e) {
                Log.e("DRIP", "" + e.getLocalizedMessage());
                e.printStackTrace();
                return obj;
            }
        }


        @Override
        protected void onPostExecute(ResponseObj obj) {
            super.onPostExecute(obj);
            mProgressBar.dismiss();
            // There are three outcomes: 200 is success, -1 means no HTTP status was received, and
            // any other code is a server-reported failure.
            if (obj.statusCode == 200) {
                GAUtils.sendSurveyEvent(QuestionnaireActivity.this, "Form23_1_Submit");
                // commit writes synchronously, so MainActivity's checkQuestionnaire sees true when
                // it resumes after finish.
                PreferenceManager.getDefaultSharedPreferences(QuestionnaireActivity.this).edit().putBoolean("submit_survey", true).commit();
                Toast.makeText(QuestionnaireActivity.this, "Sent successfully", Toast.LENGTH_SHORT).show();
                finish();
            } else if (obj.statusCode == -1) {
                PreferenceManager.getDefaultSharedPreferences(QuestionnaireActivity.this).edit().putBoolean("submit_survey", false).commit();
                Toast.makeText(QuestionnaireActivity.this, "Failed to send", Toast.LENGTH_SHORT).show();

            } else {
                PreferenceManager.getDefaultSharedPreferences(QuestionnaireActivity.this).edit().putBoolean("submit_survey", false).commit();
                if (TextUtils.isEmpty(obj.message)) {
                    Toast.makeText(QuestionnaireActivity.this, "Failed to send", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QuestionnaireActivity.this, obj.message, Toast.LENGTH_SHORT).show();
                }
            }
        }

        class ResponseObj {
            /**
             * -1 marks "no status received". The empty message default lets onPostExecute fall
             * back to the generic text.
             */
            int statusCode = -1;
            String message = "";

        }
    }

    /**
     * Only builds the dialog; the caller shows it. setCancelable(false) stops Back or an outside
     * tap from closing it while the request runs.
     */
    private Dialog waitingDialog() {
        ProgressBar view = new ProgressBar(this);
        view.setIndeterminate(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        builder.setTitle("Sending...");
        Dialog dialog = builder.create();
        return dialog;
    }
}
