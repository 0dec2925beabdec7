/*
 * Shows one title switch for DotCode decoding and keeps it in step with the flag in
 * CDSymbology.DotCode. Each constructor runs init, which inflates the layout, shows the stored
 * flag on the switch and icon, and then attaches a listener that writes each switch change back to
 * the store. enableSymbology and resetDefault set the switch and the flag together.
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

public class DotCodeView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = DotCodeView.class.getSimpleName();

    private IconSwitchView mTitleView;
    private Context mContext;
    private SymbologyObj mSymbologyObj;

    public DotCodeView(Context context) {
        super(context);
        init(context, null);
    }

    public DotCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DotCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        inflate(context, R.layout.view_sym_dotcode, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        // The switch and icon are set before the listener is attached, so this listener cannot
        // write the initial state back to the store.
        mTitleView.setChecked(CDSymbology.DotCode.getDotCode());
        mTitleView.setIconViewState(CDSymbology.DotCode.getDotCode() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // A tap on the icon does nothing here; only the switch changes the stored flag.
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);
            }
        });
    }

    /**
     * Writes the store only and leaves the switch alone, so any caller that changes the flag from
     * code sets the switch as well.
     */
    private void updateProp(boolean isChecked){
        CDSymbology.DotCode.setDotCode(isChecked);
    }

    @Override
    public void enableSymbology(boolean isEnabled) {
        mTitleView.setChecked(isEnabled);
        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj cdSymbologyObj) {
        mSymbologyObj = cdSymbologyObj;
        // The icon is hidden when the object turns sub-options off; otherwise the enabled or
        // disabled state from init stays.
        if(!mSymbologyObj.getDisplaySub())
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
    }

    /**
     * Reads the default from mSymbologyObj, which stays null until setSymbologyObj runs, so
     * calling this first throws NullPointerException.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.DotCode.setDotCode(mSymbologyObj.getDefaultState());
    }
}
