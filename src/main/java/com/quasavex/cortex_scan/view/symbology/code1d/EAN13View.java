/*
 * Settings panel for EAN-13 that reads and edits CDSymbology.EAN13: an enable flag plus five
 * boolean options for appending a space, requiring a supplement, stripping the check digit and
 * accepting 2-digit or 5-digit supplements. Each option row is a switch whose listener calls a
 * matching update method, which writes the store and then sets the switch. The title switch stores
 * the enable flag and runs initSubProp, which pushes every stored option back through those
 * methods. The title icon folds the options panel.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class EAN13View extends LinearLayoutCompat implements SymbologyImpl {
    private final static String TAG = "EAN13View";

    private Context mContext;
    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mAppSpaceView;
    private IconSwitchView mRequireSupplementalView;
    private IconSwitchView mStripCheckDigitView;
    private IconSwitchView mSupplemental2digitView;
    private IconSwitchView mSupplemental5digitView;

    /**
     * Source of the default on/off state and of whether the title icon is shown; null until
     * setSymbologyObj is called, which resetDefault relies on.
     */
    private SymbologyObj mSymbologyObj;

    public EAN13View(Context context) {
        super(context);
        init(context, null);
    }

    public EAN13View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EAN13View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_ean13, this);

        Log.i(TAG,"");

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.EAN13.getEAN13());
        // The initial icon state follows the stored flag, matching what the switch listener sets
        // later.
        mTitleView.setIconViewState(CDSymbology.EAN13.getEAN13() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                // Only changes whether the option rows are shown; no setting is written.
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);

                mTitleView.setIconViewState(isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Turning off hides the options; turning on keeps the previous visibility, so a
                // folded panel needs an icon tap to open.
                mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : GONE);
            }
        });

        // Fetched after the title listener is registered; the listener reads this field only on a
        // later click.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mAppSpaceView = findViewById(R.id.view_sym_ean13_add_space_enable);
        // The option rows have empty icon handlers, so only their switches do anything.
        mAppSpaceView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {

                updateAddSpace(isChecked);
            }
        });
        mRequireSupplementalView = findViewById(R.id.view_sym_ean13_require_supplemental_enable);
        mRequireSupplementalView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {

                // Stores the require-supplement option; the 2-digit and 5-digit switches are
                // updated independently and are not changed by this one.
                updateRequireSupplemental(isChecked);
            }
        });
        mStripCheckDigitView = findViewById(R.id.view_sym_ean13_strip_check_digit_enable);
        mStripCheckDigitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {

                updateStripCheckDigit(isChecked);
            }
        });
        mSupplemental2digitView = findViewById(R.id.view_sym_ean13_supplemental_2digit_enable);
        mSupplemental2digitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {

                updateSupplemental2digit(isChecked);
            }
        });
        mSupplemental5digitView = findViewById(R.id.view_sym_ean13_supplemental_5digit_enable);
        mSupplemental5digitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {

                updateSupplemental5digit(isChecked);
            }
        });

        initSubProp();
    }

    private void updateProp(boolean isChecked) {
        // Stores the enable flag before the options are refreshed, so they are re-applied under
        // the new state.
        CDSymbology.EAN13.setEAN13(isChecked);

        initSubProp();
    }

    private void initSubProp() {
        // Each getter's value is written back unchanged; the round trip is what brings every
        // switch in line with the store.
        updateAddSpace(CDSymbology.EAN13.getSupplementAddSpace());
        updateRequireSupplemental(CDSymbology.EAN13.getSupplementRequired());
        updateStripCheckDigit(CDSymbology.EAN13.getStripCheckDigit());
        updateSupplemental2digit(CDSymbology.EAN13.getSupplement2Digit());
        updateSupplemental5digit(CDSymbology.EAN13.getSupplement5Digit());
    }

    private void updateAddSpace(boolean addSpace) {
        // The store is written before the switch; every update method below keeps this same order.
        CDSymbology.EAN13.setSupplementAddSpace(addSpace);

        mAppSpaceView.setChecked(addSpace);
    }

    private void updateRequireSupplemental(boolean require) {
        CDSymbology.EAN13.setSupplementRequired(require);

        mRequireSupplementalView.setChecked(require);
    }

    private void updateStripCheckDigit(boolean strip) {
        CDSymbology.EAN13.setStripCheckDigit(strip);

        mStripCheckDigitView.setChecked(strip);
    }

    private void updateSupplemental2digit(boolean enable) {
        CDSymbology.EAN13.setSupplement2Digit(enable);

        mSupplemental2digitView.setChecked(enable);
    }

    private void updateSupplemental5digit(boolean enable) {
        CDSymbology.EAN13.setSupplement5Digit(enable);

        mSupplemental5digitView.setChecked(enable);
    }

    @Override
    public void enableSymbology(boolean isEnable) {
        mTitleView.setChecked(isEnable);

        updateProp(isEnable);
    }

    @Override
    public void setSymbologyObj(@NonNull SymbologyObj obj) {
        mSymbologyObj = obj;

        // Hides the title icon when sub-options are not to be displayed; otherwise the icon keeps
        // the state set in init.
        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Resets only the enable flag to its default; the five options are re-read from the store
        // and keep their current values.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.EAN13.setEAN13(mSymbologyObj.getDefaultState());

        initSubProp();
    }
}
