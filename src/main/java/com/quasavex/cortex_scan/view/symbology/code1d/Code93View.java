/*
 * Settings panel for the Code 93 symbology that reads and edits CDSymbology.Code93: an enable flag
 * and a minimum character count. The title switch stores the enable flag and then calls
 * initSubProp. The title icon folds the options panel. A tap on the minimum-length row opens a
 * seekbar dialog whose values go through updateMinChars, which stores the value before showing it.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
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

public class Code93View extends LinearLayoutCompat implements SymbologyImpl {
    private final static String TAG = "Code93View";

    /**
     * Upper bound of the seekbar dialog; together with the lower bound of 0 it limits the stored
     * minimum length to 0..30.
     */
    private final static int MAX_MINCHARS_NUMBER = 30;

    private Context mContext;
    private IconSwitchView mTitleView;
    private LinearLayoutCompat mContentLayout;
    private Text2LineView mMinCharsView;

    /**
     * Holds the default state and display flag; null until setSymbologyObj, which resetDefault
     * depends on.
     */
    private SymbologyObj mSymbologyObj;

    public Code93View(Context context) {
        super(context);
        init(context, null);
    }

    public Code93View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Code93View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_code93, this);

        Log.i(TAG,"");

        mTitleView = findViewById(R.id.view_sym_title);
        mTitleView.setChecked(CDSymbology.Code93.getCode93());
        mTitleView.setIconViewState(CDSymbology.Code93.getCode93() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                // The icon only toggles the option rows; settings stay untouched.
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);

                mTitleView.setIconViewState(isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Switching off forces the options hidden, while switching on leaves them as they
                // were, folded or open.
                mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : GONE);
            }
        });

        // Looked up after the title listener is set; the listener only dereferences it on a later
        // click.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mMinCharsView = findViewById(R.id.view_sym_code93_minchars);
        mMinCharsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int minChars = CDSymbology.Code93.getMinimumLength();

                // The dialog opens at the stored length and reports each new value; for example,
                // dragging to 12 calls updateMinChars(12), which stores 12 and shows "12".
                DialogUtils.seekbarDialog(mContext, "Minimum number of characters", minChars, 0, MAX_MINCHARS_NUMBER, new DialogUtils.OnSeekBarValueListener() {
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
        // The flag is written first; initSubProp then re-writes the stored minimum length and
        // refreshes its row.
        CDSymbology.Code93.setCode93(isChecked);

        initSubProp();
    }

    private void initSubProp() {
        int minChars = CDSymbology.Code93.getMinimumLength();
        updateMinChars(minChars);
    }

    private void updateMinChars(int value) {
        CDSymbology.Code93.setMinimumLength(value);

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

        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.Code93.setCode93(mSymbologyObj.getDefaultState());

        initSubProp();
    }
}
