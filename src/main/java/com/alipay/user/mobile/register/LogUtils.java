/*
 * Builds behaviour logs that carry the current registration context, so every log line names the
 * same account and token. Each method except eventLog reads the singleton RegContext's action
 * center state, taking the account string from its Account and the token from the state, and
 * passes them to LogAgent with the caller's seed and page. When there is no action center or no
 * state, both values stay null. The overloads differ in argument order: clickLog(seed, page) and
 * openLog(seed, page) take the seed first, while the four-argument forms take the page first and
 * also forward appId and action.
 */
package com.alipay.user.mobile.register;

import com.alipay.user.mobile.log.LogAgent;
import com.alipay.user.mobile.register.model.State;
import com.alipay.user.mobile.register.store.ActionCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据业务状态抽离底层log，保持log上下文一致
 */
public class LogUtils {

    public static void clickLog(String seed, String page) {
        // Both the action center and its state may be missing, for example before registration
        // starts or after a reset, so the lookup falls back to null and the log is still sent.
        State state = RegContext.getInstance().actionCenter != null
                && RegContext.getInstance().actionCenter.getState() != null ? RegContext.getInstance().actionCenter.getState() : null;
        String accountStr = null;
        String token = null;

        if (state != null) {
            token = state.token;
            Account account = state.getAccount();
            // A state can exist without an account; then only the token is logged.
            if (account != null) {
                accountStr = account.asAccount();
            }
        }

        LogAgent.logBehavorClick(seed, page, null, accountStr, token);
    }

    public static void eventLog(String page, String bizId, String bizType,
                                String eventId) {
        // No registration context is attached here; the two trailing arguments are always null.
        LogAgent.logBehaviorEvent(page, bizId, bizType,  eventId, null, null);
    }

    public static void openLog(String seed, String page) {
        State state = RegContext.getInstance().actionCenter != null
                && RegContext.getInstance().actionCenter.getState() != null ? RegContext.getInstance().actionCenter.getState() : null;
        String accountStr = null;
        String token = null;

        if (state != null) {
            token = state.token;
            Account account = state.getAccount();
            if (account != null) {
                accountStr = account.asAccount();
            }
        }

        LogAgent.logBehavorOpen(seed, page, null, accountStr, token);
    }

    public static void openViaRpc(String page, String bizId, String bizType,
                                  String token) {
        // The action center is read once into a local, but the state is still fetched again
        // through the singleton below.
        ActionCenter actionCenter = RegContext.getInstance().actionCenter;
        State state = actionCenter != null
                && RegContext.getInstance().actionCenter.getState() != null ? RegContext.getInstance().actionCenter.getState() : null;
        String accountStr = null;
        String tokenStr = null;

        if (state != null) {
            tokenStr = state.token;
            Account account = state.getAccount();
            if (account != null) {
                accountStr = account.asAccount();
            }

        }
        // Either map value may be null when there is no state or no account, which HashMap allows.
        Map<String, String> otherInfoMap = new HashMap<String, String>();
        otherInfoMap.put("account", accountStr);
        otherInfoMap.put("token", tokenStr);

        // Two tokens travel separately: the caller's token parameter is a direct argument, while
        // the state's token goes in the map under the key "token".
        LogAgent.logViaRpc(page, bizId, bizType, token, null, otherInfoMap, "openPage");
    }

    /**
     * Unlike clickLog(seed, page), this overload takes the page first and forwards appId and
     * action to the parameterised click log.
     */
    public static void clickLog(String page, String seed, String appId, String action) {

        State state = RegContext.getInstance().actionCenter != null
                && RegContext.getInstance().actionCenter.getState() != null ? RegContext.getInstance().actionCenter.getState() : null;
        String accountStr = null;
        String token = null;

        if (state != null) {
            token = state.token;
            Account account = state.getAccount();
            if (account != null) {
                accountStr = account.asAccount();
            }
        }
        LogAgent.logBehavorClickParams(page, seed, null, accountStr, token, appId, action, null);
    }

    /**
     * Mirrors the four-argument clickLog, but logs a page open with the page first and appId and
     * action forwarded.
     */
    public static void openLog(String page, String seed, String appId, String action) {

        State state = RegContext.getInstance().actionCenter != null
                && RegContext.getInstance().actionCenter.getState() != null ? RegContext.getInstance().actionCenter.getState() : null;
        String accountStr = null;
        String token = null;

        if (state != null) {
            token = state.token;
            Account account = state.getAccount();
            if (account != null) {
                accountStr = account.asAccount();
            }
        }
        LogAgent.logBehavorOpen(page, seed, null, accountStr, token, appId, action, null);
    }
}
