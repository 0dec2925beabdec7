/*
 * Builds the settings panel for the MSI Plessey barcode type and mirrors the static settings in
 * CDSymbology.MSIPlessey. The title switch enables the type, and its icon shows or hides the
 * sub-options, which are a checksum row and a minimum-length row. The checksum row merges two
 * stored settings, the checksum mode and whether the check digit is stripped, into one list of
 * seven choices. updateChecksumAndStripCheck is the one place that writes both and picks the
 * label, so the dialog and initSubProp both go through it. setSymbologyObj must run before
 * resetDefault, which reads the object it stores.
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

public class MSIPlesseyView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = "MSIPlesseyView";

    /**
     * Upper end of the minimum-length seekbar, whose range starts at 0.
     */
    private static final int MAX_MINCHARS_NUMBER = 30;

    private Context mContext;
    private SymbologyObj mSymbologyObj;

    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private Text2LineView mChecksumView;
    private Text2LineView mMinCharsView;

    /**
     * Labels for the seven combined checksum choices: position 0 is no checksum, and each of the
     * three modes then takes two positions, first without and then with stripping.
     */
    private String[] mChecksumStrList;

    public MSIPlesseyView(Context context) {
        super(context);
        init(context, null);
    }

    public MSIPlesseyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MSIPlesseyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        mContext = context;

        mChecksumStrList = context.getResources().getStringArray(R.array.msiplessey_checksum_entries);

        inflate(context, R.layout.view_sym_msiplessey, this);
        Log.i(TAG,"");

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.MSIPlessey.getMSIPlessey());
        mTitleView.setIconViewState(CDSymbology.MSIPlessey.getMSIPlessey() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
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
                // current visibility.
                mContentLayout.setVisibility(enabled ? mContentLayout.getVisibility() : GONE);
            }
        });

        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mChecksumView = findViewById(R.id.view_sym_msiplessey_checksum);
        mChecksumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the stored mode and strip flag to a list position. Ordinal n above 0
                // maps to 2n-1 without stripping and 2n with it, so ordinal 2 with stripping opens
                // at 4. An ordinal above 3 leaves the preselection at 0.
                CDSymbology.MSIPlessey.MSIPlesseyChecksum checksum = CDSymbology.MSIPlessey.getChecksum();
                boolean strip = CDSymbology.MSIPlessey.getStripChecksum();
                int selected = 0;
                if (checksum.ordinal() == 0) {
                    selected = 0;
                } else if (checksum.ordinal() == 1) {
                    selected = strip ? 2 : 1;
                } else if (checksum.ordinal() == 2) {
                    selected = strip ? 4 : 3;
                } else if (checksum.ordinal() == 3) {
                    selected = strip ? 6 : 5;
                }

                DialogUtils.singleChoiceListDialog(context, "Checksum", selected, mChecksumStrList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the chosen position back to a mode and a strip flag; positions
                        // outside 0..6 change nothing.
                        if (which == 0) {
                            // Turning the checksum off keeps the current strip flag rather than
                            // clearing it.
                            updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.disable, CDSymbology.MSIPlessey.getStripChecksum());
                        } else if (which == 1) {
                            updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod10, false);
                        } else if (which == 2) {
                            updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod10, true);
                        } else if (which == 3) {
                            updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod10_10, false);
                        } else if (which == 4) {
                            updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod10_10, true);
                        } else if (which == 5) {
                            updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod11_10, false);
                        } else if (which == 6) {
                            updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod11_10, true);
                        }
                    }
                }).show();
            }
        });

        mMinCharsView = findViewById(R.id.view_sym_msiplessey_minchars);
        mMinCharsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int selected = CDSymbology.MSIPlessey.getMinimumLength();

                // Opens at the stored length within 0..MAX_MINCHARS_NUMBER and writes each value
                // the listener reports, then shows it in the row.
                DialogUtils.seekbarDialog(context, "Minimum number of characters", selected, 0, MAX_MINCHARS_NUMBER, new DialogUtils.OnSeekBarValueListener() {
                    @Override
                    public void onValueChanged(int value) {
                        updateMinChars(value);
                    }
                }).show();
            }
        });

        // Runs last because it sets values on the checksum and minimum-length views, which are
        // null until they are found above.
        initSubProp();
    }

    /**
     * Toggling leaves the checksum and length settings unchanged; they are only re-applied so the
     * rows show them.
     */
    private void updateProp(boolean enabled) {
        CDSymbology.MSIPlessey.setMSIPlessey(enabled);
        initSubProp();
    }

    /**
     * Re-applies the stored mode and strip flag together so the row shows the combined label; the
     * ordinal round trip returns the same constant.
     */
    private void initSubProp() {
        int selected = CDSymbology.MSIPlessey.getChecksum().ordinal();
        boolean strip = CDSymbology.MSIPlessey.getStripChecksum();
        updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum.values()[selected], strip);
        updateMinChars(CDSymbology.MSIPlessey.getMinimumLength());
    }

    /**
     * Writes both settings before choosing the label. The label uses the same positions as the
     * dialog, so mChecksumStrList needs at least seven entries.
     */
    private void updateChecksumAndStripCheck(CDSymbology.MSIPlessey.MSIPlesseyChecksum checksum, boolean strip) {
        CDSymbology.MSIPlessey.setChecksum(checksum);
        CDSymbology.MSIPlessey.setStripChecksum(strip);
        // With the checksum disabled, the label is position 0 whatever the strip flag, although
        // the flag is still written.
        if (checksum == CDSymbology.MSIPlessey.MSIPlesseyChecksum.disable) {
            mChecksumView.setValue(mChecksumStrList[0]);
        } else if (checksum == CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod10) {
            if (strip) {
                mChecksumView.setValue(mChecksumStrList[2]);
            } else {
                mChecksumView.setValue(mChecksumStrList[1]);
            }
        } else if (checksum == CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod10_10) {
            if (strip) {
                mChecksumView.setValue(mChecksumStrList[4]);
            } else {
                mChecksumView.setValue(mChecksumStrList[3]);
            }
        } else if (checksum == CDSymbology.MSIPlessey.MSIPlesseyChecksum.mod11_10) {
            if (strip) {
                mChecksumView.setValue(mChecksumStrList[6]);
            } else {
                mChecksumView.setValue(mChecksumStrList[5]);
            }
        }
    }

    private void updateMinChars(int value) {
        CDSymbology.MSIPlessey.setMinimumLength(value);
        mMinCharsView.setValue(String.valueOf(value));
    }

    /**
     * Checks the title switch and writes the enable flag through updateProp, which also refreshes
     * the sub-option rows.
     */
    @Override
    public void enableSymbology(boolean enabled) {
        mTitleView.setChecked(enabled);
        updateProp(enabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj obj) {
        // When the object says sub-options are not displayed, the title icon is put in its hidden
        // state. resetDefault dereferences this field, so this call must come first.
        mSymbologyObj = obj;
        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    /**
     * Restores only the enable flag from the object's default; the checksum, strip flag and
     * minimum length keep their stored values and are re-applied.
     */
    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.MSIPlessey.setMSIPlessey(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
