/*
 * Starts the history screen with three scans and a latest count of 2 in its intent, then builds
 * each row from the list's adapter. Each row is checked for its data, symbology name, scan time,
 * decode time in milliseconds and latest-batch marker.
 */
package com.quasavex.cortex_scan.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasavex.CDSymbology;
import com.quasavex.cortex_scan.R;
import com.quasavex.cortex_scan.objs.BarcodeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResultHistoryActivityTest {

    @Test
    public void listsTheHistoryAndMarksTheLatestBatch() {
        // Entries are added oldest first, and the third constructor argument is the decode time.
        ArrayList<BarcodeData> history = new ArrayList<>();
        history.add(new BarcodeData("OLD-1", CDSymbology.CDSymbologyType.code128, 12));
        history.add(new BarcodeData("NEW-1", CDSymbology.CDSymbologyType.code39, 7));
        history.add(new BarcodeData("NEW-2", CDSymbology.CDSymbologyType.ean13, 9));
        // barcode_latest_count 2 marks the last two of the three entries, indexes 1 and 2, as the
        // latest batch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultHistoryActivity.class)
                .putExtra("barcode_latest_count", 2)
                .putExtra("barcode_list", history);
        ResultHistoryActivity activity = Robolectric.buildActivity(ResultHistoryActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.activity_result_history_list);
        assertEquals(3, list.getCount());
        for (int i = 0; i < 3; i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            View row = list.getAdapter().getView(i, null, list);
            BarcodeData data = history.get(i);
            assertEquals(data.getData(), text(row, R.id.view_barcode_result_barcode));
            // The symbology is shown by its display string from CDSymbology, not by the enum name.
            assertEquals(CDSymbology.getStringFromSymbologyType(data.getType()), text(row, R.id.view_barcode_result_symbology));
            assertEquals(data.getScanTime(), text(row, R.id.view_barcode_result_scan_time));
            // The decode time is shown with an "ms" suffix, so 12 becomes "12ms".
            assertEquals(data.getDecodeTime() + "ms", text(row, R.id.view_barcode_result_decode_time));
            // Only index 0, the older entry outside the batch, has its marker hidden.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.list_item_result_history_latest).getVisibility());
        }
    }

    private static String text(View row, int id) {
        // getText returns a CharSequence; toString makes it comparable with the expected strings.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
