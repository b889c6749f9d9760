/*
 * Change-password screen for the signed-in account. It has no title bar and a hidden phone field.
 * The account's login name is read from UserManager instead. The code button passes that name to
 * the presenter, which can call startCountdown back through ProgressView. startCountdown locks the
 * button and shows a per-second countdown. The confirm button checks the three inputs in order
 * before handing the code and new password to the presenter. onDestroy disposes any running
 * countdown.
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
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.contract.AccountView;
import com.fenvolin.me.contract.ProgressView;
import com.fenvolin.me.presenter.ModifyPasswordPresenter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 修改密码。
 */
public class ChangePasswordActivity extends BaseActivity<AccountView> implements ProgressView {

    private TextView titleView;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView getVerifyCodeButton;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button confirmButton;
    private ImageView backButton;
    private Disposable countdownDisposable;
    /**
     * Gate for code requests. startCountdown clears it, and the countdown's completion sets it
     * back.
     */
    private boolean codeRequestable = true;

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_modify_pwd);
        titleView.setText(R.string.me_change_pwd);
        phoneInput = findViewById(R.id.edt_tel_modify_pwd);
        // Hidden because the login name from UserManager takes the place of a typed phone number.
        phoneInput.setVisibility(View.GONE);
        verifyCodeInput = findViewById(R.id.edt_verify_code_register);
        newPwdInput = findViewById(R.id.edt_input_pwd_modify_pwd);
        confirmPwdInput = findViewById(R.id.edt_ensure_input_pwd_modify_pwd);
        View statusPlaceholder = findViewById(R.id.v_status_placeholder);
        ViewGroup.LayoutParams layoutParams = statusPlaceholder.getLayoutParams();
        // The placeholder is sized to the status bar height, since showTitleBar returns false for
        // this screen.
        layoutParams.height = getStatusBarHeight();
        statusPlaceholder.setLayoutParams(layoutParams);
        getVerifyCodeButton = findViewById(R.id.tv_get_verify_code_register);

        getVerifyCodeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // While a countdown runs, extra taps are ignored, so only one code request is in
                // flight per countdown.
                if (!codeRequestable) {
                    return;
                }
                String loginName = UserManager.getLoginName2();
                // A null login name is treated as not signed in, and no request reaches the
                // presenter.
                if (loginName == null) {
                    ToastUtils2.showLong("请登录");
                } else {
                    presenter.showToast(loginName);
                }
            }
        });
        confirmButton = findViewById(R.id.btn_ensure_modify);
        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String verifyCode = verifyCodeInput.getText().toString();
                String newPwd = newPwdInput.getText().toString();
                String confirmPwd = confirmPwdInput.getText().toString();
                // Checks run in this order: code, password rule, match. The first failure shows
                // its toast and stops, so later checks never run.
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils2.showLong("请输入验证码");
                    return;
                }
                if (!PasswordValidator.isValidPassword(newPwd)) {
                    ToastUtils2.showLong("请设置6-12位包含字母数字的登录密码");
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    ToastUtils2.showLong("两次密码输入不一致");
                    return;
                }
                // Reached only when all three checks pass.
                presenter.onAccountLoaded(verifyCode, newPwd);
            }
        });

        backButton = findViewById(R.id.iv_return_modify_pwd);
        backButton.setOnClickListener(new DebouncedClickListener() {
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


    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter is assigned after the base setup, and the click handlers read it only when
        // tapped.
        presenter = new ModifyPasswordPresenter(this);
    }

    @Override
    public void startCountdown(final int seconds) {
        codeRequestable = false;
        countdownDisposable = Flowable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getVerifyCodeButton.setText("重新发送" + String.valueOf(seconds - aLong) + "秒");
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        codeRequestable = true;
                        getVerifyCodeButton.setText(R.string.me_get_verify_code);
                    }
                }).subscribe();

    }

    @Override
    protected void onDestroy() {
        // Disposing stops the interval, so its callbacks cannot touch views of a destroyed
        // activity.
        super.onDestroy();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
