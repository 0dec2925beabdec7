/*
 * Shows Composite Code decoding as a collapsible panel. A title switch covers the symbology, and
 * three switches cover the CC-A, CC-B and CC-C components, all kept in the static
 * CDSymbology.CompositeCode state. Each update method writes one stored flag and mirrors it on its
 * switch, and initSubProp reloads all three from storage. When a component is turned off while the
 * title is on, the code checks whether all three are now off and, if so, unchecks the title
 * switch. resetDefault needs setSymbologyObj to have run first.
 */
package com.quasavex.cortex_scan.view.symbology.code2d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class CompositeView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = "CompositeView";

    private Context mContext;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mCCADecodingView;
    private IconSwitchView mCCBDecodingView;
    private IconSwitchView mCCCDecodingView;

    private SymbologyObj mSymbologyObj;

    public CompositeView(Context context) {
        super(context);
        init(context, null);
    }

    public CompositeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CompositeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Used by all constructors; attrs is not read.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_composite, this);
        Log.i(TAG, "");
        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.CompositeCode.getCompositeCode());
        // icon state: 1 = arrow shown, 0 = arrow hidden
        mTitleView.setIconViewState(
                CDSymbology.CompositeCode.getCompositeCode() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // The title switch enables the symbology, and its icon expands or collapses the component
        // panel.
        mTitleView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                updateProp(isCheck);
                // The arrow is shown only while the symbology is enabled.
                mTitleView.setIconViewState(isCheck ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);

                // Enabling leaves the panel's visibility unchanged; disabling always collapses it.
                mContentLayout.setVisibility(isCheck ? mContentLayout.getVisibility() : View.GONE);
            }

            @Override
            public void onClickIcon() {
                int visible = mContentLayout.getVisibility();
                // Toggles between VISIBLE and GONE; anything not VISIBLE becomes VISIBLE.
                mContentLayout.setVisibility(visible == View.VISIBLE ? View.GONE: View.VISIBLE);
            }
        });

        // Assigned after the title listener exists; the listener touches it only when an event
        // fires, after init has finished.
        mContentLayout = findViewById(R.id.view_sym_content_layout);
        mCCADecodingView = findViewById(R.id.view_sym_composite_cca_enable);
        mCCADecodingView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                // Updating first matters: isAllDisabled reads the switches, so this switch must
                // already show its new state.
                updateCCA(isCheck);

                // For example, with B and C already off, turning A off makes isAllDisabled true,
                // and the title switch is unchecked. Turning a component on never changes the
                // title.
                if (mTitleView.isChecked() && !isCheck && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }

            @Override
            public void onClickIcon() {

            }
        });
        mCCBDecodingView = findViewById(R.id.view_sym_composite_ccb_enable);
        mCCBDecodingView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                // Same order as CC-A: store and check the switch first, then test whether all
                // three are off.
                updateCCB(isCheck);

                if (mTitleView.isChecked() && !isCheck && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }
            @Override
            public void onClickIcon() {

            }
        });
        mCCCDecodingView = findViewById(R.id.view_sym_composite_ccc_enable);
        mCCCDecodingView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                // Same rule for CC-C: the last component to be switched off also unchecks the
                // title.
                updateCCC(isCheck);

                if (mTitleView.isChecked() && !isCheck && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }
            @Override
            public void onClickIcon() {

            }
        });

        // Runs after all three switches are found, because initSubProp sets each of them.
        initSubProp();
    }

    /**
     * Stores the main flag, then reloads the components. Unlike the Aztec and DataMatrix views,
     * the component values are kept as stored and are not forced to follow the main flag.
     */
    private void updateProp(boolean isCheck) {
        CDSymbology.CompositeCode.setCompositeCode(isCheck);
        initSubProp();
    }

    /**
     * Reads each stored component flag and writes it back along with its switch, so every switch
     * matches storage.
     */
    private void initSubProp() {
        updateCCA(CDSymbology.CompositeCode.getCompositeCodeA());
        updateCCB(CDSymbology.CompositeCode.getCompositeCodeB());
        updateCCC(CDSymbology.CompositeCode.getCompositeCodeC());
    }

    private void updateCCA(boolean isCheck) {
        CDSymbology.CompositeCode.setCompositeCodeA(isCheck);
        mCCADecodingView.setChecked(isCheck);
    }

    private void updateCCB(boolean isCheck) {
        CDSymbology.CompositeCode.setCompositeCodeB(isCheck);
        mCCBDecodingView.setChecked(isCheck);
    }

    private void updateCCC(boolean isCheck) {
        CDSymbology.CompositeCode.setCompositeCodeC(isCheck);
        mCCCDecodingView.setChecked(isCheck);
    }

    private boolean canDisable() {
        // checks if one of the setting is checked
        // if no setting is enabled prevent disabling and show a warning
        if (!mCCADecodingView.isChecked() &&
                !mCCBDecodingView.isChecked() &&
                !mCCCDecodingView.isChecked())
        {
            Toast.makeText(mContext, "At least one setting should be enabled.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Reads the three widgets rather than the stored flags; true only when none of them is
     * checked.
     */
    private boolean isAllDisabled() {
        return (!mCCADecodingView.isChecked() &&
                !mCCBDecodingView.isChecked() &&
                !mCCCDecodingView.isChecked());
    }

    @Override
    public void enableSymbology(boolean isCheck) {
        // Sets the switch, then stores the flag and reloads the components through updateProp.
        mTitleView.setChecked(isCheck);
        updateProp(isCheck);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;
        // If the defaults object says no sub-settings are displayed, the expand icon is hidden.
        if (!mSymbologyObj.getDisplaySub()) {
            // icon state 2: arrow gone
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // mSymbologyObj must have been set. The default is applied to the switch and storage, then
        // the components are reloaded from their stored values.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.CompositeCode.setCompositeCode(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
