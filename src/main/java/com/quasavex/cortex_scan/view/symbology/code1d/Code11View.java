/*
 * Settings row for the Code 11 symbology. It has a title switch for decoding on or off and a
 * collapsible content area with one checksum choice. That choice covers two CDSymbology.Code11
 * settings at once, the checksum kind and whether the checksum is stripped, folded into five list
 * positions. The dialog and the label both translate between that pair and a list position, and
 * updateChecksumAndStripCheck is the single place that writes both settings and refreshes the
 * label.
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

public class Code11View extends LinearLayoutCompat implements SymbologyImpl {
  private static final String TAG = Code11View.class.getSimpleName();

  private Context mContext;
  private IconSwitchView mTitleView;
  private LinearLayoutCompat mContentLayout;
  private Text2LineView mChecksumView;
  /**
   * Five labels addressed by fixed positions: 0 disable, 1 digit1, 2 digit1 stripped, 3 digit2, 4
   * digit2 stripped, so the resource array needs at least five entries in that order.
   */
  private String[] mChecksumStrList;

  /**
   * Set only by setSymbologyObj and null until then; resetDefault reads it.
   */
  private SymbologyObj mSymbologyObj;

  public Code11View(Context context) {
    super(context);
    init(context, null);
  }

  public Code11View(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public Code11View(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    mContext = context;

    mChecksumStrList = context.getResources().getStringArray(R.array.code11_checksum_entries);

    inflate(context, R.layout.view_sym_code11, this);
    Log.i(TAG, "");

    // Title
    mTitleView = findViewById(R.id.view_sym_title);
    mTitleView.setChecked(CDSymbology.Code11.getCode11());
    mTitleView.setIconViewState(
        CDSymbology.Code11.getCode11() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
    // The callbacks read mContentLayout when they fire, so its assignment after this registration
    // is in place by then.
    mTitleView.setOnClickIconTextListener(
        new IconSwitchView.OnClickIconSwitchListener() {
          @Override
          public void onCheckedChangeSwitch(boolean isChecked) {
            updateProp(isChecked);
            mTitleView.setIconViewState(isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
            // Switching off collapses the content; switching on leaves its visibility as it was.
            mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : View.GONE);
          }

          @Override
          public void onClickIcon() {
            mContentLayout.setVisibility(
                mContentLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
          }
        });

    // Content layout
    mContentLayout = findViewById(R.id.view_sym_content_layout);

    // Checksum
    mChecksumView = findViewById(R.id.view_sym_code11_checksum);
    mChecksumView.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            // Turns the stored pair into a list position: ordinal 1 with strip true gives 2,
            // ordinal 2 with strip false gives 3, and any ordinal other than 0, 1 or 2 leaves
            // position 0.
            CDSymbology.Code11.Code11Checksum sum = CDSymbology.Code11.getChecksum();
            boolean strip = CDSymbology.Code11.getStripChecksum();
            int checkedItem = 0;
            if (sum.ordinal() == 0) {
              checkedItem = 0; // disable
            } else if (sum.ordinal() == 1) {
              checkedItem = strip ? 2 : 1;
            } else if (sum.ordinal() == 2) {
              checkedItem = strip ? 4 : 3;
            }

            DialogUtils.singleChoiceListDialog(
                    mContext,
                    "Checksum",
                    checkedItem,
                    mChecksumStrList,
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        // Position 0 turns the checksum off but keeps the stored strip flag; every
                        // other position sets both values, and a position above 4 changes nothing.
                        if (which == 0) {
                          updateChecksumAndStripCheck(
                              CDSymbology.Code11.Code11Checksum.disable,
                              CDSymbology.Code11.getStripChecksum());
                        } else if (which == 1) {
                          updateChecksumAndStripCheck(CDSymbology.Code11.Code11Checksum.digit1, false);
                        } else if (which == 2) {
                          updateChecksumAndStripCheck(CDSymbology.Code11.Code11Checksum.digit1, true);
                        } else if (which == 3) {
                          updateChecksumAndStripCheck(CDSymbology.Code11.Code11Checksum.digit2, false);
                        } else if (which == 4) {
                          updateChecksumAndStripCheck(CDSymbology.Code11.Code11Checksum.digit2, true);
                        }
                      }
                    })
                .show();
          }
        });

    initSubProp();
  }

  private void updateProp(boolean checked) {
    CDSymbology.Code11.setCode11(checked);
    initSubProp();
  }

  private void initSubProp() {
    CDSymbology.Code11.Code11Checksum sum = CDSymbology.Code11.getChecksum();
    boolean strip = CDSymbology.Code11.getStripChecksum();
    // values()[ordinal] yields the same constant getChecksum returned, so this writes the stored
    // pair back unchanged and refreshes the label.
    updateChecksumAndStripCheck(CDSymbology.Code11.Code11Checksum.values()[sum.ordinal()], strip);
  }

  /**
   * Writes both settings, then chooses the label with the same position mapping the dialog uses; a
   * constant other than the three tested leaves the label unchanged.
   */
  private void updateChecksumAndStripCheck(CDSymbology.Code11.Code11Checksum sum, boolean strip) {
    CDSymbology.Code11.setChecksum(sum);
    CDSymbology.Code11.setStripChecksum(strip);

    if (sum == CDSymbology.Code11.Code11Checksum.disable) {
      mChecksumView.setValue(mChecksumStrList[0]);
    } else if (sum == CDSymbology.Code11.Code11Checksum.digit1) {
      if (strip) {
        mChecksumView.setValue(mChecksumStrList[2]);
      } else {
        mChecksumView.setValue(mChecksumStrList[1]);
      }
    } else if (sum == CDSymbology.Code11.Code11Checksum.digit2) {
      if (strip) {
        mChecksumView.setValue(mChecksumStrList[4]);
      } else {
        mChecksumView.setValue(mChecksumStrList[3]);
      }
    }
  }

  // ---------- Implement SymbologyImpl

  @Override
  public void enableSymbology(boolean enable) {
    mTitleView.setChecked(enable);
    // The switch is set first, then updateProp saves the flag and refreshes the checksum label.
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
    // Restores only the on/off state from mSymbologyObj; the checksum pair keeps its stored values
    // and is just redisplayed. setSymbologyObj must have run first.
    mTitleView.setChecked(mSymbologyObj.getDefaultState());
    CDSymbology.Code11.setCode11(mSymbologyObj.getDefaultState());
    initSubProp();
  }
}
