/*
 * Shows and edits the Aztec decoder settings as a collapsible panel. A title switch turns the
 * symbology on or off, and a content area holds a mirror-decoding switch and a polarity picker.
 * Every value lives in the static CDSymbology.Aztec state: init reads it once to fill the widgets,
 * and each user action or interface call writes it back through the update methods, which change
 * the stored value and its widget together. resetDefault reads the object passed to
 * setSymbologyObj, so that call must come first.
 */
package com.quasavex.cortex_scan.view.symbology.code2d;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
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

public class AztecView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = "AztecView";

    private Context mContext;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mMirrorDecodingView;
    private Text2LineView mPolarityView;

    /**
     * Display labels from the polarity_entries resource, indexed by AztecPolarity ordinal. The
     * array must list labels in the enum's order and hold at least one label for each value, or
     * updatePolarity goes out of bounds.
     */
    private String[] mPolarityStrList;
    private SymbologyObj mSymbologyObj;

    public AztecView(Context context) {
        super(context);
        init(context, null);
    }

    public AztecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AztecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Shared by all three constructors; attrs is passed in but never read.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        Resources res = context.getResources();
        // Loaded before inflating because the updatePolarity call at the end of init indexes this
        // array.
        mPolarityStrList = res.getStringArray(R.array.polarity_entries);

        inflate(context, R.layout.view_sym_aztec, this);
        Log.i(TAG, "");
        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.Aztec.getAztec());
        // icon state: 1 = arrow shown, 0 = arrow hidden
        mTitleView.setIconViewState(
                CDSymbology.Aztec.getAztec() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // The title widget does two jobs: its switch enables the symbology, and its icon expands
        // or collapses the content area.
        mTitleView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                updateProp(isCheck);
                // The icon follows the switch, so the arrow is shown only while the symbology is
                // enabled.
                mTitleView.setIconViewState(isCheck ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);

                // Turning on keeps the panel as it was, so a collapsed panel stays collapsed.
                // Turning off always collapses it.
                mContentLayout.setVisibility(isCheck ? mContentLayout.getVisibility() : View.GONE);
            }

            @Override
            public void onClickIcon() {
                // Flips between VISIBLE and GONE; a panel in any state other than VISIBLE becomes
                // VISIBLE.
                int visible = mContentLayout.getVisibility();
                mContentLayout.setVisibility(visible == View.VISIBLE ? View.GONE: View.VISIBLE);
            }
        });

        // Assigned after the title listener is registered; the listener reads this field only when
        // an event fires, after init has finished.
        mContentLayout = findViewById(R.id.view_sym_content_layout);
        mMirrorDecodingView = findViewById(R.id.view_sym_aztec_mirror_enable);
        mMirrorDecodingView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                updateMirrorDecoding(isCheck);
            }
            @Override
            public void onClickIcon() {

            }
        });

        mPolarityView = findViewById(R.id.view_sym_aztec_polarity);
        mPolarityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the stored polarity in the dialog; for example, a stored value with
                // ordinal 1 highlights the second label.
                int divPos = CDSymbology.Aztec.getPolarity().ordinal();

                String[] strings = mPolarityStrList;
                DialogUtils.singleChoiceListDialog(mContext, "Polarity",
                        divPos, strings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row position, mapped back to the enum by
                                // ordinal; this relies on the dialog listing exactly the labels
                                // passed in, in order.
                                CDSymbology.Aztec.AztecPolarity polarity = CDSymbology.Aztec.AztecPolarity.values()[which];
                                updatePolarity(polarity);
                            }
                        }).show();
            }
        });

        // Pushes the stored values through the update methods so both widgets match the decoder
        // when the view first appears.
        updateMirrorDecoding(CDSymbology.Aztec.getMirror());
        updatePolarity(CDSymbology.Aztec.getPolarity());
    }

    private void updateProp(boolean isCheck) {
        CDSymbology.Aztec.setAztec(isCheck);
        initSubProp();
    }

    /**
     * Makes mirror decoding follow the symbology's on/off state and puts polarity back to either.
     * Enabling turns mirror on and disabling turns it off; earlier choices are replaced either
     * way.
     */
    private void initSubProp() {
        boolean isCheck = CDSymbology.Aztec.getAztec();
        updateMirrorDecoding(isCheck);
        // The ordinal lookup followed by values()[divPos] gives back the either constant itself.
        int divPos = CDSymbology.Aztec.AztecPolarity.either.ordinal();
        updatePolarity(CDSymbology.Aztec.AztecPolarity.values()[divPos]);
    }

    private void updateMirrorDecoding(boolean isCheck) {
        CDSymbology.Aztec.setMirror(isCheck);
        mMirrorDecodingView.setChecked(isCheck);
    }

    private void updatePolarity(CDSymbology.Aztec.AztecPolarity polarity) {
        CDSymbology.Aztec.setPolarity(polarity);
        int index = polarity.ordinal();
        mPolarityView.setValue(mPolarityStrList[index]);
    }

    @Override
    public void enableSymbology(boolean isCheck) {
        // Sets the switch and then writes the stored flag; updateProp also resets the sub-settings
        // through initSubProp.
        mTitleView.setChecked(isCheck);
        updateProp(isCheck);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        // When the object says sub-settings are not displayed, the expand icon is hidden.
        mSymbologyObj = symbologyObj;
        if (!mSymbologyObj.getDisplaySub()) {
            // icon state 2: arrow gone
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // mSymbologyObj is null until setSymbologyObj runs. The default goes to the switch and the
        // stored flag, then initSubProp derives mirror and polarity from it.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Aztec.setAztec(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
