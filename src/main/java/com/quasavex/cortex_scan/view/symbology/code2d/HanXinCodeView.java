/*
 * Binds one title switch to the Han Xin enable flag in CDSymbology.HanXin. The shared init, run by
 * each constructor, inflates the layout, shows the stored flag as the switch and icon state, and
 * then attaches a listener that writes each switch change back. enableSymbology and resetDefault
 * set the switch and the flag together, and resetDefault takes its value from the SymbologyObj
 * that setSymbologyObj stores.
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

public class HanXinCodeView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = HanXinCodeView.class.getSimpleName();

    private IconSwitchView mTitleView;
    private Context mContext;
    private SymbologyObj mSymbologyObj;

    public HanXinCodeView(Context context) {
        super(context);
        init(context, null);
    }

    public HanXinCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HanXinCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        inflate(context, R.layout.view_sym_hanxincode, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        // Both reads come from the store before the listener exists, so showing them here causes
        // no write back.
        mTitleView.setChecked(CDSymbology.HanXin.getHanXin());
        mTitleView.setIconViewState(CDSymbology.HanXin.getHanXin() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // Only the switch matters here; a tap on the icon is ignored.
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
     * Writes the store without touching the switch, which is why enableSymbology sets the switch
     * itself first.
     */
    private void updateProp(boolean isChecked){
        CDSymbology.HanXin.setHanXin(isChecked);
    }

    @Override
    public void enableSymbology(boolean isEnabled) {
        mTitleView.setChecked(isEnabled);
        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj cdSymbologyObj) {
        mSymbologyObj = cdSymbologyObj;
        // Sub-options off means the icon is hidden; otherwise the state chosen in init stays.
        if(!mSymbologyObj.getDisplaySub())
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
    }

    /**
     * mSymbologyObj is null until setSymbologyObj runs, so this must not be called before it.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.HanXin.setHanXin(mSymbologyObj.getDefaultState());
    }
}
