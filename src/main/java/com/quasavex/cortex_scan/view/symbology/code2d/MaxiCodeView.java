/*
 * Binds one title switch to the MaxiCode enable flag in CDSymbology.MaxiCode. init, called by each
 * constructor, inflates the layout, copies the stored flag into the switch and icon, and only then
 * registers a listener that writes every later switch change back. enableSymbology and
 * resetDefault update the switch and the flag side by side, and resetDefault reads its value from
 * the SymbologyObj stored by setSymbologyObj.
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

public class MaxiCodeView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = MaxiCodeView.class.getSimpleName();

    private IconSwitchView mTitleView;
    private Context mContext;
    private SymbologyObj mSymbologyObj;

    public MaxiCodeView(Context context) {
        super(context);
        init(context, null);
    }

    public MaxiCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxiCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        inflate(context, R.layout.view_sym_maxicode, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        // The switch and icon take the stored flag before the listener is registered, so nothing
        // is written back at this point.
        mTitleView.setChecked(CDSymbology.MaxiCode.getMaxiCode());
        mTitleView.setIconViewState(CDSymbology.MaxiCode.getMaxiCode() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // The icon tap is left empty; the switch alone drives the stored flag.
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
     * Updates only the store, so the switch must be set separately by whichever caller changes the
     * flag from code.
     */
    private void updateProp(boolean isChecked){
        CDSymbology.MaxiCode.setMaxiCode(isChecked);
    }

    @Override
    public void enableSymbology(boolean isEnabled) {
        mTitleView.setChecked(isEnabled);
        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj cdSymbologyObj) {
        mSymbologyObj = cdSymbologyObj;
        // The icon is hidden when the object turns sub-options off; otherwise it keeps the state
        // set in init.
        if(!mSymbologyObj.getDisplaySub())
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
    }

    /**
     * Depends on setSymbologyObj having run, because mSymbologyObj is null before that and the
     * default is read from it.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.MaxiCode.setMaxiCode(mSymbologyObj.getDefaultState());
    }
}
