/*
 * Robolectric tests drive ImageAdActivity, the launcher ad screen. Each test starts from
 * Run.backend, so EventBus subscribers and activity starts recorded by earlier tests don't leak
 * in. The ad is stored under "launcher_image" before the screen opens, so the screen has something
 * to show. Run.idle advances the main looper's clock to step the countdown, and Run.started and
 * Run.none check which activities were launched.
 */
package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.TestSupport;
import com.fenvolin.common.model.CommonAdModel;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.webview.XMWebViewActivity;
import com.fenvolin.hefeibus.activity.ImageAdActivity;
import com.fenvolin.hefeibus.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The launcher ad: its countdown, and a tap on it. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * A fresh server per test, kept here so tearDown can stop it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Run.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds an ad with the given link and saves it before opening the screen. An empty link or a
     * null link serves the cases where a tap must not open a page.
     */
    private static ImageAdActivity showAd(String link) {
        CommonAdModel ad = new CommonAdModel();
        ad.setTitle("文明乘车");
        ad.setDetailUrl(link);
        SpUtils.putObject(Run.app(), "launcher_image", ad);
        return Run.open(ImageAdActivity.class, new Intent(Run.app(), ImageAdActivity.class));
    }

    /**
     * Timing trace: the label starts at 3 seconds and reads 1 after 1500 ms, with no MainActivity
     * yet. After another 1800 ms (3300 in all) MainActivity has been started and the ad screen is
     * finishing.
     */
    @Test
    public void theCountdownEndsOnTheMainScreen() {
        ImageAdActivity ad = showAd("");
        TextView count = ad.findViewById(R.id.tv_count_down);
        assertEquals("3秒", count.getText().toString());
        Run.idle(1500);
        assertEquals("1秒", count.getText().toString());
        assertTrue(Run.none(MainActivity.class));
        Run.idle(1800);
        assertNotNull(Run.started(MainActivity.class));
        assertTrue(ad.isFinishing());
    }

    /**
     * Run.main(true, true) skips the privacy and update prompts. The test waits until starting
     * MainActivity has left an ad under "launcher_image". It then waits again, because the image
     * only lands on iv_ad asynchronously.
     */
    @Test
    public void theAdTheServerGivesShowsItsImage() {
        Run.main(true, true);
        assertTrue(TestSupport.await(() -> SpUtils.getObject(Run.app(), "launcher_image") != null));
        ImageView image = Run.open(ImageAdActivity.class, new Intent(Run.app(), ImageAdActivity.class)).findViewById(R.id.iv_ad);
        assertTrue(TestSupport.await(() -> image.getDrawable() != null));
    }

    /**
     * A tap on an ad with a link starts the web screen with the link in "url", then MainActivity.
     * Idling 4000 ms, past the countdown, shows that the countdown doesn't start a second
     * MainActivity.
     */
    @Test
    public void aTapOnTheAdOpensItsLinkThenTheMainScreen() {
        ImageAdActivity ad = showAd("https://news.example/ride.html");
        Run.tap(ad.findViewById(R.id.iv_ad));
        Intent web = Run.started(XMWebViewActivity.class);
        assertEquals("https://news.example/ride.html", web.getStringExtra("url"));
        assertNotNull(Run.started(MainActivity.class));
        assertTrue(ad.isFinishing());
        Run.idle(4000);
        assertTrue(Run.none(MainActivity.class));
    }

    /**
     * With a null link, a tap starts nothing within 500 ms and the ad screen stays open, so the
     * countdown keeps running.
     */
    @Test
    public void aTapOnAnAdWithoutLinkLetsTheCountdownRun() {
        ImageAdActivity ad = showAd(null);
        Run.tap(ad.findViewById(R.id.iv_ad));
        Run.idle(500);
        assertTrue(Run.none(XMWebViewActivity.class) && Run.none(MainActivity.class));
        assertFalse(ad.isFinishing());
    }
}
