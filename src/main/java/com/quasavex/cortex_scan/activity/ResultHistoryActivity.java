package com.quasavex.cortex_scan.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.BarcodeData;
import com.quasavex.cortex_scan.view.BarcodeResultView;

import java.util.ArrayList;

/**
 * The session's scan history, oldest first, as the scan screens pass it: "barcode_list" holds the
 * BarcodeData entries and the last "barcode_latest_count" of them, the latest batch, are marked.
 */
public class ResultHistoryActivity extends CommonUIActivity {
    private static final String TAG = ResultHistoryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_history);
        Log.i(TAG, "");
        setView();
    }

    @Override
    protected void initSDK() {
    }

    @Override
    protected void setView() {
        final ArrayList<BarcodeData> barcodeList = (ArrayList<BarcodeData>) getIntent().getSerializableExtra("barcode_list");
        final int firstLatest = barcodeList.size() - getIntent().getIntExtra("barcode_latest_count", 0);
        ListView listView = findViewById(R.id.activity_result_history_list);
        listView.setAdapter(new ArrayAdapter<BarcodeData>(this, R.layout.list_item_result_history, barcodeList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.list_item_result_history, parent, false);
                ((BarcodeResultView) view.findViewById(R.id.list_item_result_history_barcode)).setBarcodeResult(getItem(position));
                view.findViewById(R.id.list_item_result_history_latest).setVisibility(position >= firstLatest ? View.VISIBLE : View.GONE);
                return view;
            }
        });
        // Scrolled to the end, where the latest batch is.
        listView.setSelection(barcodeList.size() - 1);
    }
}
