/*
 * Sends profile changes through UserApiClient. onAvatarSaved uploads an image file and hands the
 * returned string to the view's showNickname. onUploadResult sends nickname, avatar and sex as
 * strings and passes the Boolean result to setSwitchOn. Both go through RxTransformers with the
 * SwitchView and show short toasts on error.
 */
package com.fenvolin.me.presenter;

import com.fenvolin.common.net.RxNetObservable;
import com.fenvolin.common.net.XiaomaResponseBody;
import com.fenvolin.common.utils.RxTransformers;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.app.WeakViewHolder;
import com.fenvolin.me.api.UserApiClient;
import com.fenvolin.me.contract.AvatarView;
import com.fenvolin.me.contract.SwitchView;

import java.io.File;

import io.reactivex.Observable;

public class UserInfoPresenter extends WeakViewHolder<SwitchView> implements AvatarView {

    public UserInfoPresenter(SwitchView switchView) {
        super(switchView);
    }

    @Override
    public void onAvatarSaved(File file) {
        RxNetObservable<String> disposable;
        // The file is passed as is; it is not checked for existence here.
        Observable<XiaomaResponseBody<String>> observable = UserApiClient.getInstance().uploadAvatar(file);
        disposable = RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribeWith(new RxNetObservable<String>(getView()) {
                    @Override
                    public void handleData(String s) {
                        // The string the upload returns is what the view receives.
                        getView().showNickname(s);
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        ToastUtils2.showShort(errMsg);
                    }
                });

    }

    @Override
    public void onUploadResult(String nickName, String avatarStr, String sexStr) {
        RxNetObservable<Boolean> disposable;
        // avatarStr is sent as text beside the other fields, not as a file.
        Observable<XiaomaResponseBody<Boolean>> observable = UserApiClient.getInstance().updateUserInfo(nickName, avatarStr, sexStr);
        disposable = RxTransformers.applyXiaomaSchedulersWithLifecycle(getView(), observable)
                .subscribeWith(new RxNetObservable<Boolean>(getView()) {
                    @Override
                    public void handleData(Boolean aBoolean) {
                        // The server's Boolean goes to setSwitchOn unchanged.
                        getView().setSwitchOn(aBoolean);
                    }

                    @Override
                    public void handleErr(String errCode, String errMsg) {
                        // Errors show a short toast, whereas most other presenters here use long
                        // ones.
                        ToastUtils2.showShort(errMsg);
                    }
                });
    }
}
