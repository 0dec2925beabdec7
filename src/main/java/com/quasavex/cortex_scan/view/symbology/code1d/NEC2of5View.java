/*
 * Builds the NEC 2 of 5 settings panel: a title switch that turns the symbology on or off in
 * CDSymbology.NEC2Of5, and a collapsible content panel with a checksum row that opens a
 * single-choice dialog. Every change is written straight to the static CDSymbology settings and
 * mirrored into the widgets. initSubProp rereads the stored checksum and pushes it through
 * updateChecksum so the row label matches it. setSymbologyObj must be called before resetDefault,
 * which reads its default state.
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

public class NEC2of5View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = NEC2of5View.class.getSimpleName();
    private Context mContext;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    /**
     * Checksum labels indexed by checksum ordinal; their order must match NEC2Of5Checksum so that
     * a dialog position and the enum value agree.
     */
    private String mChecksumStrList[];
    private Text2LineView mChecksumView;
    private SymbologyObj mSymbologyObj;

    public NEC2of5View(Context context) {
        super(context);
        init(context, null);
    }

    public NEC2of5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NEC2of5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mChecksumStrList = context.getResources().getStringArray(R.array.codabar_checksum_entries);

        View.inflate(context, R.layout.view_sym_nec2of5, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.NEC2Of5.getNEC2Of5());
        mTitleView.setIconViewState(CDSymbology.NEC2Of5.getNEC2Of5() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                // The icon toggles the content panel. mContentLayout is only assigned further
                // down, which works because no click arrives while init runs.
                int visibility = (mContentLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mContentLayout.setVisibility(visibility);
            }

            @Override
            public void onCheckedChangeSwitch(boolean isEnabled) {
                updateProp(isEnabled);
                mTitleView.setIconViewState(isEnabled ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Turning on keeps the panel's current visibility, so it does not expand by
                // itself; turning off collapses it.
                mContentLayout.setVisibility(isEnabled ? mContentLayout.getVisibility() : View.GONE);
            }
        });

        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mChecksumView = findViewById(R.id.view_sym_nec2of5_checksum);
        mChecksumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedItem = CDSymbology.NEC2Of5.getChecksum().ordinal();
                DialogUtils.singleChoiceListDialog(mContext, "Checksum", checkedItem, mChecksumStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen position maps back by ordinal: choosing item 1 stores
                        // values()[1] and shows mChecksumStrList[1].
                        CDSymbology.NEC2Of5.NEC2Of5Checksum checksum = CDSymbology.NEC2Of5.NEC2Of5Checksum.values()[which];
                        updateChecksum(checksum);
                    }
                }).show();
            }
        });

        // Runs last because updateChecksum writes to mChecksumView, which must already be found.
        initSubProp();
    }

    private void updateProp(boolean isEnabled) {
        CDSymbology.NEC2Of5.setNEC2Of5((isEnabled));
        initSubProp();
    }

    /**
     * Writes the stored checksum back unchanged, so its effect is to refresh the row label. The
     * labels array needs at least as many entries as the enum, or the lookup throws.
     */
    private void initSubProp() {
        int idx = CDSymbology.NEC2Of5.getChecksum().ordinal();
        updateChecksum(CDSymbology.NEC2Of5.NEC2Of5Checksum.values()[idx]);
    }

    private void updateChecksum(CDSymbology.NEC2Of5.NEC2Of5Checksum checksum) {
        CDSymbology.NEC2Of5.setChecksum(checksum);
        mChecksumView.setValue(mChecksumStrList[checksum.ordinal()]);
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

    /**
     * mSymbologyObj is null until setSymbologyObj runs. Only the switch, the stored flag and the
     * checksum label are refreshed; the icon state and panel visibility stay as they were.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.NEC2Of5.setNEC2Of5(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
