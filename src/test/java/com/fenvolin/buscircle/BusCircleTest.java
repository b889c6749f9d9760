/*
 * Drives the article list screens, the article detail and the publish form under Robolectric
 * against a StandInServer taken from TestSupport.backend() for each test. Tests open
 * BusCircleActivity or host BusCircleFragment, then wait until the seeded rows bind in the
 * RecyclerView. Simulated pulls on the refresh layout trigger refresh and load-more. articles()
 * reaches into the server's private data, either to add newer articles or to count stored ones, so
 * assertions cover both what the screen shows and what the server kept. Clicks are checked through
 * the next started Intent, and form validation through the latest toast.
 */
package com.fenvolin.buscircle;

import static com.fenvolin.me.Ui.tap;
import static com.fenvolin.me.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvolin.TestSupport;
import com.fenvolin.buscircle.activity.ArticleDetailActivity;
import com.fenvolin.buscircle.activity.BusCircleActivity;
import com.fenvolin.buscircle.activity.SubmitArticleActivity;
import com.fenvolin.buscircle.ui.BusCircleFragment;
import com.fenvolin.common.webview.XMWebViewActivity;
import com.fenvolin.me.Ui;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.server.StandInServer;

/** Article lists (fragment and activity), detail and publishing. */
@RunWith(RobolectricTestRunner.class)
public class BusCircleTest {
    /**
     * Sixty characters: the 15-character sentence repeated four times. That passes the
     * 50-character minimum, while substring(0, 49) in the rejection test falls one short.
     */
    private static final String LONG_TEXT = "今天的车很准时，车厢也很干净。".repeat(4);
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets its server here, and tearDown stops it through Ui.stop.
        server = TestSupport.backend();
    }

    @After
    public void tearDown() {
        Ui.stop(server);
    }

    /**
     * Returns the "articles" array held inside the server's private data object, not a copy.
     * Adding to it changes what the server serves, and its size counts what a publish stored.
     */
    private JsonArray articles() throws Exception {
        Field data = StandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(server)).getAsJsonArray("articles");
    }

    /** Articles other users published meanwhile, newer than the seeded ones. */
    private void addArticles(String listCode, int count) throws Exception {
        // Each article gets releaseId, title and description all set to listCode-index, e.g.
        // MODE43-20 for the 21st when count is 21, so a row can be found by its title. The
        // remaining fields are empty strings.
        for (int i = 0; i < count; i++) {
            JsonObject a = new JsonObject();
            for (String f : new String[]{"releaseId", "title", "description"}) {
                a.addProperty(f, listCode + "-" + i);
            }
            for (String f : new String[]{"articleAuthor", "bannerImageUrl", "detailUrl", "lineId", "userId"}) {
                a.addProperty(f, "");
            }
            a.addProperty("listCode", listCode);
            a.addProperty("code", "1");
            // Adding the index makes every updateTime distinct, so the added articles differ from
            // one another in time as well as in title.
            a.addProperty("updateTime", 2_000_000_000_000L + i);
            articles().add(a);
        }
    }

    /** A finger pull on the refresh layout: down (dy > 0) refreshes, up loads more. */
    private static void pull(View layout, int dy) {
        // The gesture is centred on the layout's middle: for dy 300 on a 1000 px tall layout it
        // runs from y 350 to y 650. A dy of -300 covers the same span upwards, 650 to 350.
        long t = SystemClock.uptimeMillis();
        int y = layout.getHeight() / 2 - dy / 2;
        // Down, move and up share downTime t and are 50 ms apart in event time. x stays at 10, so
        // the drag is purely vertical.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.rv_bus_circle);
    }

    /**
     * Looks only at the children laid out right now and compares the title text exactly. It
     * returns null while a row is off screen or not yet bound, which is why the tests wrap it in
     * await.
     */
    private static View row(RecyclerView rv, String title) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_left_text_list);
            if (t != null && title.equals(t.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void fragmentListsRefreshesAndLoadsMore() throws Exception {
        AppCompatActivity host = Ui.open(AppCompatActivity.class);
        // commitNow attaches the fragment synchronously, so rv_bus_circle can be found on the host
        // straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BusCircleFragment()).commitNow();
        RecyclerView rv = list(host);
        assertTrue(TestSupport.await(() -> rv.getAdapter().getItemCount() == 3 && row(rv, "乘车码使用指南") != null));
        // These 21 MODE43 articles are added after the first load, so only a refresh can show
        // them.
        addArticles("MODE43", 21);
        pull(host.findViewById(R.id.srl_bus_circle), 300);
        // The refresh shows 21 of the 24 articles the server now holds. The pull up below must add
        // the other 3.
        assertTrue(TestSupport.await(() -> rv.getAdapter().getItemCount() == 21 && row(rv, "MODE43-20") != null));
        // Scrolls to the last of the 21 rows and waits until the list cannot scroll further down.
        // That way the upward pull lands at the bottom and asks for more instead of just
        // scrolling.
        rv.scrollToPosition(20);
        TestSupport.await(() -> !rv.canScrollVertically(1));
        pull(host.findViewById(R.id.srl_bus_circle), -300);
        assertTrue(TestSupport.await(() -> rv.getAdapter().getItemCount() == 24));
    }

    @Test
    public void activityListsArticlesUnderItsBanner() {
        BusCircleActivity a = Ui.open(BusCircleActivity.class);
        RecyclerView rv = list(a);
        assertTrue(TestSupport.await(() -> rv.getAdapter().getItemCount() == 3 && row(rv, "文明乘车倡议") != null));
        // The banner view's first child is the ViewPager holding its pages; two pages are
        // expected.
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) a.findViewById(R.id.iv_banner)).getChildAt(0);
        assertTrue(TestSupport.await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_banner).getVisibility());
        // All three seeded articles are already shown, so the pull up finds nothing more. Only the
        // toast appears, and the count stays 3.
        pull(a.findViewById(R.id.srl_bus_circle), -300);
        assertTrue(TestSupport.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void userArticleOpensItsDetail() {
        BusCircleActivity a = Ui.open(BusCircleActivity.class);
        RecyclerView rv = list(a);
        assertTrue(TestSupport.await(() -> row(rv, "今天的5路很准时") != null));
        assertTrue(row(rv, "今天的5路很准时").performClick());
        // Robolectric only records the started Intent, so the detail activity is built from that
        // Intent below, carrying the clicked article's extras.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArticleDetailActivity d = Ui.open(ArticleDetailActivity.class, detail);
        assertEquals("今天的5路很准时", ((TextView) d.findViewById(R.id.tv_title_detail)).getText().toString());
        assertFalse(((TextView) d.findViewById(R.id.tv_content_detail)).getText().toString().isEmpty());
    }

    @Test
    public void officialArticleOpensItsPage() {
        BusCircleActivity a = Ui.open(BusCircleActivity.class);
        RecyclerView rv = list(a);
        assertTrue(TestSupport.await(() -> row(rv, "文明乘车倡议") != null));
        assertTrue(row(rv, "文明乘车倡议").performClick());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XMWebViewActivity.class.getName(), page.getComponent().getClassName());
        // An official article opens in the web view, not the detail screen. Its url extra is the
        // server's base URL plus the article's file path.
        assertEquals(server.baseUrl() + "standin/files/A3.html", page.getStringExtra("url"));
    }

    /**
     * Opens a fresh form on each call and does not wait after the tap, so callers settle or await
     * before reading toasts.
     */
    private SubmitArticleActivity submit(String title, String content) {
        SubmitArticleActivity a = Ui.open(SubmitArticleActivity.class);
        type(a, R.id.edt_title_article, title);
        type(a, R.id.edt_content_article, content);
        tap(a, R.id.btn_submit_article);
        return a;
    }

    @Test
    public void publishedArticleIsListed() {
        Ui.login();
        SubmitArticleActivity a = submit("站台新装了座椅", LONG_TEXT);
        assertTrue(TestSupport.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.isFinishing());
        RecyclerView rv = list(Ui.open(BusCircleActivity.class));
        assertTrue(TestSupport.await(() -> row(rv, "站台新装了座椅") != null));
    }

    @Test
    public void publishRejectsEmptyTitleOrShortContent() throws Exception {
        Ui.login();
        // The stored count before the attempts must be unchanged at the end, which shows no
        // rejected form reached the server.
        int before = articles().size();
        // Each rejection is read from the latest toast after settling, in this order: empty title,
        // then empty content, then 49 characters, one under the minimum of 50.
        submit("", LONG_TEXT);
        Ui.settle();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        submit("标题", "");
        Ui.settle();
        assertEquals("请输入标题内容", ShadowToast.getTextOfLatestToast());
        SubmitArticleActivity a = submit("标题", LONG_TEXT.substring(0, 49));
        Ui.settle();
        assertEquals("内容须不少于50字", ShadowToast.getTextOfLatestToast());
        // The last form must stay open after its rejection.
        assertFalse(a.isFinishing());
        assertEquals(before, articles().size());
    }
}
