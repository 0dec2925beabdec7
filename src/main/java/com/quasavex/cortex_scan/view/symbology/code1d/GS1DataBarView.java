/*
 * Builds the settings panel for the GS1 DataBar symbology, with a title switch for the whole
 * symbology and five switches for its variants, each mirrored into the static
 * CDSymbology.GS1Databar store. init inflates the layout, syncs every switch from the store and
 * wires the listeners. Each listener writes the store and then updates its switch. Unchecking the
 * title hides the content panel, while tapping the title's icon shows or hides that panel. When a
 * variant is switched off and none of the five stays on, the title switch is unchecked as well.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class GS1DataBarView extends LinearLayoutCompat implements SymbologyImpl {
    private static final String TAG = GS1DataBarView.class.getSimpleName();

    /**
     * Kept for showing a Toast in canDisable.
     */
    private Context mContext;
    /**
     * Null until setSymbologyObj runs, so resetDefault must not be called before that.
     */
    private SymbologyObj mSymbologyObj;

    /**
     * Holds the five variant switches and is shown or hidden from the title row.
     */
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mTitleView;
    private IconSwitchView mExpandedView, mExpandedStackView, mLimitedView, mOmniTruncatedView, mStackedView;

    public GS1DataBarView(Context context){
        super(context);
        init(context, null);
    }

    public GS1DataBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GS1DataBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;

        inflate(context, R.layout.view_sym_gs1databar, this);

        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        // The checked state and icon state come from the store before any listener is attached, so
        // this first sync does not go through updateProp.
        mTitleView.setChecked(CDSymbology.GS1Databar.getGS1Databar());
        mTitleView.setIconViewState(CDSymbology.GS1Databar.getGS1Databar() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);
                mTitleView.setIconViewState(isChecked? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Unchecking always hides the panel. Checking keeps whatever visibility the panel
                // already had, so the panel only opens from an icon tap.
                mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : GONE);
            }

            @Override
            public void onClickIcon() {
                // Flips the panel between VISIBLE and GONE on each tap of the icon.
                mContentLayout.setVisibility(mContentLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });

        // The title listener only reads this field when it fires, so it can be looked up after the
        // listener is attached.
        mContentLayout = findViewById(R.id.view_sym_content_layout);
        
        mExpandedView = findViewById(R.id.view_sym_gs1databar_expanded_enable);
        mExpandedView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateExpanded(isChecked);
                // isAllDisabled reads the switches, which updateExpanded has just set. For
                // example, if only Limited is on and the user then switches Limited off, all five
                // switches read unchecked and the title is unchecked. Turning a variant back on
                // never rechecks the title.
                if (mTitleView.isChecked() && !isChecked && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }
        });

        mExpandedStackView = findViewById(R.id.view_sym_gs1databar_expanded_stack_enable);
        mExpandedStackView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateExpandedStacked(isChecked);
                if (mTitleView.isChecked() && !isChecked && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }
        });

        mLimitedView = findViewById(R.id.view_sym_gs1databar_limited_enable);
        mLimitedView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateLimited(isChecked);
                if (mTitleView.isChecked() && !isChecked && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }
        });

        mOmniTruncatedView = findViewById(R.id.view_sym_gs1databar_omni_truncated_enable);
        mOmniTruncatedView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateOmniTruncated(isChecked);
                if (mTitleView.isChecked() && !isChecked && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }
        });

        mStackedView = findViewById(R.id.view_sym_gs1databar_stacked_enable);
        mStackedView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateStacked(isChecked);
                if (mTitleView.isChecked() && !isChecked && isAllDisabled()) {
                    mTitleView.setChecked(false);
                }
            }
        });

        // Pushes the stored variant flags onto the five switches once all of them have been found.
        initSubProp();
    }

    /**
     * Writes the master flag and then re-syncs the variant switches. The variant flags keep their
     * stored values; only the switches are refreshed.
     */
    private void updateProp(boolean isEnabled) {
        CDSymbology.GS1Databar.setGS1Databar(isEnabled);
        initSubProp();
    }

    /**
     * Reads each variant flag and passes it through its update method, which writes the same value
     * back and sets the matching switch. Afterwards the switches and the store agree.
     */
    private void initSubProp() {
        updateExpanded(CDSymbology.GS1Databar.getExpanded());
        updateExpandedStacked(CDSymbology.GS1Databar.getExpandedStacked());
        updateLimited(CDSymbology.GS1Databar.getLimited());
        updateOmniTruncated(CDSymbology.GS1Databar.getOmniTruncated());
        updateStacked(CDSymbology.GS1Databar.getStacked());
    }

    /**
     * Each of the five update methods pairs one store setter with one switch. This pairing keeps
     * isAllDisabled, which looks only at the switches, in step with the store.
     */
    private void updateExpanded(boolean isEnabled) {
        CDSymbology.GS1Databar.setExpanded(isEnabled);
        mExpandedView.setChecked(isEnabled);
    }

    private void updateExpandedStacked(boolean isEnabled) {
        CDSymbology.GS1Databar.setExpandedStacked(isEnabled);
        mExpandedStackView.setChecked(isEnabled);
    }

    private void updateLimited(boolean isEnabled) {
        CDSymbology.GS1Databar.setLimited(isEnabled);
        mLimitedView.setChecked(isEnabled);
    }

    private void updateOmniTruncated(boolean isEnabled) {
        CDSymbology.GS1Databar.setOmniTruncated(isEnabled);
        mOmniTruncatedView.setChecked(isEnabled);
    }

    private void updateStacked(boolean isEnabled) {
        CDSymbology.GS1Databar.setStacked(isEnabled);
        mStackedView.setChecked(isEnabled);
    }

    private boolean canDisable() {
        if (!mExpandedView.isChecked() && !mExpandedStackView.isChecked() && !mLimitedView.isChecked() && !mOmniTruncatedView.isChecked() && !mStackedView.isChecked()) {
            Toast.makeText(mContext, "At least one setting should be enabled.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * True only when all five variant switches are unchecked. The store is not consulted.
     */
    private boolean isAllDisabled() {
        return !mExpandedView.isChecked() && !mExpandedStackView.isChecked() && !mLimitedView.isChecked() && !mOmniTruncatedView.isChecked() && !mStackedView.isChecked();
    }

    @Override
    public void enableSymbology(boolean isEnabled) {
        mTitleView.setChecked(isEnabled);
        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        // When the object says sub-settings are not displayed, the title icon is hidden.
        this.mSymbologyObj = symbologyObj;
        if (!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Only the master flag returns to the object's default. initSubProp then re-applies the
        // stored variant flags rather than resetting them.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.GS1Databar.setGS1Databar(mSymbologyObj.getDefaultState());

        // reset sub prop
        initSubProp();
    }

}
