/*
 * Builds the settings panel for the Matrix 2 of 5 barcode type: a title switch that enables it and
 * a single checksum option, all stored in CDSymbology.Matrix2Of5. The icon on the title expands or
 * collapses the checksum row. Every checksum write goes through updateChecksum, which saves the
 * value and then shows its label. setSymbologyObj must run before resetDefault, which reads the
 * object it stores.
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

public class Matrix2of5View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = "Matrix2of5View";

    private Context mContext;
    private SymbologyObj mSymbologyObj;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private Text2LineView mChecksumView;

    /**
     * Labels for the checksum row, indexed by the checksum enum's ordinal, so the array needs one
     * entry per constant in declaration order.
     */
    private String[] mChecksumStrList;

    public Matrix2of5View(Context context) {
        super(context);
        init(context, null);
    }

    public Matrix2of5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Matrix2of5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_matrix2of5, this);
        Log.i(TAG,"");

        // Loaded before initSubProp runs at the end of init, because that call needs the labels
        // for the checksum row.
        mChecksumStrList = context.getResources().getStringArray(R.array.codabar_checksum_entries);

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.Matrix2Of5.getMatrix2Of5());
        mTitleView.setIconViewState(CDSymbology.Matrix2Of5.getMatrix2Of5() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateProp(enabled);
                mTitleView.setIconViewState(enabled ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Turning the type off collapses the checksum row; turning it on keeps its current
                // visibility.
                mContentLayout.setVisibility(enabled ? mContentLayout.getVisibility() : GONE);
            }
        });

        // This is assigned after the title listener is built, which works because that listener
        // reads it only when the user clicks.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mChecksumView = findViewById(R.id.view_sym_matrix2of5_checksum);
        mChecksumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = CDSymbology.Matrix2Of5.getChecksum().ordinal();
                // The dialog preselects the stored constant's ordinal and maps the chosen position
                // back through values(), so a position past the last constant would throw
                // ArrayIndexOutOfBoundsException.
                DialogUtils.singleChoiceListDialog(context, "Checksum", selected, mChecksumStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CDSymbology.Matrix2Of5.Matrix2Of5Checksum value = CDSymbology.Matrix2Of5.Matrix2Of5Checksum.values()[which];
                        updateChecksum(value);
                    }
                }).show();
            }
        });

        // Runs last because it sets the label on mChecksumView, which is null until it is found
        // above.
        initSubProp();
    }

    /**
     * Toggling leaves the checksum unchanged; it is only re-applied so the row shows it.
     */
    private void updateProp(boolean enabled) {
        CDSymbology.Matrix2Of5.setMatrix2Of5(enabled);
        initSubProp();
    }

    /**
     * Writes the stored checksum back unchanged and refreshes its label; the ordinal round trip
     * returns the same constant.
     */
    private void initSubProp() {
        int selected = CDSymbology.Matrix2Of5.getChecksum().ordinal();
        updateChecksum(CDSymbology.Matrix2Of5.Matrix2Of5Checksum.values()[selected]);
    }

    /**
     * Writes first, then looks up the label by ordinal, which must be below the length of
     * mChecksumStrList.
     */
    private void updateChecksum(CDSymbology.Matrix2Of5.Matrix2Of5Checksum value) {
        CDSymbology.Matrix2Of5.setChecksum(value);
        mChecksumView.setValue(mChecksumStrList[value.ordinal()]);
    }

    @Override
    public void enableSymbology(boolean enabled) {
        mTitleView.setChecked(enabled);
        updateProp(enabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj obj) {
        mSymbologyObj = obj;
        // When the object says sub-options are not displayed, the title icon is put in its hidden
        // state.
        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    /**
     * Restores only the enable flag from the stored object's default, so setSymbologyObj must have
     * run; the checksum keeps its stored value.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Matrix2Of5.setMatrix2Of5(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
