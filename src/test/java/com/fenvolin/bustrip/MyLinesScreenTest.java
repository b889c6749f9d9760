/*
 * Stores rows in the collected-line and history-line databases through the base class's write
 * helper, hosts the fragment that lists them, and waits for the list to fill before checking row
 * text. The collected-line test also taps the row and checks the line and station ids carried by
 * the next started intent.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.database.CollectedLineDatabase;
import com.fenvolin.bustrip.database.HistoryLineDatabase;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.database.entity.HistoryLine;
import com.fenvolin.bustrip.fragment.CollectedLineFragment;
import com.fenvolin.bustrip.fragment.HistoryLineFragment;

import org.junit.Test;

import java.util.Collections;

/** The collected-lines home tab with the live state at the collected station, and the viewed lines. */
public class MyLinesScreenTest extends BustripScreenTest {

    @Test
    public void collectedLineShowsItsBusesAndOpensTheLine() {
        CollectedLine line = new CollectedLine();
        line.appKey = KEY;
        line.lineId = "L001";
        line.lineName = "1路";
        line.endBusStation = "长青路";
        line.collectionStationId = "S013";
        line.collectionStation = "中央大街";
        line.remind = 2;
        // The row is stored before the fragment is hosted, and the test then waits for it rather
        // than assuming the list loads at once.
        write(() -> CollectedLineDatabase.getDatabase(app).collectedLineDao().insert(Collections.singletonList(line)));
        RecyclerView list = hostFragment(new CollectedLineFragment()).requireView().findViewById(R.id.rv_collected_line);
        String arriving = app.getString(R.string.bustrip_arriving);
        // The row and its live-state text may arrive separately, so both the single row and the
        // arriving text in tv_distance are awaited together.
        await(() -> count(list) == 1 && arriving.equals(((TextView) row(list, 0).findViewById(R.id.tv_distance)).getText().toString()));
        assertEquals("1路", ((TextView) row(list, 0).findViewById(R.id.tv_collected_line_name)).getText().toString());
        tapRow(list, 0);
        Intent intent = next();
        assertEquals("L001", intent.getStringExtra("line_id"));
        assertEquals("S013", intent.getStringExtra("station_id"));
    }

    @Test
    public void viewedLinesAreListedNewestFirst() {
        // Each entry is id, name and view time. 8路 has the later view time (2), so it must come
        // before 2路 (1).
        for (String[] l : new String[][]{{"L003", "2路", "1"}, {"L009", "8路", "2"}}) {
            HistoryLine line = new HistoryLine();
            line.appKey = KEY;
            line.lineId = l[0];
            line.lineName = l[1];
            line.viewTime = Long.parseLong(l[2]);
            // Each pass creates a fresh HistoryLine that the lambda captures, so the two inserts
            // write two distinct rows.
            write(() -> HistoryLineDatabase.getDatabase(app).historyLineDao().insert(line));
        }
        RecyclerView list = hostFragment(new HistoryLineFragment()).requireView().findViewById(R.id.rv_history_line);
        // The list must reach three rows although two lines were stored. Only the first two rows
        // are checked, in newest-first order.
        await(() -> count(list) == 3);
        assertEquals("8路", ((TextView) row(list, 0).findViewById(R.id.tv_line_name)).getText().toString());
        assertEquals("2路", ((TextView) row(list, 1).findViewById(R.id.tv_line_name)).getText().toString());
    }
}
