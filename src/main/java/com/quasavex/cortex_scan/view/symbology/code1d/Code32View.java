/*
 * Settings row for the Code 32 symbology that holds only an on/off switch. The switch writes
 * straight to CDSymbology.Code32, and it has no content area or sub-settings. The SymbologyImpl
 * methods set the same flag on behalf of a parent, hide the title icon when the SymbologyObj says
 * so, and restore the default state.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class Code32View extends LinearLayoutCompat implements SymbologyImpl {
  private static final String TAG = Code32View.class.getSimpleName();

  private Context mContext;
  private IconSwitchView mTitleView;

  private SymbologyObj mSymbologyObj;

  public Code32View(Context context) {
    super(context);
    init(context, null);
  }

  public Code32View(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public Code32View(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    mContext = context;

    inflate(context, R.layout.view_sym_code32, this);
    Log.i(TAG, "");

    // Title
    mTitleView = findViewById(R.id.view_sym_title);
    // The switch and icon start from the stored setting before the listener is attached.
    mTitleView.setChecked(CDSymbology.Code32.getCode32());
    mTitleView.setIconViewState(
        CDSymbology.Code32.getCode32() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
    mTitleView.setOnClickIconTextListener(
        new IconSwitchView.OnClickIconSwitchListener() {
          @Override
          public void onCheckedChangeSwitch(boolean isChecked) {
            // Only the stored flag changes; unlike the other rows, the icon state is left as it
            // was.
            updateProp(isChecked);
          }

          // There is no content area here, so tapping the icon has no effect.
          @Override
          public void onClickIcon() {
            // No sub-properties for Code 32.
          }
        });
  }

  private void updateProp(boolean checked) {
    CDSymbology.Code32.setCode32(checked);
  }

  // ---------- Implement SymbologyImpl

  @Override
  public void enableSymbology(boolean enable) {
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
    // Needs setSymbologyObj to have run first; the switch and the stored flag are both set from
    // the default state.
    mTitleView.setChecked(mSymbologyObj.getDefaultState());

    CDSymbology.Code32.setCode32(mSymbologyObj.getDefaultState());
  }
}
