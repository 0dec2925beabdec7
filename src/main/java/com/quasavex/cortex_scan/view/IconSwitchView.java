/*
 * A row pairing an optional icon with a labelled switch. Construction reads the icon, title and
 * initial checked state from layout attributes. No callbacks fire until setOnClickIconTextListener
 * installs handlers on both the switch and the icon, and those forward to whatever listener the
 * field holds when the event occurs. setEnabled and setIconViewState control how the icon
 * responds.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;

import com.quasavex.cortex_scan.R;

public class IconSwitchView extends LinearLayoutCompat {
    private static final String TAG = IconSwitchView.class.getSimpleName();

    public interface OnClickIconSwitchListener {
        void onClickIcon();
        void onCheckedChangeSwitch(boolean isChecked);
    }

    /**
     * Values accepted by setIconViewState; any other int is ignored.
     */
    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_HIDE = 2;

    private ImageView mIconView;
    private SwitchCompat mSWEnableView;

    private OnClickIconSwitchListener mListener;

    public IconSwitchView(Context context) {
        super(context);
        init(context, null);
    }

    public IconSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_icon_switch, this);
        Log.i(TAG, "");

        mIconView = findViewById(R.id.view_icon_switch_icon);
        mSWEnableView = findViewById(R.id.view_icon_switch_enable);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconSwitchView);

        // Icon
        int iconRes = typedArray.getResourceId(1, 0);
        // Resource id 0 means no icon attribute was given, so the icon is removed from the layout
        // with GONE.
        if (iconRes != 0) {
            mIconView.setImageResource(iconRes);
            mIconView.setVisibility(VISIBLE);
        } else {
            mIconView.setVisibility(GONE);
        }
        // Title
        setTitle(typedArray.getString(2));
        // Check Default
        boolean isChecked = typedArray.getBoolean(0, true);
        mSWEnableView.setChecked(isChecked);

        typedArray.recycle();
    }

    /**
     * Installs both the switch and icon handlers, and until this runs, toggling or tapping reports
     * nothing. A later call replaces the earlier listener, and passing null silences both
     * callbacks.
     */
    public void setOnClickIconTextListener(OnClickIconSwitchListener listener) {
        mListener = listener;

        mSWEnableView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onCheckedChangeSwitch(isChecked);
                }
            }
        });

        mIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickIcon();
                }
            }
        });
    }

    public void setTitle(String title) {
        mSWEnableView.setText(title);
    }

    public void setChecked(boolean check) {
        // Once handlers are installed, a change of state made here triggers onCheckedChangeSwitch
        // just as a tap would. Before that, no callback runs.
        mSWEnableView.setChecked(check);
    }

    /**
     * ENABLED and DISABLED only change the icon's enabled flag, and HIDE only makes it INVISIBLE,
     * so it keeps its space. None of them restores visibility, so an icon hidden here stays hidden
     * after a later ENABLED.
     */
    public void setIconViewState(int state) {
        if(state == STATE_ENABLED) {
            mIconView.setEnabled(true);
        } else if(state == STATE_DISABLED) {
            mIconView.setEnabled(false);
        } else if(state == STATE_HIDE) {
            mIconView.setVisibility(INVISIBLE);
        }
    }

    public boolean isChecked() {
        return mSWEnableView.isChecked();
    }

    /**
     * The base call affects only this container, so the icon and switch are set explicitly to
     * match.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mIconView.setEnabled(enabled);
        mSWEnableView.setEnabled(enabled);
    }
}
