/*
 * Settings panel for the Code 39 symbology that reads and edits the static configuration held in
 * CDSymbology.Code39. The constructors inflate the layout and wire each child row. The title
 * switch turns decoding on or off, and its icon shows or hides the options panel. The ASCII
 * switch, the checksum dialog and the minimum-length dialog each write through an update method,
 * which stores the value in CDSymbology first and then shows it on its row. initSubProp re-reads
 * the stored options and pushes them back through those methods; it runs at construction, on each
 * enable change and on reset.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.Text2LineView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class Code39View extends LinearLayoutCompat implements SymbologyImpl {
    private final static String TAG = "Code39View";

    /**
     * Upper bound of the minimum-length seekbar; the lower bound passed to the dialog is 0, so the
     * stored length ranges from 0 to 30.
     */
    private final static int MAX_MINCHARS_NUMBER = 30;

    private Context mContext;
    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mASCIIModeView;
    private Text2LineView mChecksumView;
    private Text2LineView mMinCharsView;

    /**
     * Supplies the default on/off state and whether the title icon is shown; it is null until
     * setSymbologyObj runs, so resetDefault must not be called before that.
     */
    private SymbologyObj mSymbologyObj;

    /**
     * Checksum labels indexed by enum ordinal: both the dialog and the value row rely on entry i
     * naming Code39Checksum.values()[i].
     */
    private String[] mChecksumStrList;

    public Code39View(Context context) {
        super(context);
        init(context, null);
    }

    public Code39View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Code39View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * mContentLayout is looked up only after the title listener is attached; this works because
     * the listener reads the field only when a click arrives, after init has finished.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        mChecksumStrList = context.getResources().getStringArray(R.array.codabar_checksum_entries);

        inflate(context, R.layout.view_sym_code39, this);

        Log.i(TAG,"");

        mTitleView = findViewById(R.id.view_sym_title);
        // The switch and the icon state both start from the stored enabled flag, so a panel built
        // while Code 39 is off shows a disabled icon.
        mTitleView.setChecked(CDSymbology.Code39.getCode39());
        mTitleView.setIconViewState(CDSymbology.Code39.getCode39() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                // Tapping the icon only folds or unfolds the option rows and changes no setting.
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);

                mTitleView.setIconViewState(isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Turning the switch off hides the options; turning it on keeps the current
                // visibility, so a folded panel stays folded until the icon is tapped.
                mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : GONE);
            }
        });

        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mASCIIModeView = findViewById(R.id.view_sym_code39_ascii_enable);
        mASCIIModeView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateEnableASCIIMode(isChecked);
            }
        });

        mChecksumView = findViewById(R.id.view_sym_code39_checksum);
        mChecksumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ordinal of the stored checksum preselects the matching list item.
                int checkNo = CDSymbology.Code39.getChecksum().ordinal();

                DialogUtils.singleChoiceListDialog(mContext, "Checksum", checkNo, mChecksumStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped row index, mapped to the enum constant at that
                        // position; for example, which = 0 selects the first constant and the
                        // label mChecksumStrList[0].
                        CDSymbology.Code39.Code39Checksum checksum = CDSymbology.Code39.Code39Checksum.values()[which];
                        updateChecksum(checksum);
                    }
                }).show();
            }
        });

        mMinCharsView = findViewById(R.id.view_sym_code39_minchars);
        mMinCharsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int minChars = CDSymbology.Code39.getMinimumLength();
                
                // The seekbar starts at the stored length and spans 0..MAX_MINCHARS_NUMBER; each
                // reported value is applied at once through updateMinChars.
                DialogUtils.seekbarDialog(mContext, "Minimum number of characters",  minChars, 0, MAX_MINCHARS_NUMBER, new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        updateMinChars(value);
                    }
                }).show();
            }
        });

        initSubProp();
    }

    private void updateProp(boolean isChecked) {
        // The enable flag is stored before the options are re-applied, so initSubProp runs against
        // the new state.
        CDSymbology.Code39.setCode39(isChecked);

        initSubProp();
    }

    private void initSubProp() {
        // Converting to an ordinal and back yields the same stored constant; writing it again is
        // what refreshes the checksum row.
        int checksum = CDSymbology.Code39.getChecksum().ordinal();
        updateChecksum(CDSymbology.Code39.Code39Checksum.values()[checksum]);

        int minChars = CDSymbology.Code39.getMinimumLength();
        updateMinChars(minChars);

        boolean ascii = CDSymbology.Code39.getAscii();
        updateEnableASCIIMode(ascii);
    }

    private void updateEnableASCIIMode(boolean mode) {
        CDSymbology.Code39.setAscii(mode);

        mASCIIModeView.setChecked(mode);
    }

    private void updateChecksum(CDSymbology.Code39.Code39Checksum checksum) {
        CDSymbology.Code39.setChecksum(checksum);

        // The row label is looked up by ordinal in the same array the dialog shows.
        mChecksumView.setValue(mChecksumStrList[checksum.ordinal()]);
    }

    private void updateMinChars(int value) {
        CDSymbology.Code39.setMinimumLength(value);

        // The number is shown as plain text, so a length of 4 appears as "4".
        mMinCharsView.setValue(String.valueOf(value));
    }

    @Override
    public void enableSymbology(boolean isEnable) {
        mTitleView.setChecked(isEnable);

        updateProp(isEnable);
    }

    @Override
    public void setSymbologyObj(@NonNull SymbologyObj obj) {
        mSymbologyObj = obj;

        // The icon is hidden when sub-options are not to be shown; otherwise it keeps the state
        // set in init.
        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Code39.setCode39(mSymbologyObj.getDefaultState());

        initSubProp();
    }
}
