/*
 * Wraps the two enterprise account endpoints behind one lazily created instance. Each public
 * method builds a request object, AES-encrypts its password fields with the key and IV looked up
 * through BaseAppClient.backendKey, and passes the request to the Retrofit proxy. An encryption
 * failure does not throw to the caller. It comes back as an Observable that emits the error, so
 * callers handle encryption and network failures in the same onError path.
 */
package com.fenvolin.me.api;

import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.net.BaseAppClient;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.crypto.AesEncryptor;
import com.fenvolin.me.net.request.EnterpriseLoginRequest;
import com.fenvolin.me.net.request.EnterpriseModifyPwdRequest;

import io.reactivex.Observable;

public class EnterpriseAccountClient {

    private static EnterpriseAccountClient instance;
    /**
     * Built once, when the single instance is constructed, and then shared by both calls.
     */
    private EnterpriseApi api = new BaseAppClient.Builder()
            .debug(false)
            .hostUrl("").build().retrofit().create(EnterpriseApi.class);

    private EnterpriseAccountClient() {
    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both passed the first check from each building a client.
     */
    public static EnterpriseAccountClient getInstance() {
        if (instance == null) {
            synchronized (EnterpriseAccountClient.class) {
                if (instance == null) {
                    instance = new EnterpriseAccountClient();
                }
            }
        }
        return instance;
    }

    public Observable<XiaomaResponseBody<LoginInfo>> login(String loginName, String password) {
        EnterpriseLoginRequest request = new EnterpriseLoginRequest();
        request.setLoginName(loginName);
        try {
            // If encryption throws, the request is never built into a call and nothing is sent.
            request.setPassword(AesEncryptor.encryptAes(password, BaseAppClient.backendKey("aesKey", ""), BaseAppClient.backendKey("aesIv", "")));
        } catch (Exception e) {
            return Observable.error(e);
        }
        return api.login(request);
    }

    public Observable<XiaomaResponseBody<Boolean>> modifyPassword(String loginName, String password, String modifyPassword) {
        EnterpriseModifyPwdRequest request = new EnterpriseModifyPwdRequest();
        request.setLoginName(loginName);
        try {
            // The current and the new password are encrypted separately with the same key and IV.
            // A failure on either returns the error before any request is made.
            request.setPassword(AesEncryptor.encryptAes(password, BaseAppClient.backendKey("aesKey", ""), BaseAppClient.backendKey("aesIv", "")));
            request.setModifyPassword(AesEncryptor.encryptAes(modifyPassword, BaseAppClient.backendKey("aesKey", ""), BaseAppClient.backendKey("aesIv", "")));
        } catch (Exception e) {
            return Observable.error(e);
        }
        return api.modifyPassword(request);
    }

}
