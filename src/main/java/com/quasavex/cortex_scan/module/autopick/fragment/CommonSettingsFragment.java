/*
 * Shows and edits the multi-barcode decode settings of one named module. Each value is read from
 * PrefUtils under the module name, falling back to the defaults that ModuleConfig gives, and is
 * then shown in a custom view, pushed into the shared CDDecoder where it applies, and written back
 * to preferences. onAttach picks up the host's page listener and the shared singletons, and
 * onCreateView runs initVar for the module name and defaults. onViewCreated then binds every view
 * before the init methods run, because each update method touches those view fields. The
 * barcodes-to-decode count drives the rest: it caps the output count and turns the exactly-number
 * switch, the two mode switches and the output row on or off.
 */
package com.quasavex.cortex_scan.module.autopick.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.quasavex.CDDecoder;
import com.quasavex.CDPerformanceFeatures;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.constant.ModuleConfig;
import com.quasavex.cortex_scan.fragment.BaseFragment;
import com.quasavex.cortex_scan.listener.OnPageSwitchListener;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.utils.PrefUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.IconTextView;
import com.quasavex.cortex_scan.view.Text2LineView;

import java.util.HashMap;

public class CommonSettingsFragment extends BaseFragment {
    private static final String TAG = CommonSettingsFragment.class.getSimpleName();

    /**
     * The shared decoder instance; only the decode count and the exactly-number flag are pushed to
     * it, always as a pair.
     */
    private CDDecoder mCDDecoder;
    private CDPerformanceFeatures mCDPerformanceFeatures;

    private Context mContext;
    private ModuleConfig mModuleConfig;

    /**
     * Defaults keyed by the same strings as the preference keys. Values are unboxed by cast at
     * each read, so a key missing from the map makes that cast throw a NullPointerException.
     */
    private HashMap<String, Object> mCommonSettingDefaultList;
    private String mModuleName;

    private OnPageSwitchListener mOnPageSwitchListener;

    private IconTextView mSymbologiesSettingView;
    private IconTextView mCameraSettingView;

    private IconTextView mResultSettingView;
    private AppCompatButton mFilterConditionsSettingView;

    private Text2LineView mBarcodesToDecodeView;
    private IconSwitchView mDecodeExactlyNumberEnabledView;

    private IconSwitchView mMultiFrameDecodeView;
    private IconSwitchView mOrderOutputView;
    private Text2LineView mBarcodesToOutputView;

    /**
     * Stores the module name under the "ModuleConfig" argument key, which is the key initVar reads
     * back.
     */
    public static CommonSettingsFragment newInstance(String moduleName) {
        CommonSettingsFragment commonSettingsFragment = new CommonSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ModuleConfig", moduleName);
        commonSettingsFragment.setArguments(bundle);
        return commonSettingsFragment;
    }

    @Override // 1. onAttach(Context context) is called once the Fragment gets attached to its host.
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
        // If the host does not implement the listener, the four navigation rows stay silent on tap
        // instead of failing.
        if (context instanceof OnPageSwitchListener){
            mOnPageSwitchListener = (OnPageSwitchListener) context;
        }

        mCDDecoder = CDDecoder.shared;
        mCDPerformanceFeatures = CDPerformanceFeatures.shared;
    }

    @Override // 2. onCreate(Bundle savedInstanceState) is called once the Fragment is created.
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "");
    }

    private void initVar() {
        // A fragment not created through newInstance has no arguments, and getString would then
        // fail. An empty name throws, so the layout is never inflated without a module.
        mModuleName = getArguments().getString("ModuleConfig");
        if (TextUtils.isEmpty(mModuleName)) throw new RuntimeException("No Module Name");

        mModuleConfig = new ModuleConfig(mModuleName);
        mCommonSettingDefaultList = mModuleConfig.getCommonSettingDefaultList();
    }

    @Nullable
    @Override // 3. called between onCreate(Bundle savedInstanceState) and onViewCreated(View view, Bundle savedInstanceState).
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs here, not in onCreate, so mModuleName and the defaults exist before onViewCreated
        // calls the init methods.
        initVar();
        View view = inflater.inflate(R.layout.fragment_autopick_common_settings, container, false);
        return view;
    }

    @Override // 4. onViewCreated is called right after onCreateView has returned a view
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSymbologiesSettingView = view.findViewById(R.id.fragment_common_setting_symbologies);
        // Page indices 1 to 4 (symbologies, camera, result, filter conditions) are handed to the
        // host, which decides what each number opens.
        mSymbologiesSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener!=null) {
                    mOnPageSwitchListener.onPageSwitch(1);
                }
            }
        });

        mCameraSettingView = view.findViewById(R.id.fragment_common_setting_camera);
        mCameraSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener!=null) {
                    mOnPageSwitchListener.onPageSwitch(2);
                }
            }
        });

        mResultSettingView = view.findViewById(R.id.fragment_common_setting_result);
        mResultSettingView.setOnClickViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener!=null) {
                    mOnPageSwitchListener.onPageSwitch(3);
                }
            }
        });

        mFilterConditionsSettingView = view.findViewById(R.id.fragment_common_setting_filter_conditions);
        mFilterConditionsSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnPageSwitchListener!=null) {
                    mOnPageSwitchListener.onPageSwitch(4);
                }
            }
        });

        mBarcodesToDecodeView = view.findViewById(R.id.fragment_common_setting_number_decode);
        mBarcodesToDecodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog allows 1 to 30 and opens at the stored count, or at 1 if nothing is
                // stored yet.
                int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", 1);
                DialogUtils.seekbarDialog(getContext(), "Barcodes to Decode", barcodesToDecode, 1, 30, new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int seekvalue) {
                        updateBarcodesToDecode(seekvalue);
                    }
                }).show();
            }
        });

        mDecodeExactlyNumberEnabledView = view.findViewById(R.id.fragment_common_setting_decode_exactly_enable);
        mDecodeExactlyNumberEnabledView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateDecodeExactlyNumberEnabled(isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        // Starts disabled; updateBarcodesToDecode enables it only when more than one barcode is to
        // be decoded.
        mDecodeExactlyNumberEnabledView.setEnabled(false);

        mMultiFrameDecodeView = view.findViewById(R.id.fragment_common_setting_multi_frame_enable);
        mMultiFrameDecodeView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                // isChecked is passed as updateUI. Checking selects mode 0 exclusively, while
                // unchecking clears the stored mode only if it is still 0.
                updateCurrentAutoPickMode(0, isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });
        mOrderOutputView = view.findViewById(R.id.fragment_common_setting_order_output_enable);
        mOrderOutputView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateCurrentAutoPickMode(1, isChecked);
            }

            @Override
            public void onClickIcon() {

            }
        });

        mBarcodesToOutputView = view.findViewById(R.id.fragment_common_setting_barcode_output);
        mBarcodesToOutputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's upper bound is the current decode count, so with 4 barcodes to
                // decode the output can be set only from 1 to 4.
                int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", (int) mCommonSettingDefaultList.get("common_barcodes_to_decode"));
                int barcodesToOutput = PrefUtils.getIntData(mModuleName, "common_barcodes_to_output", (int) mCommonSettingDefaultList.get("common_barcodes_to_output"));

                DialogUtils.seekbarDialog(getContext(), "Barcodes to Output", barcodesToOutput, 1, barcodesToDecode, new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int seekvalue) {
                        updateBarcodesToOutput(seekvalue);
                    }
                }).show();
            }
        });
        // Starts disabled; updateCurrentAutoPickMode enables it only while order output (mode 1)
        // is stored.
        mBarcodesToOutputView.setEnabled(false);

        // Mode and output are applied first, then the decode count, which may override them: a
        // count of 1 forces output to 1 and the mode to -1. The exactly-number flag is applied
        // last, so its stored state is set again after the decode step may have unchecked the
        // switch.
        initCurrentAutoPickMode();
        initBarcodesToOutput();
        initBarcodesToDecode();
        initDecodeExactlyNumber();

    }

    /*
     * Barcodes to Decode
     * */
    private void initBarcodesToDecode() {
        int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", (int) mCommonSettingDefaultList.get("common_barcodes_to_decode"));
        updateBarcodesToDecode(barcodesToDecode);
    }

    /**
     * Shows the count, pushes it to the decoder with the stored exactly-number flag, and persists
     * it. It then lowers the output count if needed and sets which dependent controls are usable.
     */
    private void updateBarcodesToDecode(int barcodesToDecode) {
        mBarcodesToDecodeView.setValue(String.valueOf(barcodesToDecode));

        mCDDecoder.setBarcodesToDecode((barcodesToDecode), PrefUtils.getBooleanData(mModuleName, "common_decode_exactly_number", false));

        PrefUtils.setIntData(mModuleName, "common_barcodes_to_decode", (barcodesToDecode));

        // Barcodes to Output
        int prevBarcodesToOutput = PrefUtils.getIntData(mModuleName, "common_barcodes_to_output", (int) mCommonSettingDefaultList.get("common_barcodes_to_decode"));
        // Keeps output no greater than decode. For example, with output stored as 4 and decode
        // lowered to 3, output becomes 3.
        if (prevBarcodesToOutput > barcodesToDecode) {
            updateBarcodesToOutput(barcodesToDecode);
        }

        // With a single barcode, the dependent options are meaningless. The exactly switch is
        // unchecked and disabled without persisting, output is forced to 1, and the mode is
        // persisted as -1 with both mode switches unchecked and disabled.
        if (barcodesToDecode <= 1) {
            mDecodeExactlyNumberEnabledView.setChecked(false);
            mDecodeExactlyNumberEnabledView.setEnabled(false);

            updateBarcodesToOutput(1);

            // Passing true writes -1 and unchecks both switches. Because -1 is not 1, the output
            // row is also disabled.
            updateCurrentAutoPickMode(-1, true);
            mMultiFrameDecodeView.setEnabled(false);
            mOrderOutputView.setEnabled(false);

        }else {
            // Re-enabling restores usability only; the switches keep whatever checked state they
            // already show.
            mDecodeExactlyNumberEnabledView.setEnabled(true);
            mMultiFrameDecodeView.setEnabled(true);
            mOrderOutputView.setEnabled(true);
        }
    }

    /*
     * Decode Exactly Number
     * */
    private void initDecodeExactlyNumber() {
        boolean decodeExactlyNumber = PrefUtils.getBooleanData(mModuleName, "common_decode_exactly_number", (boolean) mCommonSettingDefaultList.get("common_decode_exactly_number"));
        updateDecodeExactlyNumberEnabled(decodeExactlyNumber);
    }

    /**
     * Keeps the switch, the decoder and the preference in step. The count is read with a fallback
     * of 1 rather than the module default.
     */
    private void updateDecodeExactlyNumberEnabled(boolean decodeExactlyNumber) {
        mDecodeExactlyNumberEnabledView.setChecked(decodeExactlyNumber);

        int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", 1);
        mCDDecoder.setBarcodesToDecode(barcodesToDecode, decodeExactlyNumber);

        PrefUtils.setBooleanData(mModuleName, "common_decode_exactly_number", decodeExactlyNumber);
    }


    /*
     * Barcodes to Output
     * */
    private void initBarcodesToOutput() {
        int barcodesToOutput = PrefUtils.getIntData(mModuleName, "common_barcodes_to_output", (int) mCommonSettingDefaultList.get("common_barcodes_to_output"));
        updateBarcodesToOutput(barcodesToOutput);
    }

    /**
     * When decode is 1 or less, any requested output is replaced by 1 and the row is disabled.
     * Otherwise the given value is shown and persisted, and enabling is left to
     * updateCurrentAutoPickMode.
     */
    private void updateBarcodesToOutput(int barcodesToOutput) {
        int barcodesToDecode = PrefUtils.getIntData(mModuleName, "common_barcodes_to_decode", (int) mCommonSettingDefaultList.get("common_barcodes_to_decode"));

        if (barcodesToDecode <= 1) {
            barcodesToOutput = 1;
            mBarcodesToOutputView.setEnabled(false);
        }
        mBarcodesToOutputView.setValue(String.valueOf(barcodesToOutput));

        PrefUtils.setIntData(mModuleName, "common_barcodes_to_output", (barcodesToOutput));
    }

    /*
     * Auto Pick Mode
     * */
    private void initCurrentAutoPickMode() {
        // Applies the stored or default mode with updateUI true, so it is persisted again and the
        // switches are set to match.
        int autoPickModeCode = PrefUtils.getIntData(mModuleName, "common_auto_pick_mode", (int) mCommonSettingDefaultList.get("common_auto_pick_mode"));
        updateCurrentAutoPickMode(autoPickModeCode, true);
    }

    // Mode 0: multi-frame decode, 1: order output, -1: none
    private void updateCurrentAutoPickMode(int autoPickModeCode, boolean updateUI) {
        // Taken on init or when a mode switch is checked: the code is stored and at most one
        // switch ends up checked.
        if (updateUI) {
            PrefUtils.setIntData(mModuleName, "common_auto_pick_mode", autoPickModeCode);
            mMultiFrameDecodeView.setChecked(autoPickModeCode == 0);
            mOrderOutputView.setChecked(autoPickModeCode == 1);

        } else {
            // Taken when a switch is unchecked. The stored mode is reset to -1 only if it equals
            // that switch's code, so unchecking a switch that is not the active mode changes
            // nothing.
            int finalAutoPickModeCode;
            finalAutoPickModeCode = PrefUtils.getIntData(mModuleName, "common_auto_pick_mode", (int) mCommonSettingDefaultList.get("common_auto_pick_mode"));
            if (finalAutoPickModeCode == autoPickModeCode) {
                finalAutoPickModeCode = -1;
                PrefUtils.setIntData(mModuleName, "common_auto_pick_mode", finalAutoPickModeCode);
            }
        }
        // Re-reads whatever mode is now persisted. For example, mode 0 or -1 leaves the output row
        // disabled, and mode 1 enables it.
        int finalAutoPickModeCode = PrefUtils.getIntData(mModuleName, "common_auto_pick_mode", (int) mCommonSettingDefaultList.get("common_auto_pick_mode"));
        boolean state = (finalAutoPickModeCode == 1);
        mBarcodesToOutputView.setEnabled(state);
    }
}
