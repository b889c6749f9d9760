/*
 * Drives CommonAddressActivity as a logged-in user who opened it for a result. The place picker
 * runs as its own activity, and its result is handed back to the screen by hand. Changes are
 * checked in the server's "addresses" list through stored(), which reads the first entry's
 * locationName. One test adds, changes and deletes an address through the screen. The other seeds
 * an address on the server and checks that tapping it finishes the screen with that place as its
 * result.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.fenvolin.TestSupport;
import com.fenvolin.bustrip.activity.CommonAddressActivity;
import com.fenvolin.bustrip.activity.SearchPoiActivity;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.me.api.UserApiClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Common addresses, opened for a result by a logged-in user: add, change and delete; tapping one returns it. */
public class CommonAddressScreenTest extends BustripScreenTest {

    private CommonAddressActivity open() {
        // Logs in synchronously with blockingFirst and saves the user before the screen starts, so
        // its calls are made as that user.
        UserManager.saveLoginInfo(UserApiClient.getInstance().login("13800000000", "", "abc12345").blockingFirst().getData());
        Activity host = host();
        // Starting it for a result, with request code 7, gives the screen a caller;
        // setCallingActivity then gives that caller to Robolectric's shadow.
        host.startActivityForResult(new Intent(host, CommonAddressActivity.class), 7);
        CommonAddressActivity a = start(CommonAddressActivity.class);
        shadowOf(a).setCallingActivity(host.getComponentName());
        return a;
    }

    /** Picks the first place found for keyword in the place picker the screen opened, and hands the pick back. */
    private void pick(CommonAddressActivity a, String keyword) {
        // The Intent the screen used to open the picker is passed back to receiveResult, so the
        // reply matches that request.
        Intent asked = next();
        SearchPoiActivity picker = Robolectric.buildActivity(SearchPoiActivity.class, asked).setup().get();
        choose(picker, keyword);
        // Delivers the picker's result Intent to the screen with RESULT_OK, as if the picker had
        // returned.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
    }

    private String stored() {
        JsonArray all = data("addresses");
        // Null when the server holds no address, otherwise the name of the first one.
        return all.size() == 0 ? null : all.get(0).getAsJsonObject().get("locationName").getAsString();
    }

    /** Touches the edit icon of the saved address, then the action of the sheet it opens, where they show with their words. */
    private void edit(CommonAddressActivity a, int action) {
        RecyclerView others = a.findViewById(R.id.rv_other_address);
        // Waits for exactly one saved address with a bound row before touching its edit icon.
        await(() -> count(others) == 1 && others.findViewHolderForAdapterPosition(0) != null);
        TestSupport.touch(others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_edit));
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView button = sheet.findViewById(action);
        // The chosen action must show text, so a sheet whose button is blank fails here.
        assertTrue(button.getText().length() > 0);
        TestSupport.touch(button);
    }

    @Test
    public void addsChangesAndDeletesAnAddress() {
        CommonAddressActivity a = open();
        tap(a.findViewById(R.id.ll_add_other_address));
        // The stored name is the full place name found for the keyword 翠苑, not the keyword itself.
        pick(a, "翠苑");
        await(() -> "翠苑小吃街".equals(stored()));
        edit(a, R.id.tv_modify);
        pick(a, "市图书馆");
        await(() -> "市图书馆".equals(stored()));
        // The change replaced the address in place, leaving one entry on the server.
        assertEquals(1, data("addresses").size());
        edit(a, R.id.tv_delete);
        await(() -> stored() == null);
    }

    @Test
    public void tappingASavedAddressReturnsIt() {
        JsonObject place = new JsonObject();
        // Seeded on the server before the screen opens, so its first load lists this address.
        place.addProperty("id", 500);
        place.addProperty("userId", "U1");
        place.addProperty("locationType", 3);
        place.addProperty("locationName", "钟楼");
        place.addProperty("latitudeInfo", "31.8305");
        place.addProperty("longitudeInfo", "117.231");
        data("addresses").add(place);
        CommonAddressActivity a = open();
        RecyclerView others = a.findViewById(R.id.rv_other_address);
        await(() -> count(others) == 1);
        tapRow(others, 0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result extra carries the address as a PoiItem holding the stored name and latitude.
        PoiItem picked = shadowOf(a).getResultIntent().getParcelableExtra("commonly_address_pick_result");
        assertEquals("钟楼", picked.getTitle());
        assertEquals(31.8305, picked.getLatLonPoint().getLatitude(), 1e-6);
    }
}
