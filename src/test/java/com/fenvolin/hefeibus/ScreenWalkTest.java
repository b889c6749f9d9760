/*
 * Walks the app by touch from the main screen, checking each window it reaches. It takes a server
 * from Run.backend, opens the main screen, then touches the me tab, sign-in, the home tabs,
 * search, a stop name and the last tabs, calling usable on each window shown. usable hands the
 * window's view tree to check, and check asks hit which view a touch at a view's middle reaches.
 * The server is stopped in finally so a failed assert still ends it.
 */
package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.activity.LinePlanActivity;
import com.fenvolin.hefeibus.activity.MainActivity;
import com.fenvolin.me.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** A walk by touch from the main screen of a phone of 360 x 740 dp: what a user can touch on the way has a size, a word or picture, and takes the touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    @Test
    public void theTabsSignInSearchAndThePlanScreenCanBeSeenAndTouched() throws Exception {
        StandInServer server = Run.backend();
        try {
            MainActivity main = Run.main(true, true).get();
            Run.idle(300);
            // Dialogs shown at start are dismissed so the walk begins on the main screen alone.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                shown.dismiss();
            }
            TestSupport.touch(main.findViewById(R.id.cl_tab_me));
            usable(main.getWindow());
            TestSupport.touch(main.findViewById(R.id.ll_login));
            // The sign-in screen is opened from the intent with the login action that the ll_login
            // touch started.
            usable(Run.open(LoginActivity.class, Run.started(i -> "com.fenvolin.hefeibus.login".equals(i.getAction()))).getWindow());
            Run.login(server);
            TestSupport.touch(main.findViewById(R.id.cl_tab_home));
            for (int tab : new int[]{R.id.tv_nearby_station, R.id.tv_busline_collect, R.id.tv_nearby_subway_station, R.id.tv_line_plan}) {
                TestSupport.touch(main.findViewById(tab));
                usable(main.getWindow());
            }
            TestSupport.touch(main.findViewById(R.id.tv_search_home));
            // Touching search shows a dialog; it is checked, then dismissed, and Run.idle(0) runs
            // before the stop name on the main screen is touched.
            Dialog search = ShadowDialog.getLatestDialog();
            usable(search.getWindow());
            search.dismiss();
            Run.idle(0);
            TestSupport.touch(main.findViewById(R.id.upline_stopName_tv));
            // The plan intent is kept and opened only at the end, after the remaining tabs are
            // checked.
            Intent plan = Run.started(LinePlanActivity.class);
            for (int tab : new int[]{R.id.cl_tab_bus_circle, R.id.cl_tab_me}) {
                TestSupport.touch(main.findViewById(tab));
                usable(main.getWindow());
            }
            usable(Run.open(LinePlanActivity.class, plan).getWindow());
        } finally {
            server.stop();
        }
    }

    /** Each shown input has a word, and each shown view with a click listener has a size, a word or picture if it is a text or image, and lies on the screen with nothing over it, unless a list or page scrolls it there. */
    private static void usable(Window window) {
        View root = window.getDecorView();
        check(root, root, false);
    }

    /**
     * A view that is not VISIBLE returns at once, so nothing under it is checked. Once scrolled is
     * true it stays true for all views below.
     */
    private static void check(View root, View view, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            assertTrue(view + " shows no word", ((EditText) view).getText().length() > 0 || ((EditText) view).getHint() != null);
        }
        if (view.hasOnClickListeners()) {
            String name = String.valueOf(view);
            assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // A text with no word still passes if it has a background, as an icon drawn as
                // background would.
                assertTrue(name + " shows no word", text.getText().length() > 0 || text.getHint() != null || text.getBackground() != null);
            } else if (view instanceof ImageView) {
                assertTrue(name + " shows no picture", ((ImageView) view).getDrawable() != null || view.getBackground() != null);
            }
            if (!scrolled) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                // On this 360dp xhdpi screen the root is about 720 px wide, so a view at x 700 and
                // 40 wide ends at 740 and fails.
                assertTrue(name + " lies off the screen", at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
                // hit must return this very view. A clickable child lying at its middle would be
                // returned instead and fail the check.
                View reached = hit(root, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
                assertEquals(name + " is covered", view, reached);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A view that can scroll either way marks all its children as scrolled, since they may
            // lie off screen until scrolled in.
            boolean scrolls = scrolled || view.canScrollVertically(1) || view.canScrollVertically(-1)
                    || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
            for (int i = 0; i < group.getChildCount(); i++) {
                check(root, group.getChildAt(i), scrolls);
            }
        }
    }

    /** The view that takes a touch at x, y: the topmost clickable one there, as the window hands a touch down. */
    private static View hit(View view, int x, int y) {
        // Returns null when x, y falls outside the view or the view is not VISIBLE.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, since later children are drawn over earlier
            // ones and so get the touch first.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View reached = hit(group.getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        // A view that is not clickable and has no child that takes the touch gives null, so its
        // parent is tried next.
        return view.isClickable() ? view : null;
    }
}
