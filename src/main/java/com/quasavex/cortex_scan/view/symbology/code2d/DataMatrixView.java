/*
 * Shows and edits the Data Matrix decoder settings as a collapsible panel. A title switch turns
 * the symbology on or off, and a content area holds switches for extended rectangular symbols and
 * mirror decoding plus a polarity picker. All values live in the static CDSymbology.DataMatrix
 * state. init reads them into the widgets, and each update method writes a value and its widget
 * together. Toggling the title or calling enableSymbology or resetDefault rewrites every
 * sub-setting from the main flag. resetDefault relies on setSymbologyObj having been called.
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

public class DataMatrixView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = "DataMatrixView";

    private Context mContext;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mExtendedRectView;
    private IconSwitchView mMirrorDecodingView;
    private Text2LineView mPolarityView;

    /**
     * Polarity labels indexed by DataMatrixPolarity ordinal. The polarity_entries array must
     * follow the enum's order and cover every value.
     */
    private String[] mPolarityStrList;
    private SymbologyObj mSymbologyObj;

    public DataMatrixView(Context context) {
        super(context);
        init(context, null);
    }

    public DataMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DataMatrixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reached from all three constructors; attrs is ignored.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        Resources res = context.getResources();
        String[] polarityDispStrList = res.getStringArray(R.array.polarity_entries);
        // Filled before inflating because updatePolarity, called at the end of init, indexes it.
        mPolarityStrList = polarityDispStrList;

        inflate(context, R.layout.view_sym_datamatrix, this);
        Log.i(TAG, "");
        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.DataMatrix.getDataMatrix());
        // icon state: 1 = arrow shown, 0 = arrow hidden
        mTitleView.setIconViewState(
                CDSymbology.DataMatrix.getDataMatrix() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // The switch toggles decoding, and the icon expands or collapses the content area.
        mTitleView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                updateProp(isCheck);
                // The arrow stays visible only while Data Matrix is enabled.
                mTitleView.setIconViewState(isCheck ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);

                // Turning on keeps the current visibility; turning off hides the panel.
                mContentLayout.setVisibility(isCheck ? mContentLayout.getVisibility() : View.GONE);
            }

            @Override
            public void onClickIcon() {
                int visible = mContentLayout.getVisibility();
                // Switches between VISIBLE and GONE; any state other than VISIBLE becomes VISIBLE.
                mContentLayout.setVisibility(visible == View.VISIBLE ? View.GONE: View.VISIBLE);
            }
        });

        // Assigned after the title listener is attached; the listener uses it only once an event
        // fires after init.
        mContentLayout = findViewById(R.id.view_sym_content_layout);
        mExtendedRectView = findViewById(R.id.view_sym_datamatrix_extendedrect_enable);
        mExtendedRectView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isCheck) {
                // Each sub-switch writes only its own stored flag; the main switch is left alone.
                updateExtendedRect(isCheck);
            }
            @Override
            public void onClickIcon() {

            }
        });
        mMirrorDecodingView = findViewById(R.id.view_sym_datamatrix_mirror_decoding_enable);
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

        mPolarityView = findViewById(R.id.view_sym_datamatrix_polarity);
        mPolarityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the stored polarity; for example, ordinal 0 preselects the first
                // label.
                int divPos = CDSymbology.DataMatrix.getPolarity().ordinal();

                String[] strings = mPolarityStrList;
                DialogUtils.singleChoiceListDialog(mContext, "Polarity",
                        divPos, strings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen row position is turned back into the enum through
                                // values(), which assumes the dialog shows the labels in the order
                                // given.
                                CDSymbology.DataMatrix.DataMatrixPolarity polarity = CDSymbology.DataMatrix.DataMatrixPolarity.values()[which];
                                updatePolarity(polarity);
                            }
                        }).show();
            }
        });

        // Copies the stored values into the widgets in the same way the user handlers would, so
        // the first display matches the decoder.
        updateExtendedRect(CDSymbology.DataMatrix.getExtendedRectangular());
        updateMirrorDecoding(CDSymbology.DataMatrix.getMirror());
        updatePolarity(CDSymbology.DataMatrix.getPolarity());
    }

    private void updateProp(boolean isCheck) {
        CDSymbology.DataMatrix.setDataMatrix(isCheck);
        initSubProp();
    }

    /**
     * Derives the sub-settings from the main flag. Enabling turns extended rectangular and mirror
     * decoding on, disabling turns both off, and polarity goes back to either in both cases. Any
     * earlier choices are replaced.
     */
    private void initSubProp() {
        boolean isCheck = CDSymbology.DataMatrix.getDataMatrix();

        updateExtendedRect(isCheck);
        updateMirrorDecoding(isCheck);
        // The ordinal round trip through values() yields the either constant unchanged.
        int divPos = CDSymbology.DataMatrix.DataMatrixPolarity.either.ordinal();
        updatePolarity(CDSymbology.DataMatrix.DataMatrixPolarity.values()[divPos]);
    }

    private void updateExtendedRect(boolean isCheck) {
        CDSymbology.DataMatrix.setExtendedRectangular(isCheck);
        mExtendedRectView.setChecked(isCheck);
    }

    private void updateMirrorDecoding(boolean isCheck) {
        CDSymbology.DataMatrix.setMirror(isCheck);
        mMirrorDecodingView.setChecked(isCheck);
    }

    private void updatePolarity(CDSymbology.DataMatrix.DataMatrixPolarity polarity) {
        CDSymbology.DataMatrix.setPolarity(polarity);
        int index = polarity.ordinal();
        // Example: a polarity with ordinal 2 shows the third entry of polarity_entries.
        mPolarityView.setValue(mPolarityStrList[index]);
    }

    @Override
    public void enableSymbology(boolean isCheck) {
        // Updates the switch, then the stored flag, and then resets all sub-settings through
        // initSubProp.
        mTitleView.setChecked(isCheck);
        updateProp(isCheck);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;
        // Hides the expand icon when the defaults object disables sub-settings.
        if (!mSymbologyObj.getDisplaySub()) {
            // icon state 2: arrow gone
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Throws if setSymbologyObj was never called, since mSymbologyObj starts out null. The
        // default state is written, then initSubProp derives every sub-setting from it.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.DataMatrix.setDataMatrix(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
