/*
 * Builds the UPC-A settings panel and keeps its switches in step with the shared CDSymbology.UPCA
 * settings. Inflating the layout wires a title switch that turns the symbology on or off, and an
 * icon on that title that shows or hides the option list. It also wires seven option switches,
 * each of which writes its flag to CDSymbology.UPCA and shows it on screen. initSubProp re-reads
 * every stored option and pushes it back through the same update methods, so the panel matches the
 * global state after construction, after the title toggles and after a reset.
 */
package com.quasavex.cortex_scan.view.symbology.code1d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

/**
 * Implements SymbologyImpl, so a parent can enable, configure and reset this panel through the
 * same calls it uses for UPCEView.
 */
public class UPCAView extends LinearLayoutCompat implements SymbologyImpl {

    private Context mContext;


    private static final String TAG = UPCAView.class.getSimpleName();
    /**
     * Display and default settings supplied by the parent; null until setSymbologyObj runs, and
     * resetDefault dereferences it.
     */
    private SymbologyObj mSymbologyObj;

    private IconSwitchView mTitleView;

    /**
     * Holds the option switches; the title icon toggles its visibility, and it is forced to GONE
     * when the symbology is switched off.
     */
    private LinearLayoutCompat mContentLayout;
    private IconSwitchView mAppSpaceView;
    private IconSwitchView mRequireSupplementalView;
    private IconSwitchView mCovertToEAN13View;
    private IconSwitchView mStripCheckDigitView;
    private IconSwitchView mStripUPCASystemNumberDigitView;

    private IconSwitchView mSupplemental2digitView;
    private IconSwitchView mSupplemental5digitView;

    public UPCAView(Context context) {
        super(context);
        init(context, null);
    }

    public UPCAView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UPCAView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors share this; attrs is accepted but not read here.
     */
    private void init(Context context, AttributeSet attrs)
    {
        mContext = context;
        inflate(context, R.layout.view_sym_upca, this);

        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);

        // The title starts from the global UPC-A flag rather than from the layout, so the panel
        // always opens showing the stored setting.
        mTitleView.setChecked(CDSymbology.UPCA.getUPCA());
        mTitleView.setIconViewState((CDSymbology.UPCA.getUPCA()) ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {


            // Tapping the icon only folds or unfolds the option list and changes no setting.
            @Override
            public void onClickIcon() {
                mContentLayout.setVisibility((mContentLayout.getVisibility()==View.VISIBLE) ?
                        View.GONE : View.VISIBLE);
            }

            // Example: the list is VISIBLE and the switch is turned off, so the flag becomes
            // false, the options are re-synced, the icon is DISABLED and the list is GONE; when
            // the switch is turned back on, the list stays GONE until the icon is tapped.
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);
                mTitleView.setIconViewState((isChecked) ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);

                //keep the content visibility when enabled, hide it when disabled
                mContentLayout.setVisibility((isChecked) ?
                        mContentLayout.getVisibility() : View.GONE);
            }
        });

        // This lookup comes after the title listener is registered, which works because the
        // listener only reads this field when a user event fires, after init has returned.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        // Every option switch below follows one pattern: a change calls the matching update
        // method, which stores the flag in CDSymbology.UPCA and checks the switch to match, and
        // icon taps do nothing.
        mAppSpaceView = findViewById(R.id.view_sym_upca_add_space_enable);
        mAppSpaceView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateAddSpace(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mRequireSupplementalView = findViewById(R.id.view_sym_upca_require_supplemental_enable);
        mRequireSupplementalView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateRequireSupplemental(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mCovertToEAN13View = findViewById(R.id.view_sym_upca_covert_ean13_enable);
        mCovertToEAN13View.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateCovertToEAN13(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mStripCheckDigitView = findViewById(R.id.view_sym_upca_strip_check_digit_enable);
        mStripCheckDigitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateStripCheckDigit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mStripUPCASystemNumberDigitView = findViewById(R.id.view_sym_upca_strip_system_number);
        mStripUPCASystemNumberDigitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateStripUPCASystemNumberDigit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });

        mSupplemental2digitView = findViewById(R.id.view_sym_upca_supplemental_2digit_enable);
        mSupplemental2digitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateSupplemental2digit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });


        mSupplemental5digitView = findViewById(R.id.view_sym_upca_supplemental_5digit_enable);
        mSupplemental5digitView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateSupplemental5digit(isChecked);
            }

            @Override
            public void onClickIcon() {
            }
        });


        //init the enable/disable for sub object
        initSubProp();
    }

    /**
     * Writes the master flag first and then re-syncs the options from their stored values; the
     * options keep those values whether the symbology is being turned on or off.
     */
    private void updateProp(boolean enabled)
    {
        CDSymbology.UPCA.setUPCA(enabled);
        initSubProp();
    }

    /**
     * Each value is read and written back unchanged, so the effect is that every option switch
     * shows exactly what CDSymbology.UPCA holds.
     */
    private void initSubProp()
    {
        updateAddSpace(CDSymbology.UPCA.getSupplementAddSpace());
        updateRequireSupplemental(CDSymbology.UPCA.getSupplementRequired());
        updateCovertToEAN13(CDSymbology.UPCA.getConvertToEAN13());
        updateStripCheckDigit(CDSymbology.UPCA.getStripCheckDigit());
        updateStripUPCASystemNumberDigit(CDSymbology.UPCA.getStripNumberSystemDigit());
        updateSupplemental2digit(CDSymbology.UPCA.getSupplement2Digit());
        updateSupplemental5digit(CDSymbology.UPCA.getSupplement5Digit());
    }

    /**
     * All seven update methods store the flag before setting the switch, which lets them serve
     * both user changes and initSubProp.
     */
    private void updateAddSpace(boolean enabled)
    {
        CDSymbology.UPCA.setSupplementAddSpace(enabled);
        mAppSpaceView.setChecked(enabled);
    }

    private void updateRequireSupplemental(boolean enabled)
    {
        CDSymbology.UPCA.setSupplementRequired(enabled);
        mRequireSupplementalView.setChecked(enabled);
    }

    private void updateCovertToEAN13(boolean enabled)
    {
        CDSymbology.UPCA.setConvertToEAN13(enabled);
        mCovertToEAN13View.setChecked(enabled);
    }

    private void updateStripCheckDigit(boolean enabled)
    {
        CDSymbology.UPCA.setStripCheckDigit(enabled);
        mStripCheckDigitView.setChecked(enabled);
    }

    private void updateStripUPCASystemNumberDigit(boolean enabled)
    {
        CDSymbology.UPCA.setStripNumberSystemDigit(enabled);
        mStripUPCASystemNumberDigitView.setChecked(enabled);
    }

    private void updateSupplemental2digit(boolean enabled)
    {
        CDSymbology.UPCA.setSupplement2Digit(enabled);
        mSupplemental2digitView.setChecked(enabled);
    }

    private void updateSupplemental5digit(boolean enabled)
    {
        CDSymbology.UPCA.setSupplement5Digit(enabled);
        mSupplemental5digitView.setChecked(enabled);
    }

    /**
     * Sets the title switch and the global flag; unlike the title listener, this method does not
     * itself change the icon state or the option list's visibility.
     */
    @Override
    public void enableSymbology(boolean enable)
    {
        mTitleView.setChecked(enable);
        updateProp(enable);
    }

    /**
     * Must run before resetDefault, which reads mSymbologyObj.
     */
    @Override
    public void setSymbologyObj(SymbologyObj symObj)
    {
        mSymbologyObj = symObj;
        // When sub-options are not to be displayed, the title icon is hidden; otherwise the icon
        // state chosen in init is left as it is.
        if(!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    /**
     * Only the master flag returns to its default; the options are re-applied from their current
     * stored values, not reset.
     */
    @Override
    public void resetDefault()
    {
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.UPCA.setUPCA(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
