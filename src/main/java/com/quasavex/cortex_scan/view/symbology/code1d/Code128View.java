/*
 * Settings row for the Code 128 symbology. It has a title switch that enables decoding and a
 * collapsible content area holding one value, the minimum character count. Both values live in the
 * static CDSymbology.Code128 settings. init attaches listeners and calls initSubProp, which writes
 * the stored minimum back and shows it. Every seekbar change goes through updateMinChars, which
 * keeps the stored value and the label in step. The SymbologyImpl methods let a parent toggle the
 * symbology, pass in its SymbologyObj and restore its default on/off state.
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
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.Text2LineView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class Code128View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = Code128View.class.getSimpleName();

    /**
     * Upper bound passed to the seekbar dialog, with 0 as the lower bound, so the dialog is
     * offered 0 to 30.
     */
    private static final int MAX_MINCHARS_NUMBER = 30;

    private Context mContext;
    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private Text2LineView mMinCharsView;

    /**
     * Set only by setSymbologyObj and null until then; resetDefault reads it.
     */
    private SymbologyObj mSymbologyObj;

    public Code128View(Context context) {
        super(context);
        init(context, null);
    }

    public Code128View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Code128View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_code128, this);
        Log.i(TAG, "");

        // Title
        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.Code128.getCode128());
        mTitleView.setIconViewState(
                CDSymbology.Code128.getCode128() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // mContentLayout is assigned after this registration, but the callbacks read it only when
        // they fire.
        mTitleView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
                    @Override
                    public void onCheckedChangeSwitch(boolean isChecked) {
                        updateProp(isChecked);
                        mTitleView.setIconViewState(
                                isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                        // Switching off collapses the content; switching on keeps its current
                        // visibility.
                        mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : View.GONE);
                    }

                    @Override
                    public void onClickIcon() {
                        mContentLayout.setVisibility(
                                mContentLayout.getVisibility()
                                        == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });

        // Content layout
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        // Minimum number of characters
        mMinCharsView = findViewById(R.id.view_sym_code128_minchars);
        mMinCharsView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opens at the stored length, and every value it reports is
                        // saved and shown immediately.
                        int number = CDSymbology.Code128.getMinimumLength();
                        DialogUtils.seekbarDialog(
                                        mContext,
                                        "Minimum number of characters",
                                        number,
                                        0,
                                        MAX_MINCHARS_NUMBER,
                                        new DialogUtils.OnSeekBarValueListener() {
                                            @Override
                                            public void onValueChanged(int val) {
                                                updateMinChars(val);
                                            }
                                        })
                                .show();
                    }
                });

        initSubProp();
    }

    /**
     * Saves the flag, then writes back and redisplays the minimum length.
     */
    private void updateProp(boolean checked) {
        CDSymbology.Code128.setCode128(checked);
        initSubProp();
    }

    // -----

    private void initSubProp() {
        // Reads the stored minimum and passes it through updateMinChars, so the setting is written
        // back unchanged and the label refreshed.
        updateMinChars(CDSymbology.Code128.getMinimumLength());
    }

    private void updateMinChars(int minChars) {
        // No range check here; the value is stored as given.
        CDSymbology.Code128.setMinimumLength(minChars);
        mMinCharsView.setValue(String.valueOf(minChars));
    }

    // ---------- Implement SymbologyImpl

    @Override
    public void enableSymbology(boolean enable) {
        mTitleView.setChecked(enable);
        updateProp(enable);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;
        // When the object says sub-settings are not displayed, the title icon is hidden.
        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Restores only the on/off state; the minimum length keeps its stored value and is just
        // redisplayed. setSymbologyObj must have run first, since mSymbologyObj is read here.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Code128.setCode128(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
