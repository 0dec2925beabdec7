/*
 * Builds the settings panel for the IATA 2 of 5 symbology, with a title switch, a checksum row and
 * a minimum-length row, all backed by the static CDSymbology.IATA2Of5 store. init inflates the
 * layout, loads the checksum labels, syncs the title and wires the listeners. The checksum row
 * opens a single-choice dialog, and the minimum-length row opens a seekbar dialog bounded by 0 and
 * MAX_MINCHARS_NUMBER. Each choice is written to the store and shown on its row. Unchecking the
 * title hides the content panel, and tapping the title icon toggles it.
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

public class IATA2of5View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = IATA2of5View.class.getSimpleName();
    /**
     * Upper bound passed to the minimum-length seekbar dialog; the lower bound passed is 0.
     */
    private static final int MAX_MINCHARS_NUMBER = 30;

    private Context mContext;
    /**
     * Null until setSymbologyObj runs, so resetDefault must come after it.
     */
    private SymbologyObj mSymbologyObj;

    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mTitleView;
    private Text2LineView mChecksumView, mMinCharsView;
    /**
     * Checksum labels indexed by the IATA checksum enum's ordinal.
     */
    private String[] mChecksumStrList;

    public IATA2of5View(Context context){
        super(context);
        init(context, null);
    }

    public IATA2of5View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IATA2of5View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_iata2of5, this);
        Log.i(TAG, "");

        mChecksumStrList = mContext.getResources().getStringArray(R.array.codabar_checksum_entries);

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.IATA2Of5.getIATA2Of5());
        // The title is set from the store before the listener exists, so updateProp is not
        // triggered here.
        mTitleView.setIconViewState(CDSymbology.IATA2Of5.getIATA2Of5() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);
                mTitleView.setIconViewState(isChecked? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Unchecking hides the panel, while checking keeps its current visibility.
                mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : GONE);
            }

            @Override
            public void onClickIcon() {
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });

        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mChecksumView = findViewById(R.id.view_sym_iata2of5_checksum);
        mChecksumView.setOnClickListener(v -> {
            // Preselects the label of the stored checksum in the dialog.
            int idx = CDSymbology.IATA2Of5.getChecksum().ordinal();

            DialogUtils.singleChoiceListDialog(mContext, "Checksum", idx, mChecksumStrList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The position is used as the enum ordinal, so the label order must match the
                    // enum order. A position past the last constant would throw
                    // ArrayIndexOutOfBoundsException.
                    CDSymbology.IATA2Of5.IATA2Of5Checksum method = CDSymbology.IATA2Of5.IATA2Of5Checksum.values()[which];
                    updateChecksum(method);
                }
            }).show();
        });

        mMinCharsView = findViewById(R.id.view_sym_iata2of5_minchars);
        mMinCharsView.setOnClickListener(v -> {
            // The stored minimum length is the dialog's starting value.
            int minCharsValue = CDSymbology.IATA2Of5.getMinimumLength();

            DialogUtils.seekbarDialog(mContext, "Minimum number of characters", minCharsValue, 0, MAX_MINCHARS_NUMBER, new DialogUtils.OnSeekBarValueListener() {
                @Override
                public void onValueChanged(int value) {
                    // Every value the dialog reports is written to the store at once through
                    // updateMinChars.
                    updateMinChars(value);
                }
            }).show();
        });

        initSubProp();
    }

    private void updateProp(boolean isEnabled) {
        // Writes the master flag and then refreshes both sub-rows from the store.
        CDSymbology.IATA2Of5.setIATA2Of5(isEnabled);
        initSubProp();
    }

    private void initSubProp() {
        // Re-applies the stored checksum and minimum length, so the rows show the current store
        // values.
        int idx = CDSymbology.IATA2Of5.getChecksum().ordinal();
        updateChecksum(CDSymbology.IATA2Of5.IATA2Of5Checksum.values()[idx]);
        updateMinChars(CDSymbology.IATA2Of5.getMinimumLength());
    }

    private void updateChecksum(CDSymbology.IATA2Of5.IATA2Of5Checksum checksum) {
        CDSymbology.IATA2Of5.setChecksum(checksum);
        // Shows the label at the checksum's ordinal, which needs the array to be at least as long
        // as the enum.
        mChecksumView.setValue(mChecksumStrList[checksum.ordinal()]);
    }

    private void updateMinChars(int minchars) {
        CDSymbology.IATA2Of5.setMinimumLength(minchars);
        // Shown as plain decimal text, so 12 becomes "12".
        mMinCharsView.setValue(String.valueOf(minchars));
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
        // Only the master flag returns to the object's default. The checksum and minimum length
        // keep their stored values and are simply redisplayed.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.IATA2Of5.setIATA2Of5(mSymbologyObj.getDefaultState());

        // reset sub prop
        initSubProp();
    }

}
