package com.fenvolin.common;

import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.utils.*;
import com.google.gson.*;

import java.lang.reflect.Field;

import okhttp3.*;
import standin.server.StandInServer;

// Logs the seeded passenger in at the stand-in (MD5 password, as the app sends it) and saves the login as the app does.
public final class TestLogin {
    private TestLogin() {
    }

    public static LoginInfo login(StandInServer server) {
        String body = "{\"loginName\":\"13800000000\",\"password\":\"" + Md5Utils.md5("abc12345") + "\"}";
        Request request = new Request.Builder().url(server.baseUrl() + "app/common/v2/ext/user/compatible/login")
                .post(RequestBody.create(body, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The reply wraps the login under "data", and only that object is mapped to LoginInfo.
            LoginInfo info = new Gson().fromJson(JsonParser.parseString(response.body().string()).getAsJsonObject().get("data"), LoginInfo.class);
            // Saved so that later calls in the test run as this passenger.
            UserManager.saveLoginInfo(info);
            return info;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // One entry of the stand-in's data as JSON text, to see what a call left there.
    public static String data(StandInServer server, String name) {
        try {
            Field field = StandInServer.class.getDeclaredField("data");
            field.setAccessible(true);
            // String.valueOf gives "null" for a missing entry instead of throwing.
            return String.valueOf(((JsonObject) field.get(server)).get(name));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
