/*
 * Provides one on/off row for a single postal barcode type, chosen at run time from the
 * SymbologyObj passed to setSymbologyObj. The type is kept in mSymbology, and
 * setPostalSymbologyEnabled and isPostalSymbologyEnabled branch on it to reach the matching
 * CDSymbology class, so one layout serves ten postal types. Until setSymbologyObj runs, mSymbology
 * is null: the getter returns false and the setter changes nothing. setSymbologyObj reads the
 * stored flag and pushes it to the title switch, and resetDefault writes the object's default
 * state back to both the switch and the store.
 */
package com.quasavex.cortex_scan.view.symbology.codepostal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.CDSymbology.AustraliaPost;
import com.quasavex.CDSymbology.CanadaPost;
import com.quasavex.CDSymbology.DutchPost;
import com.quasavex.CDSymbology.JapanPost;
import com.quasavex.CDSymbology.KoreaPost;
import com.quasavex.CDSymbology.RoyalMail;
import com.quasavex.CDSymbology.UPUTag;
import com.quasavex.CDSymbology.UspsIntelligentMail;
import com.quasavex.CDSymbology.UspsPlanet;
import com.quasavex.CDSymbology.UspsPostnet;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class PostalView extends LinearLayoutCompat implements SymbologyImpl{
    private final static String TAG = PostalView.class.getSimpleName();
    private Context mContext;

    private IconSwitchView mTitleView;

    /**
     * Source of the title, the symbology type, the default state and whether sub-settings are
     * shown.
     */
    private SymbologyObj mSymbologyObj;
    /**
     * Selects which CDSymbology postal class each dispatch method addresses; null until
     * setSymbologyObj.
     */
    private CDSymbology.CDSymbologyType mSymbology;

    public PostalView(Context context) {
        super(context);
        init(context, null);
    }

    public PostalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PostalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        View.inflate(context, R.layout.view_sym_postal, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        // The title icon starts hidden, which matches the empty onClickIcon below.
        mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);

        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                // Switch changes go straight to the store for whichever postal type mSymbology
                // holds.
                updateProp(isChecked);
            }
        });
    }

    /**
     * Single entry point for writing the flag, shared by the switch listener and enableSymbology.
     */
    private void updateProp(boolean isEnabled) {
        setPostalSymbologyEnabled(isEnabled);
    }

    private void setPostalSymbologyEnabled(boolean isEnable) {
        // Compares mSymbology against ten postal types by reference; a type not listed here, or
        // null, falls through and stores nothing.
        if (mSymbology == CDSymbology.CDSymbologyType.australiaPost) {
            AustraliaPost.setAustraliaPost(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.canadaPost) {
            CanadaPost.setCanadaPost(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.dutchPost) {
            DutchPost.setDutchPost(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.japanPost) {
            JapanPost.setJapanPost(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.koreaPost) {
            KoreaPost.setKoreaPost(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.royalMail) {
            RoyalMail.setRoyalMail(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.upuTag) {
            UPUTag.setUPUTag(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsIntelligentMail) {
            UspsIntelligentMail.setUspsIntelligentMail(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsPlanet) {
            UspsPlanet.setUspsPlanet(isEnable);
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsPostnet) {
            UspsPostnet.setUspsPostnet(isEnable);
        }
    }

    private boolean isPostalSymbologyEnabled() {
        // Starts at false so that an unmatched or unset type reads as disabled.
        boolean result = false;
        if (mSymbology == CDSymbology.CDSymbologyType.australiaPost) {
            result = AustraliaPost.getAustraliaPost();
        } else if (mSymbology == CDSymbology.CDSymbologyType.canadaPost) {
            result = CanadaPost.getCanadaPost();
        } else if (mSymbology == CDSymbology.CDSymbologyType.dutchPost) {
            result = DutchPost.getDutchPost();
        } else if (mSymbology == CDSymbology.CDSymbologyType.japanPost) {
            result = JapanPost.getJapanPost();
        } else if (mSymbology == CDSymbology.CDSymbologyType.koreaPost) {
            result = KoreaPost.getKoreaPost();
        } else if (mSymbology == CDSymbology.CDSymbologyType.royalMail) {
            result = RoyalMail.getRoyalMail();
        } else if (mSymbology == CDSymbology.CDSymbologyType.upuTag) {
            result = UPUTag.getUPUTag();
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsIntelligentMail) {
            result = UspsIntelligentMail.getUspsIntelligentMail();
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsPlanet) {
            result = UspsPlanet.getUspsPlanet();
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsPostnet) {
            result = UspsPostnet.getUspsPostnet();
        }

        return result;
    }

    // No symbology-specific defaults are applied for any postal type.
    private void resetPostalSymbologyDefault() {
        if (mSymbology == CDSymbology.CDSymbologyType.australiaPost) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.canadaPost) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.dutchPost) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.japanPost) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.koreaPost) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.royalMail) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.upuTag) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsIntelligentMail) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsPlanet) {
        } else if (mSymbology == CDSymbology.CDSymbologyType.uspsPostnet) {
        }
    }

    @Override
    public void enableSymbology(boolean isEnabled) {
        // Sets the switch, then writes the flag through updateProp for the current type.
        mTitleView.setChecked(isEnabled);

        updateProp(isEnabled);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;
        // Must be set before the title and enable state below, since both dispatch methods branch
        // on it.
        mSymbology = mSymbologyObj.getSymbology();
        mTitleView.setTitle(mSymbologyObj.getTitle());

        // Reads the stored flag for this type and writes it back through enableSymbology, so the
        // switch shows the current state while the stored value is unchanged; for example, if
        // royalMail is on, the switch is checked and setRoyalMail(true) runs again.
        enableSymbology(isPostalSymbologyEnabled());

        // init has already hidden the icon; this keeps it hidden when sub-display is off.
        if(!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Runs the per-type default hook before the enable flag is reset.
        resetPostalSymbologyDefault();

        // Requires setSymbologyObj to have run; the switch and the stored flag both take the
        // object's default state.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        setPostalSymbologyEnabled(mSymbologyObj.getDefaultState());
    }
}
