// Stand-in backend: the home page (the day's date and weather, notices, banners, function grid,
// waist banners), the blocks of a home section (launcher ad, service notices, function banner),
// each shown only within its time window, and the app's version check with its package download.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer.ApiError;

import static standin.server.StandInServer.obj;

final class HomeHandler {
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    HomeHandler(StandInServer s) {
        s.route("/app/v2/common/hefei/homeConfig", c -> {
            JsonObject home = s.table("homeConfig");
            LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
            JsonArray weather = home.getAsJsonArray("weather");
            List<JsonObject> messages = current(home.get("messageList"));
            messages.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
            // The weather is not a forecast: the stub picks one stored entry by day of year, so
            // day 45 with 4 entries gives the entry at index 1 (45 % 4).
            return obj("currentDate", today.toString(), "currentDay", today.getMonthValue() + "月" + today.getDayOfMonth() + "日",
                    "week", WEEK[today.getDayOfWeek().getValue() - 1],
                    "weather", weather.get(today.getDayOfYear() % weather.size()), "messageList", messages,
                    "bannerList", current(home.get("bannerList")), "nineLattices", current(home.get("nineLattices")),
                    "marketingPositions", current(home.get("marketingPositions")));
        });
        s.route("/app/v2/common/hefei/modeBlocks", c -> current(s.table("homeBlocks").get(c.required("code", "栏目为空"))));
        s.route("/app/v2/common/version/check", c -> {
            int clientType = c.body.has("clientType") ? c.body.get("clientType").getAsInt() : 1;
            int version = c.body.has("version") ? c.body.get("version").getAsInt() : 0;
            JsonObject latest = null;
            for (JsonElement item : s.list("appVersions")) {
                JsonObject v = item.getAsJsonObject();
                if (v.get("clientType").getAsInt() == clientType
                        && (latest == null || v.get("version").getAsInt() > latest.get("version").getAsInt())) {
                    latest = v;
                }
            }
            if (latest == null) {
                throw new ApiError("4040", "暂无版本信息");
            }
            int newest = latest.get("version").getAsInt();
            return obj("version", newest, "message", latest.get("message").getAsString(), "state", 1,
                    "url", s.baseUrl() + "app/v2/common/version/download?version=" + newest,
                    "promptUpdate", version < newest ? 1 : 0,
                    "forceUpdate", version < latest.get("minVersion").getAsInt() ? 1 : 0,
                    "oldVersionStatus", version < latest.get("minVersion").getAsInt() ? 0 : 1);
        });
        s.route("/app/v2/common/version/download", c -> {
            JsonObject v = s.find("appVersions", "version", c.query.get("version"));
            if (v == null) {
                throw new ApiError("4040", "安装包不存在");
            }
            return new StandInServer.RawJson(v.get("package").getAsString());
        });
    }

    // The blocks whose startTime/endTime window (either may be absent) holds now.
    private static List<JsonObject> current(JsonElement blocks) {
        long now = System.currentTimeMillis();
        List<JsonObject> found = new ArrayList<>();
        if (blocks != null) {
            for (JsonElement item : blocks.getAsJsonArray()) {
                JsonObject block = item.getAsJsonObject();
                if ((!block.has("startTime") || block.get("startTime").getAsLong() <= now)
                        && (!block.has("endTime") || now < block.get("endTime").getAsLong())) {
                    found.add(block);
                }
            }
        }
        return found;
    }
}
