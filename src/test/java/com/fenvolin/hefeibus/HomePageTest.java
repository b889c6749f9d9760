package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.TestSupport;
import com.fenvolin.hefeibus.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The home page in the main screen: weather, notices, banner and function grid from the server, and pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private StandInServer server;
    private JsonObject home;

    @Before
    public void setUp() throws Exception {
        server = Run.backend();
        home = Run.data(server).getAsJsonObject("homeConfig");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int gridItems(MainActivity main) {
        // Counts through the adapter, not the child views, so items not laid out yet still count.
        RecyclerView grid = main.findViewById(R.id.rv_home_grid_view);
        return grid.getAdapter().getItemCount();
    }

    private static String text(View page) {
        // Reads the tv_weather text inside the given flipper child.
        return ((TextView) page.findViewById(R.id.tv_weather)).getText().toString();
    }

    @Test
    public void theHomePageShowsWhatTheServerHolds() {
        MainActivity main = Run.main(true, true).get();
        assertTrue(TestSupport.await(() -> gridItems(main) == 9));
        RecyclerView grid = main.findViewById(R.id.rv_home_grid_view);
        assertEquals("线路规划", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_func_title)).getText().toString());

        ViewFlipper weather = main.findViewById(R.id.vf_weather);
        assertEquals(2, weather.getChildCount());
        // The first weather view shows a date, checked only for the month (月) and weekday (星期)
        // characters.
        assertTrue(text(weather.getChildAt(0)).contains("月") && text(weather.getChildAt(0)).contains("星期"));
        // The second weather view must equal "weather temperature" for some day in the served
        // list; |= keeps any match, so the test does not depend on which day the page picks.
        boolean known = false;
        for (JsonElement day : home.getAsJsonArray("weather")) {
            JsonObject w = day.getAsJsonObject();
            known |= text(weather.getChildAt(1)).equals(w.get("weather").getAsString() + " " + w.get("temperature").getAsString());
        }
        assertTrue(known);

        // The banner widget's first child is its ViewPager.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_home)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.iv_empty_banner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_notice).getVisibility());
    }

    @Test
    public void pullingDownReloadsTheHomePage() {
        MainActivity main = Run.main(true, true).get();
        assertTrue(TestSupport.await(() -> gridItems(main) == 9));
        JsonArray fewer = new JsonArray();
        // Keeps only the first nineLattices entry, so after the refresh the grid must drop from 9
        // items to 1.
        fewer.add(home.getAsJsonArray("nineLattices").get(0));
        home.add("nineLattices", fewer);

        View refresh = main.findViewById(R.id.srl_home);
        // A synthetic drag that goes down at y=10, moves to 400 and lifts at 700 within 100 ms, a
        // 690 px pull that must start the refresh.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(TestSupport.await(() -> gridItems(main) == 1));
    }

    @Test
    public void anEmptyHomeShowsThePlaceholders() throws Exception {
        // Empties the message, banner and HOME_FUNC lists before the main screen starts, so the
        // first load already sees them empty.
        home.add("messageList", new JsonArray());
        home.add("bannerList", new JsonArray());
        Run.data(server).getAsJsonObject("homeBlocks").add("HOME_FUNC", new JsonArray());
        MainActivity main = Run.main(true, true).get();
        assertTrue(TestSupport.await(() -> main.findViewById(R.id.iv_empty_banner).getVisibility() == View.VISIBLE));
        ViewFlipper notices = main.findViewById(R.id.vf_notice);
        // An empty message list gives one placeholder view whose text reads 暂无最新消息通知.
        assertTrue(TestSupport.await(() -> notices.getChildCount() == 1));
        assertEquals("暂无最新消息通知", ((TextView) notices.getChildAt(0).findViewById(R.id.tv_notice)).getText().toString());
    }
}
