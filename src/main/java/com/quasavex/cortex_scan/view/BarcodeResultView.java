/*
 * Shows one decoded barcode as a table of value, length, symbology, scan time and decode time.
 * Construction inflates the row layout into this table, caches the value text views and applies
 * two layout attributes. After that, setBarcodeResult fills every value cell from a BarcodeData,
 * and clearView blanks them again while leaving row visibility as configured.
 */
package com.quasavex.cortex_scan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.BarcodeData;

public class BarcodeResultView extends TableLayout {
    private static final String TAG = BarcodeResultView.class.getSimpleName();

    private TextView mBarcodeValueView;
    private TextView mLengthValueView;
    private TextView mSymbologyValueView;
    private TextView mScanTimeValueView;
    private TextView mDecodeTimeValueView;

    private TableRow mBarcodeRowView;
    private TableRow mLengthRowView;
    private TableRow mSymbologyRowView;
    private TableRow mScanTimeRowView;
    private TableRow mDecodeTimeRowView;

    public BarcodeResultView(Context context) {
        super(context);
        init(context, null);
    }

    public BarcodeResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_barcode_result, this);
        Log.i(TAG, "");

        mBarcodeValueView = findViewById(R.id.view_barcode_result_barcode);
        mLengthValueView = findViewById(R.id.view_barcode_result_length);
        mSymbologyValueView = findViewById(R.id.view_barcode_result_symbology);
        mScanTimeValueView = findViewById(R.id.view_barcode_result_scan_time);
        mDecodeTimeValueView = findViewById(R.id.view_barcode_result_decode_time);

        mBarcodeRowView = findViewById(R.id.view_barcode_result_barcode_row);
        mLengthRowView = findViewById(R.id.view_barcode_result_length_row);
        mSymbologyRowView = findViewById(R.id.view_barcode_result_symbology_row);
        mScanTimeRowView = findViewById(R.id.view_barcode_result_scan_time_row);
        mDecodeTimeRowView = findViewById(R.id.view_barcode_result_decode_time_row);

        // Index 0 of the BarcodeResultView styleable makes the barcode value a single line, and
        // index 1 hides the scan-time row. Both default to false, so a view built in code with
        // null attrs shows every row with wrapping text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BarcodeResultView);

        // Single line
        boolean needSingleLine = typedArray.getBoolean(0, false);
        mBarcodeValueView.setSingleLine(needSingleLine);
        // ScanTime
        boolean needHideScanTime = typedArray.getBoolean(1, false);
        // GONE rather than INVISIBLE, so the table closes the gap the row would leave.
        mScanTimeRowView.setVisibility(needHideScanTime ? GONE : VISIBLE);

        // The TypedArray must be recycled once read, and it is not touched after this.
        typedArray.recycle();
    }

    public void setBarcodeResult(BarcodeData data) {
        mBarcodeValueView.setText(data.getData());
        // Length is the character count of the decoded string, so "ABC123" shows "6".
        mLengthValueView.setText(String.valueOf(data.getData().length()));
        mSymbologyValueView.setText(CDSymbology.getStringFromSymbologyType(data.getType()));
        mScanTimeValueView.setText(data.getScanTime());
        // Decode time gets a fixed "ms" suffix, so a value of 42 reads "42ms".
        mDecodeTimeValueView.setText(data.getDecodeTime() + "ms");
    }

    public void clearView() {
        mBarcodeValueView.setText("");
        mLengthValueView.setText("");
        mSymbologyValueView.setText("");
        mScanTimeValueView.setText("");
        mDecodeTimeValueView.setText("");
    }
}
