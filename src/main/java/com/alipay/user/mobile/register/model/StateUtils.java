/*
 * Keeps the registration account (phone number, full area code, area name) encrypted in a private
 * preferences store, and resets it. Writes are coalesced: update posts a message with code -1 to a
 * main-thread handler 200 ms later unless one is already pending, and when it fires the handler
 * saves the action center's state as it is at that moment. clearState drops any pending save
 * before wiping the stored keys and installing a fresh State, so a queued save cannot write the
 * account back. fromSp reads the three values back into a new State.
 */
package com.alipay.user.mobile.register.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.user.mobile.AliUserInit;
import com.alipay.user.mobile.accountbiz.sp.AUSharedPreferences;
import com.alipay.user.mobile.accountbiz.sp.SharedPreferencesManager;
import com.alipay.user.mobile.encryption.DataEncryptor;
import com.alipay.user.mobile.register.RegContext;
import com.alipay.user.mobile.register.store.ActionCenter;

/**
 * 管理状态信息：内存、存储, 注册和重置的时候调用对应的方法
 */
public class StateUtils {
    /**
     * Bound to the main looper, so every save runs on the main thread whoever called update. The
     * state is read when the message fires, so the latest edits are written.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            final State state = RegContext.getInstance().actionCenter.getState();
            StateUtils.toSp(state);
        }
    };

    private static void resetState() {
        ActionCenter actionCenter = RegContext.getInstance().actionCenter;
        if (actionCenter == null) {
            return;
        }
        clearSavedAccount();
        // A new, empty State replaces the old one, so later reads see no account, token or result.
        actionCenter.initState(new State());
    }

    private static void clearSavedAccount() {
        AUSharedPreferences acSp = SharedPreferencesManager.getInstance(AliUserInit.getApplicationContext(),
                "secuitySharedDataStore", Context.MODE_PRIVATE);
        if (acSp == null) {
            return;
        }
        acSp.remove(Key.ACCOUNT);
        acSp.remove(Key.COUNTRY_ID);
        acSp.remove(Key.COUNTRY_NAME);
        acSp.apply();
    }

    public static void clearState() {
        // The pending save must be removed first; otherwise it could fire after the reset and
        // restore the cleared account.
        handler.removeMessages(-1);
        resetState();
    }

    public static State fromSp() {
        AUSharedPreferences acSp = SharedPreferencesManager.getInstance(AliUserInit.getApplicationContext(),
                "secuitySharedDataStore", Context.MODE_PRIVATE);
        if (acSp == null) {
            return null;
        }

        ContextWrapper contextWrapper = new ContextWrapper(AliUserInit.getApplicationContext());

        // A missing key or a failed decryption yields an empty string for that field.
        String phoneNumber = getDecrypted(acSp, contextWrapper, Key.ACCOUNT);
        String countryId = getDecrypted(acSp, contextWrapper, Key.COUNTRY_ID);
        String countryName = getDecrypted(acSp, contextWrapper, Key.COUNTRY_NAME);

        State state = new State();
        // Going through updateAccount creates the account but also schedules a delayed save of the
        // action center's state.
        state.updateAccount(countryId, phoneNumber, countryName);
        return state;
    }

    public static void toSp(State state) {
        if (state == null || state.getAccount() == null) {
            return;
        }
        AUSharedPreferences acSp = SharedPreferencesManager.getInstance(AliUserInit.getApplicationContext(),
                "secuitySharedDataStore", Context.MODE_PRIVATE);
        if (acSp == null) {
            return;
        }
        // Old values are removed before writing, so a value whose encryption fails is left absent
        // rather than stale.
        acSp.remove(Key.ACCOUNT);
        acSp.remove(Key.COUNTRY_ID);
        acSp.remove(Key.COUNTRY_NAME);

        ContextWrapper contextWrapper = new ContextWrapper(AliUserInit.getApplicationContext());
        putEncrypted(acSp, contextWrapper, Key.ACCOUNT, state.getAccount().getPhoneNumber());
        putEncrypted(acSp, contextWrapper, Key.COUNTRY_ID, state.getAccount().getFullAreaCode());
        putEncrypted(acSp, contextWrapper, Key.COUNTRY_NAME, state.getAccount().getAreaName());
        acSp.apply();
    }

    // 延迟合并多次更新后再写入存储
    public static void update() {
        if (handler.hasMessages(-1)) {
            return;
        }
        // Example: three updates within 200 ms; the first posts the message, the other two see it
        // pending and return, and one write follows.
        handler.sendEmptyMessageDelayed(-1, 200);
    }

    private static class Key {
        public static final String ACCOUNT = "account";
        public static final String COUNTRY_ID = "countryId";
        public static final String COUNTRY_NAME = "countryName";
    }

    private static void putEncrypted(AUSharedPreferences sp, ContextWrapper contextWrapper, String key, String value) {
        try {
            // Any failure is swallowed, and the key is then not written.
            String encryptedValue = DataEncryptor.encrypt(contextWrapper, value);
            sp.putString(key, encryptedValue);
        } catch (Throwable e) {
        }
    }

    private static String getDecrypted(AUSharedPreferences sp, ContextWrapper contextWrapper, String key) {
        String value;
        try {
            // A missing key reads as an empty string, which is still passed to decryption; any
            // exception there makes the result empty.
            value = sp.getString(key, "");
            String decryptedStr = DataEncryptor.decrypt(contextWrapper, value);
            value = decryptedStr;
        } catch (Throwable e) {
            value = "";
        }
        return value;
    }
}
