/*
 * Shows one switch that turns Code 49 decoding on or off in the static CDSymbology.Code49 state,
 * with no sub-settings panel. The stored value fills the switch during init. User toggles,
 * enableSymbology and resetDefault write it back. resetDefault depends on setSymbologyObj having
 * supplied the defaults object.
 */
package com.quasavex.cortex_scan.view.symbology.code2d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class Code49View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = "Code49View";

    private Context mContext;

    private IconSwitchView mTitleView;

    private SymbologyObj mSymbologyObj;

    public Code49View(Context context) {
        super(context);
        init(context, null);
    }

    public Code49View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Code49View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Common setup for all constructors; attrs goes unused.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_code49, this);
        Log.i(TAG, "");
        mTitleView = findViewById(R.id.view_sym_title);
        // Starts the switch from the stored flag so the screen reflects the current decoder state.
        mTitleView.setChecked(CDSymbology.Code49.getCode49());
        // icon state: 1 = arrow shown, 0 = arrow hidden
        mTitleView.setIconViewState(
                CDSymbology.Code49.getCode49() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                // Writes the new value straight to storage; the icon state is not updated on
                // toggle.
                updateProp(isCheck);
            }

            // Icon taps are ignored because this view has nothing to expand.
            @Override
            public void onClickIcon() {

            }
        });
    }

    private void updateProp(boolean isCheck) {
        CDSymbology.Code49.setCode49(isCheck);
    }

    @Override
    public void enableSymbology(boolean isCheck) {
        // Updates the switch and the stored flag together.
        mTitleView.setChecked(isCheck);
        updateProp(isCheck);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;
        // A defaults object that hides sub-settings also hides the expand icon.
        if (!mSymbologyObj.getDisplaySub()) {
            // icon state 2: arrow gone
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // mSymbologyObj must already be set; its default goes to the switch and to storage.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Code49.setCode49(mSymbologyObj.getDefaultState());
    }
}
