/*
 * Keeps the logged-in user's data and a list of UniappInfo entries in preferences through SpUtils.
 * The login record is a serialized LoginInfo object, deserialized afresh on every getter call, so
 * no in-memory copy can go stale. The uniapp list is stored as Gson JSON and also cached in a
 * static list. Logging out removes the record and related keys and notifies EventBus subscribers.
 */
package com.fenvolin.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.common.app.BaseApp;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.model.UniappInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户信息管理类，内部使用SpUtils存储
 */
public class UserManager {

    /**
     * Cached uniapp list; getUniappList replaces it when stored JSON exists, and saveUniappList
     * sets or clears it.
     */
    private static List<UniappInfo> uniappList = new ArrayList<>();

    /**
     * 清空用户信息
     */
    public static void logout() {
        BaseApp baseApp = BaseApp.getBaseApp();
        SpUtils.remove2(baseApp, "usercenter_login_account");
        // Posted after the account record is removed, so subscribers calling isLoggedIn already
        // see false. It is posted before the token and the other keys are cleared.
        EventBus.getDefault().post(new NamedValue("logout_suc"));
        // 登出，清空userToken
        UserTokenSync.clearUserToken();
        SpUtils.remove2(baseApp, "select_pay_mode");

        // 退出账户后清除inside_userid
        SpUtils.remove2(baseApp, "inside_userid");
        SpUtils.remove2(baseApp, "inside_auth_token");

    }

    /**
     * 获取当前登录用户信息
     * @return 未登录，则返回null。
     */
    public static LoginInfo getLoginInfo() {
        // null both when no record exists and when the record cannot be deserialized.
        LoginInfo loginInfo = SpUtils.getObject(BaseApp.getBaseApp(), "usercenter_login_account");
        if (loginInfo != null) {
            return loginInfo;
        }
        return null;
    }

    /**
     * 获取uniapp列表
     */
    public static List<UniappInfo> getUniappList() {
        if (uniappList == null) {
            uniappList = new ArrayList<>();
        }
        String uniappJson = SpUtils.getString(BaseApp.getAppContext(), "uniapp");
        // With no stored JSON, the cached list is returned as is, and it may still hold entries
        // set earlier in this process.
        if (!TextUtils.isEmpty(uniappJson)) {
            Gson gson = new GsonBuilder().create();
            uniappList = gson.fromJson(uniappJson, new TypeToken<List<UniappInfo>>() {
            }.getType());
        }
        return uniappList;
    }

    /**
     * 获取用户头像
     * @return 未登录，则返回null，
     */
    public static String getAvatar2() {
        String avatar = null;
        LoginInfo loginInfo = SpUtils.getObject(BaseApp.getBaseApp(), "usercenter_login_account");
        if (loginInfo != null) {
            avatar = loginInfo.getLoginAccount().getAvatar();
        }
        return avatar;
    }

    /**
     * 获取用户性别
     * @return 未登录，则返回null，
     */
    public static String getGender2() {
        String gender = null;
        LoginInfo loginInfo = SpUtils.getObject(BaseApp.getBaseApp(), "usercenter_login_account");
        if (loginInfo != null) {
            gender = loginInfo.getLoginAccount().getGender();
        }
        return gender;
    }

    /**
     * 获取用户登录账号
     */
    public static String getLoginName2() {
        String loginName = null;
        LoginInfo loginInfo = SpUtils.getObject(BaseApp.getBaseApp(), "usercenter_login_account");
        if (loginInfo != null) {
            loginName = loginInfo.getLoginAccount().getLoginName();
        }
        return loginName;
    }

    /**
     * 获取用户昵称
     * @return 未登录，则返回null，
     */
    public static String getNickName2() {
        String nickName = null;
        LoginInfo loginInfo = SpUtils.getObject(BaseApp.getBaseApp(), "usercenter_login_account");
        if (loginInfo != null) {
            nickName = loginInfo.getLoginAccount().getNickName();
        }
        return nickName;
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLoggedIn() {
        LoginInfo loginInfo = getLoginInfo();
        return loginInfo != null;
    }

    /**
     * 用户类型是否为1
     */
    public static boolean isUserTypeOne() {

        // Reads and deserializes the stored record twice.
        return getLoginInfo() != null && getLoginInfo().getUserType() == 1;
    }

    /**
     * 登录时调用，保存用户信息
     */
    public static void saveLoginInfo(LoginInfo loginInfo) {
        // Overwrites any previous record under the same key.
        SpUtils.putObject(BaseApp.getBaseApp(), "usercenter_login_account", loginInfo);
    }

    /**
     * 保存uniapp列表
     */
    public static void saveUniappList(List<UniappInfo> uniappInfoList) {

        if (uniappInfoList != null && !uniappInfoList.isEmpty()) {
            // Keeps the caller's list instance itself, so later changes to that list show in the
            // cache.
            uniappList = uniappInfoList;
        } else {
            // A null or empty argument clears whichever list is currently cached, including one a
            // caller passed earlier, and then stores [].
            uniappList.clear();
        }
        Gson gson = new GsonBuilder().create();
        String uniappJson = gson.toJson(uniappList);
        SpUtils.putString2(BaseApp.getAppContext(), "uniapp", uniappJson);

    }


}
