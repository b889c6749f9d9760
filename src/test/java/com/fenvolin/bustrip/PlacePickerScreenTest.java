/*
 * Starts the place picker for a result from a host activity, then drives it by search, by my
 * location, by a point picked on the map, or by clearing its history. The result the picker set is
 * read through Robolectric shadows. Location fixes are fed through the amap.location system
 * property, with agree() called before the location paths. In the map-point test the map screen's
 * result is handed to the picker with receiveResult, and the looper is idled so the picker can
 * return it in turn.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.activity.SearchPoiActivity;
import com.fenvolin.bustrip.activity.SelectMapPointActivity;
import com.fenvolin.bustrip.database.PlanHistoryDatabase;
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;
import com.fenvolin.bustrip.viewmodel.SaveSearchPoiTask;
import com.fenvolin.common.costom.TwoButtonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The place picker started for a result: a searched place, the user's location, or a point picked on the map and reverse geocoded; and its history cleared. */
public class PlacePickerScreenTest extends BustripScreenTest {

    /**
     * Launches the picker for a result from a host, with location_pick_type 2 and request code 9,
     * so the picker has a caller to answer. start() then gives the running picker.
     */
    private SearchPoiActivity open() {
        Activity host = host();
        host.startActivityForResult(new Intent(host, SearchPoiActivity.class).putExtra("location_pick_type", 2), 9);
        return start(SearchPoiActivity.class);
    }

    @Test
    public void searchedPlaceIsReturned() {
        SearchPoiActivity a = open();
        // Picks 钟楼, whose latitude 31.8305 must come back in line_plan_lalng together with its
        // name.
        choose(a, "钟楼");
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("钟楼", result.getStringExtra("line_plan_address_name"));
        LatLng at = result.getParcelableExtra("line_plan_lalng");
        assertEquals(31.8305, at.latitude, 1e-6);
    }

    @Test
    public void myLocationIsReturned() {
        // The fix is read from this property, which is set before agree() and before the picker
        // opens.
        System.setProperty("amap.location", "31.8305,117.231");
        agree();
        SearchPoiActivity a = open();
        TestSupport.touch(a.findViewById(R.id.my_location_layout));
        // Choosing my location finishes the picker only after the fix arrives, so the test waits
        // for finishing before reading the result.
        await(a::isFinishing);
        LatLng at = shadowOf(a).getResultIntent().getParcelableExtra("line_plan_lalng");
        assertEquals(117.231, at.longitude, 1e-6);
    }

    @Test
    public void clearingTheHistoryEmptiesTheList() {
        SearchPoiHistoryEntity place = new SearchPoiHistoryEntity();
        place.addressName = "钟楼";
        place.address = "钟楼";
        // Saves one history row directly through SaveSearchPoiTask, so the list opens with an
        // entry to clear.
        write(new SaveSearchPoiTask(place));
        SearchPoiActivity a = open();
        ListView list = a.findViewById(R.id.search_poi_listview);
        await(() -> list.getCount() > 0);
        TestSupport.touch(a.findViewById(R.id.tv_clear));
        // Clearing asks for confirmation in a TwoButtonDialog, and tv_ok inside its content view
        // confirms.
        TestSupport.touch(((TwoButtonDialog) ShadowDialog.getLatestDialog()).getContentView().findViewById(R.id.tv_ok));
        // The list and the title bar change at once, but the database rows are awaited, because
        // their delete completes later.
        assertEquals(0, list.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.cl_title_bar).getVisibility());
        await(() -> rows(PlanHistoryDatabase.getDatabase(app).searchPoiHistoryDao().getAllSearchPoiHistory()).isEmpty());
    }

    @Test
    public void mapPointIsReverseGeocodedAndReturned() {
        System.setProperty("amap.location", "31.8305,117.231");
        agree();
        SearchPoiActivity a = open();
        TestSupport.touch(a.findViewById(R.id.map_location_layout));
        // Tapping the map option starts SelectMapPointActivity. next() yields that intent, which
        // is used both to build the map screen and to route its result back.
        Intent asked = next();
        assertEquals(SelectMapPointActivity.class.getName(), asked.getComponent().getClassName());
        SelectMapPointActivity map = org.robolectric.Robolectric.buildActivity(SelectMapPointActivity.class, asked).setup().get();
        TextView title = map.findViewById(R.id.tv_location_title);
        // The bottom panel shows and the title fills only once the point has been reverse
        // geocoded. Both are required before confirming.
        await(() -> map.findViewById(R.id.cl_bottom).getVisibility() == View.VISIBLE && title.getText().length() > 0);
        String place = title.getText().toString();
        tap(map.findViewById(R.id.button));
        assertTrue(map.isFinishing());
        Intent picked = shadowOf(map).getResultIntent();
        assertEquals(place, picked.getStringExtra("line_plan_address_name"));
        // Hands the map screen's result to the picker, then idles so the picker can pass the same
        // name on and finish.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, picked);
        idle();
        assertTrue(a.isFinishing());
        assertEquals(place, shadowOf(a).getResultIntent().getStringExtra("line_plan_address_name"));
    }
}
