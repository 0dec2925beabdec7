/*
 * Implements a header bar with back and menu icons, a centered title and an optional caption.
 * Clicks on either icon go to one OnClickActionBarListener, which may be set at any time or left
 * null. The caption can blink through a Runnable that reposts itself on a Handler.
 * startFlashCaption and stopFlashCaption share that Handler and Runnable, so the same pair is
 * reused on every start.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.quasavex.cortex_scan.R;

/**
 * Header ActionBar View
 */
public class HeaderView extends LinearLayoutCompat {

    private static final String TAG = HeaderView.class.getSimpleName();

    /**
     * Receives taps on the back and menu icons. The icon click handlers read the field on each
     * click, so a listener swapped in later takes effect at once.
     */
    public interface OnClickActionBarListener {
        void onClickBack();
        void onClickMenu();
    }

    private ImageView mBackView;
    private ImageView mMenuView;

    private TextView mCenterTitleView;
    private TextView mCaptionView;

    private OnClickActionBarListener mOnClickActionBarListener;

    public HeaderView(Context context) {
        super(context);
        init(context, null);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_header, this);
        Log.i(TAG, "");

        mCenterTitleView = findViewById(R.id.view_header_title);
        mCaptionView = findViewById(R.id.view_header_caption);

        mBackView = findViewById(R.id.view_header_back);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickActionBarListener != null) {
                    mOnClickActionBarListener.onClickBack();
                }
            }
        });

        mMenuView = findViewById(R.id.view_header_menu);
        mMenuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickActionBarListener != null) {
                    mOnClickActionBarListener.onClickMenu();
                }
            }
        });
    }

    public void setTitle(String title) {
        if(mCenterTitleView != null) {
            mCenterTitleView.setText(title);
        }
    }

    public void setCaption(String caption) {
        if(mCaptionView != null) {
            mCaptionView.setText(caption);
        }

        // An empty or null caption hides the caption view with GONE so the header collapses, and
        // any other text shows it.
        mCaptionView.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
    }

    private Handler mFlashHandler;
    private Runnable mFlashRunnable;
    /**
     * Each call removes any pending run before scheduling a new one, so repeated calls never stack
     * timers. The delay depends on the current state: an invisible caption becomes visible after
     * 500 ms and a visible one goes invisible after 1000 ms, so it is shown twice as long as it is
     * hidden. The Handler uses the calling thread's Looper, so the first call must come from a
     * thread that has one, such as the main thread.
     */
    public void startFlashCaption() {
        if(mFlashRunnable == null) {
            mFlashRunnable = new Runnable() {
                @Override
                public void run() {
                    // Toggles the caption, then calls startFlashCaption again to schedule the next
                    // toggle, which keeps the blinking going until stopFlashCaption removes it.
                    mCaptionView.setVisibility(mCaptionView.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
                    startFlashCaption();
                }
            };
        }

        if(mFlashHandler == null) {
            mFlashHandler = new Handler();
        }

        if (mFlashHandler != null) {
            if (mFlashHandler != null) {
                mFlashHandler.removeCallbacks(mFlashRunnable);
            }
        }

        mFlashHandler.postDelayed(mFlashRunnable, mCaptionView.getVisibility() == View.INVISIBLE ? 500 : 1000);
    }

    /**
     * Only cancels the pending toggle. The caption keeps whatever visibility it had at that
     * moment, which may be INVISIBLE.
     */
    public void stopFlashCaption() {
        if (mFlashHandler != null) {
            if (mFlashHandler != null) {
                mFlashHandler.removeCallbacks(mFlashRunnable);
            }
        }
    }

    public void setBackVisibility(int visibility) {
        mBackView.setVisibility(visibility);
    }

    public void setMenuVisibility(int visibility) {
        mMenuView.setVisibility(visibility);
    }

    public void setOnClickActionBarListener(OnClickActionBarListener onClickActionBarListener) {
        mOnClickActionBarListener = onClickActionBarListener;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
     * such resource exists, and then this returns 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        }

        return statusBarHeight;
    }

    private int getDefaultPadding() {
        return getResources().getDimensionPixelSize(R.dimen.padding_8);
    }
}
