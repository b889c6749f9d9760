/*
 * Checks the update check that runs when MainActivity starts: a newer version on the server brings
 * an update dialog whose download ends in an install intent, a forced update returns to its dialog
 * after the download is cancelled, and no dialog appears when nothing newer is listed. Each test
 * gets a fresh server from Run.backend and stops it in tearDown; the server's appVersions data is
 * edited before MainActivity starts so the check sees the change.
 */
package com.fenvolin.hefeibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Button;

import com.fenvolin.TestSupport;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.hefeibus.activity.MainActivity;
import com.fenvolin.hefeibus.net.response.CheckVersionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.StandInServer;

/** The daily update check: the dialog for a newer version, its download and the install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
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
     * Returns the latest dialog only while it is showing, else null.
     */
    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        MainActivity main = Run.main(true, false).get();
        assertTrue(TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The check leaves a positive time_data value in preferences.
        assertTrue(SpUtils.getLong(main, "time_data", 0) > 0);
        Run.tap(update.getWindow().findViewById(R.id.btn_confirm));

        Dialog prompt = showing();
        // Storage permission is granted before the prompt's positive tap, so the download goes
        // ahead without a permission request.
        shadowOf(Run.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Run.tap(prompt.findViewById(R.id.tv_positive));
        // Waits for an AlertDialog other than the update dialog; its positive button leads to the
        // install intent.
        assertTrue(TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != update));
        Run.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        Intent install = Run.started(i -> Intent.ACTION_INSTALL_PACKAGE.equals(i.getAction()));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        assertEquals("com.fenvolin.hefeibus.fileProvider", apk.getAuthority());
        String name = main.getString(R.string.common_heifei_bus_app_name);
        // The file is named after the app with 148, the newer version, and .apk, reached through
        // the fileProvider content URI; its bytes on disk are compared exactly with what the
        // server sent.
        assertEquals(name + "148.apk", apk.getLastPathSegment());
        File file = new File(main.getExternalFilesDir(null), name + "/" + name + "148.apk");
        assertEquals("standin package 1.4.8\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aForcedUpdateCanStartAgainAfterItsDownloadIsCancelled() throws Exception {
        // Setting minVersion to 148 on the second appVersions entry makes this update forced.
        Run.data(server).getAsJsonArray("appVersions").get(1).getAsJsonObject().addProperty("minVersion", 148);
        Run.main(true, false).get();
        assertTrue(TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        Button confirm = update.getWindow().findViewById(R.id.btn_confirm);
        Run.tap(confirm);

        Dialog prompt = showing();
        shadowOf(Run.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Run.tap(prompt.findViewById(R.id.tv_positive));
        assertTrue(TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != update));
        Run.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Cancelling the download leaves the forced update dialog up with its confirm button
        // enabled and reset to 立即更新, so the update can be started again.
        assertTrue(update.isShowing());
        assertTrue(confirm.isEnabled());
        assertEquals("立即更新", confirm.getText().toString());
    }

    @Test
    public void noDialogWhenThisIsTheNewestVersion() throws Exception {
        JsonArray versions = Run.data(server).getAsJsonArray("appVersions");
        // With the second entry removed nothing is newer; currentVersionCode in the Updater
        // preferences marks that the check finished.
        versions.remove(1);
        MainActivity main = Run.main(true, false).get();
        SharedPreferences updater = main.getSharedPreferences("Updater", 0);
        assertTrue(TestSupport.await(() -> updater.contains("currentVersionCode")));
        assertFalse(updater.getBoolean("hasNewVersion", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anAnswerWithoutTheForceFlagIsNotForced() {
        // JSON with only a version and no force flag parses to not forced.
        assertFalse(new Gson().fromJson("{\"version\":148}", CheckVersionResponse.class).asForceUpdate());
    }
}
