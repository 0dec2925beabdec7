/*
 * Settings row for the Codabar symbology. It has a title switch that turns decoding on or off, and
 * a collapsible content area with a checksum choice and a minimum character count. Every change is
 * written straight into the static CDSymbology.Codabar settings and then echoed into the row
 * labels, so the view keeps no copy of the values. init wires the listeners and ends with
 * initSubProp to show the stored values. The SymbologyImpl methods let a parent enable the
 * symbology, hand in its SymbologyObj, and later restore the default on/off state, which needs
 * that object to be set first.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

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

public class CodabarView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = CodabarView.class.getSimpleName();

    /**
     * Upper bound handed to the seekbar dialog for the minimum length; the lower bound passed with
     * it is 0, so the dialog is offered 0 to 30.
     */
    private static final int MAX_MINCHARS_NUMBER = 30;

    private Context mContext;
    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private Text2LineView mChecksumView;
    /**
     * Checksum labels indexed by CodabarChecksum ordinal, so the resource array must list them in
     * the enum's order and have at least as many entries as the enum has constants.
     */
    private String[] mChecksumStrList;
    private Text2LineView mMinCharsView;

    /**
     * Set only by setSymbologyObj and null until then; resetDefault reads it.
     */
    private SymbologyObj mSymbologyObj;

    public CodabarView(Context context) {
        super(context);
        init(context, null);
    }

    public CodabarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CodabarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Loaded before the listeners and initSubProp run, because initSubProp at the end of init
        // indexes into it.
        mChecksumStrList = context.getResources().getStringArray(R.array.codabar_checksum_entries);

        inflate(context, R.layout.view_sym_codabar, this);
        Log.i(TAG, "");

        // Title
        mTitleView = findViewById(R.id.view_sym_title);
        // The switch and icon start from the stored setting; this runs before the listener below
        // is attached, so it cannot reach updateProp during construction.
        mTitleView.setChecked(CDSymbology.Codabar.getCodabar());
        mTitleView.setIconViewState(
                CDSymbology.Codabar.getCodabar() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // mContentLayout is assigned only after this listener is registered, but the callbacks
        // read the field when they fire, so it is set by then.
        mTitleView.setOnClickIconTextListener(
                new IconSwitchView.OnClickIconSwitchListener() {
                    @Override
                    public void onCheckedChangeSwitch(boolean isChecked) {
                        updateProp(isChecked);
                        mTitleView.setIconViewState(
                                isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                        // Turning the switch off collapses the content; turning it on keeps the
                        // content's current visibility, so it does not expand by itself.
                        mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : View.GONE);
                    }

                    @Override
                    public void onClickIcon() {
                        // The icon toggles the content between shown and hidden.
                        mContentLayout.setVisibility(
                                mContentLayout.getVisibility()
                                        == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });

        // Content layout
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        // Checksum
        mChecksumView = findViewById(R.id.view_sym_codabar_checksum);
        mChecksumView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored checksum's ordinal preselects the matching list entry.
                        int checkedItem = CDSymbology.Codabar.getChecksum().ordinal();

                        DialogUtils.singleChoiceListDialog(
                                        mContext,
                                        "Checksum",
                                        checkedItem,
                                        mChecksumStrList,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // which is the tapped list position, used directly
                                                // as the enum ordinal; tapping position 1 stores
                                                // values()[1] and shows mChecksumStrList[1].
                                                CDSymbology.Codabar.CodabarChecksum newVal
                                                        = CDSymbology.Codabar.CodabarChecksum.values()[which];
                                                updateChecksum(newVal);
                                            }
                                        })
                                .show();
                    }
                });

        // Minimum number of characters
        mMinCharsView = findViewById(R.id.view_sym_codabar_minchars);
        mMinCharsView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog opens at the stored length, and each value it reports is
                        // saved and shown at once through updateMinChars.
                        int number = CDSymbology.Codabar.getMinimumLength();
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
     * Stores the on/off flag, then writes back and redisplays the sub-settings through
     * initSubProp.
     */
    private void updateProp(boolean checked) {
        CDSymbology.Codabar.setCodabar(checked);
        initSubProp();
    }

    // -----

    private void initSubProp() {
        // Round-trips the stored checksum through its ordinal, so updateChecksum writes the same
        // constant back and picks the label from that same index.
        int idx = CDSymbology.Codabar.getChecksum().ordinal();
        updateChecksum(CDSymbology.Codabar.CodabarChecksum.values()[idx]);
        updateMinChars(CDSymbology.Codabar.getMinimumLength());
    }

    private void updateChecksum(CDSymbology.Codabar.CodabarChecksum checksum) {
        CDSymbology.Codabar.setChecksum(checksum);

        int idx = checksum.ordinal();
        // This index is the same ordinal used to fill the dialog, so label and dialog selection
        // stay in step.
        mChecksumView.setValue(mChecksumStrList[idx]);
    }

    private void updateMinChars(int number) {
        // Stored as given with no range check; the 0 to 30 bounds exist only as arguments to the
        // dialog.
        CDSymbology.Codabar.setMinimumLength(number);
        mMinCharsView.setValue(String.valueOf(number));
    }

    // ---------- Implement SymbologyImpl

    @Override
    public void enableSymbology(boolean enable) {
        // The switch is set first and updateProp then saves the flag and refreshes the sub-setting
        // labels.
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
        // Restores only the on/off state from mSymbologyObj; checksum and minimum length keep
        // their stored values and are just written back and redisplayed. setSymbologyObj must have
        // run first.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());

        CDSymbology.Codabar.setCodabar(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
