/*
 * Central entry point for registration: a lazily created singleton that owns a local router, an
 * RPC router and the action center that holds the registration state. The constructor connects the
 * action center to both routers, and other classes read and change state through the public
 * actionCenter field. goReg launches the pure-phone registration activity with merged extras.
 * recover restores an account saved in preferences and reopens that activity, but only while no
 * user is stored. The privacy flag is held here for isNewPrivacyEnable to read.
 */
package com.alipay.user.mobile.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.user.mobile.AliUserInit;
import com.alipay.user.mobile.account.bean.UserInfo;
import com.alipay.user.mobile.db.UserInfoDaoHelper;
import com.alipay.user.mobile.register.model.State;
import com.alipay.user.mobile.register.model.StateUtils;
import com.alipay.user.mobile.register.router.LocalRouter;
import com.alipay.user.mobile.register.router.RPCRouter;
import com.alipay.user.mobile.register.store.ActionCenter;
import com.alipay.user.mobile.register.ui.RegPurePhoneActivity;

import java.util.List;

/**
 * 注册入口
 */
public class RegContext {

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a partly
     * built instance.
     */
    private static volatile RegContext instance;
    public LocalRouter localRouter = new LocalRouter();
    public RPCRouter rpcRouter = new RPCRouter();
    public ActionCenter actionCenter;
    private String privacyFlag;

    /**
     * Field initialisers run before this body, so both routers already exist when they are
     * registered as callbacks.
     */
    private RegContext() {
        actionCenter = new ActionCenter();
        actionCenter.setLocalCallback(localRouter);
        actionCenter.setRemoteCallback(rpcRouter);
    }

    public static RegContext getInstance() {
        if (instance == null) {
            synchronized (RegContext.class) {
                // The second check stops two threads that both saw null outside the lock from each
                // creating an instance.
                if (instance == null) {
                    instance = new RegContext();
                }
            }
        }
        return instance;
    }

    public void goReg(Activity activity, Bundle bundle, final Account account){
        if(activity == null){
            return ;
        }
        startRegActivity(activity,bundle,account);
    }

    /**
     * Extras are merged in order: the caller's bundle first, then the launching activity's own
     * extras. putExtras overwrites matching keys, so the activity's values win on conflict.
     */
    private void startRegActivity(Activity activity, Bundle bundle,final Account account){
        Intent intent = new Intent(activity, RegPurePhoneActivity.class);

        if(bundle != null){
            intent.putExtras(bundle);
        }

        if(activity.getIntent().getExtras() != null){
            intent.putExtras(activity.getIntent().getExtras());
        }

        // The account is stored before the activity starts, so the new screen reads it from the
        // shared state.
        if(account != null && actionCenter != null){
            actionCenter.updateAccount(account);
        }
        activity.startActivity(intent);
    }

    public boolean isNewPrivacyEnable() {
        // Only the exact string "YES" enables the flag; a null or any other value leaves it off.
        return "YES".equals(privacyFlag);
    }

    /**
     * Returns true only when no user is stored, the saved state is not empty and an action center
     * exists. Building the saved state through fromSp also schedules a delayed save through
     * State.updateAccount.
     */
    public boolean recover(Activity activity){
        List<UserInfo> userInfoList =
                UserInfoDaoHelper.getInstance(AliUserInit.getApplicationContext()).getAllUserInfoList();
        // 已有登录用户时不恢复注册状态
        if (userInfoList != null && !userInfoList.isEmpty()) {
            // When a user is already stored, any saved registration account is wiped instead of
            // restored.
            StateUtils.clearState();
            return false;
        }
        State state = StateUtils.fromSp();
        if (state.isEmpty()) {
            return false;
        }

        if (actionCenter == null) {
            return false;
        }

        actionCenter.initState(state);
        RegistParam registParam = new RegistParam();
        registParam.country = state.getAccount().getFullAreaCode();
        registParam.countryName = state.getAccount().getAreaName();
        registParam.registAccount = state.getAccount().getAccountForRPC();
        // Null bundle and account: the restored state was already installed in the action center
        // above.
        goReg(activity,null, null);
        return true;
    }

    public void setNewPrivacyEnable(String privacyFlag) {
        this.privacyFlag = privacyFlag;
    }
}
