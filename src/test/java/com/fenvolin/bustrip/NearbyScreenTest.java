/*
 * Checks the nearby screens at a location set through the amap.location system property: the bus
 * station tab with its lines and its map of place-category labels, the empty list far from any
 * station, the subway tab, and one NewNearStationAdapter row bound straight from JSON. Fragments
 * are hosted with hostFragment, and activities started by taps are brought up with start.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenvolin.bustrip.activity.NearByActivity;
import com.fenvolin.bustrip.activity.PoiSearchActivity;
import com.fenvolin.bustrip.activity.PoiSearchMoreActivity;
import com.fenvolin.bustrip.adapter.NewNearStationAdapter;
import com.fenvolin.bustrip.fragment.NearByStationHomeFragment;
import com.fenvolin.bustrip.fragment.NearbySubwayStationFragment;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.fenvolin.bustrip.net.response.NearStationsAndLines;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.widget.adapter.CommonViewHolder;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Collections;

/** The nearby home tabs (bus stations, subway) at the user's location, and the nearby map with its place categories. */
public class NearbyScreenTest extends BustripScreenTest {

    /**
     * Counts the items in the BaseQuickAdapter's data list, not the rows laid out on screen.
     */
    private static int data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void stationsTabListsStationsWithLinesAndOpensTheMapWithCategories() {
        // 31.82,117.23 lies near 中央大街, which must come first; the empty-state test uses
        // 39.90,116.40, far from every station.
        System.setProperty("amap.location", "31.82,117.23");
        agree();
        NearByStationHomeFragment tab = hostFragment(new NearByStationHomeFragment());
        RecyclerView stations = tab.requireView().findViewById(R.id.rv_stations);
        await(() -> data(stations) > 0);
        assertEquals("中央大街", text(row(stations, 0), R.id.tv_name));
        assertTrue(((ViewGroup) row(stations, 0).findViewById(R.id.ll_lines)).getChildCount() >= 3);

        tap(tab.requireView().findViewById(R.id.map_view_frame));
        NearByActivity map = start(NearByActivity.class);
        RecyclerView labels = map.findViewById(R.id.rv_map_label);
        // Label 0 opens PoiSearchActivity, whose place list must fill; label 6 opens
        // PoiSearchMoreActivity, which must list exactly 8 items.
        tapRow(labels, 0);
        PoiSearchActivity food = start(PoiSearchActivity.class);
        RecyclerView places = food.findViewById(R.id.rv_poi_list);
        await(() -> count(places) > 0);

        tapRow(labels, 6);
        PoiSearchMoreActivity more = start(PoiSearchMoreActivity.class);
        assertEquals(8, count(more.findViewById(R.id.rv_poi_item_list)));
    }

    @Test
    public void stationsTabFarFromAnyStationShowsTheEmptyState() {
        System.setProperty("amap.location", "39.90,116.40");
        agree();
        NearByStationHomeFragment tab = hostFragment(new NearByStationHomeFragment());
        RecyclerView stations = tab.requireView().findViewById(R.id.rv_stations);
        // Read right after hosting, with no wait.
        assertEquals(0, data(stations));
    }

    @Test
    public void subwayTabListsTheNearbyStationWithItsLines() {
        System.setProperty("amap.location", "31.82,117.23");
        agree();
        NearbySubwayStationFragment tab = hostFragment(new NearbySubwayStationFragment());
        RecyclerView list = tab.requireView().findViewById(R.id.rv_subway_station_list);
        await(() -> data(list) > 0);
        View first = row(list, 0);
        assertTrue(text(first, R.id.tv_subway_station_name), text(first, R.id.tv_subway_station_name).contains("中央大街"));
        assertTrue(((ViewGroup) first.findViewById(R.id.ll_child_container)).getChildCount() > 0);
    }

    @Test
    public void stationRowWithALineGoingBothWaysShowsTheDistanceAndTheStopsOfEachWay() {
        // A bare Fragment only gives the adapter a host and a context; the row is created and
        // bound by hand instead of through a RecyclerView.
        Fragment tab = hostFragment(new Fragment());
        NewNearStationAdapter adapter = new NewNearStationAdapter(tab);
        CustomLocation here = new CustomLocation();
        here.setLatitude(31.82);
        here.setLongitude(117.23);
        adapter.setLocation(here);
        NearStationsAndLines item = new NearStationsAndLines();
        item.setState(1);
        // State 1 with a line carrying both a positive and a negative id is the both-ways case
        // named in the test.
        item.setStation(new Gson().fromJson("{\"stationName\":\"中央大街\",\"latitude\":31.83,\"longitude\":117.23,\"lineList\":[{\"lineName\":\"1路\","
                + "\"positiveLineId\":\"L1\",\"negativeLineId\":\"L2\",\"positiveEndStationName\":\"火车站\",\"negativeEndStationName\":\"南站\","
                + "\"positiveStopsFromCurrentStation\":2,\"negativeStopsFromCurrentStation\":5}]}", NearByStationResponse.class));
        adapter.setData(Collections.singletonList(item));
        CommonViewHolder row = adapter.onCreateViewHolder(new FrameLayout(tab.requireActivity()), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // From latitude 31.82 to 31.83 at the same longitude is 0.01°, about 1.11 km, shown as
        // 距离1.1千米; the counts 2 and 5 come straight from the two stopsFromCurrentStation fields.
        assertEquals("距离1.1千米", text(row.itemView, R.id.tv_distance));
        assertEquals("2", text(row.itemView, R.id.tv_fir_dir_real_time_data));
        assertEquals("5", text(row.itemView, R.id.tv_sec_dir_real_time_data));
    }
}
