/*
 * Shows the Grid Matrix settings: a title switch for decoding, and a collapsible panel with a
 * mirror-decoding switch and a polarity row that opens a single-choice dialog. init inflates the
 * layout, loads the polarity labels, and fills all three controls from CDSymbology.GridMatrix, and
 * each change made on a control is written straight back to that store. Every change to the enable
 * flag, whether from the switch, enableSymbology or resetDefault, passes through initSubProp,
 * which resets mirror and polarity. resetDefault depends on setSymbologyObj having been called
 * first.
 */
package com.quasavex.cortex_scan.view.symbology.code2d;

import android.content.Context;
import android.content.DialogInterface;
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

public class GridMatrixView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = GridMatrixView.class.getSimpleName();

    /**
     * Polarity labels, indexed by GridMatrixPolarity ordinal; the array needs an entry for each
     * enum value, or the lookup in updatePolarity goes out of range.
     */
    private String[] mPolarityStrList;

    private Context mContext;
    /**
     * Panel holding the mirror and polarity rows; the title icon opens and closes it, and it is
     * hidden when the symbology is switched off.
     */
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mTitleView;
    private IconSwitchView mMirrorDecodingView;
    private Text2LineView mPolarityView;
    private SymbologyObj mSymbologyObj;

    public GridMatrixView(Context context) {
        super(context);
        init(context, null);
    }

    public GridMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GridMatrixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mPolarityStrList = mContext.getResources().getStringArray(R.array.polarity_entries);
        inflate(context, R.layout.view_sym_gridmatrix, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.GridMatrix.getGridMatrix());
        mTitleView.setIconViewState(CDSymbology.GridMatrix.getGridMatrix() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and VISIBLE
                // becomes GONE.
                int visibility = mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE;
                mContentLayout.setVisibility(visibility);
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                // updateProp also resets mirror and polarity through initSubProp, so turning the
                // switch off and then on again drops the polarity the user picked.
                updateProp(isChecked);
                mTitleView.setIconViewState(isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // When switched on, the panel keeps its current visibility instead of opening;
                // when switched off, it is hidden.
                int visibility = isChecked ? mContentLayout.getVisibility() : GONE;
                mContentLayout.setVisibility(visibility);
            }
        });

        // Assigned after the title listener is set, which works because that listener reads it
        // only on user input, after init has returned.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mMirrorDecodingView = findViewById(R.id.view_sym_gridmatrix_mirror_enable);
        mMirrorDecodingView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
                    @Override
                    public void onClickIcon() {

                    }

                    @Override
                    public void onCheckedChangeSwitch(boolean isChecked) {
                        updateMirrorDecoding(isChecked);
                    }
                });

        mPolarityView = findViewById(R.id.view_sym_gridmatrix_polarity);
        mPolarityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ordinal of the current polarity preselects the matching row in the dialog.
                int mode = CDSymbology.GridMatrix.getPolarity().ordinal();
                DialogUtils.singleChoiceListDialog(mContext, "Polarity", mode, mPolarityStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The picked row index maps back to the enum by position, so the order of
                        // polarity_entries must match the order in which the enum declares its
                        // values.
                        CDSymbology.GridMatrix.GridMatrixPolarity grid_mode = CDSymbology.GridMatrix.GridMatrixPolarity.values()[which];
                        updatePolarity(grid_mode);
                    }
                }).show();
            }
        });
        // Runs after mMirrorDecodingView and mPolarityView are found, because it shows the stored
        // values in both.
        updateMirrorDecoding(CDSymbology.GridMatrix.getMirror());
        updatePolarity(CDSymbology.GridMatrix.getPolarity());
    }

    private void updateProp(boolean isChecked){
        CDSymbology.GridMatrix.setGridMatrix(isChecked);
        initSubProp();
    }

    private void initSubProp(){
        // Mirror decoding follows the enable flag: enabling turns it on and disabling turns it
        // off, whatever it was before.
        updateMirrorDecoding(CDSymbology.GridMatrix.getGridMatrix());
        // Indexing values() with the ordinal of either gives back either, so polarity is reset to
        // either each time.
        int defaultMode = CDSymbology.GridMatrix.GridMatrixPolarity.either.ordinal();
        updatePolarity(CDSymbology.GridMatrix.GridMatrixPolarity.values()[defaultMode]);
    }

    /**
     * Stores the mirror flag and shows it on the switch; init passes in the stored value so that
     * the switch starts out matching it.
     */
    private void updateMirrorDecoding(boolean isChecked){
        CDSymbology.GridMatrix.setMirror(isChecked);
        mMirrorDecodingView.setChecked(isChecked);
    }

    private void updatePolarity(CDSymbology.GridMatrix.GridMatrixPolarity mode){
        CDSymbology.GridMatrix.setPolarity(mode);
        mPolarityView.setValue(mPolarityStrList[mode.ordinal()]);
    }

    /**
     * Changes the switch and the store from code; like a user toggle, it also resets mirror and
     * polarity through updateProp.
     */
    @Override
    public void enableSymbology(boolean isEnabled) {
        mTitleView.setChecked(isEnabled);
        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj cdSymbologyObj) {
        mSymbologyObj = cdSymbologyObj;
        if(!mSymbologyObj.getDisplaySub())
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
    }

    /**
     * Needs setSymbologyObj to have run, since the default comes from mSymbologyObj; mirror then
     * equals the default state and polarity returns to either.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.GridMatrix.setGridMatrix(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
