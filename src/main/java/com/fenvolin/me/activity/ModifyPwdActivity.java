/*
 * Resets a password by phone number. The code request and the confirm button check the form and
 * pass the data to the ResetPasswordPresenter set up in initPresenter. The presenter calls back
 * into setCountdown, which blocks further code requests behind a one-second RxJava timer until it
 * runs out. onDestroy disposes that timer.
 */
package com.fenvolin.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.contract.InfoView;
import com.fenvolin.me.contract.LoadingView;
import com.fenvolin.me.presenter.ResetPasswordPresenter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ModifyPwdActivity extends BaseActivity<InfoView> implements LoadingView {

    private EditText telInput;
    private EditText verifyCodeInput;
    private TextView getVerifyCodeText;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button confirmButton;
    private ImageView returnIcon;
    /**
     * Cleared by setCountdown and restored when the timer completes; the get-code click returns at
     * once while it is false.
     */
    private boolean canRequestCode = true;
    private Disposable countdownDisposable;


    /**
     * For second 60 the label counts down from 60 to 1 seconds, one step per second, on the main
     * thread. Completion then re-enables code requests and restores the default label.
     */
    @Override
    public void setCountdown(int second) {
        canRequestCode = false;
        countdownDisposable = Flowable.intervalRange(0,second,0,1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getVerifyCodeText.setText("重新发送"+ (second-aLong)+"秒");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        canRequestCode = true;
                        getVerifyCodeText.setText(R.string.me_get_verify_code);
                    }
                })
                .subscribe();
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        telInput = findViewById(R.id.edt_tel_modify_pwd);
        verifyCodeInput = findViewById(R.id.edt_verify_code_register);
        newPwdInput = findViewById(R.id.edt_input_pwd_modify_pwd);
        confirmPwdInput = findViewById(R.id.edt_ensure_input_pwd_modify_pwd);
        // The screen has no title bar, so this view is sized to the status bar height to keep the
        // form below it.
        View placeholder = findViewById(R.id.v_status_placeholder);
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        placeholder.setLayoutParams(layoutParams);

        getVerifyCodeText = findViewById(R.id.tv_get_verify_code_register);
        getVerifyCodeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // There is no agreement check here. An 11-character number goes to the presenter's
                // showToast, and anything else gets the phone-number toast.
                if (!canRequestCode) {
                    return;
                }
                String tel = telInput.getText().toString();
                if (!TextUtils.isEmpty(tel) && tel.length() == 11) {
                    ((InfoView) presenter).showToast(tel);
                } else {
                    ToastUtils2.showLong("请输入正确的手机号码");
                }
            }
        });
        confirmButton = findViewById(R.id.btn_ensure_modify);
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks run in order: phone, code, PasswordValidator.isValidPassword, then match
                // with the confirmation; the first failure shows its toast and stops. Only the new
                // password reaches showInfo, since the confirmation has already been compared.
                String tel = telInput.getText().toString();
                String verifyCode = verifyCodeInput.getText().toString();
                String newPwd = newPwdInput.getText().toString();
                String confirmPwd = confirmPwdInput.getText().toString();
                if (TextUtils.isEmpty(tel)||tel.length()!=11) {
                    ToastUtils2.showLong("请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils2.showLong("请输入验证码");
                    return;
                }
                if (!PasswordValidator.isValidPassword(newPwd)){
                    ToastUtils2.showLong("请设置6-12位包含字母数字的登录密码");
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtils2.showLong("两次密码输入不一致");
                    return;
                }
                ((InfoView) presenter).showInfo(tel, verifyCode, newPwd);
            }
        });
        returnIcon = findViewById(R.id.iv_return_modify_pwd);
        returnIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_mpdify_pwd;
    }

    /**
     * The base setup runs first, then a ResetPasswordPresenter bound to this view becomes
     * presenter, which the click handlers cast to InfoView.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new ResetPasswordPresenter(this);
    }

    /**
     * Disposing stops a running countdown, so it no longer updates the label after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownDisposable != null){
            countdownDisposable.dispose();
        }
    }
}
