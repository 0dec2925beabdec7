/*
 * Builds the Telepen settings row: a single on/off title switch with no sub-options. It is seeded
 * from CDSymbology.Telepen, and any change from a tap or from enableSymbology is written straight
 * back there. resetDefault depends on the SymbologyObj passed earlier to setSymbologyObj.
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

public class TelepenView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = TelepenView.class.getSimpleName();
    private Context mContext;

    private IconSwitchView mTitleView;
    private SymbologyObj mSymbologyObj;

    public TelepenView(Context context) {
        super(context);
        init(context, null);
    }

    public TelepenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TelepenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View.inflate(context, R.layout.view_sym_telepen, this);
        Log.i(TAG, "");
        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.Telepen.getTelepen());
        mTitleView.setIconViewState(CDSymbology.Telepen.getTelepen() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            // Without a content panel, the icon click is ignored.
            @Override
            public void onClickIcon() {

            }

            // Only the stored flag is updated; the icon keeps whatever state construction or
            // setSymbologyObj gave it.
            @Override
            public void onCheckedChangeSwitch(boolean isEnabled) {
                updateProp(isEnabled);
            }
        });
    }

    private void updateProp(boolean isEnabled) {
        CDSymbology.Telepen.setTelepen((isEnabled));
    }

    @Override
    public void enableSymbology(boolean isEnable) {
        mTitleView.setChecked(isEnable);
        updateProp(isEnable);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;
        // A descriptor that hides sub-settings hides the icon as well.
        if (!symbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Telepen.setTelepen(mSymbologyObj.getDefaultState());
    }
}
