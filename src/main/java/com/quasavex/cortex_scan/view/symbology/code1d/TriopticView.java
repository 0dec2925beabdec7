/*
 * Builds the Trioptic settings panel: a title switch for the symbology itself and a collapsible
 * content panel with one switch whose checked state is stored through
 * CDSymbology.Trioptic.setSendStartStopCharacters. Both switches are seeded from and written back
 * to the static CDSymbology settings. initSubProp rereads the stored start/stop value and pushes
 * it through updateStripStartStopCharacter, so the inner switch mirrors it after construction, a
 * toggle or a reset. setSymbologyObj must run before resetDefault.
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

public class TriopticView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = TriopticView.class.getSimpleName();
    private Context mContext;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mStripStartStopView;
    private SymbologyObj mSymbologyObj;

    public TriopticView(Context context) {
        super(context);
        init(context, null);
    }

    public TriopticView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TriopticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        View.inflate(context, R.layout.view_sym_trioptic, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.Trioptic.getTrioptic());
        mTitleView.setIconViewState(CDSymbology.Trioptic.getTrioptic() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                // Toggles the content panel; mContentLayout is assigned below, before any click
                // can be delivered.
                int visibility = (mContentLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mContentLayout.setVisibility(visibility);
            }

            @Override
            public void onCheckedChangeSwitch(boolean isEnabled) {
                updateProp(isEnabled);
                mTitleView.setIconViewState(isEnabled ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Enabling keeps the panel's visibility as it was; disabling collapses it.
                mContentLayout.setVisibility(isEnabled ? mContentLayout.getVisibility() : View.GONE);
            }
        });

        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mStripStartStopView = findViewById(R.id.view_sym_trioptic_strip_startstop_enable);
        mStripStartStopView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            // This inner switch has no panel of its own, so its icon click is ignored.
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isEnabled) {
                updateStripStartStopCharacter(isEnabled);
            }
        });

        // Must follow the lookup of mStripStartStopView, which updateStripStartStopCharacter sets
        // checked.
        initSubProp();
    }

    /**
     * Toggling the symbology leaves the start/stop value unchanged; initSubProp only re-syncs the
     * inner switch with it.
     */
    private void updateProp(boolean isEnabled) {
        CDSymbology.Trioptic.setTrioptic((isEnabled));

        initSubProp();
    }

    private void initSubProp() {
        updateStripStartStopCharacter(CDSymbology.Trioptic.getSendStartStopCharacters());
    }

    /**
     * Stores first and then moves the switch, so the switch always shows the saved value.
     */
    private void updateStripStartStopCharacter(boolean isEnabled) {
        CDSymbology.Trioptic.setSendStartStopCharacters(isEnabled);
        mStripStartStopView.setChecked(isEnabled);
    }

    @Override
    public void enableSymbology(boolean isEnable) {
        mTitleView.setChecked(isEnable);
        updateProp(isEnable);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;
        if (!symbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Resets only the symbology flag to the descriptor default. The start/stop value is kept
        // and just re-synced, and mSymbologyObj must already be set.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Trioptic.setTrioptic(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
