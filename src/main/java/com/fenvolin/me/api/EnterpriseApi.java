/*
 * Declares the enterprise login and password-change POST endpoints that Retrofit turns into calls,
 * each sending its request object as the body. The interface is package-private, so callers reach
 * it only through EnterpriseAccountClient, which encrypts the passwords first.
 */
package com.fenvolin.me.api;

import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.me.net.request.EnterpriseLoginRequest;
import com.fenvolin.me.net.request.EnterpriseModifyPwdRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

interface EnterpriseApi {

    @POST("app/common/v2/ext/user/enterprise/login")
    Observable<XiaomaResponseBody<LoginInfo>> login(@Body EnterpriseLoginRequest enterpriseLoginRequest);

    @POST("app/common/v2/ext/user/enterprise/modifyPassword")
    Observable<XiaomaResponseBody<Boolean>> modifyPassword(@Body EnterpriseModifyPwdRequest enterpriseModifyPwdRequest);
}
