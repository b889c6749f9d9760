/*
 * Drives trip planning through the app's router. A destination is passed as a parcelable under
 * pick_location, the plan list loads, and tapping a row starts the plan detail. A bus step in that
 * detail in turn starts the line detail. The helpers agree, route, next, tapRow, count, await and
 * write come from the base class and share its app and host. Other tests check the fragments kept
 * after a recreate and the end box's search history.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.activity.LinePlanActivity;
import com.fenvolin.bustrip.activity.LinePlanDetailActivity;
import com.fenvolin.bustrip.activity.RebuildLineDetailActivity;
import com.fenvolin.bustrip.database.PlanHistoryDatabase;
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/** Trip planning (route /linePlan/LinePlanActivity with a picked place) and the plan's detail, whose steps open their line. */
public class TripPlanScreenTest extends BustripScreenTest {

    /** Plans from here to the shopping centre and taps the first plan; returns the detail's intent. */
    private Intent planAndOpenFirst() {
        agree();
        // The third argument is the title, and the checks below expect it, not the street snippet,
        // in the end box and in the detail's arrive_name extra.
        PoiItem to = new PoiItem("P003", new LatLonPoint(31.8195, 117.2402), "星河购物中心", "锦绣坊路66号");
        LinePlanActivity a = route(LinePlanActivity.class,
                ARouter.getInstance().build("/linePlan/LinePlanActivity").withParcelable("pick_location", to));
        RecyclerView plans = a.findViewById(R.id.rv_plan_list);
        // Plans arrive asynchronously after routing, so the list is polled before the end box is
        // read or a row is tapped.
        await(() -> count(plans) > 0);
        assertEquals("星河购物中心", ((EditText) a.findViewById(R.id.et_end)).getText().toString());
        tapRow(plans, 0);
        // The row tap starts an activity. Its intent is checked for target class and extra, then
        // returned so the detail test can build that screen itself.
        Intent detail = next();
        assertEquals(LinePlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("星河购物中心", detail.getStringExtra("arrive_name"));
        return detail;
    }

    @Test
    public void aRebuiltPlanScreenKeepsOneOfEachPage() {
        agree();
        // navigation with the host starts the activity. Its intent is taken back with next and
        // built under a controller so that recreate can be called on it.
        ARouter.getInstance().build("/linePlan/LinePlanActivity").navigation(host());
        ActivityController<LinePlanActivity> screen = Robolectric.buildActivity(LinePlanActivity.class, next()).setup();
        screen.recreate();
        // After recreate, exactly three fragments may sit in fl_content. Restored pages must be
        // reused rather than joined by a fresh set, which would raise the count.
        assertEquals(3, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_content).count());
    }

    /** Searching the end box shows the history, also once the box is cleared, and a place from it plans again. */
    @Test
    public void searchHistoryShowsAgainWhenTheEndBoxIsClearedAndPlansToAPlaceFromIt() {
        agree();
        // The entry is written straight to the database before the screen opens. address carries
        // the place name and addressName the street, the same pair as the PoiItem's title and
        // snippet, so picking it puts the place name in the end box.
        SearchPoiHistoryEntity place = new SearchPoiHistoryEntity();
        place.addressName = "锦绣坊路66号";
        place.address = "星河购物中心";
        place.lat = 31.8195;
        place.lng = 117.2402;
        write(() -> PlanHistoryDatabase.getDatabase(app).searchPoiHistoryDao().insert(place));
        PoiItem to = new PoiItem("P003", new LatLonPoint(31.8195, 117.2402), "星河购物中心", "锦绣坊路66号");
        LinePlanActivity a = route(LinePlanActivity.class,
                ARouter.getInstance().build("/linePlan/LinePlanActivity").withParcelable("pick_location", to));
        RecyclerView plans = a.findViewById(R.id.rv_plan_list);
        RecyclerView history = a.findViewById(R.id.history_recycler_view);
        await(() -> count(plans) > 0);
        EditText end = a.findViewById(R.id.et_end);
        // Focus alone, with no typing, must show the history list with more than one row.
        end.requestFocus();
        await(() -> history.isShown() && count(history) > 1);
        List<Throwable> crashes = new ArrayList<>();
        // Errors raised in RxJava chains without their own handler go into this list instead of
        // the default handler, so the test can assert that clearing the box raised none.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // The current search result is captured so the wait below ends only once clearing the
            // box has published a new value, compared by identity rather than equality.
            Object shown = a.getMViewModel().getPoiResultLiveData().getValue();
            end.setText("");
            await(() -> a.getMViewModel().getPoiResultLiveData().getValue() != shown);
        } finally {
            // Reset in finally, so the handler does not carry into later tests even when the wait
            // fails.
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), crashes);
        // Tapping the first history row must plan again and put the place name in the end box.
        tapRow(history, 0);
        await(() -> plans.isShown() && count(plans) > 0);
        assertEquals("星河购物中心", end.getText().toString());
    }

    @Test
    public void plansAreListedAndARowOpensItsDetail() {
        planAndOpenFirst();
    }

    /** On a phone tall enough that the sheet's middle height shows the first step. */
    @Test
    @Config(qualifiers = "h640dp")
    public void planDetailShowsEachStepWithItsLiveBusAndOpensItsLine() {
        // The detail is built from the intent the list produced, so its extras are exactly those
        // the list sent.
        LinePlanDetailActivity a = Robolectric.buildActivity(LinePlanDetailActivity.class, planAndOpenFirst()).setup().get();
        RecyclerView steps = a.findViewById(R.id.rv_plan_step_list);
        await(() -> count(steps) > 0);
        // A one-element array lets the lambda hand the found row out, because locals captured by a
        // lambda must be effectively final.
        View[] bus = {null};
        await(() -> {
            for (int i = 0; i < steps.getChildCount(); i++) {
                View row = steps.getChildAt(i);
                View live = row.findViewById(R.id.ll_bus_live);
                // Rows without the live-bus block give an empty text and are skipped. For the
                // others, the text is read even while the block is hidden.
                String text = live == null ? "" : ((TextView) row.findViewById(R.id.tv_bus_live)).getText().toString();
                // until the line's live bus has loaded, the bus step shows a prompt or the line's running state
                if (text.endsWith("站") && live.getVisibility() == View.VISIBLE) {
                    bus[0] = row;
                    return true;
                }
            }
            return false;
        });
        // The line info area of the matched bus step is what opens the line.
        TestSupport.touch(bus[0].findViewById(R.id.ll_line_info));
        Intent[] line = {null};
        // The line detail may start later, so started activities are polled. The assignment inside
        // the condition keeps the intent that ended the wait.
        await(() -> (line[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RebuildLineDetailActivity.class.getName(), line[0].getComponent().getClassName());
        // Name and id must match the bus step of the first plan in the backend's data.
        assertEquals("3路", line[0].getStringExtra("line_name"));
        assertEquals("L005", line[0].getStringExtra("line_id"));
    }
}
