/*
 * Builds the settings panel for the Interleaved 2 of 5 barcode type and keeps it in step with the
 * static settings in CDSymbology.Interleaved2Of5. The title switch turns the type on or off, and
 * its icon expands or collapses the sub-options. Four rows edit the quiet-zone, partial-decode,
 * checksum and minimum-length settings. Each row's handler calls an update method that first
 * writes the setting and then shows it, so the panel holds no copy of the values. initSubProp
 * pushes every stored sub-option back through those update methods, and setSymbologyObj must run
 * before resetDefault, which reads the object it stores.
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

public class Interleaved2of5View extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = "Interleaved2of5View";

    /**
     * Upper end of the minimum-length seekbar, whose range starts at 0.
     */
    private static final int MAX_MINCHARS_NUMBER = 30;

    private Context mContext;
    private SymbologyObj mSymbologyObj;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mAllowShortQuietZoneView;
    private Text2LineView mChecksumView;
    private Text2LineView mMinCharsView;
    private IconSwitchView mRejectPartialDecodeView;

    /**
     * Labels for the checksum row, indexed by the checksum enum's ordinal, so the array needs one
     * entry per constant in declaration order.
     */
    private String[] mChecksumStrList;

    public Interleaved2of5View(Context context) {
        super(context);
        init(context, null);
    }

    public Interleaved2of5View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Interleaved2of5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;

        mChecksumStrList = context.getResources().getStringArray(R.array.codabar_checksum_entries);

        inflate(context, R.layout.view_sym_interleaved2of5, this);
        Log.i(TAG,"");

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.Interleaved2Of5.getInterleaved2of5());
        mTitleView.setIconViewState(CDSymbology.Interleaved2Of5.getInterleaved2of5() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        // Icon clicks only expand or collapse the sub-options, while switch changes write the
        // enable flag and then refresh the icon and the layout.
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateProp(enabled);
                mTitleView.setIconViewState(enabled ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Turning the type off collapses the sub-options; turning it on keeps their
                // current visibility, so the user taps the icon to expand them.
                mContentLayout.setVisibility(enabled ? mContentLayout.getVisibility() : GONE);
            }
        });

        // This is assigned after the title listener is built, which works because that listener
        // reads it only when the user clicks.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mAllowShortQuietZoneView = findViewById(R.id.view_sym_interleaved2of5_allow_short_enable);
        mAllowShortQuietZoneView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateAllowShortQuietZone(enabled);
            }
        });

        mChecksumView = findViewById(R.id.view_sym_interleaved2of5_checksum);
        mChecksumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = CDSymbology.Interleaved2Of5.getChecksum().ordinal();
                // The dialog preselects the stored constant's ordinal and maps the chosen position
                // straight back through values(), so a position past the last constant would throw
                // ArrayIndexOutOfBoundsException.
                DialogUtils.singleChoiceListDialog(context, "Checksum", selected, mChecksumStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CDSymbology.Interleaved2Of5.Interleaved2Of5Checksum value = CDSymbology.Interleaved2Of5.Interleaved2Of5Checksum.values()[which];
                        updateChecksum(value);
                    }
                }).show();
            }
        });

        mMinCharsView = findViewById(R.id.view_sym_interleaved2of5_minchars);
        mMinCharsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = CDSymbology.Interleaved2Of5.getMinimumLength();

                // Opens at the stored length within 0..MAX_MINCHARS_NUMBER; picking 12, for
                // example, writes 12 to the settings and shows "12" in the row.
                DialogUtils.seekbarDialog(context, "Minimum number of characters", selected, 0, MAX_MINCHARS_NUMBER, new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        updateMinChars(value);
                    }
                }).show();
            }
        });

        mRejectPartialDecodeView = findViewById(R.id.view_sym_interleaved2of5_reject_partial_enable);
        mRejectPartialDecodeView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {

            }

            @Override
            public void onCheckedChangeSwitch(boolean enabled) {
                updateRejectPartialDecode(enabled);
            }
        });

        // Runs last because it calls setChecked and setValue on the sub-option views, which are
        // null until they are found above.
        initSubProp();
    }

    /**
     * Toggling does not change the sub-options; they are re-read and re-applied so their rows show
     * the stored values.
     */
    private void updateProp(boolean enabled) {
        CDSymbology.Interleaved2Of5.setInterleaved2of5(enabled);
        initSubProp();
    }

    /**
     * Each stored value goes through its update method, which writes it back unchanged and
     * refreshes the row. The checksum's ordinal round trip through values() returns the same
     * constant.
     */
    private void initSubProp() {
        updateAllowShortQuietZone(CDSymbology.Interleaved2Of5.getQuietZone());
        updateRejectPartialDecode(CDSymbology.Interleaved2Of5.getRejectPartialDecode());
        int selected = CDSymbology.Interleaved2Of5.getChecksum().ordinal();
        updateChecksum(CDSymbology.Interleaved2Of5.Interleaved2Of5Checksum.values()[selected]);
        updateMinChars(CDSymbology.Interleaved2Of5.getMinimumLength());
    }

    private void updateAllowShortQuietZone(boolean enabled) {
        CDSymbology.Interleaved2Of5.setQuietZone(enabled);
        mAllowShortQuietZoneView.setChecked(enabled);
    }

    private void updateRejectPartialDecode(boolean enabled) {
        CDSymbology.Interleaved2Of5.setRejectPartialDecode(enabled);
        mRejectPartialDecodeView.setChecked(enabled);
    }

    /**
     * Writes first, then looks up the label by ordinal, which must be below the length of
     * mChecksumStrList.
     */
    private void updateChecksum(CDSymbology.Interleaved2Of5.Interleaved2Of5Checksum value) {
        CDSymbology.Interleaved2Of5.setChecksum(value);
        mChecksumView.setValue(mChecksumStrList[value.ordinal()]);
    }

    private void updateMinChars(int value) {
        CDSymbology.Interleaved2Of5.setMinimumLength(value);
        mMinCharsView.setValue(String.valueOf(value));
    }

    /**
     * Lets a caller set the type from outside by checking the title switch and writing the flag
     * through updateProp.
     */
    @Override
    public void enableSymbology(boolean enabled) {
        mTitleView.setChecked(enabled);
        updateProp(enabled);
    }

    /**
     * When the object says sub-options are not displayed, the title icon is put in its hidden
     * state. resetDefault dereferences this field, so this call must come first.
     */
    @Override
    public void setSymbologyObj(SymbologyObj obj) {
        mSymbologyObj = obj;
        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    /**
     * Restores only the enable flag from the object's default; the sub-options keep their stored
     * values and are re-applied to their rows.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Interleaved2Of5.setInterleaved2of5(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
