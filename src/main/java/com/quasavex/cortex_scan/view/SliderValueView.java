/*
 * A seek bar with a text label showing its value and a unit. setSeekBarConfig stores min, max,
 * current value and unit, pushes them into the seek bar and writes the label. setSeekBarListener
 * wraps a caller's listener: each progress change is forwarded first, then mCurrent and the label
 * are updated. So the label follows user moves only after a listener has been set.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.cortex_scan.R;

public class SliderValueView extends LinearLayoutCompat {
    private static final String TAG = SliderValueView.class.getSimpleName();

    private AppCompatSeekBar mSliderView;
    private TextView mValueView;

    /**
     * Range and value are kept as floats but truncated to int whenever they are handed to the seek
     * bar or the label.
     */
    private float mMin;
    private float mMax;
    private float mCurrent;

    private String mUnit = "";

    public SliderValueView(Context context) {
        super(context);
        init(context, null);
    }

    public SliderValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SliderValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_slidervalue, this);
        Log.i(TAG, "");

        mSliderView = findViewById(R.id.view_sildervalue_seekbar);
        mValueView = findViewById(R.id.view_sildervalue_value);
    }

    public float getCurrent() {
        return mCurrent;
    }
    public float getMax() {
        return mMax;
    }
    public float getMin() {
        return mMin;
    }

    public void setSeekBarConfig(float min, float max, float current, String unit) {
        mMin = min;
        mMax = max;
        mCurrent = current;
        mUnit = unit;

        // setMin exists only from API 26. On older versions the bar always starts at 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mSliderView.setMin((int) mMin);
        }
        mSliderView.setMax((int) mMax);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mSliderView.setProgress((int) mCurrent);
        } else {
            // Before API 26 the bar's minimum is 0, so a negative current value is clamped to 0
            // for the bar. The label still shows the unclamped value, so current -2 gives progress
            // 0 and label "-2" plus the unit.
            mSliderView.setProgress((int) Math.max(0, mCurrent));
        }

        // Current 3.7 with unit "x" gives the label "3x".
        setSeekBarValue((int) mCurrent + unit);
    }

    public void setSeekBarListener(final SeekBar.OnSeekBarChangeListener listener) {
        mSliderView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(listener != null) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }

                // Progress outside the stored range, or equal to the current value, leaves
                // mCurrent and the label unchanged. With min 1 and max 10, a progress of 0, which
                // the bar allows before API 26, is skipped.
                if( progress >= mMin &&  progress <= mMax && progress != mCurrent) {
                    mCurrent = progress;
                    setSeekBarValue(progress + mUnit);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setSeekBarValue(String value) {
        mValueView.setText(value);
    }

    /**
     * Moves the bar from code. If the value changes, onProgressChanged runs with fromUser false,
     * so the label also updates when a listener is installed.
     */
    public void setZoomProgress(int progress) {
        mSliderView.setProgress(progress);
    }
}
