/*
 * Builds the settings panel for the Hong Kong 2 of 5 symbology, with a title switch and a checksum
 * row, both backed by the static CDSymbology.HongKong2Of5 store. init loads the checksum labels,
 * inflates the layout, syncs the title from the store and wires the listeners. Tapping the
 * checksum row opens a single-choice dialog; the chosen checksum is written to the store and its
 * label is shown on the row. Unchecking the title hides the content panel, and tapping the title
 * icon toggles it.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.Text2LineView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class Hongkong2of5View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = Hongkong2of5View.class.getSimpleName();

    private Context mContext;
    /**
     * Null until setSymbologyObj runs, which resetDefault relies on.
     */
    private SymbologyObj mSymbologyObj;

    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mTitleView;
    private Text2LineView mChecksumView;
    /**
     * Labels indexed by the checksum enum's ordinal. They are used both to show the current value
     * and as the dialog's choices.
     */
    private String[] mChecksumStrList;

    public Hongkong2of5View(Context context){
        super(context);
        init(context, null);
    }

    public Hongkong2of5View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Hongkong2of5View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        mChecksumStrList = mContext.getResources().getStringArray(R.array.codabar_checksum_entries);

        inflate(context, R.layout.view_sym_hongkong2of5, this);

        Log.i(TAG, "");
        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.HongKong2Of5.getHongKong2Of5());
        // The title is synced before its listener is attached, so this first sync does not call
        // updateProp.
        mTitleView.setIconViewState(CDSymbology.HongKong2Of5.getHongKong2Of5() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);
                mTitleView.setIconViewState(isChecked? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Unchecking always hides the panel, while checking leaves its visibility
                // unchanged.
                mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : GONE);
            }

            @Override
            public void onClickIcon() {
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });

        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mChecksumView = findViewById(R.id.view_sym_hongkong2of5_checksum);
        mChecksumView.setOnClickListener(v -> {
            // The current checksum's ordinal selects its label as the preselected entry in the
            // dialog.
            int idx = CDSymbology.HongKong2Of5.getChecksum().ordinal();

            DialogUtils.singleChoiceListDialog(mContext, "Checksum", idx, mChecksumStrList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen position is used directly as the enum ordinal, so the label array
                    // must list its entries in enum order. A position past the last constant would
                    // throw ArrayIndexOutOfBoundsException.
                    CDSymbology.HongKong2Of5.HongKong2Of5Checksum method = CDSymbology.HongKong2Of5.HongKong2Of5Checksum.values()[which];
                    updateChecksum(method);
                }
            }).show();
        });

        initSubProp();
    }

    private void updateProp(boolean isEnabled) {
        // Writes the master flag and then refreshes the checksum row from the store.
        CDSymbology.HongKong2Of5.setHongKong2Of5(isEnabled);
        initSubProp();
    }

    private void initSubProp() {
        // Turns the stored checksum into its ordinal and back into the same constant, then writes
        // it and shows its label. For example, ordinal 1 shows mChecksumStrList[1].
        int idx = CDSymbology.HongKong2Of5.getChecksum().ordinal();
        updateChecksum(CDSymbology.HongKong2Of5.HongKong2Of5Checksum.values()[idx]);
    }

    private void updateChecksum(CDSymbology.HongKong2Of5.HongKong2Of5Checksum checksum) {
        CDSymbology.HongKong2Of5.setChecksum(checksum);
        // The label lookup needs the array to have at least as many entries as the enum has
        // constants.
        mChecksumView.setValue(mChecksumStrList[checksum.ordinal()]);
    }

    @Override
    public void enableSymbology(boolean isEnabled) {
        mTitleView.setChecked(isEnabled);
        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        this.mSymbologyObj = symbologyObj;
        if (!mSymbologyObj.getDisplaySub()) {
            // Hides the title icon when the object says sub-settings are not displayed.
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Resets only the master flag to the object's default. The stored checksum is re-applied,
        // not reset.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.HongKong2Of5.setHongKong2Of5(mSymbologyObj.getDefaultState());

        // reset sub prop
        initSubProp();
    }

}
