/*
 * Opens the station detail screen through its implicit action with a station id extra, and checks
 * the two ways its load can end. A known id fills the line list and hides the empty view. An
 * unknown id shows the server's error as a toast and leaves the empty view visible. Loading is
 * asynchronous, so each test polls with await before asserting.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.activity.StationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Station detail opened by its implicit intent: the lines at the station, or the server's error. */
public class StationDetailScreenTest extends BustripScreenTest {

    /**
     * Resolves the action first, so the test fails if the manifest stops mapping it to
     * StationDetailActivity. It then pins the intent to that resolved class before building the
     * activity and running it through setup.
     */
    private StationDetailActivity open(String stationId) {
        Intent intent = new Intent("com.ixiaom.hefei.stationDetail").putExtra("station_id_key", stationId);
        assertEquals(StationDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(StationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheLinesAtTheStation() {
        StationDetailActivity a = open("S013");
        RecyclerView lines = a.findViewById(R.id.rv_station_detail);
        // At least three rows must arrive before the empty view is checked, so the check runs
        // after the list has been filled.
        await(() -> count(lines) >= 3);
        assertEquals(View.GONE, a.findViewById(R.id.ll_empty_station_detail).getVisibility());
    }

    @Test
    public void unknownStationShowsTheErrorAndTheEmptyView() {
        StationDetailActivity a = open("S999");
        await(() -> "站点不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_empty_station_detail).getVisibility());
    }
}
