/*
 * Drives a phone login screen with two modes, password and SMS code, plus entry through Alipay and
 * WeChat icons. Click handlers set up in initViews check the inputs and the agreement checkbox,
 * then pass the data to the LoginPresenter created in initPresenter. The presenter answers through
 * the NotifyView callbacks: startCountdown locks the code button behind a one-second RxJava timer,
 * and setNotifyOn records success and closes the screen. finish posts a "login_cancel" NamedValue
 * on the EventBus whenever the screen closes without that success flag.
 */
package com.fenvolin.me.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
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

import com.fenvolin.common.BuildConfig;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.NamedValue;
import com.fenvolin.common.utils.AppNavigator;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.common.widget.NoUnderlineClickableSpan;
import com.fenvolin.me.R;
import com.fenvolin.me.contract.NotifyView;
import com.fenvolin.me.contract.RechargeView;
import com.fenvolin.me.presenter.LoginPresenter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity<RechargeView> implements NotifyView {

    private EditText telInput;
    private ViewGroup pwdLayout;
    private EditText pwdInput;
    private ImageView showPwdIcon;
    private ViewGroup verifyCodeLayout;
    private EditText verifyCodeInput;
    private TextView getVerifyCodeText;
    private TextView loginTypeText;
    private Button loginButton;
    private TextView registerLink;
    private ImageView returnIcon;
    private TextView forgetPwdText;
    private TextView companyLoginText;
    private ImageView alipayIcon;
    private ImageView wechatIcon;
    /**
     * Starts unchecked; code requests, login and both third-party icons are refused with a toast
     * until the selector flips this to true.
     */
    private boolean agreementAccepted = false;
    private ImageView agreementSelector;
    /**
     * True shows the password form and false the SMS code form; the login button reads it to
     * decide which field to send.
     */
    private boolean isPwdLogin = true;
    /**
     * Cleared when a countdown starts and set again when it completes, so taps on the get-code
     * text are ignored while the timer runs.
     */
    private boolean canRequestCode = true;
    private Disposable countdownDisposable;
    private TextView agreementText;
    /**
     * Set only by setNotifyOn; finish reads it to decide whether to post the cancel event.
     */
    private boolean loginSucceeded;

    /**
     * Called by the presenter after a code request. intervalRange emits 0 to count-1 once a
     * second, the first at once, so for count 60 the label reads 60, 59, ... down to 1 seconds;
     * completion then re-enables requests and restores the default label. observeOn moves the
     * callbacks to the main thread, because the timer ticks on a background scheduler and the
     * callbacks touch a view.
     */
    @Override
    public void startCountdown(int count) {
        canRequestCode = false;
        countdownDisposable = Flowable.intervalRange(0,count,0,1,TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        getVerifyCodeText.setText("重新发送"+ (count-aLong)+"秒");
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

    /**
     * The flag is stored before finish() because finish checks it, so true closes the screen
     * without posting login_cancel; false only clears the flag and leaves the screen open.
     */
    @Override
    public void setNotifyOn(boolean state) {
        loginSucceeded = state;
        if (state) {
            finish();
        }
    }

    /**
     * The return icon, the switch to company login and setNotifyOn all close the screen through
     * here. Without a recorded success the cancel event is posted before the activity closes.
     */
    @Override
    public void finish() {
        if (!loginSucceeded){
            EventBus.getDefault().post(new NamedValue("login_cancel",null));
        }
        super.finish();
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        telInput = findViewById(R.id.edt_login_tel);
        // The screen has no title bar, so this placeholder is stretched to getStatusBarHeight() to
        // keep the content below the status bar area.
        View placeholder = findViewById(R.id.v_status_placeholder);
        ViewGroup.LayoutParams layoutParams = placeholder.getLayoutParams();
        layoutParams.height = getStatusBarHeight();
        placeholder.setLayoutParams(layoutParams);

        pwdLayout = findViewById(R.id.cl_pwd_login);
        pwdInput = findViewById(R.id.edt_pwd_login);
        showPwdIcon = findViewById(R.id.iv_show_pwd_login);
        showPwdIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pwdInput.getInputType();
                // The visible state is detected by comparing with the bare visible-password
                // variation set below. Any other type, including class text plus password
                // variation, counts as hidden, so the first tap reveals the text. The icon's
                // selected state mirrors the mode.
                if (pwdInput.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    showPwdIcon.setSelected(true);
                    pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    showPwdIcon.setSelected(false);
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        verifyCodeLayout = findViewById(R.id.cl_verify_code_login);
        verifyCodeInput = findViewById(R.id.edt_verify_code_login);
        getVerifyCodeText = findViewById(R.id.tv_get_verify_code_login);
        getVerifyCodeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Taps during a countdown are dropped without a message. The agreement must be
                // accepted and the number must be 11 characters long before it goes to the
                // presenter's showError; only the length is checked here.
                if (!canRequestCode){
                    return;
                }
                if (!agreementAccepted) {
                    ToastUtils2.showLong("请同意示例出行app用户使用协议");
                    return;
                }
                String tel = telInput.getText().toString();
                if (tel.length() == 11) {
                    ((RechargeView) presenter).showError(tel);
                } else {
                    ToastUtils2.showLong("请输入正确的手机号码");
                }
            }
        });
        loginTypeText = findViewById(R.id.tv_type_login);
        loginTypeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each tap flips the mode. The label always names the other mode, and the
                // forget-password link shows only in password mode.
                isPwdLogin = !isPwdLogin;
                if (isPwdLogin) {
                    pwdLayout.setVisibility(View.VISIBLE);
                    verifyCodeLayout.setVisibility(View.GONE);
                    forgetPwdText.setVisibility(View.VISIBLE);
                    loginTypeText.setText(R.string.me_verify_code_login);
                } else {
                    verifyCodeLayout.setVisibility(View.VISIBLE);
                    pwdLayout.setVisibility(View.GONE);
                    forgetPwdText.setVisibility(View.GONE);
                    loginTypeText.setText(R.string.me_pwd_login);
                }
            }
        });
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Only the field for the current mode is read and the other stays "", so password
                // mode sends (tel, "", pwd). Checks run in order: phone, then code or password,
                // then agreement; the first failure shows its toast and stops.
                String tel = telInput.getText().toString();
                String verifyCode = "";
                String pwd = "";
                if (isPwdLogin) {
                    pwd = pwdInput.getText().toString();
                } else {
                    verifyCode = verifyCodeInput.getText().toString();
                }
                if (TextUtils.isEmpty(tel) || tel.length() != 11) {
                    ToastUtils2.showLong("请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(verifyCode) && !isPwdLogin) {
                    ToastUtils2.showLong("请输入验证码");
                    return;
                }
                if (PasswordValidator.isEmpty(pwd) && isPwdLogin) {
                    ToastUtils2.showLong("请输入您的登录密码");
                    return;
                }
                if (!agreementAccepted) {
                    ToastUtils2.showLong("请同意示例出行app用户使用协议");
                    return;
                }
                ((RechargeView) presenter).onRechargeResult(tel, verifyCode, pwd);
            }
        });

        registerLink = findViewById(R.id.btn_goto_register);
        registerLink.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        returnIcon = findViewById(R.id.iv_return_login);
        returnIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        forgetPwdText = findViewById(R.id.tv_forget_pwd);
        forgetPwdText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ModifyPwdActivity.class);
                startActivity(intent);
            }
        });
        // Opens company login and closes this screen; loginSucceeded is still false here, so
        // finish also posts login_cancel.
        companyLoginText = findViewById(R.id.tv_company_login);
        companyLoginText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CompanyLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        alipayIcon = findViewById(R.id.iv_alipay_login);
        alipayIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!agreementAccepted) {
                    ToastUtils2.showLong("请同意示例出行app用户使用协议");
                    return;
                }
                openAlipay();
            }
        });
        wechatIcon = findViewById(R.id.iv_wechat_login);
        wechatIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!agreementAccepted) {
                    ToastUtils2.showLong("请同意示例出行app用户使用协议");
                    return;
                }
                openWeChat();
            }
        });
        // The selected state is set to match the new value of agreementAccepted, which keeps the
        // checkbox image and the flag in step.
        agreementSelector = findViewById(R.id.iv_user_agreement_selector);
        agreementSelector.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (agreementAccepted) {
                    agreementSelector.setSelected(false);
                } else {
                    agreementSelector.setSelected(true);
                }
                agreementAccepted = !agreementAccepted;
            }
        });

        agreementText = findViewById(R.id.tv_user_agreement);
        agreementText.setText(buildProtocolText());
        // LinkMovementMethod routes taps to the clickable spans from buildProtocolText. The
        // transparent highlight hides the background that would flash over a tapped link.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * When Alipay is present, the BuildConfig pid and app id go as strings to the presenter's
     * onPaymentInfo; otherwise a short toast asks the user to install it.
     */
    private void openAlipay() {
        Boolean installAlipay = isAlipayInstalled(this);
        if (installAlipay) {
            presenter.onPaymentInfo(String.valueOf(BuildConfig.alipayPid), String.valueOf(BuildConfig.alipayAppId));
        } else {
            ToastUtils2.showShort("未安装支付宝App，请先安装支付宝App");
        }
    }

    /**
     * Resolves a VIEW intent for the alipays scheme. A null component means no installed app
     * handles that scheme, which is taken as Alipay being absent.
     */
    private Boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Asks the WeChat SDK, through an IWXAPI instance, whether the WeChat app is installed.
     */
    private Boolean isWeChatInstalled(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID"); // 替换成自己的appid
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Both protocol names must occur in the tips string; otherwise indexOf gives -1 and setSpan
     * rejects the negative start. Each name gets a clickable span that opens its page through
     * AppNavigator and a #0F94D0 color span over the same range. Each range ends at start plus
     * name length, end exclusive.
     */
    private SpannableString buildProtocolText() {
        String tips = getResources().getString(R.string.me_app_register_protocol_tips);
        int userProtocolStart = tips.indexOf(getString(R.string.me_user_protocol));
        int privacyProtocolStart = tips.indexOf(getString(R.string.me_privacy_protocol));
        int userProtocolEnd = userProtocolStart + getString(R.string.me_user_protocol).length();
        int privacyProtocolEnd = privacyProtocolStart + getString(R.string.me_privacy_protocol).length();

        SpannableString spannable = new SpannableString(tips);
        spannable.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigator.openUrl("https://h.app-vendor.example/1D3996263F62B957/protocol.html");
            }
        }, userProtocolStart, userProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0F94D0")), userProtocolStart,
                userProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigator.openUrl("https://h.app-vendor.example/1D3996263F62B957/protocolOwner.html");
            }
        }, privacyProtocolStart, privacyProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0F94D0")), privacyProtocolStart,
                privacyProtocolEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Mirrors openAlipay: with WeChat installed the presenter's onRechargeStart is called,
     * otherwise a short toast asks for installation.
     */
    private void openWeChat() {
        boolean installAlipay = isWeChatInstalled(this);
        if (installAlipay) {
            presenter.onRechargeStart();
        } else {
            ToastUtils2.showShort("未安装微信App，请先安装微信App");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_login;
    }

    /**
     * The base setup runs first, then presenter is assigned a LoginPresenter bound to this view;
     * the click handlers cast it to RechargeView before calling it.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new LoginPresenter(this);
    }

    /**
     * Disposing stops a running countdown, so its callbacks no longer touch the views of a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownDisposable != null){
            countdownDisposable.dispose();
        }
    }
}
