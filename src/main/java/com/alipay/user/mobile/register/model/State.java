/*
 * Snapshot of registration progress: the account, the last RPC result, an extra bundle, an RPC
 * exception, the registration type, the token, the starting page and the scene. Static constants
 * and one mutable static field carry the registration entry switch. edit returns a copy to change,
 * and isEmpty tells whether anything was ever set. Updating the account from country and phone
 * values also schedules a delayed save through StateUtils.update.
 */
package com.alipay.user.mobile.register.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.inside.mobile.common.rpc.RpcException;
import com.alipay.mobileapp.biz.rpc.unifyregister.vo.pb.UnifyRegisterAllResPb;
import com.alipay.user.mobile.register.Account;

/**
 * 当前状态信息:帐号、注册场景、注册类型、相关结果
 */
public class State {

    private Account account;

    public UnifyRegisterAllResPb res;

    public Bundle bundle;

    public RpcException exception;

    /**
     * volatile so a type written on one thread is seen by readers on others without locking.
     */
    public volatile int type; //当前注册的方式

    public String token; // 注册进行时种子key

    public String page; //起始界面

    public String scene;// 当前的场景

    public static final String SWITCH_OFF = "0";

    public static final String SWITCH_NEW = "1";

    public static final String SWITCH_OLD = "2";

    public static final String SWITCH_ALL = "3";

    /**
     * Not final and shared by every instance; it starts at SWITCH_OFF until something assigns one
     * of the other switch values.
     */
    public static String REG_ENTRY_SWITCH = SWITCH_OFF; // 当前注册入口开关

    public static final String SWITCH_KEY = "reg_entry"; // 开关key

    /**
     * The account and bundle are copied into new objects, but res is shared with the original and
     * exception is not copied. A missing account becomes a fresh Account, so the copy always has
     * one.
     */
    public synchronized State edit() {
        State tempState = new State();
        tempState.type = type;
        tempState.res = res;
        tempState.scene = scene;
        tempState.token = token;
        tempState.page = page;
        tempState.account = account == null ? new Account() : new Account(account);
        if (bundle != null) {
            tempState.bundle = new Bundle(bundle);
        }
        return tempState;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * True only when every field is still at its default; an account counts as empty when it is
     * null or its own isEmpty says so. The exception field is not checked.
     */
    public boolean isEmpty() {
        return res == null &&
                TextUtils.isEmpty(scene) &&
                TextUtils.isEmpty(page)  &&
                type == 0 &&
                TextUtils.isEmpty(token) &&
                (bundle == null || bundle.isEmpty()) &&
                (account == null || account.isEmpty());
    }

    @Override
    public String toString() {
        return super.toString() + " " +type + " "+scene + " "+ page+" " + (res == null ? "": res.resultStatus);
    }

    /**
     * Creates the account or updates it in place, then schedules a delayed save. That save writes
     * the action center's current state, which need not be this object.
     */
    public void updateAccount(String country, String phoneNumber, String countryName) {
        if (account == null) {
            account = new Account(country, phoneNumber, countryName);
        } else {
            account.update(country, phoneNumber, countryName);
        }
        StateUtils.update();
    }

    public void updateAccount(Account account) {
        // Stores a copy, so later changes to the caller's account do not reach this state; unlike
        // the other overload, no save is scheduled.
        this.account = new Account(account);
    }
}
