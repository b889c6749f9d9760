/*
 * Declares the user account endpoints as Retrofit POST methods, covering sign-in, registration,
 * password and profile changes, verification codes and image upload. Each method returns an
 * Observable of XiaomaResponseBody wrapping the server's payload. The interface is
 * package-private, so UserApiClient fills in and hashes the request fields before they reach these
 * methods.
 */
package com.fenvolin.me.api;

import com.fenvolin.common.model.CommonRequestBody;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.me.net.request.AliAuthThirdSignRequest;
import com.fenvolin.me.net.request.BindPhoneRequest;
import com.fenvolin.me.net.request.ChangePasswordRequest;
import com.fenvolin.me.net.request.GetVerificationCodeRequestBody;
import com.fenvolin.me.net.request.LoginRequest;
import com.fenvolin.me.net.request.ThirdAuthRequest;
import com.fenvolin.me.net.request.UpdateUserInfoRequestBody;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

interface UserApi {
    @POST("app/common/v2/user/verificationCode")
    Observable<XiaomaResponseBody<String>> sendVerificationCode(@Body GetVerificationCodeRequestBody request);

    @POST("app/v2/qrcode/user/thridAuth")
    Observable<XiaomaResponseBody<LoginInfo>> thirdAuthLogin(@Body ThirdAuthRequest request);

    /**
     * Login and compatibleRegister take the same LoginRequest type, so only the endpoint path
     * decides which action the server performs.
     */
    @POST("app/common/v2/ext/user/compatible/login" )
    Observable<XiaomaResponseBody<LoginInfo>> compatibleLogin(@Body LoginRequest request);

    @POST("app/v2/qrcode/aliapy/auth/sign/params")
    Observable<XiaomaResponseBody<String>> aliAuthSign(@Body AliAuthThirdSignRequest request);

    @POST("app/common/v2/ext/user/modifyPassword")
    Observable<XiaomaResponseBody<Boolean>> changePassword(@Body ChangePasswordRequest request);

    /**
     * This path and those of updateUserInfo and uploadImage begin with a slash. Retrofit resolves
     * such paths from the host root, dropping any path in the base URL, while the paths without a
     * slash are resolved relative to the base URL.
     */
    @POST("/app/common/v2/ext/user/logout")
    Observable<XiaomaResponseBody<Boolean>> logout(@Body CommonRequestBody commonRequestBody);

    /**
     * The path is a login path and the response carries LoginInfo, so a successful bind returns
     * the same data as a sign-in.
     */
    @POST("app/common/v2/ext/user/login/new" )
    Observable<XiaomaResponseBody<LoginInfo>> bindPhone(@Body BindPhoneRequest request );


    @POST("app/common/v2/ext/user/compatible/register" )
    Observable<XiaomaResponseBody<LoginInfo>> compatibleRegister(@Body LoginRequest request);


    @POST("/app/common/v2/user/modifyUserInfo")
    Observable<XiaomaResponseBody<Boolean>> updateUserInfo(@Body UpdateUserInfoRequestBody request);

    @Multipart
    @POST("/app/v2/common/img/upload")
    Observable<XiaomaResponseBody<String>> uploadImage(@Part MultipartBody.Part file);
}
