/*
 * Drives the line detail screen through the router against the test backend and checks what it
 * draws and stores: station rows with live-bus markers and their refresh, hospital icons,
 * collecting a line and switching direction, the timetable dialog, get-on and get-off reminders
 * written to their Room databases, and the Amap route from the navigation chooser. Most tests
 * start from open, which calls agree, routes with a line id and waits until the screen is filled.
 * Helpers such as route, await, tap, row, count, next and server are inherited from
 * BustripScreenTest.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvolin.common.utils.SpUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.fenvolin.bustrip.activity.DisclaimerActivity;
import com.fenvolin.bustrip.activity.RebuildLineDetailActivity;
import com.fenvolin.bustrip.database.CollectedLineDatabase;
import com.fenvolin.bustrip.database.DownRemindLineDatabase;
import com.fenvolin.bustrip.database.RemindLineDatabase;
import com.fenvolin.bustrip.database.entity.CollectedLine;
import com.fenvolin.bustrip.database.entity.DownRemindLine;
import com.fenvolin.bustrip.database.entity.RemindLine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Line detail (route /linePlan/NewLineDetailActivity): live buses, collect, direction, timetable, reminders, navigation. */
public class LineDetailScreenTest extends BustripScreenTest {

    /**
     * Waits until both the line name is non-empty and the station list has at least one row, so
     * callers never read a half-loaded screen; the closing idle runs whatever is still queued on
     * the main looper before the test goes on.
     */
    private RebuildLineDetailActivity open(String lineId) {
        agree();
        RebuildLineDetailActivity a = route(RebuildLineDetailActivity.class,
                ARouter.getInstance().build("/linePlan/NewLineDetailActivity").withString("line_id", lineId));
        TextView name = a.findViewById(R.id.tv_line_name);
        await(() -> name.getText().length() > 0 && count(a.findViewById(R.id.rv_list)) > 0);
        idle();
        return a;
    }

    /** Which stations show a bus at them or just after them, as the station list draws it. */
    private static String buses(Activity a) {
        // Builds two characters per row, A or - for the arrive icon and L or - for the leave icon,
        // so seven stations give fourteen characters; for example "A----L" means a bus at station
        // 1 and one just past station 3.
        RecyclerView list = a.findViewById(R.id.rv_list);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            seen.append(row.findViewById(R.id.iv_arrive_bus).getVisibility() == View.VISIBLE ? 'A' : '-')
                    .append(row.findViewById(R.id.iv_leave_bus).getVisibility() == View.VISIBLE ? 'L' : '-');
        }
        return seen.toString();
    }

    @Test
    public void showsLineStationsAndLiveBusesAndRefreshes() {
        RebuildLineDetailActivity a = open("L001");
        assertEquals("1路", ((TextView) a.findViewById(R.id.tv_line_name)).getText().toString());
        assertEquals("梧桐里", ((TextView) a.findViewById(R.id.tv_depart_name)).getText().toString());
        assertEquals(7, count(a.findViewById(R.id.rv_list)));
        // 08:00: the 08:00 bus at the first stop, the 07:50 and 07:40 buses past the 3rd and 6th.
        assertEquals("A----L-----L--", buses(a));
        // The walk from here (the data file's first station, 北辰门) to the nearest stop, 梧桐里, 1112 m away.
        await(() -> a.findViewById(R.id.ll_walk_description).getVisibility() == View.VISIBLE);
        // The 1112 m walk is shown in kilometres with one decimal, 1.1千米.
        assertEquals("1.1千米", ((TextView) a.findViewById(R.id.tv_walk_station_distance)).getText().toString());
        // Moving the server clock to 08:05 and advancing the main looper 20 seconds lets any
        // refresh scheduled in that time run; the new string has buses just past the 2nd and 4th
        // stations and none at the first.
        server.setTime("08:05");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        await(() -> "---L---L------".equals(buses(a)));
    }

    @Test
    public void aStationByAHospitalShowsTheHospitalIcon() {
        RebuildLineDetailActivity a = open("L003");
        RecyclerView list = a.findViewById(R.id.rv_list);
        StringBuilder icons = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            icons.append(row(list, i).findViewById(R.id.iv_hospital).getVisibility() == View.VISIBLE ? 'H' : '-');
        }
        // 2路: 青枫路口, 云栖桥, 钟楼广场, 中央大街, 市民中心 (by the hospital), 石榴巷.
        assertEquals("----H-", icons.toString());
    }

    @Test
    public void collectsTheLineAndSwitchesDirection() {
        RebuildLineDetailActivity a = open("L001");
        // Tapping collect should write exactly one CollectedLine row under KEY with this line id
        // and S006 as its station, after which the button turns selected.
        tap(a.findViewById(R.id.tv_collect));
        await(() -> {
            List<CollectedLine> lines = rows(CollectedLineDatabase.getDatabase(app).collectedLineDao().getCollectedLines(KEY));
            return lines.size() == 1 && "L001".equals(lines.get(0).lineId) && "S006".equals(lines.get(0).collectionStationId);
        });
        await(() -> a.findViewById(R.id.tv_collect).isSelected());
        // Switching direction swaps the ends, so 梧桐里, the departure before, becomes the arrival
        // and 长青路 the departure.
        tap(a.findViewById(R.id.ll_switch));
        TextView depart = a.findViewById(R.id.tv_depart_name);
        await(() -> "长青路".equals(depart.getText().toString()));
        assertEquals("梧桐里", ((TextView) a.findViewById(R.id.tv_arrive_name)).getText().toString());
    }

    @Test
    public void timetableDialogListsTheDepartures() {
        RebuildLineDetailActivity a = open("L001");
        tap(a.findViewById(R.id.cl_plan_time));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.ll_timetable_container);
        // The dialog holds four rows, each with its own GridLayout of departure cells, so the
        // cells are summed across all rows.
        assertEquals(4, rows.getChildCount());
        int cells = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            cells += ((GridLayout) rows.getChildAt(i).findViewById(R.id.grid_layout)).getChildCount();
        }
        // 06:00 to 22:00 every 10 minutes is 16 × 6 + 1 = 97 departures, so at least that many
        // cells must be drawn.
        assertTrue("departures 06:00-22:00 every 10 min: " + cells, cells >= 97);
    }

    @Test
    public void beforeALineHasLoadedTheRemindersAndACollapsedSheetLeaveTheScreenOpen() {
        // L999 is routed without open, so nothing waits for a load and both reminder taps happen
        // before any line data is on screen.
        agree();
        RebuildLineDetailActivity a = route(RebuildLineDetailActivity.class,
                ARouter.getInstance().build("/linePlan/NewLineDetailActivity").withString("line_id", "L999"));
        idle();
        tap(a.findViewById(R.id.tv_up_remind));
        // Set between the two taps, so only the get-off tap runs with declaimer_checked already
        // true.
        SpUtils.putBoolean2(app, "declaimer_checked", true);
        tap(a.findViewById(R.id.tv_download_remind));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(a.findViewById(R.id.bottom_sheet));
        sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // After a second of looper time the sheet must still be collapsed and the activity not
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertFalse(a.isFinishing());
    }

    @Test
    public void getOnReminderIsStored() {
        // Before the first bus, so the stored reminder doesn't fire (and delete itself) at once.
        server.setTime("05:30");
        RebuildLineDetailActivity a = open("L001");
        tap(a.findViewById(R.id.tv_up_remind));
        await(() -> {
            List<RemindLine> lines = rows(RemindLineDatabase.getDatabase(app).remindLineDao().getRemindLines(KEY));
            return lines.size() == 1 && "L001".equals(lines.get(0).lineId) && "S006".equals(lines.get(0).remindStationId);
        });
        await(() -> a.findViewById(R.id.tv_up_remind).isSelected());
    }

    @Test
    public void getOffReminderAsksForTheDisclaimerThenStoresTheStation() {
        RebuildLineDetailActivity a = open("L001");
        tap(a.findViewById(R.id.tv_download_remind));
        // The first get-off tap stores nothing; it starts DisclaimerActivity for a result.
        Intent asked = next();
        assertEquals(DisclaimerActivity.class.getName(), asked.getComponent().getClassName());
        // Robolectric does not launch started intents, so the disclaimer is built from the
        // captured intent and its result is passed back to the line screen by hand through
        // receiveResult.
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, asked).setup().get();
        tap(disclaimer.findViewById(R.id.btn_agree));
        assertTrue(disclaimer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
        Intent answer = shadowOf(disclaimer).getResultIntent();
        assertTrue(answer.getBooleanExtra("DECLAIMER_RESULT", false));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, answer);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView stations = dialog.findViewById(R.id.rv_station_list);
        // Row index 4 is the fifth station of the picker, which must be stored as 锦绣坊.
        tapRow(stations, 4);
        tap(dialog.findViewById(R.id.btn_confirm));
        await(() -> {
            // Unlike the collect and get-on DAOs, the down-reminder query takes no KEY.
            List<DownRemindLine> lines = rows(DownRemindLineDatabase.getDatabase(app).downRemindLineDao().getRemindLines());
            return lines.size() == 1 && "L001".equals(lines.get(0).lineId);
        });
        DownRemindLine stored = rows(DownRemindLineDatabase.getDatabase(app).downRemindLineDao().getRemindLines()).get(0);
        assertEquals("锦绣坊", stored.stationName);
        await(() -> a.findViewById(R.id.tv_download_remind).isSelected());
    }

    @Test
    public void navigationChooserOpensAmapRouteToTheStation() {
        // A package named com.autonavi.minimap is installed and GET_INSTALLED_APPS granted, so the
        // chooser can find the map app when it checks what is installed.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        shadowOf(app).grantPermissions("com.android.permission.GET_INSTALLED_APPS");
        RebuildLineDetailActivity a = open("L001");
        // Tapping the walk-station name opens the navigation chooser dialog.
        tap(a.findViewById(R.id.tv_walk_station_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.ll_gaode_map));
        // Waits until a VIEW intent is queued; next then takes it, and its URI must be an amapuri
        // route plan whose destination name is the nearest stop.
        await(() -> {
            Intent view = shadowOf(app).peekNextStartedActivity();
            return view != null && Intent.ACTION_VIEW.equals(view.getAction());
        });
        String uri = next().getDataString();
        assertTrue(uri, uri.startsWith("amapuri://route/plan/") && uri.contains("dname=梧桐里"));
    }
}
