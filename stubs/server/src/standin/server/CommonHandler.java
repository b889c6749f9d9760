// Stand-in backend: keys, push-token binding, scan log, uni-app config list with the listed packages, and image upload.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
            return StandInServer.FILES + name;
        });
    }

    // A listed mini program's package in its plainest form: a .wgt (zip) holding only its manifest, id and version.
    static byte[] wgt(JsonObject app) {
        String code = app.get("versionCode").getAsString();
        JsonObject manifest = StandInServer.obj("id", app.get("appId").getAsString(),
                "version", StandInServer.obj("name", String.join(".", code.split("")), "code", Integer.parseInt(code)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(StandInServer.GSON.toJson(manifest).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
