package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.fenvolin.bustrip.activity.LinePlanActivity;
import com.fenvolin.bustrip.activity.LinePlanDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Trip planning (route /linePlan/LinePlanActivity with a picked place) and the plan's detail. */
public class TripPlanScreenTest extends BustripScreenTest {

    /** Plans from here to the shopping centre and taps the first plan; returns the detail's intent. */
    private Intent planAndOpenFirst() {
        agree();
        PoiItem to = new PoiItem("P003", new LatLonPoint(31.8195, 117.2402), "星河购物中心", "锦绣坊路66号");
        LinePlanActivity a = route(LinePlanActivity.class,
                ARouter.getInstance().build("/linePlan/LinePlanActivity").withParcelable("pick_location", to));
        RecyclerView plans = a.findViewById(R.id.rv_plan_list);
        await(() -> count(plans) > 0);
        assertEquals("星河购物中心", ((EditText) a.findViewById(R.id.et_end)).getText().toString());
        tapRow(plans, 0);
        Intent detail = next();
        assertEquals(LinePlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("星河购物中心", detail.getStringExtra("arrive_name"));
        return detail;
    }

    @Test
    public void plansAreListedAndARowOpensItsDetail() {
        planAndOpenFirst();
    }

    @Test
    public void planDetailShowsEachStepWithItsLiveBus() {
        LinePlanDetailActivity a = Robolectric.buildActivity(LinePlanDetailActivity.class, planAndOpenFirst()).setup().get();
        RecyclerView steps = a.findViewById(R.id.rv_plan_step_list);
        await(() -> count(steps) > 0);
        await(() -> {
            for (int i = 0; i < count(steps); i++) {
                View row = row(steps, i);
                View live = row.findViewById(R.id.ll_bus_live);
                if (live != null && live.getVisibility() == View.VISIBLE
                        && ((TextView) row.findViewById(R.id.tv_bus_live)).getText().length() > 0) {
                    return true;
                }
            }
            return false;
        });
    }
}
