/*
 * Lays out the QR code settings panel and keeps its widgets in step with the CDSymbology.QRCode
 * settings. Each user change is written to QRCode first and then shown on the matching widget.
 * init reads the stored enable flag, mirror, Model 1 and polarity values to seed the widgets, and
 * the title's icon folds the sub-settings panel open or shut. Switching QR on or off,
 * enableSymbology and resetDefault all go through initSubProp, which overwrites the sub-settings
 * rather than restoring earlier choices. setSymbologyObj must run before resetDefault, because
 * reset reads the default state from that object.
 */
package com.quasavex.cortex_scan.view.symbology.code2d;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.CDSymbology;
import com.quasavex.CDSymbology.QRCode.QRCodePolarity;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.SymbologyObj;
import com.quasavex.cortex_scan.utils.DialogUtils;
import com.quasavex.cortex_scan.view.IconSwitchView;
import com.quasavex.cortex_scan.view.Text2LineView;
import com.quasavex.cortex_scan.view.symbology.impl.SymbologyImpl;

public class QRView extends LinearLayoutCompat implements SymbologyImpl {
    private final static String TAG = QRView.class.getSimpleName();
    private Context mContext;

    private IconSwitchView mTitleView;

    private LinearLayoutCompat mContentLayout;

    private IconSwitchView mMirrorDecodingView;

    /**
     * Display labels for polarity, indexed by QRCodePolarity ordinal.
     */
    private String[] mPolarityStrList;
    private Text2LineView mPolarityView;

    /**
     * Set by setSymbologyObj and null until then.
     */
    private SymbologyObj mSymbologyObj;

    private IconSwitchView mModel1DecodingView;

    public QRView(Context context) {
        super(context);
        init(context, null);
    }

    public QRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        // Loaded before the listeners and the final updatePolarity call, both of which index it by
        // ordinal.
        mPolarityStrList = context.getResources().getStringArray(R.array.polarity_entries);

        View.inflate(context, R.layout.view_sym_qr, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_sym_title);
        // Seeds the title switch and its icon from the stored QR enable flag.
        mTitleView.setChecked(CDSymbology.QRCode.getQR());
        mTitleView.setIconViewState(CDSymbology.QRCode.getQR() ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
        mTitleView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
                // Icon taps only fold or unfold the sub-settings panel; they change no setting.
                mContentLayout.setVisibility(mContentLayout.getVisibility() == View.VISIBLE ?
                        View.GONE : View.VISIBLE);
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateProp(isChecked);
                mTitleView.setIconViewState(isChecked ? IconSwitchView.STATE_ENABLED : IconSwitchView.STATE_DISABLED);
                // Turning QR off collapses the panel, while turning it on keeps whatever
                // visibility the panel already had.
                mContentLayout.setVisibility(isChecked ? mContentLayout.getVisibility() : View.GONE);
            }
        });

        // Assigned after the title listener is registered; the listener reads this field only when
        // it fires.
        mContentLayout = findViewById(R.id.view_sym_content_layout);

        mMirrorDecodingView = findViewById(R.id.view_sym_qr_mirror_enable);
        mMirrorDecodingView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateMirrorDecoding(isChecked);
            }
        });

        mModel1DecodingView = findViewById(R.id.view_sym_qr_model1_decoding_enable);
        mModel1DecodingView.setOnClickIconTextListener(new IconSwitchView.OnClickIconSwitchListener() {
            @Override
            public void onClickIcon() {
            }

            @Override
            public void onCheckedChangeSwitch(boolean isChecked) {
                updateModel1Decoding(isChecked);
            }
        });

        mPolarityView = findViewById(R.id.view_sym_qr_polarity);
        mPolarityView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current polarity's ordinal preselects the matching row in the dialog.
                int n = CDSymbology.QRCode.getPolarity().ordinal();
                DialogUtils.singleChoiceListDialog(mContext,
                        "Polarity", n, mPolarityStrList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen row index is used directly as an enum ordinal, so
                                // polarity_entries must list its labels in QRCodePolarity order;
                                // for example, row 0 maps to values()[0].
                                QRCodePolarity QRCodePolarity = CDSymbology.QRCode.QRCodePolarity.values()[which];
                                updatePolarity(QRCodePolarity);
                            }
                        }).show();
            }
        });

        // Shows the stored sub-settings; runs last because it needs every child view found above.
        updateMirrorDecoding(CDSymbology.QRCode.getMirror());
        updateModel1Decoding(CDSymbology.QRCode.getModel1());
        updatePolarity(CDSymbology.QRCode.getPolarity());
    }

    private void updateProp(boolean isChecked) {
        CDSymbology.QRCode.setQR(isChecked);
        initSubProp();
    }

    private void initSubProp() {
        // Reads back the flag just stored, so the sub-settings follow it: enabling QR turns mirror
        // and Model 1 on, and disabling turns both off, whatever they were before.
        boolean isEnabled = CDSymbology.QRCode.getQR();

        updateMirrorDecoding(isEnabled);

        updateModel1Decoding(isEnabled);

        // Polarity is reset to either whether QR was enabled or disabled.
        int n = QRCodePolarity.either.ordinal();
        updatePolarity(QRCodePolarity.values()[n]);
    }


    @Override
    public void enableSymbology(boolean isEnabled) {
        // Updates the title switch, then stores the flag and resets the sub-settings through
        // updateProp.
        mTitleView.setChecked(isEnabled);

        updateProp(isEnabled);
    }

    private void updateModel1Decoding(boolean isChecked) {
        // Stores the value first and then reflects it on the switch, the same order
        // updateMirrorDecoding uses.
        CDSymbology.QRCode.setModel1(isChecked);
        mModel1DecodingView.setChecked(isChecked);
    }

    private void updateMirrorDecoding(boolean isChecked) {
        CDSymbology.QRCode.setMirror(isChecked);
        mMirrorDecodingView.setChecked(isChecked);
    }

    private void updatePolarity(QRCodePolarity QRCodePolarity) {
        CDSymbology.QRCode.setPolarity(QRCodePolarity);
        mPolarityView.setValue(mPolarityStrList[QRCodePolarity.ordinal()]);
    }

    @Override
    public void setSymbologyObj(SymbologyObj symbologyObj) {
        mSymbologyObj = symbologyObj;

        // Hides the title icon, which is the control that toggles the sub-settings panel.
        if(!mSymbologyObj.getDisplaySub()) {
            mTitleView.setIconViewState(IconSwitchView.STATE_HIDE);
        }
    }

    @Override
    public void resetDefault() {
        // Requires setSymbologyObj to have run; the default state drives both the switch and the
        // stored flag, and initSubProp then rewrites mirror, Model 1 and polarity to match.
        mTitleView.setChecked(mSymbologyObj.getDefaultState());
        CDSymbology.QRCode.setQR(mSymbologyObj.getDefaultState());
        initSubProp();
    }
}
