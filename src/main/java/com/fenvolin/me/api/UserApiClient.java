/*
 * Single shared entry point for user account calls. Each method copies its arguments into the
 * matching request object, fixes the flags that endpoint is sent with, and returns the UserApi
 * Observable without subscribing, so nothing goes over the network until the caller subscribes.
 * Passwords pass through Md5Utils.md5 before sending, and a null or empty password is sent as an
 * empty string instead of being hashed. The profile update fills only the fields that were given,
 * and the avatar upload wraps a local file as a multipart part.
 */
package com.fenvolin.me.api;

import android.text.TextUtils;

import com.fenvolin.common.model.CommonRequestBody;
import com.fenvolin.common.model.LoginInfo;
import com.fenvolin.common.net.BaseAppClient;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.Md5Utils;
import com.fenvolin.me.net.request.AliAuthThirdSignRequest;
import com.fenvolin.me.net.request.BindPhoneRequest;
import com.fenvolin.me.net.request.ChangePasswordRequest;
import com.fenvolin.me.net.request.GetVerificationCodeRequestBody;
import com.fenvolin.me.net.request.LoginRequest;
import com.fenvolin.me.net.request.ThirdAuthRequest;
import com.fenvolin.me.net.request.UpdateUserInfoRequestBody;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserApiClient {

    private static UserApiClient instance;
    /**
     * Proxy built with debug off against a fixed host. It is created once with the single instance
     * and shared by every method.
     */
    private UserApi api = new BaseAppClient.Builder()
            .debug(false)
            .hostUrl("https://app.example/").build().retrofit().create(UserApi.class);

    private UserApiClient() {
    }

    /**
     * Lazily creates the shared client. The inner null check stops two threads that both saw null
     * from each constructing one.
     */
    public static UserApiClient getInstance() {
        if (instance == null) {
            synchronized (UserApiClient.class) {
                if (instance == null) {
                    instance = new UserApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * clientType is fixed at "1". The other arguments, including a null channelType, are sent
     * exactly as given.
     */
    public Observable<XiaomaResponseBody<LoginInfo >> bindPhone(String loginName, String verifyCode, String userId, Integer channelType, String verifyFlag  ){
        BindPhoneRequest request = new BindPhoneRequest();
        request.setLoginName( loginName );
        request.setVerifyCode( verifyCode );
        request.setUserId( userId );
        request.setChannelType( channelType );
        request.setVerifyFlag( verifyFlag );
        request.setClientType( "1" );
        return  api.bindPhone( request );
    }

    public Observable<XiaomaResponseBody<Boolean >> changePassword(String loginName, String verifyCode, String modifyPassword  ){
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setLoginName( loginName );
        // verifyFlag is fixed at "1" here, unlike the "0" that sendVerificationCode sends.
        request.setVerifyFlag( "1" );
        // TextUtils.isEmpty treats null and "" alike, so either is sent as "". Md5Utils.md5 is
        // called only on a non-empty password.
        request.setModifyPassword( TextUtils.isEmpty(modifyPassword) ? "" : Md5Utils.md5( modifyPassword ));
        request.setVerifyCode( verifyCode );
       return  api.changePassword( request );
    }


    /**
     * The String payload of the response is handed back unchanged inside XiaomaResponseBody.
     */
    public Observable<XiaomaResponseBody<String>> sendVerificationCode(String loginName) {
        GetVerificationCodeRequestBody body = new GetVerificationCodeRequestBody();
        body.setLoginName(loginName);
        body.setVerifyFlag("0");
        return api.sendVerificationCode(body);
    }

    public Observable<XiaomaResponseBody<LoginInfo>> login(String loginName, String verifyCode, String password) {
        LoginRequest request = new LoginRequest();
        request.setLoginName(loginName);
        // The password is hashed or blanked, but verifyCode is sent as given, even when null.
        request.setPassword(TextUtils.isEmpty(password) ? "" : Md5Utils.md5(password));
        request.setVerifyCode(verifyCode);
        return api.compatibleLogin(request);
    }

    public Observable<XiaomaResponseBody<LoginInfo>> register(String loginName, String verifyCode, String password, String inviteCode) {
        LoginRequest request = new LoginRequest();
        request.setLoginName(loginName);
        // Hashing follows the same rule as login. inviteCode is passed through untouched, so a
        // null is sent as null.
        request.setPassword(TextUtils.isEmpty(password) ? "" : Md5Utils.md5(password));
        request.setVerifyCode(verifyCode);
        request.setInviteCode(inviteCode);
        return api.compatibleRegister(request);
    }


    public Observable<XiaomaResponseBody<LoginInfo>> thirdAuthLogin(String authCode, String channelType) {
        ThirdAuthRequest request = new ThirdAuthRequest();
        request.setAuthCode(authCode);
        request.setChannelType(channelType);
        return api.thirdAuthLogin(request);
    }


    public Observable<XiaomaResponseBody<String>> aliAuthSign(String channelType, String authType) {
        AliAuthThirdSignRequest request = new AliAuthThirdSignRequest();
        request.setChannelType(channelType);
        request.setAuthType(authType);
        return api.aliAuthSign(request);
    }

    /**
     * Sends a freshly constructed CommonRequestBody with nothing set here, so whatever its
     * constructor fills is all the server receives.
     */
    public Observable<XiaomaResponseBody<Boolean>> logout() {
        CommonRequestBody body = new CommonRequestBody();
        return api.logout(body);
    }

    public Observable<XiaomaResponseBody<Boolean>> updateUserInfo(String avatar, String nickName, String gender) {
        UpdateUserInfoRequestBody body = new UpdateUserInfoRequestBody();
        // Each field is set only when non-empty. For example, updateUserInfo(null, "newNick", "")
        // sets only nickName and leaves avatar and gender unset.
        if (!TextUtils.isEmpty(avatar)) {
            body.setAvatar(avatar);
        }
        if (!TextUtils.isEmpty(nickName)) {
            body.setNickName(nickName);
        }
        if (!TextUtils.isEmpty(gender)) {
            body.setGender(gender);
        }
        return api.updateUserInfo(body);

    }

    public Observable<XiaomaResponseBody<String>> uploadAvatar( File file) {
        // The body is always labelled image/png and ".png" is always appended to the name, so a
        // file named avatar.jpg is sent as avatar.jpg.png. OkHttp reads the file when the body is
        // written, so it must still exist when the call runs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("imageFile",  file.getName() + ".png", requestBody);
        return api.uploadImage(part);
    }
}
