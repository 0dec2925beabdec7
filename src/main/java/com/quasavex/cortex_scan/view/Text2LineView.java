/*
 * Stacks a title and a value text. Both are filled from layout attributes at construction and can
 * be replaced later. The setEnabled override passes the enabled state to both texts, so their
 * state-dependent styling follows the container.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.cortex_scan.R;

public class Text2LineView extends LinearLayoutCompat {
    private static final String TAG = Text2LineView.class.getSimpleName();

    private TextView mTitleView;
    private TextView mValueView;

    public Text2LineView(Context context) {
        super(context);
        init(context, null);
    }

    public Text2LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Text2LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_text_2line, this);
        Log.i(TAG, "");

        mTitleView = findViewById(R.id.view_text_2line_title);
        mValueView = findViewById(R.id.view_text_2line_value);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Text2LineView);

        // With no attributes, getString returns null and both texts end up empty.
        String title = typedArray.getString(0);
        setTitle(title);
        String value = typedArray.getString(1);
        setValue(value);

        typedArray.recycle();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setValue(String value) {
        mValueView.setText(value);
    }

    /**
     * View.setEnabled does not cascade to children, so each text view is set here explicitly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mTitleView.setEnabled(enabled);
        mValueView.setEnabled(enabled);
    }
}
