/*
 * Binds one title switch to the MicroPDF417 flag in CDSymbology.PDF417, the same store class whose
 * PDF417 flag PDF417View drives. init, run by each constructor, inflates the layout, shows the
 * stored flag on the switch and icon, and then registers a listener that writes each switch change
 * back. enableSymbology and resetDefault set the switch and the flag together, and resetDefault
 * uses the default held by the SymbologyObj from setSymbologyObj.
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

public class MicroPDF417View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = MicroPDF417View.class.getSimpleName();

    private IconSwitchView mTitleView;
    private Context mContext;
    private SymbologyObj mSymbologyObj;

    public MicroPDF417View(Context context) {
        super(context);
        init(context, null);
    }

    public MicroPDF417View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MicroPDF417View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        inflate(context, R.layout.view_sym_micropdf417, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        // Reading into the switch before the listener is registered keeps this initial display
        // from writing back.
        mTitleView.setChecked(CDSymbology.PDF417.getMicroPDF417());
        mTitleView.setIconViewState(CDSymbology.PDF417.getMicroPDF417() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // The icon tap has no action; only the switch writes the flag.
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
     * Touches only the MicroPDF417 flag and not the switch, so code-driven changes must also set
     * the switch.
     */
    private void updateProp(boolean isChecked){
        CDSymbology.PDF417.setMicroPDF417(isChecked);
    }

    @Override
    public void enableSymbology(boolean isEnabled) {
        mTitleView.setChecked(isEnabled);
        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj cdSymbologyObj) {
        mSymbologyObj = cdSymbologyObj;
        // Sub-options off hides the icon; otherwise the state from init stays.
        if(!mSymbologyObj.getDisplaySub())
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
    }

    /**
     * mSymbologyObj has to be set by setSymbologyObj first, or reading its default throws
     * NullPointerException.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.PDF417.setMicroPDF417(mSymbologyObj.getDefaultState());
    }
}
