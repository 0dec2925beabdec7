/*
 * Builds the common settings page for a data-parsing module. Three rows hand off to other pages
 * through the host's page-switch callback, and two radio groups plus a switch choose how decoded
 * data is parsed and formatted. Every choice is written straight to preferences under the module
 * name passed in the arguments, and the module's defaults map supplies values never saved.
 * Radio-group listeners and the update methods call each other: checking a button from code fires
 * its listener, which stores values and re-checks through the same update methods, so preference
 * writes land in a set order. onCreateView must run initVar before onViewCreated restores saved
 * choices, and each view field must be found before the restore call that touches it.
 */
package com.quasavex.cortex_scan.module.dataparsing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.IconTextView;

import java.util.HashMap;

public class CommonSettingsFragment extends BaseFragment {

    private static final String TAG = CommonSettingsFragment.class.getSimpleName();

    private ModuleConfig mModuleConfig;
    /**
     * Default values for the preference keys read here. It must hold an Integer for each of the
     * three keys used, since each default is cast and unboxed.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;
    private Context mContext;
    /**
     * The argument string builds the ModuleConfig and also serves as the preferences namespace for
     * every read and write in this fragment.
     */
    private String mModuleName;

    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    /**
     * Set only when the host context implements the interface; otherwise clicks on the three
     * navigation rows do nothing.
     */
    private OnPageSwitchListener mOnPageSwitchListener;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;

    private RadioGroup mParsingTypeGroupView;
    private LinearLayoutCompat mDataParsingExampleLayout;
    private RadioGroup mDataParingExampleGroupView;

    private IconSwitchView mDecodeDataFormattingEnabledView;
    private LinearLayoutCompat mDecodeDataFormattingExampleLayout;
    private RadioGroup mDecodeDataFormattingExampleGroupView;

    /**
     * Stores the config string under the "ModuleConfig" argument key that initVar reads back; a
     * null or empty string makes initVar throw when the view is created.
     */
    public static CommonSettingsFragment newInstance(String config) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Android recreates fragments through the public no-argument constructor and restores the
     * arguments bundle, so state passes through newInstance rather than constructor parameters.
     */
    public CommonSettingsFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        if (context instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) context;
        }

        // Both references are the library's shared instances, so this fragment creates no decoder
        // of its own.
        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {

        // getArguments() is non-null only when the fragment was given arguments, as newInstance
        // does.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName))
            throw new RuntimeException("No Module Name");

        mModuleConfig = new ModuleConfig(mModuleName);

        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        // Runs here rather than in onCreate, so the module name and defaults are ready before
        // onViewCreated restores the saved choices.
        initVar();

        return inflater.inflate(R.layout.fragment_dataparsing_common_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPageSwitchListener != null) {
                    // Page indices 1, 2 and 3 are sent for the symbologies, camera and result
                    // rows; the host listener decides what each index opens.
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });

        // Set Listeners for Common settings
        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });

        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        /**
         *  Set listeners for Data parsing settings selections
         */
        mParsingTypeGroupView = view.findViewById(R.id.fragment_common_data_parsing_type_group);

        // Each branch shows the example buttons for the chosen type and stores that type's first
        // example: 1 for GS1, 3 for ISO, 4 for string match and 6 for UDI. updateDataParsingType
        // then applies that stored example through initDataParsingExample and saves the type, so
        // picking GS1 always lands on example 1.
        mParsingTypeGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_common_data_parsing_no_parsing) {
                    mDataParsingExampleLayout.setVisibility(View.GONE);

                    // The disable path stores example 0, which matches no example button, so the
                    // example group is left as it was.
                    updateDataParsingType(CDPerformanceFeatures.CDDataParsing.disable.ordinal());

                } else if (checkedId == R.id.fragment_common_data_parsing_gs1_parsing) {
                    mDataParsingExampleLayout.setVisibility(View.VISIBLE);

                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_1).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_2).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.fragment_common_data_parsing_iso_example).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_1).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_2).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_udi_example).setVisibility(View.GONE);

                    PrefUtils.setIntData(mModuleName, "common_data_parsing_example", 1);

                    updateDataParsingType(CDPerformanceFeatures.CDDataParsing.gs1Parsing.ordinal());

                } else if (checkedId == R.id.fragment_common_data_parsing_iso_validation) {
                    mDataParsingExampleLayout.setVisibility(View.VISIBLE);

                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_1).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_2).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_iso_example).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_1).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_2).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_udi_example).setVisibility(View.GONE);

                    PrefUtils.setIntData(mModuleName, "common_data_parsing_example", 3);

                    updateDataParsingType(CDPerformanceFeatures.CDDataParsing.isoParsing.ordinal());

                } else if (checkedId == R.id.fragment_common_data_parsing_string_match_replace) {
                    mDataParsingExampleLayout.setVisibility(View.VISIBLE);

                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_1).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_2).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_iso_example).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_1).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_2).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.fragment_common_data_parsing_udi_example).setVisibility(View.GONE);

                    PrefUtils.setIntData(mModuleName, "common_data_parsing_example", 4);

                    updateDataParsingType(CDPerformanceFeatures.CDDataParsing.strMatchReplace.ordinal());

                } else if (checkedId == R.id.fragment_common_data_parsing_udi_validation) {
                    mDataParsingExampleLayout.setVisibility(View.VISIBLE);

                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_1).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_gs1_example_2).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_iso_example).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_1).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_string_example_2).setVisibility(View.GONE);
                    getView().findViewById(R.id.fragment_common_data_parsing_udi_example).setVisibility(View.VISIBLE);

                    PrefUtils.setIntData(mModuleName, "common_data_parsing_example", 6);

                    updateDataParsingType(CDPerformanceFeatures.CDDataParsing.udiParsing.ordinal());
                }
            }
        });

        // Found after the listener above is set but before initParsingConfigVars, whose check()
        // call is the first thing that can run that listener and touch this layout.
        mDataParsingExampleLayout = view.findViewById(R.id.fragment_common_data_parsing_example_layout);

        mDataParingExampleGroupView = view.findViewById(R.id.fragment_common_data_parsing_example_group);

        // Maps each example button to its stored number from 1 to 6, the same numbers
        // updateDataParsingExample turns back into buttons.
        mDataParingExampleGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_common_data_parsing_gs1_example_1) {
                    updateDataParsingExample(1);
                } else if (checkedId == R.id.fragment_common_data_parsing_gs1_example_2) {
                    updateDataParsingExample(2);
                } else if (checkedId == R.id.fragment_common_data_parsing_iso_example) {
                    updateDataParsingExample(3);
                } else if (checkedId == R.id.fragment_common_data_parsing_string_example_1) {
                    updateDataParsingExample(4);
                } else if (checkedId == R.id.fragment_common_data_parsing_string_example_2) {
                    updateDataParsingExample(5);
                } else if (checkedId == R.id.fragment_common_data_parsing_udi_example) {
                    updateDataParsingExample(6);
                }
            }
        });

        // Restores the saved type and example only after both groups and the example layout are
        // wired, because restoring fires the listeners above.
        initParsingConfigVars();

        /**
         * Set listeners for Data Formatting settings selections
         * Common Setting - Data Formatting example switch
         */
        mDecodeDataFormattingEnabledView = view.findViewById(R.id.fragment_common_setting_data_formatting_enabled);
        // Turning the switch on selects example 1. Turning it off stores 0, which
        // updateDecodeDataFormattingExample treats as disabled.
        mDecodeDataFormattingEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                // The layout is shown before the example is chosen, so switching on reveals the
                // group with example 1 already checked.
                mDecodeDataFormattingExampleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                if (isChecked) {
                    updateDecodeDataFormattingExample(1);
                } else {
                    updateDecodeDataFormattingExample(0);
                }
            }
        });

        // Assigned after the switch listener but before initDecodeDataFormattingExample, which
        // hides it when the stored example is neither 1 nor 2.
        mDecodeDataFormattingExampleLayout = view.findViewById(R.id.fragment_common_data_formatting_example_layout);

        mDecodeDataFormattingExampleGroupView = view.findViewById(R.id.fragment_common_data_formatting_example_group);
        mDecodeDataFormattingExampleGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_common_data_formatting_example_1) {
                    updateDecodeDataFormattingExample(1);
                } else if (checkedId == R.id.fragment_common_data_formatting_example_2) {
                    updateDecodeDataFormattingExample(2);
                }
            }
        });

        // Runs last because it may touch the switch, the example group and its layout, all found
        // above.
        initDecodeDataFormattingExample();
    }

    private void initParsingConfigVars() {
        int parsingType = PrefUtils.getIntData(mModuleName, "common_parsing_type",
                (Integer)mCommonSettingDefaultList.get("common_parsing_type"));
        // The listener that check() fires stores the type's first example, so the stored one is
        // read first and put back.
        int example = PrefUtils.getIntData(mModuleName, "common_data_parsing_example",
                (Integer)mCommonSettingDefaultList.get("common_data_parsing_example"));

        // Example: with GS1 saved and example 2 saved, the check below fires the type listener,
        // which writes example 1 and checks the first GS1 button. The following call then writes 2
        // back and checks the second GS1 button. Disable skips the restore, since example 0 has no
        // button.
        updateDataParsingType(parsingType);
        if (parsingType != CDPerformanceFeatures.CDDataParsing.disable.ordinal()) {
            updateDataParsingExample(example);
        }
    }

    /*
    *   Selects the given Data Parsing type and saves it in the preferences
    */
    private void updateDataParsingType (int parsingType) {
        // Disabling stores example 0, which no example button maps to.
        if (parsingType == CDPerformanceFeatures.CDDataParsing.disable.ordinal()) {
            mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_no_parsing);
            PrefUtils.setIntData(mModuleName, "common_data_parsing_example", 0);
        }
        else {
            // An ordinal matching none of the four types checks no type button, but the stored
            // example and the type are still applied and saved.
            if (parsingType == CDPerformanceFeatures.CDDataParsing.gs1Parsing.ordinal()) {
                mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_gs1_parsing);
            } else if (parsingType == CDPerformanceFeatures.CDDataParsing.isoParsing.ordinal()) {
                mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_iso_validation);
            } else if (parsingType == CDPerformanceFeatures.CDDataParsing.strMatchReplace.ordinal()) {
                mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_string_match_replace);
            } else if (parsingType == CDPerformanceFeatures.CDDataParsing.udiParsing.ordinal()) {
                mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_udi_validation);
            }
            // Applies whatever example is stored at this moment; when reached from the type
            // listener, that is the first example the listener just wrote.
            initDataParsingExample();
        }
        // The type is saved last for every value, including values that checked no button.
        PrefUtils.setIntData(mModuleName, "common_parsing_type", parsingType);
    }

    private void initDataParsingExample() {
        int example = PrefUtils.getIntData(mModuleName, "common_data_parsing_example",
                (Integer)mCommonSettingDefaultList.get("common_data_parsing_example"));

        updateDataParsingExample(example);
    }

    private void updateDataParsingExample(int example) {
        // Stored before checking, so a value outside 1 to 6, such as 0, is saved but leaves the
        // group unchanged. Checking a button fires the example listener, which calls this method
        // again with the same number; RadioGroup.check on the already-checked id returns without
        // firing, which ends the round trip.
        PrefUtils.setIntData(mModuleName, "common_data_parsing_example", example);

        if (example == 1) {
            mDataParingExampleGroupView.check(R.id.fragment_common_data_parsing_gs1_example_1);
        } else if (example == 2) {
            mDataParingExampleGroupView.check(R.id.fragment_common_data_parsing_gs1_example_2);
        } else if (example == 3) {
            mDataParingExampleGroupView.check(R.id.fragment_common_data_parsing_iso_example);
        } else if (example == 4) {
            mDataParingExampleGroupView.check(R.id.fragment_common_data_parsing_string_example_1);
        } else if (example == 5) {
            mDataParingExampleGroupView.check(R.id.fragment_common_data_parsing_string_example_2);
        } else if (example == 6) {
            mDataParingExampleGroupView.check(R.id.fragment_common_data_parsing_udi_example);
        }
    }

    private void initDecodeDataFormattingExample() {
        // Falls back to the module default when no formatting example is stored for this module.
        int example = PrefUtils.getIntData(mModuleName, "common_data_formatting_example",
                (Integer)mCommonSettingDefaultList.get("common_data_formatting_example"));

        updateDecodeDataFormattingExample(example);
    }

    private void updateDecodeDataFormattingExample(int example) {
        // Any value is saved first. A value of 1 or 2 only checks a button and leaves the switch
        // and layout as they are; 0 or any other value turns the switch off and hides the
        // examples.
        PrefUtils.setIntData(mModuleName, "common_data_formatting_example", example);

        if (example == 1) {
            mDecodeDataFormattingExampleGroupView.check(R.id.fragment_common_data_formatting_example_1);
        } else if (example == 2) {
            mDecodeDataFormattingExampleGroupView.check(R.id.fragment_common_data_formatting_example_2);
        } else {
            mDecodeDataFormattingEnabledView.setChecked(false);
            mDecodeDataFormattingExampleLayout.setVisibility(View.GONE);
        }
    }
}
