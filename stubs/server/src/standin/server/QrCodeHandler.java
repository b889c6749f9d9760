// Stand-in backend: the ride code (payment authorisation token, its revoking, and the signed code).
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.server.StandInServer.ApiError;

final class QrCodeHandler {
    private final StandInServer s;
    private final Map<String, String> tokens = new HashMap<>();

    QrCodeHandler(StandInServer server) {
        s = server;
        s.route("/app/v2/qrcode/aliapy/auth/token", c -> {
            c.required("userId", "缺少用户标识");
            c.required("authCode", "缺少授权码");
            // Unlike a real token exchange, this stub rejects every auth code; genCode accepts
            // only tokens made by authorizeRideCode.
            throw new ApiError("7000", "授权码无效或已过期，请重新授权");
        });
        s.route("/app/v2/qrcode/aliapy/auth/cancel", c ->
                tokens.remove(c.required("userId", "缺少用户标识"), c.required("authToken", "缺少授权令牌")));
        s.route("/app/v2/qrcode/bus/genCode", c -> {
            String userId = c.str("userId");
            String token = c.str("authToken");
            if (userId.isEmpty() || !token.equals(tokens.get(userId))) {
                throw new ApiError("7000", "未授权或授权已过期");
            }
            String body = Base64.getUrlEncoder().withoutPadding().encodeToString(userId.getBytes(StandardCharsets.UTF_8))
                    + "." + System.currentTimeMillis() / 1000;
            return "RIDE." + body + "." + sign(token + "|" + body);
        });
    }

    String authorize(String userId) {
        String token = StandInServer.randomText(32);
        tokens.put(userId, token);
        return token;
    }

    private String sign(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(s.key("aesKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
