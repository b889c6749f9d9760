package com.fenvolin.uniapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvolin.TestSupport;
import com.fenvolin.common.model.UniappInfo;
import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.utils.*;
import com.fenvolin.uniapp.network.UniServices;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UniAppTest {

    @Before
    public void setUp() {
        // Clearing the saved list first means the later read can only see what this test itself
        // saved.
        UserManager.saveUniappList(null);
        // The SDK object from getInstance() is kept between tests, so its record of opened
        // programs is emptied to stop one test's launch from passing another's check.
        DCUniMPSDK.getInstance().opened.clear();
    }

    @Test
    public void uniAppLinkOpensTheBundledMiniProgramAtItsPage() throws Exception {
        AppNavigator.openUrl("hefeibus://uniapp?appId=__UNI__036138C&page=pages/index/index&from=home");
        // Runs the tasks queued on the main looper, so a launch posted there by openUrl has
        // happened before the record is read.
        shadowOf(Looper.getMainLooper()).idle();
        UniMPOpenConfiguration opened = DCUniMPSDK.getInstance().opened.get("__UNI__036138C");
        // The page and the query parameter left over after appId and page are joined into one
        // path: page=pages/index/index with from=home gives pages/index/index?from=home.
        assertEquals("pages/index/index?from=home", opened.redirectPath);
        assertEquals("light", opened.extraData.getString("darkmode"));
        assertEquals(MySplashView.class, opened.splashClass);
    }

    @Test
    public void unknownNativeMethodIsAnsweredWithNull() {
        List<Object> answer = new ArrayList<>();
        // The callback records the command name and the result it got; it returns Unit because a
        // Kotlin function type expects that from Java.
        JSApiManager.getInstance().executeCommand("noSuchMethod", new HashMap<>(), (command, result) -> {
            answer.addAll(Arrays.asList(command, result));
            return kotlin.Unit.INSTANCE;
        });
        // Checked straight after the call, so the callback must have run before executeCommand
        // returned.
        assertEquals(Arrays.asList("noSuchMethod", null), answer);
    }

    @Test
    public void configListFromTheServerIsSavedForTheMiniPrograms() {
        StandInServer server = TestSupport.backend();
        try {
            // A one-element array lets the anonymous subscriber set the flag, because a captured
            // local must be effectively final.
            boolean[] done = {false};
            RxTransformers.applySchedulers(UniServices.getInstance().getCustomConfig()).subscribe(new RxNetObservable<List<UniappInfo>>(null) {
                @Override
                public void handleData(List<UniappInfo> list) {
                    UserManager.saveUniappList(list);
                    done[0] = true;
                }

                @Override
                public void handleErr(String code, String msg) {
                }
            });
            // The answer can arrive on another thread or in a later looper pass, so the test polls
            // for done instead of asserting at once.
            assertTrue(TestSupport.await(() -> done[0]));
            assertEquals("__UNI__036138C", UserManager.getUniappList().get(0).getAppId());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running into
            // the next test.
            server.stop();
        }
    }
}
