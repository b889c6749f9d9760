/*
 * Shows a phone registration screen that collects a phone number, verification code, password and
 * optional invitation code, and hands valid input to the PhoneLoginPresenter made in
 * initPresenter. The code request and registration both require the agreement toggle to be on.
 * setStatus, the StatusView callback, runs a one-second countdown on the code button and blocks
 * new code requests until it ends. The agreement line is a SpannableString whose two protocol
 * names open web pages. The countdown subscription is kept in a field so that onDestroy can
 * dispose it.
 */
package com.fenvolin.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.NoUnderlineClickableSpan;
import com.fenvolin.me.R;
import com.fenvolin.me.contract.PayResultView;
import com.fenvolin.me.contract.StatusView;
import com.fenvolin.me.presenter.PhoneLoginPresenter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity<PayResultView> implements StatusView {

    private ImageView backView;
    private TextView getCodeView;
    private EditText phoneEdit,codeEdit,pwdEdit;
    private ImageView agreementSelector;
    private Button registerButton;
    private TextView agreementText;
    /**
     * Tracks the agreement toggle and mirrors agreementSelector's selected state; both click
     * handlers check it.
     */
    private boolean agreed = false;
    /**
     * Cleared only when setStatus starts a countdown and set again when it completes.
     */
    private boolean canSendCode = true;

    /**
     * Both protocol strings must occur in the tips string. Otherwise indexOf gives -1, and setSpan
     * is given a negative start and throws. Only the first occurrence of each name is styled.
     */
    private SpannableString buildProtocolText(){
        String messageTip = getResources().getString(R.string.me_app_register_protocol_tips);

        int userIndex = messageTip.indexOf(getString(R.string.me_user_protocol));
        int ownerIndex = messageTip.indexOf(getString(R.string.me_privacy_protocol));
        int userLen = getString(R.string.me_user_protocol).length();
        int ownerLen = getString(R.string.me_privacy_protocol).length();

        SpannableString spannableString = new SpannableString(messageTip);
        spannableString.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigator.openUrl("https://agreements.example/protocol.html");
            }
        }, userIndex, userIndex + userLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span uses the same range as the click span, so the clickable text is also the
        // coloured text.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F94D0")), userIndex, userIndex + userLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigator.openUrl("https://agreements.example/protocolOwner.html");
            }
        }, ownerIndex, ownerIndex + ownerLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0F94D0")), ownerIndex, ownerIndex + ownerLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    // Starts the resend countdown for the given number of seconds.
    @Override
    public void setStatus(final int status) {
        canSendCode = false;
        // intervalRange emits 0 to status-1, the first value at once and then one per second. With
        // status 60 the label counts 60, 59 and so on down to 1. A status of 0 completes at once
        // and re-enables the button. A negative status makes intervalRange throw.
        subscription = Flowable.intervalRange(0, status, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {

                    @Override
                    public void accept(Long seconds) throws Exception {
                        getCodeView.setText("重新发送" + String.valueOf(status - seconds) + "秒");
                    }

                })
                .doOnComplete(new Action() {

                    @Override
                    public void run() throws Exception {
                        // Runs on the main thread because of observeOn, so the view can be touched
                        // here.
                        getCodeView.setText(R.string.me_get_verify_code);
                        canSendCode = true;
                    }

                })
                .subscribe();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        phoneEdit = findViewById(R.id.edt_register_tel);
        codeEdit = findViewById(R.id.edt_verify_code_register);
        pwdEdit = findViewById(R.id.edt_register_pwd);
        getCodeView = findViewById(R.id.tv_get_verify_code_register);
        agreementText = findViewById(R.id.tv_user_agreement);
        getCodeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Ignores taps while a countdown is running.
                if(!canSendCode){
                    return;
                }
                if(!agreed){
                    ToastUtils2.showLong("请同意畅途巴士app用户使用协议");
                    return;
                }
                String tel = phoneEdit.getText().toString();
                // The phone check looks only at length, exactly 11 characters; for example a
                // 10-character entry is rejected. It does not check for digits.
                if(TextUtils.isEmpty(tel) || tel.length()!=11){
                    ToastUtils2.showLong("请输入正确的手机号码");
                    return;
                }
                presenter.getVerificationCode(tel);
            }
        });

        View placeholder = findViewById(R.id.v_status_placeholder);
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        // The title bar is turned off in showTitleBar, so this view is sized to the status bar
        // height to keep the content below it.
        params.height = getStatusBarHeight();
        placeholder.setLayoutParams(params);

        agreementSelector = findViewById(R.id.iv_user_agreement_selector);
        agreementSelector.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(agreed){
                    agreementSelector.setSelected(false);
                }else{
                    agreementSelector.setSelected(true);
                }
                // Flipped after the selected state is set, so the view and the flag stay in step.
                agreed = !agreed;
            }
        });
        agreementText.setText(buildProtocolText());
        // A ClickableSpan gets no taps without LinkMovementMethod. The transparent highlight hides
        // the tap background on the link text.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);

        registerButton = findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String tel = phoneEdit.getText().toString();
                String code = codeEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // Checks run in this order: phone, code, password, agreement. Only the first
                // failure shows a toast.
                if(TextUtils.isEmpty(tel) || tel.length()!=11){
                    ToastUtils2.showLong("请输入正确的手机号码");
                    return;
                }
                if(TextUtils.isEmpty(code)){
                    ToastUtils2.showLong("请输入验证码");
                    return;
                }
                if(!PasswordValidator.isValidPassword(pwd)){
                    ToastUtils2.showLong("请设置6-12位包含字母数字的登录密码");
                    return;
                }
                if(!agreed){
                    ToastUtils2.showLong("请同意畅途巴士app用户使用协议");
                    return;
                }
                // The invitation field is read at click time and may be empty. It is passed on
                // unchecked.
                EditText invitationCodeEditText = findViewById(R.id.edt_invitation_code);
                String invitation = invitationCodeEditText.getText().toString();
                presenter.onPayResult(tel, code,pwd, invitation);
            }
        });

        backView = findViewById(R.id.iv_return_register);
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RegisterActivity.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_register;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }



    @Override
    protected void initPresenter() {
        // The presenter is assigned after super returns, so it replaces any value set by the base
        // class.
        super.initPresenter();
        presenter = new PhoneLoginPresenter(this);
    }

    private Disposable subscription;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its callbacks do not update views after the activity is
        // destroyed. It is null if no countdown ever started.
        if(subscription != null){
            subscription.dispose();
        }
    }
}
