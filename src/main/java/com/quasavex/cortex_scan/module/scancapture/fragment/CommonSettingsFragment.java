/*
 * Base settings page with three rows that ask the host activity to open the symbologies, camera or
 * result page, by calling onPageSwitch with 1, 2 or 3. The host is picked up in onAttach only if
 * the attached context implements OnPageSwitchListener; otherwise taps do nothing. A non-empty
 * module name argument is required and is checked in initVar before the layout is inflated. The
 * shared decoder and performance-feature instances are also cached on attach.
 */
package com.quasavex.cortex_scan.module.scancapture.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.view.IconTextView;

public class CommonSettingsFragment extends BaseFragment {
    private final static String TAG = "CommonSettingsFragment";

    private String mModuleName;

    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    private Context mContext;
    /**
     * Stays null when the host does not implement OnPageSwitchListener; each click handler checks
     * for that.
     */
    private OnPageSwitchListener mOnPageSwitchListener;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;
    private IconTextView mResultSettingView;

    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment fragment = new CommonSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host is found through the context, so SettingsActivity receives the switch calls
        // because it implements the listener.
        if (context instanceof OnPageSwitchListener) {
            mOnPageSwitchListener = (OnPageSwitchListener) context;
        }
        // Shared SDK instances are cached here, once per attach.
        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing argument and a blank one both throw.
     */
    private void initVar() {
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) {
            throw new RuntimeException("No Module Name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initVar runs before inflation, so a missing name fails before any view is built.
        initVar();
        return inflater.inflate(R.layout.fragment_scancapture_common_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Page indices: 1 symbologies, 2 camera, 3 result
        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is dropped instead of causing a NullPointerException.
                if (mOnPageSwitchListener != null) mOnPageSwitchListener.onPageSwitch(1);
            }
        });

        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) mOnPageSwitchListener.onPageSwitch(2);
            }
        });

        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener != null) mOnPageSwitchListener.onPageSwitch(3);
            }
        });
    }
}
