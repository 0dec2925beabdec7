/*
 * A titled radio group whose options come from a string-array attribute. One button per array
 * entry is added, with its position as its view id. getAnswer maps the checked id to a letter.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.cortex_scan.R;

public class SingleChoiceView extends LinearLayoutCompat {
    private static final String TAG = SingleChoiceView.class.getSimpleName();

    private Context mContext;
    private TextView mTitleView;
    private RadioGroup mRadioGroup;

    public SingleChoiceView(Context context) {
        super(context);

        init(context, null);
    }

    public SingleChoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_single_choice, this);
        Log.i(TAG, "");
        mContext = context;

        mTitleView = findViewById(R.id.view_single_choice_title);
        mRadioGroup = findViewById(R.id.view_single_choice_radio_group);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleChoiceView);

        // Title
        int titleResId = typedArray.getResourceId(1, 0);
        // The title attribute may be a string resource or literal text. A resource id is resolved
        // first, and otherwise the literal is read.
        if(titleResId != 0) {
            setTitle(context.getString(titleResId));
        } else {
            setTitle(typedArray.getString(1));
        }
        // Items
        int itemsResId =  typedArray.getResourceId(0, 0);
        if(itemsResId != 0) {
            String[] items = getResources().getStringArray(itemsResId);

            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // Each button's id is its array position, 0 for the first, which getAnswer relies on.
            // All buttons share one LayoutParams object.
            for(int i = 0; i < items.length; i++) {
                RadioButton checkBox = new RadioButton(mContext);
                checkBox.setLayoutParams(params);
                checkBox.setText(items[i]);
                checkBox.setId(i);

                mRadioGroup.addView(checkBox);
            }
        }

        typedArray.recycle();
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Adds 97, the code of 'a', to the checked id, so positions 0, 1 and 2 give "a", "b" and "c".
     * With nothing checked the id is -1, giving '`', which is not alphabetic, so "" is returned.
     * Position 26 gives '{' and also returns "".
     */
    public String getAnswer() {
        int id = mRadioGroup.getCheckedRadioButtonId() + 97; // a

        char index = (char)id;

        return Character.isAlphabetic(index) ? String.valueOf(index) : "";
    }
}
