/*
 * Screen where a user coming from a third-party login binds a phone number. The user enters an
 * 11-character number, asks the presenter to send a code, and waits out a countdown before another
 * send. Binding submits the number, the code, and the user id and login channel taken from the
 * launching intent. The presenter reports back through startCountdown and setNotifyOn. Leaving
 * without a successful bind posts a "login_cancel" NamedValue on EventBus from finish.
 */
package com.fenvolin.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.contract.NotifyView;
import com.fenvolin.me.contract.RechargeView;
import com.fenvolin.me.presenter.LoginPresenter;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class ThirdAuthBindPhoneActivity extends BaseActivity<RechargeView> implements NotifyView {

    private TextView tvGetVerifyCode;
    private EditText edtVerifyCode;
    private EditText edtBindTel;
    private Button btnBind;

    /**
     * Countdown subscription, disposed in onDestroy so no ticks reach views after the screen is
     * gone.
     */
    private Disposable countdownDisposable;
    /**
     * False while a countdown runs; the send-code click returns early until the countdown
     * completes.
     */
    private boolean canSendCode = true;
    /**
     * Set by setNotifyOn and read in finish to decide whether to post the cancel event.
     */
    private boolean bindSucceeded;

    /**
     * The bind click reads these extras back; a missing channel reads as 0.
     */
    public static void startActivityByIntent(Activity activity, String userId, int type) {
        Intent intent = new Intent(activity, ThirdAuthBindPhoneActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("third_login_channel",type);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code_bind);
        edtVerifyCode = findViewById(R.id.edt_verify_code_bind);
        edtBindTel = findViewById(R.id.edt_bind_tel);
        btnBind = findViewById(R.id.btn_bind);

        // The title bar is hidden (showTitleBar returns false), so this placeholder is sized to
        // the status bar height to keep content below it.
        View statusView = findViewById(R.id.v_status_placeholder);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        statusView.setLayoutParams(layoutParams);


        findViewById(R.id.iv_return_login).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });


        tvGetVerifyCode.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Blocked while the resend countdown from startCountdown is running.
                if (!canSendCode) {
                    return;
                }
                String telStr = edtBindTel.getText().toString();
                // Only the length is checked, so any 11 characters pass to presenter.showError.
                if (telStr.length() == 11) {
                    presenter.showError(telStr);
                } else {
                    ToastUtils2.showLong("请输入正确的手机号码");
                }
            }
        });

        btnBind.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String telStr = edtBindTel.getText().toString();
                String verifyCode = edtVerifyCode.getText().toString();
                if (TextUtils.isEmpty(telStr) || telStr.length() != 11) {
                    ToastUtils2.showLong("请输入正确的手机号码");
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils2.showLong("请输入验证码");
                    return;
                }
                String userId = getIntent().getStringExtra("user_id");
                // The value falls back to 0 when the launching intent did not supply a channel.
                Integer thirdLoginChannel = getIntent().getIntExtra("third_login_channel", 0);

                presenter.onOrderCreated(telStr, verifyCode, userId, thirdLoginChannel, "1");

            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_third_auth_bind_phone;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new LoginPresenter(this);
    }

    /**
     * intervalRange emits 0 to count−1, one per second, starting immediately, so count 60 shows 60
     * down to 1. On completion, sending is re-enabled and the label reset. Ticks are observed on
     * the main thread because they update the view.
     */
    @Override
    public void startCountdown(int count) {
        // 倒计时结束前不允许重新发送
        canSendCode = false;
        countdownDisposable = Flowable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        tvGetVerifyCode.setText("重新发送" + String.valueOf((count - aLong)) + "秒");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        canSendCode = true;
                        tvGetVerifyCode.setText(R.string.me_get_verify_code);
                    }
                }).subscribe();

    }

    /**
     * The outcome is recorded before finishing so finish skips the cancel event on success. On
     * failure the screen stays open for another try.
     */
    @Override
    public void setNotifyOn(boolean success) {
        this.bindSucceeded = success;
        if (success) {
            finish();
        }
    }

    /**
     * Every exit, whether the back arrow or the system back action, goes through finish. Any exit
     * before a successful bind tells listeners the login was cancelled.
     */
    @Override
    public void finish() {
        if (!bindSucceeded) {
            EventBus.getDefault().post(new NamedValue("login_cancel", null));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
        }
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }
}
