/*
 * Exercises the shared screen bases under Robolectric: a base activity reached through the web
 * view screen, the data-binding base with its view model, the lazily loading fragment, and the
 * application's activity tracking. Each test records visible effects such as view text,
 * configuration, stream subscriptions or an appended log string, so that the order of base
 * callbacks can be asserted. The font scale is a stored setting, so it is put back after every
 * test.
 */
package com.fenvolin.common.base;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.*;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.*;

import com.fenvolin.common.*;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.costom.CommonWebViewActivity;
import com.fenvolin.common.databinding.CommonEmptyViewBinding;
import com.fenvolin.common.utils.AppSettingsUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class ScreenBasesTest {

    @After
    public void tearDown() {
        // Font scale is stored through AppSettingsUtils and would otherwise carry into later
        // tests; 1.0 is the normal scale.
        AppSettingsUtils.setFontScale(BaseApp.getAppContext(), 1.0f);
    }

    @Test
    public void javaBaseScreenShowsTitleAppliesFontScaleAndEndsStreamsAtPause() {
        AppSettingsUtils.setFontScale(BaseApp.getAppContext(), 1.3f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("title", "公告").putExtra("url", "https://h5.example/notice");
        ActivityController<CommonWebViewActivity> controller = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
        CommonWebViewActivity activity = controller.get();
        assertEquals("公告", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The screen's configuration carries the stored 1.3, so the scale is applied to the
        // screen's resources when it is created.
        assertEquals(1.3f, activity.getResources().getConfiguration().fontScale, 0.001f);
        PublishSubject<Integer> stream = PublishSubject.create();
        // bindToLifecycle ends the subscription at the event matching the one it was bound in.
        // Bound after setup, that is pause, which the next checks show by the subject losing its
        // observer.
        stream.compose(activity.bindToLifecycle()).subscribe();
        assertTrue(stream.hasObservers());
        controller.pause();
        assertFalse(stream.hasObservers());
    }

    /**
     * Appends each callback's name to log as it runs, so the test reads the order in which they
     * happened.
     */
    public static class CountingModel extends BaseViewModel {
        String log = "";

        public CountingModel(Application application) {
            super(application);
        }

        @Override
        public void onCreate() {
            log += "created ";
        }

        @Override
        public void onViewBound(Context context) {
            log += "bound ";
        }
    }

    public static class BoundScreen extends BaseBindingActivity<CommonEmptyViewBinding, CountingModel> {
        @Override
        public int getLayoutRes() {
            return R.layout.common_empty_view;
        }

        @Override
        protected void initViews(Bundle savedInstanceState) {
        }

        @Override
        public int getInitVariableId() {
            return BR._all;
        }
    }

    @Test
    public void bindingBaseMakesItsModelAndTellsItTheViewIsBound() {
        // The expected string, bound before created, shows that onViewBound reaches the model
        // before its onCreate.
        assertEquals("bound created ", Robolectric.buildActivity(BoundScreen.class).setup().get().getMViewModel().log);
    }

    /**
     * Logs view creation, each visibility change and the lazy load, all in call order.
     */
    public static class LazyPage extends LazyLoadFragment {
        String log = "";

        @Override
        public int getLayoutRes() {
            return R.layout.common_empty_view;
        }

        @Override
        public void initViews(View view, Bundle savedInstanceState) {
            log += "views ";
        }

        @Override
        public void lazyLoad() {
            log += "load ";
        }

        @Override
        public void onVisible(boolean isFirst) {
            log += "shown ";
            // super runs after logging, so the load that the base starts from the first onVisible
            // is logged after shown.
            super.onVisible(isFirst);
        }
    }

    @Test
    public void lazyFragmentLoadsOnceAndHearsEveryShow() {
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        LazyPage page = new LazyPage();
        // Adding, hiding and showing gives two show events. load appears only after the first, so
        // the re-show is reported but does not load again.
        fm.beginTransaction().add(android.R.id.content, page).commitNow();
        fm.beginTransaction().hide(page).commitNow();
        fm.beginTransaction().show(page).commitNow();
        assertEquals("views shown load shown ", page.log);
    }

    @Test
    public void appTracksTheTopActivityAndExitClosesAll() {
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Both activities are set up in order, and the app must report the later one as the top.
        assertSame(second, BaseApp.getBaseApp().getTopActivity());
        BaseApp.exitApp();
        // exitApp must mark every tracked activity as finishing, checked here on both.
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
