/*
 * Main settings page for the driver-licence module. Its three navigation rows ask the host
 * activity, through OnPageSwitchListener, to open the symbology, camera or result page. Two radio
 * groups choose the data-parsing type and, for driver-licence parsing only, which example to use.
 * Each choice is stored in PrefUtils under the module name. The stored values are applied by
 * checking radio buttons; each check fires the listener, which calls the matching update method,
 * so preferences and radio state stay the same.
 */
package com.quasavex.cortex_scan.module.dlparsing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.CDPerformanceFeatures.CDDataParsing;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconTextView;

import java.util.HashMap;

public class CommonSettingsFragment extends BaseFragment {
    private final static String TAG = "CommonSettingsFragment";

    private Context mContext;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;

    private String mModuleName;
    private ModuleConfig mModuleConfig;

    /**
     * Values are boxed Integers under "common_parsing_type" (a CDDataParsing ordinal) and
     * "common_dl_parsing_example" (1 or 2).
     */
    private HashMap<String, Object> mCommonSettingDefaultList;

    private RadioGroup mParsingTypeGroupView;

    private LinearLayoutCompat mDLParsingExampleLayout;
    private RadioGroup mDLExampleGroupView;

    /**
     * Set only when the host implements the interface; otherwise the navigation rows do nothing
     * when tapped.
     */
    private OnPageSwitchListener mOnPageSwitchListener;

    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();

        Bundle args = new Bundle();
        args.putString("ModuleConfig", moduleName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) context;
        }

        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }


        mModuleConfig = new ModuleConfig(mModuleName);
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVar();
        View rootView = inflater.inflate(R.layout.fragment_dlparsing_common_settings, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    // Indices 1, 2 and 3 match the symbology, camera and result cases in
                    // SettingsActivity.onPageSwitch.
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });

        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });

        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        mParsingTypeGroupView = view.findViewById(R.id.fragment_common_data_parsing_type_group);
        // Registered before mDLParsingExampleLayout is assigned; it fires only on check changes,
        // and the first programmatic check comes from initParsingConfigVars after that field is
        // set.
        mParsingTypeGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_common_data_parsing_no_parsing) {
                    mDLParsingExampleLayout.setVisibility(View.GONE);
                    updateDataParsingType(CDDataParsing.disable.ordinal());
                } else if (checkedId == R.id.fragment_common_data_parsing_dl_parsing) {
                    mDLParsingExampleLayout.setVisibility(View.VISIBLE);
                    updateDataParsingType(CDDataParsing.dlParsing.ordinal());
                } else if (checkedId == R.id.fragment_common_data_parsing_json_dl_parsing) {
                    mDLParsingExampleLayout.setVisibility(View.GONE);
                    updateDataParsingType(CDDataParsing.jsonParsing.ordinal());
                }
            }
        });

        mDLParsingExampleLayout = view.findViewById(R.id.fragment_common_data_parsing_dl_example_layout);
        mDLExampleGroupView = view.findViewById(R.id.fragment_common_data_parsing_dl_example_group);
        mDLExampleGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.fragment_common_data_parsing_dl_example_1) {
                    updateDLParsingExample(1);
                } else if (checkedId == R.id.fragment_common_data_parsing_dl_example_2) {
                    updateDLParsingExample(2);
                }
            }
        });

        // Must stay last: the checks it triggers fire both listeners, which need both groups and
        // the example layout.
        initParsingConfigVars();

    }

    private void initParsingConfigVars() {
        int defDataParsing = PrefUtils.getIntData(mModuleName, "common_parsing_type",
                (Integer) mCommonSettingDefaultList.get("common_parsing_type"));
        updateDataParsingType(defDataParsing);
    }


    private void updateDataParsingType(int parsingType) {
        // Trace for a stored dlParsing: check() fires the listener, which shows the example layout
        // and calls this method again; the nested check() on the already-checked button does not
        // fire again, so the example is loaded and stored twice and the call then returns.
        if (parsingType == CDDataParsing.dlParsing.ordinal()) {
            mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_dl_parsing);
            initDLParsingExample();
        } else if (parsingType == CDDataParsing.disable.ordinal()) {
            mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_no_parsing);
        } else if (parsingType == CDDataParsing.jsonParsing.ordinal()) {
            mParsingTypeGroupView.check(R.id.fragment_common_data_parsing_json_dl_parsing);
        }
        // Persisted even when the value matches none of the three ordinals, in which case no
        // button is checked.
        PrefUtils.setIntData(mModuleName, "common_parsing_type", parsingType);
    }

    private void initDLParsingExample() {
        int defDLParsingExample = PrefUtils.getIntData(mModuleName, "common_dl_parsing_example",
                (Integer) mCommonSettingDefaultList.get("common_dl_parsing_example"));
        updateDLParsingExample(defDLParsingExample);
    }

    private void updateDLParsingExample(int v) {
        // Saved before checking: check() re-enters through the example listener with the same
        // value, and the second check() on the same button does nothing. Values other than 1 or 2
        // are stored without selecting a button.
        PrefUtils.setIntData(mModuleName, "common_dl_parsing_example", v);
        if (v == 1) {
            mDLExampleGroupView.check(R.id.fragment_common_data_parsing_dl_example_1);
        } else if (v == 2) {
            mDLExampleGroupView.check(R.id.fragment_common_data_parsing_dl_example_2);
        }
    }
}
