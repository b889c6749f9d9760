// Stand-in backend: keys, push-token binding, scan log, uni-app config list and image upload.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

final class CommonHandler {

    CommonHandler(StandInServer s) {
        s.route("/standin/keys", c -> new StandInServer.RawJson(StandInServer.GSON.toJson(StandInServer.obj(
                "rsaPublicKey", s.key("rsaPublicKey"), "aesKey", s.key("aesKey"), "aesIv", s.key("aesIv")))));
        s.route("/app/common/v2/user/pushToken/bind", c -> {
            String pushToken = c.required("pushToken", "推送标识为空");
            s.table("pushTokens").addProperty(pushToken, c.user().get("userId").getAsString());
            s.changed();
            return true;
        });
        s.route("/app/common/v2/user/pushToken/unbind", c -> {
            JsonElement removed = s.table("pushTokens").remove(c.str("pushToken"));
            s.changed();
            return removed != null;
        });
        s.route("/app/v2/bus/scanLog/upload", c -> {
            String stationId = c.required("stationId", "站点为空");
            if (s.find("stations", "id", stationId) == null) {
                throw new StandInServer.ApiError("4040", "站点不存在");
            }
            JsonObject user = c.userOrNull();
            s.list("scanLogs").add(StandInServer.obj("stationId", stationId,
                    "userId", user == null ? null : user.get("userId").getAsString(), "time", System.currentTimeMillis()));
            s.changed();
            return true;
        });
        s.route("/app/v2/common/customConfig/list", c -> s.list("uniapps"));
        s.route("/app/v2/common/img/upload", c -> {
            byte[] file = c.files.get("imageFile");
            if (file == null || file.length == 0) {
                throw new StandInServer.ApiError("1001", "图片为空");
            }
            String name = s.nextId("IMG") + ".png";
            s.table("uploads").addProperty(name, Base64.getEncoder().encodeToString(file));
            s.changed();
            return s.baseUrl() + StandInServer.FILES.substring(1) + name;
        });
    }
}
