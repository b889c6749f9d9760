// Stand-in backend: accounts (verification codes, login by code or MD5 password, register,
// passwords, third-party binding, profile), enterprise accounts (AES passwords) and points.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Call;

final class UserHandler {
    private final StandInServer s;

    UserHandler(StandInServer server) {
        s = server;
        s.route("/app/common/v2/user/verificationCode", c -> {
            String phone = c.str("loginName");
            if (!phone.matches("1\\d{10}")) {
                throw new ApiError("1001", "请输入正确的手机号");
            }
            s.table("codes").addProperty(phone, String.format("%06d", StandInServer.RANDOM.nextInt(1000000)));
            s.changed();
            return phone;
        });
        s.route("/app/common/v2/ext/user/compatible/login", c -> {
            String phone = c.required("loginName", "请输入手机号");
            JsonObject user = s.find("users", "loginName", phone);
            if (!c.str("verifyCode").isEmpty()) {
                useCode(phone, c.str("verifyCode"));
                return loginInfo(user == null ? newUser(phone) : user);
            }
            String password = c.required("password", "请输入密码");
            if (user == null || !password.equalsIgnoreCase(str(user, "password"))) {
                throw new ApiError("1003", "账号或密码错误");
            }
            return loginInfo(user);
        });
        s.route("/app/common/v2/ext/user/compatible/register", c -> {
            String phone = c.required("loginName", "请输入手机号");
            String password = c.required("password", "请输入密码");
            JsonObject user = s.find("users", "loginName", phone);
            if (user != null && !str(user, "password").isEmpty()) {
                throw new ApiError("1004", "该手机号已注册");
            }
            useCode(phone, c.str("verifyCode"));
            user = user == null ? newUser(phone) : user;
            user.addProperty("password", password.toLowerCase());
            user.addProperty("inviteCode", c.str("inviteCode"));
            return loginInfo(user);
        });
        s.route("/app/common/v2/ext/user/modifyPassword", c -> {
            String phone = c.required("loginName", "请输入手机号");
            JsonObject user = s.find("users", "loginName", phone);
            if (user == null) {
                throw new ApiError("1005", "用户不存在");
            }
            String password = c.required("modifyPassword", "请输入新密码");
            useCode(phone, c.str("verifyCode"));
            user.addProperty("password", password.toLowerCase());
            s.changed();
            return true;
        });
        s.route("/app/common/v2/ext/user/logout", c -> {
            c.user();
            s.table("tokens").remove(c.token);
            s.changed();
            return true;
        });
        s.route("/app/common/v2/ext/user/login/new", c -> {
            String phone = c.required("loginName", "请输入手机号");
            String thirdId = c.required("userId", "第三方账号为空");
            useCode(phone, c.str("verifyCode"));
            for (JsonElement other : s.list("users")) {
                third(other.getAsJsonObject()).remove(thirdEntry(thirdId, c.str("channelType")));
            }
            JsonObject user = s.find("users", "loginName", phone);
            user = user == null ? newUser(phone) : user;
            third(user).add(thirdEntry(thirdId, c.str("channelType")));
            return loginInfo(user);
        });
        s.route("/app/v2/qrcode/user/thridAuth", c -> {
            String channel = c.required("channelType", "渠道为空");
            JsonObject entry = thirdEntry("T" + md5(c.required("authCode", "授权码为空")).substring(0, 16), channel);
            for (JsonElement user : s.list("users")) {
                if (third(user.getAsJsonObject()).contains(entry)) {
                    return loginInfo(user.getAsJsonObject());
                }
            }
            JsonArray list = new JsonArray();
            list.add(entry);
            return StandInServer.obj("status", 0, "thridUserList", list);
        });
        s.route("/app/v2/qrcode/aliapy/auth/sign/params", c -> "apiname=com.alipay.account.auth&app_id=standin&auth_type="
                + c.str("authType") + "&target_id=" + UUID.randomUUID().toString().replace("-", ""));
        s.route("/app/common/v2/user/modifyUserInfo", c -> {
            JsonObject user = c.user();
            for (String field : new String[]{"avatar", "nickName", "gender"}) {
                if (!c.str(field).isEmpty()) {
                    user.addProperty(field, c.str(field));
                }
            }
            s.changed();
            return true;
        });
        s.route("/app/common/v2/ext/user/enterprise/login", c -> {
            JsonObject user = enterprise(c);
            return loginInfo(user);
        });
        s.route("/app/common/v2/ext/user/enterprise/modifyPassword", c -> {
            JsonObject user = enterprise(c);
            String password = aes(c.required("modifyPassword", "请输入新密码"));
            if (password.length() < 6) {
                throw new ApiError("1001", "新密码至少6位");
            }
            user.addProperty("password", md5(password));
            s.changed();
            return true;
        });
        s.marketRoute("/market/v2/score/my", c -> c.user().get("score").getAsInt());
        s.marketRoute("/market/v2/score/add", c -> {
            JsonObject user = c.user();
            user.addProperty("score", user.get("score").getAsInt() + 5);
            s.changed();
            return user.get("score").getAsInt();
        });
    }

    private static String str(JsonObject o, String field) {
        JsonElement value = o.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private void useCode(String phone, String code) {
        JsonElement sent = s.table("codes").get(phone);
        if (code.isEmpty() || sent == null || !sent.getAsString().equals(code)) {
            throw new ApiError("1002", "验证码错误");
        }
        s.table("codes").remove(phone);
    }

    private JsonObject newUser(String phone) {
        JsonObject user = StandInServer.obj("userId", s.nextId("U"), "loginName", phone, "password", "",
                "nickName", "乘客" + phone.substring(phone.length() - 4), "avatar", "", "gender", "",
                "enterprise", false, "score", 0, "thirdIds", new JsonArray());
        s.list("users").add(user);
        return user;
    }

    private static JsonArray third(JsonObject user) {
        return user.getAsJsonArray("thirdIds");
    }

    private static JsonObject thirdEntry(String userId, String channel) {
        return StandInServer.obj("userId", userId, "channelId", channel.isEmpty() ? 0 : Integer.parseInt(channel));
    }

    private JsonObject loginInfo(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.table("tokens").addProperty(token, str(user, "userId"));
        s.changed();
        JsonObject account = StandInServer.obj("loginAccountId", str(user, "userId"), "loginName", str(user, "loginName"),
                "nickName", str(user, "nickName"), "avatar", str(user, "avatar"), "gender", str(user, "gender"));
        return StandInServer.obj("loginToken", token, "status", 1, "userType", user.get("enterprise").getAsBoolean() ? 1 : 0,
                "loginAccount", account, "thridUserList", third(user));
    }

    private JsonObject enterprise(Call c) {
        JsonObject user = s.find("users", "loginName", c.required("loginName", "请输入账号"));
        String password = aes(c.required("password", "请输入密码"));
        if (user == null || !user.get("enterprise").getAsBoolean() || !md5(password).equals(str(user, "password"))) {
            throw new ApiError("1003", "账号或密码错误");
        }
        return user;
    }

    private String aes(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(s.key("aesKey").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(s.key("aesIv").getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("1003", "账号或密码错误");
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
