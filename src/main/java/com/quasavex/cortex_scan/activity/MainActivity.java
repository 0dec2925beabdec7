/*
 * Serves as the home screen: tapping a module row calls PrefUtils.init with that module's key and
 * then starts that module's own DecoderActivity. During view setup, the camera API saved under
 * "camera_api" in the default shared preferences is passed to CDCamera.shared. A background thread
 * checks the intranet and switches which of two rows is visible, and the about, contact and web
 * links are wired up. On every resume a survey prompt may be offered, at most once per 24 hours,
 * until it has been submitted or its stop date has passed. Back closes the task's activities
 * rather than returning to earlier screens.
 */
package com.quasavex.cortex_scan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavex.CDCamera;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.module.oem.activity.DecoderActivity;
import com.quasavex.cortex_scan.utils.DateUtils;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.utils.NetworkUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;

import java.util.Date;

public class MainActivity extends CommonUIActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Empty override, so no SDK setup runs for the home screen.
     */
    @Override
    protected void initSDK() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.i(TAG, "");

        // Must come after setContentView, because setView looks up its views by id in
        // activity_main.
        setView();
    }

    @Override
    protected void setView() {
        // Every module row follows the same pattern: PrefUtils.init with the module's key, then an
        // Intent to that module's DecoderActivity. When a row is added or changed, the key and the
        // target class must stay paired.
        findViewById(R.id.rl_oem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "oem");
                Intent intent = new Intent(MainActivity.this, DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_healthcare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "healthcare");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.healthcare.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_retail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "retail");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.retail.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_postal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "postal");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.postal.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_dlparsing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "dlparsing");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.dlparsing.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_format).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row's view id is rl_format, but it uses the key "dataparsing" and the
                // dataparsing module, so the key does not follow the id.
                PrefUtils.init(MainActivity.this, "dataparsing");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.dataparsing.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "qualityverification");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.qualityverification.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_dpm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "dpmreading");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.dpmreading.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.rl_custom_modes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "custommodes");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.custommodes.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_autopick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "autopick");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.autopick.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_autopick2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row has no launch of its own: performClick runs rl_autopick's listener, so
                // both rows do the same init and start the same screen. detectedIntranet shows
                // this row only when the intranet check fails.
                MainActivity.this.findViewById(R.id.rl_autopick).performClick();
            }
        });

        findViewById(R.id.rl_pickone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this,"pickone");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.pickone.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_scancapture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefUtils.init(MainActivity.this, "scancapture");
                Intent intent = new Intent(MainActivity.this, com.quasavex.cortex_scan.module.scancapture.activity.DecoderActivity.class);
                startActivity(intent);
            }
        });

        // These run after all row listeners are set. detectedIntranet returns at once and changes
        // row visibility later, from the UI thread.
        setSelectCamera();
        setAbout();
        detectedIntranet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the prompt can also appear when coming back
        // from a module screen; the 24-hour gate in checkQuestionnaire keeps it from repeating.
        checkQuestionnaire();
    }

    private void setSelectCamera() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The empty default covers a first run with nothing stored and falls to autoSelect, as
        // does any unmatched string. Stored values are the lowercased dialog labels, so picking
        // "Camera1" stores "camera1" and selects camera1.
        String apiString = sharedPref.getString("camera_api", "");
        if (apiString.equals("camera1")) {
            CDCamera.shared.setCameraAPI(CDCamera.CDCameraAPI.camera1);
        } else if (apiString.equals("camera2")) {
            CDCamera.shared.setCameraAPI(CDCamera.CDCameraAPI.camera2);
        } else {
            CDCamera.shared.setCameraAPI(CDCamera.CDCameraAPI.autoSelect);
        }

        // A logo tap lists the camera APIs (LogoClickListener); the choice is stored as "camera_api"
        // and applied here on the next start.
        findViewById(R.id.activity_main_iv_logo).setOnClickListener(new LogoClickListener(this));
    }

    private void setAbout() {
        TextView tvAbout = findViewById(R.id.tv_about);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and only adds the
        // underline.
        tvAbout.setPaintFlags(tvAbout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TextView tvintouch = findViewById(R.id.tv_intouch);
        tvintouch.setPaintFlags(tvintouch.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvintouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, ContactUsActivity.class));
            }
        });
        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
            }
        });

        TextView tvQuasaVex = findViewById(R.id.activity_main_code_corp_url);
        tvQuasaVex.setPaintFlags(tvQuasaVex.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvQuasaVex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an https Uri hands the page to whatever app on the device
                // handles web links.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.acme.example/"));
                startActivity(intent);
            }
        });
    }

    private void detectedIntranet() {
        // The intranet check runs on its own thread so onCreate returns without waiting for it.
        Thread thread = new Thread() {
            @Override
            public void run() {
                final boolean isIntranetAvailable = NetworkUtils.isIntranetAvailable();
                // The result is stored as "in_intranet" in the "custommodes" preferences, after
                // init with that same name.
                PrefUtils.init(MainActivity.this, "custommodes");
                PrefUtils.setBooleanData("custommodes", "in_intranet", isIntranetAvailable);
                // Views may only be changed on the UI thread, so the visibility switch is posted
                // there.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exactly one of rl_autopick2 and rl_bottom2 ends up visible: a detected
                        // intranet shows rl_bottom2, otherwise rl_autopick2 is shown.
                        if (isIntranetAvailable) {
                            Toast.makeText(MainActivity.this, "detected Acme intranet successfully", Toast.LENGTH_SHORT).show();
                            MainActivity.this.findViewById(R.id.rl_autopick2).setVisibility(View.GONE);
                            MainActivity.this.findViewById(R.id.rl_bottom2).setVisibility(View.VISIBLE);
                        } else {
                            MainActivity.this.findViewById(R.id.rl_autopick2).setVisibility(View.VISIBLE);
                            MainActivity.this.findViewById(R.id.rl_bottom2).setVisibility(View.GONE);
                        }
                    }
                });
            }
        };
        thread.start();
    }

    private void checkQuestionnaire() {
        boolean submitSurvey = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("submit_survey", false);
        long currMS = new Date().getTime();
        long stopDateMS = DateUtils.getSurveyStopDateInMillis();
        // The prompt stops for good once "submit_survey" is true, which QuestionnaireActivity sets
        // after an HTTP 200, or once the current time passes the stop date.
        if (submitSurvey || currMS > stopDateMS) {
            return;
        }
        // The default 0 stands for "never shown": the offset then equals the current epoch
        // milliseconds, far more than a day, so the first eligible resume shows the prompt.
        long lastShowSurveyDateTimeMS = PreferenceManager.getDefaultSharedPreferences(this).getLong("last_show_survey_time", 0);
        long offsetTime = (currMS - lastShowSurveyDateTimeMS);
        // 1000*60*60*24 = 86,400,000 ms, which fits in an int. For example, a prompt shown at
        // 10:00 and a resume the next day at 09:59 give an offset of 86,340,000, which is less
        // than the limit, so nothing is shown.
        if (offsetTime < 1000 * 60 * 60 * 24) {// 24Hr
            return;
        }
        // The time is saved before the dialog appears, so Dismiss or leaving the screen also
        // counts as shown and the next offer waits a full day. commit writes synchronously.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("last_show_survey_time", currMS).commit();
        DialogUtils.normalDialog(this, "", getString(R.string.q_message),
                "Next", "Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Next" closes the prompt and opens the survey form. The "Dismiss" button
                        // gets a null listener.
                        dialog.dismiss();
                        Intent nextIntent = new Intent(MainActivity.this, QuestionnaireActivity.class);
                        startActivity(nextIntent);

                    }
                }, null)
                .show();

    }

    @Override
    public void onBackPressed() {
        // finishAffinity finishes this activity and the ones below it in the task with the same
        // affinity, so Back leaves the app instead of showing an earlier screen.
        finishAffinity();
    }

    /**
     * Click listener of the home screen's logo: lists the camera APIs, whose names lowercase to the
     * values MainActivity.setSelectCamera compares with.
     */
    static class LogoClickListener implements View.OnClickListener
    {
        /**
         * Keeps the activity so the dialog and its listeners have a Context.
         */
        LogoClickListener(final MainActivity activity) { this.activity=activity; }
        @Override
        public void onClick(View v)
        {
            // The labels double as stored values once lowercased. "AutoSelect" becomes
            // "autoselect", which setSelectCamera does not match, so it reaches the autoSelect
            // branch there.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.select_dialog_item);
            arrayAdapter.add("AutoSelect");
            arrayAdapter.add("Camera1");
            arrayAdapter.add("Camera2");
            new AlertDialog.Builder(activity)
                    .setTitle("Select camera API")
                    .setNegativeButton("Cancel", new CameraApiCancelListener(this))
                    .setAdapter(arrayAdapter, new CameraApiChoiceListener(this, arrayAdapter))
                    .show();
        }
        final MainActivity activity;
    }

    static class CameraApiCancelListener implements DialogInterface.OnClickListener
    {
        /**
         * Cancel only closes the dialog; "camera_api" is left unchanged.
         */
        CameraApiCancelListener(final LogoClickListener outer) { this.outer=outer; }
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
        private final LogoClickListener outer;
    }

    static class CameraApiChoiceListener implements DialogInterface.OnClickListener
    {
        /**
         * The adapter is kept so onClick can turn the tapped index back into its label.
         */
        CameraApiChoiceListener(final LogoClickListener outer, final ArrayAdapter arrayAdapter)	{ this.outer=outer; this.arrayAdapter=arrayAdapter; }
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(outer.activity);
            // apply writes asynchronously. The new value is read only by setSelectCamera when
            // MainActivity is created again, which is why the toast asks for a restart.
            sharedPref.edit().putString("camera_api", ((String) arrayAdapter.getItem(which)).toLowerCase()).apply();
            Toast.makeText(outer.activity, "Please restart App to apply camera API", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
        private final LogoClickListener outer;
        private final ArrayAdapter    arrayAdapter;
    }
}
