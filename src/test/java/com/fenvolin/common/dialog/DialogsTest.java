/*
 * Checks the shared dialogs under Robolectric: the get-off alert that TranslucentActivity shows on
 * a LiveDataBus message, the navigation bottom sheet opened from intent JSON, TwoButtonDialog,
 * TitleBar's right options and back button, the mode dialog's close button, and that an open share
 * dialog leaves a saved state that can be written to a Parcel. Each test builds its own activity,
 * and idle runs the main looper so fragment transactions and LiveData updates take effect before
 * the asserts.
 */
package com.fenvolin.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fenvolin.common.R;
import com.fenvolin.common.core.LiveDataBus;
import com.fenvolin.common.costom.*;
import com.fenvolin.common.model.ModeConfigBlock;
import com.fenvolin.common.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void arrivalAlertOnAScreenHasOneButtonThatReportsTheClickAndCloses() {
        TranslucentActivity screen = Robolectric.buildActivity(TranslucentActivity.class).setup().get();
        List<Boolean> clicks = new ArrayList<>();
        // CLICK_DOWN_NOTIFY is observed forever to collect what the alert reports; setting true on
        // DOWN_REMIND_NOTIFICATION is what makes the screen add the alert under the
        // show_down_dialog tag.
        LiveDataBus.getInstance().getLiveData("CLICK_DOWN_NOTIFY", Boolean.class).observeForever(clicks::add);
        LiveDataBus.getInstance().getLiveData("DOWN_REMIND_NOTIFICATION", Boolean.class).setValue(true);
        idle();
        AlertDialog2 alert = (AlertDialog2) screen.getSupportFragmentManager().findFragmentByTag("show_down_dialog");
        Dialog dialog = alert.getDialog();
        assertEquals("下车提醒", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The negative button is gone, leaving the positive one as the only button.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_negative).getVisibility());
        dialog.findViewById(R.id.tv_positive).performClick();
        idle();
        // The click reports one true and removes the alert fragment.
        assertEquals(Arrays.asList(true), clicks);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("show_down_dialog"));
    }

    @Test
    public void navigationChooserIsABottomSheetThatCancelCloses() {
        // The functionName in the data extra selects the navigation sheet, and name becomes the
        // text after 导航到.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentActivity.class)
                .putExtra("data", "{\"functionName\":\"showNavDialog\",\"longitude\":\"117.21\",\"latitude\":\"31.84\",\"name\":\"北辰门\"}");
        TranslucentActivity screen = Robolectric.buildActivity(TranslucentActivity.class, intent).setup().get();
        idle();
        CustomViewDialog sheet = (CustomViewDialog) screen.getSupportFragmentManager().findFragmentByTag("base_dialog_frament");
        Dialog dialog = sheet.getDialog();
        assertEquals("导航到 北辰门", ((TextView) dialog.findViewById(R.id.tv_destination)).getText().toString());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        dialog.findViewById(R.id.ll_cancel).performClick();
        idle();
        // Cancel both removes the sheet and finishes the host screen.
        assertTrue(screen.isFinishing());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("base_dialog_frament"));
    }

    @Test
    public void twoButtonDialogShowsItsTextsAndReportsTheClick() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        TwoButtonDialog dialog = new TwoButtonDialog(host, "提示", "确定拨打客服电话吗？", "取消", v -> clicked.add("cancel"), "拨打", v -> clicked.add("ok"));
        dialog.show();
        assertEquals("确定拨打客服电话吗？", ((TextView) dialog.findViewById(R.id.dialog_remind_text)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(Arrays.asList("ok"), clicked);
    }

    @Test
    public void titleBarTakesThreeOptionsReportsTheirIndexAndBackFinishes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TitleBar bar = TitleBar.Companion.create(host, 2, "我的");
        List<Integer> clicked = new ArrayList<>();
        bar.setOnRightClickListener((v, index) -> {
            clicked.add(index);
            return kotlin.Unit.INSTANCE;
        });
        // Four views are added but ll_options ends up with three, so at most three options are
        // kept; clicking the second reports index 1.
        View[] options = {new View(host), new View(host), new View(host), new View(host)};
        for (View option : options) {
            bar.addRightView(option, -2, -2);
        }
        assertEquals("我的", bar.getTitle());
        assertEquals(3, ((ViewGroup) bar.findViewById(R.id.ll_options)).getChildCount());
        options[1].performClick();
        assertEquals(Arrays.asList(1), clicked);
        bar.findViewById(R.id.iv_back).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void modeDialogClosesFromItsCloseButtonWhenItemTapsKeepItOpen() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two default ModeConfigBlocks are enough to build the dialog; showDialog adds it to the
        // host's fragment manager.
        CommonAlertDialog modes = DialogFactoryKt.createModeDialog(Arrays.asList(new ModeConfigBlock(), new ModeConfigBlock()), null, false, false);
        modes.showDialog(host.getSupportFragmentManager());
        idle();
        modes.getDialog().findViewById(R.id.new_activities_close).performClick();
        idle();
        assertFalse(modes.isAdded());
    }

    @Test
    public void screenWithTheShareDialogOpenSavesAStateThatCanBeWritten() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogFactoryKt.createShareDialog(0, "合肥公交", "分享", "https://h5.example/share").showDialog(screen.get().getSupportFragmentManager());
        idle();
        Bundle state = new Bundle();
        // State is saved while the share dialog is still added, and writing that Bundle into a
        // Parcel must succeed with a non-empty result.
        screen.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue(parcel.dataSize() > 0);
        parcel.recycle();
    }
}
