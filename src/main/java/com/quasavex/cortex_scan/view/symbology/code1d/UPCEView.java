/*
 * Builds the UPC-E settings panel and keeps its switches matched to the shared CDSymbology.UPCE
 * settings. The inflated layout provides a title switch for the symbology as a whole, whose icon
 * folds or unfolds the option list, and seven option switches. Each option switch writes its flag
 * to CDSymbology.UPCE and mirrors it on screen. initSubProp pulls every stored option and feeds it
 * back through those same update methods, so screen and global state agree after construction,
 * after the title toggles and after resetDefault. The expansion option takes the place of
 * UPCAView's convert-to-EAN-13 option, and everything else runs the same way.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

/**
 * Implements SymbologyImpl, so the parent drives this panel through the same enable, configure and
 * reset calls it uses for UPCAView.
 */
public class UPCEView extends LinearLayoutCompat implements SymbologyImpl {

    private Context mContext;


    private static final String TAG = UPCEView.class.getSimpleName();
    /**
     * Parent-supplied display and default settings; stays null until setSymbologyObj is called,
     * and resetDefault reads it.
     */
    private SymbologyObj mSymbologyObj;

    private IconSwitchView mTitleView;

    /**
     * Container for the option switches; its visibility flips on each title icon tap and becomes
     * GONE whenever the symbology is disabled.
     */
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mAppSpaceView;
    private IconSwitchView mRequireSupplementalView;
    private IconSwitchView mExpansionView;
    private IconSwitchView mStripCheckDigitView;
    private IconSwitchView mStripUPCESystemNumberDigitView;

    private IconSwitchView mSupplemental2digitView;
    private IconSwitchView mSupplemental5digitView;

    public UPCEView(Context context) {
        super(context);
        init(context, null);
    }

    public UPCEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UPCEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Common setup for every constructor; attrs is passed in but not used.
     */
    private void init(Context context, AttributeSet attrs)
    {
        mContext = context;
        inflate(context, R.layout.view_sym_upce, this);

        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);

        // The initial title state comes from the global UPC-E flag, not the layout, so the panel
        // reflects whatever is already stored.
        mTitleView.setChecked(CDSymbology.UPCE.getUPCE());
        mTitleView.setIconViewState((CDSymbology.UPCE.getUPCE()) ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {


            // Showing or hiding the options here touches no setting.
            @Override
            public void onClickIcon() {
                mContentLayout.setVisibility((mContentLayout.getVisibility()==View.VISIBLE) ?
                        View.GONE : View.VISIBLE);
            }

            // Example: with the list open, turning the switch off stores false, re-syncs the
            // options, marks the icon DISABLED and hides the list; turning it on again leaves the
            // list hidden until the icon is tapped.
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);
                mTitleView.setIconViewState((isChecked) ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);

                //keep the content visibility when enabled, hide it when disabled
                mContentLayout.setVisibility((isChecked) ?
                        mContentLayout.getVisibility() : View.GONE);
            }
        });

        // Assigned after the title listener that uses it is registered; this is acceptable because
        // that listener only runs on user events, after init has finished.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        // Each option switch from here on uses the same wiring: a change goes to its update
        // method, which saves the flag to CDSymbology.UPCE and sets the switch, and the icon
        // callback is empty.
        mAppSpaceView = findViewById(R.id.view_sym_upce_add_space_enable);
        mAppSpaceView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateAddSpace(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mRequireSupplementalView = findViewById(R.id.view_sym_upce_require_supplemental_enable);
        mRequireSupplementalView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateRequireSupplemental(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mExpansionView = findViewById(R.id.view_sym_upce_expansion_enable);
        mExpansionView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateExpansion(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mStripCheckDigitView = findViewById(R.id.view_sym_upce_strip_check_digit_enable);
        mStripCheckDigitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateStripCheckDigit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mStripUPCESystemNumberDigitView = findViewById(R.id.view_sym_upce_strip_system_number);
        mStripUPCESystemNumberDigitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateStripUPCESystemNumberDigit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mSupplemental2digitView = findViewById(R.id.view_sym_upce_supplemental_2digit_enable);
        mSupplemental2digitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateSupplemental2digit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });


        mSupplemental5digitView = findViewById(R.id.view_sym_upce_supplemental_5digit_enable);
        mSupplemental5digitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateSupplemental5digit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });


        //init the enable/disable for sub object
        initSubProp();
    }

    /**
     * Stores the master flag, then re-applies every option from storage; option values are kept
     * whether the symbology was just enabled or disabled.
     */
    private void updateProp(boolean enabled)
    {
        CDSymbology.UPCE.setUPCE(enabled);
        initSubProp();
    }

    /**
     * Reads each option and writes the same value back, so what CDSymbology.UPCE holds ends up
     * shown on every option switch.
     */
    private void initSubProp()
    {
        updateAddSpace(CDSymbology.UPCE.getSupplementAddSpace());
        updateRequireSupplemental(CDSymbology.UPCE.getSupplementRequired());
        updateExpansion(CDSymbology.UPCE.getExpansion());
        updateStripCheckDigit(CDSymbology.UPCE.getStripCheckDigit());
        updateStripUPCESystemNumberDigit(CDSymbology.UPCE.getStripNumberSystemDigit());
        updateSupplemental2digit(CDSymbology.UPCE.getSupplement2Digit());
        updateSupplemental5digit(CDSymbology.UPCE.getSupplement5Digit());
    }

    /**
     * Each update method stores the flag and then checks the switch, so the same method handles a
     * user change and the sync from initSubProp.
     */
    private void updateAddSpace(boolean enabled)
    {
        CDSymbology.UPCE.setSupplementAddSpace(enabled);
        mAppSpaceView.setChecked(enabled);
    }

    private void updateRequireSupplemental(boolean enabled)
    {
        CDSymbology.UPCE.setSupplementRequired(enabled);
        mRequireSupplementalView.setChecked(enabled);
    }

    private void updateExpansion(boolean enabled)
    {
        CDSymbology.UPCE.setExpansion(enabled);
        mExpansionView.setChecked(enabled);
    }

    private void updateStripCheckDigit(boolean enabled)
    {
        CDSymbology.UPCE.setStripCheckDigit(enabled);
        mStripCheckDigitView.setChecked(enabled);
    }

    private void updateStripUPCESystemNumberDigit(boolean enabled)
    {
        CDSymbology.UPCE.setStripNumberSystemDigit(enabled);
        mStripUPCESystemNumberDigitView.setChecked(enabled);
    }

    private void updateSupplemental2digit(boolean enabled)
    {
        CDSymbology.UPCE.setSupplement2Digit(enabled);
        mSupplemental2digitView.setChecked(enabled);
    }

    private void updateSupplemental5digit(boolean enabled)
    {
        CDSymbology.UPCE.setSupplement5Digit(enabled);
        mSupplemental5digitView.setChecked(enabled);
    }

    /**
     * Sets the title switch and the stored flag only; the icon state and list visibility handled
     * by the title listener are not touched by this method itself.
     */
    @Override
    public void enableSymbology(boolean enable)
    {
        mTitleView.setChecked(enable);
        updateProp(enable);
    }

    /**
     * resetDefault dereferences the object stored here, so this must be called first.
     */
    @Override
    public void setSymbologyObj(SymbologyObj symObj)
    {
        mSymbologyObj = symObj;
        // If sub-options are not to be displayed, the title icon is hidden; otherwise the icon
        // keeps the state set during init.
        if(!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    /**
     * Restores only the master flag to its default; the options are re-applied with their present
     * stored values rather than defaults.
     */
    @Override
    public void resetDefault()
    {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.UPCE.setUPCE(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
