/*
 * A row with an icon and a title, set up from layout attributes for icon, title text and text
 * colour. Clicks come through one of two routes: setOnClickIconTextListener reports text and icon
 * taps separately, while setOnClickViewListener sends both to one plain click listener. Whichever
 * route is set last wins, because both set the click listeners of the same two child views.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.cortex_scan.R;

public class IconTextView extends LinearLayoutCompat {
    private static final String TAG = IconTextView.class.getSimpleName();

    public interface OnClickIconTextListener {
        void onClickText();
        void onClickIcon();
    }

    private ImageView mIconView;
    private TextView mTitleView;

    private OnClickIconTextListener mListener;

    public IconTextView(Context context) {
        super(context);
        init(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_icon_text, this);
        Log.i(TAG, "");

        mIconView = findViewById(R.id.view_icon_text_icon);
        mTitleView = findViewById(R.id.view_icon_text_title);

        // Attributes from layout
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);

        // Without an icon attribute, the icon keeps whatever image the inflated layout gives it
        // and stays visible.
        int iconRes = a.getResourceId(1, 0);
        if (iconRes != 0) {
            mIconView.setImageResource(iconRes);
        }
        CharSequence title = a.getString(2);
        mTitleView.setText(title);
        // A colour of 0 counts as not set and keeps the layout's text colour, so fully transparent
        // black cannot be chosen here.
        int color = a.getColor(0, 0);
        if (color != 0) {
            mTitleView.setTextColor(color);
        }

        a.recycle();
    }

    public void setOnClickIconTextListener(OnClickIconTextListener listener) {
        mListener = listener;

        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickText();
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

    /**
     * Replaces any handlers installed by setOnClickIconTextListener. The title and the icon then
     * call the same listener, which can tell them apart by the View passed in.
     */
    public void setOnClickViewListener(View.OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
        mIconView.setOnClickListener(listener);
    }
}
