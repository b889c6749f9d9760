// Stand-in backend: the message lists (bus circle articles, banners, line notices), publishing, and an article's page.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class BusCircleHandler {

    BusCircleHandler(StandInServer s) {
        s.route("/app/common/v2/user/getCommonMsgList", c -> {
            String code = c.required("code", "栏目为空");
            String lineId = c.str("lineId");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement item : s.list("articles")) {
                JsonObject article = item.getAsJsonObject();
                if (code.equals(article.get("listCode").getAsString())
                        && (lineId.isEmpty() || lineId.equals(article.get("lineId").getAsString()))) {
                    found.add(article);
                }
            }
            found.sort((a, b) -> Long.compare(b.get("updateTime").getAsLong(), a.get("updateTime").getAsLong()));
            int limit = c.body.has("limit") ? Math.max(1, c.body.get("limit").getAsInt()) : 20;
            int page = c.body.has("page") ? Math.max(1, c.body.get("page").getAsInt()) : 1;
            JsonArray result = new JsonArray();
            found.stream().skip((long) (page - 1) * limit).limit(limit).forEach(result::add);
            return result;
        });
        s.route("/app/common/v2/user/releaseProgram", c -> {
            JsonObject user = c.user();
            String author = c.str("articleAuthor");
            s.list("articles").add(StandInServer.obj("releaseId", s.nextId("A"), "listCode", c.required("code", "栏目为空"),
                    "code", "2", "examState", "1", "articleAuthor", author.isEmpty() ? user.get("nickName").getAsString() : author,
                    "title", c.required("title", "请输入标题"), "description", c.required("description", "请输入内容"),
                    "bannerImageUrl", c.str("bannerImageUrl"), "detailUrl", "", "updateTime", System.currentTimeMillis(),
                    "lineId", "", "userId", user.get("userId").getAsString()));
            s.changed();
            return true;
        });
    }

    // An article's page: a plain HTML page of its title, author and text.
    static byte[] page(JsonObject article) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(article, "title") + "</title></head><body><h1>"
                + html(article, "title") + "</h1><p>" + html(article, "articleAuthor") + "</p><p>" + html(article, "description")
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String html(JsonObject article, String field) {
        return article.get(field).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
