/*
 * Collects an enterprise account name and password, checks them locally and passes them to
 * CompanyLoginViewModel.login. The page closes when the view model's login info emits, and the
 * view model's error messages are shown as toasts. A local agreed flag, toggled by the agreement
 * checkbox, must be set before login proceeds. The password eye switches the field's input type,
 * and a link opens CompanyModifyPwdActivity.
 */
package com.fenvolin.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.fenvolin.common.base.BaseBindingActivity;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.databinding.MeActivityCompanyLoginBinding;
import com.fenvolin.me.viewmodel.CompanyLoginViewModel;

/**
 * Enterprise account login: name and password, agreement ticked first; closes once logged in.
 */
public class CompanyLoginActivity extends BaseBindingActivity<MeActivityCompanyLoginBinding, CompanyLoginViewModel> {
    /**
     * Starts false on every new instance, so after the activity is recreated the agreement must be
     * ticked again. Each tap flips the flag and copies it into the checkbox's selected state.
     */
    private boolean agreed;

    @Override
    public int getLayoutRes() {
        return R.layout.me_activity_company_login;
    }

    @Override
    public int getInitVariableId() {
        return 0;
    }

    @Override
    public int getTitleBarType() {
        return 1;
    }

    @Override
    public int getTitleBarMode() {
        return 3;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        MeActivityCompanyLoginBinding b = getMBinding();
        b.vStatusPlaceholder.getLayoutParams().height = getStatusBarHeight();
        b.ivShowPwd.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            // When selected, the password shows as plain text. When unselected, the field goes
            // back to the masked class-text password type.
            b.edtPassword.setInputType(v.isSelected() ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        });
        b.ivUserAgreementSelector.setOnClickListener(v -> v.setSelected(agreed = !agreed));
        b.tvForgetPwd.setOnClickListener(v -> startActivity(new Intent(this, CompanyModifyPwdActivity.class)));
        b.btnLogin.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String name = b.edtLoginName.getText().toString();
                String pwd = b.edtPassword.getText().toString();
                // Checks run in order and only the first failure is toasted: empty account, then
                // an empty password as judged by PasswordValidator.isEmpty, then an unticked
                // agreement.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils2.showLong("请输入账号");
                } else if (PasswordValidator.isEmpty(pwd)) {
                    ToastUtils2.showLong("请输入您的登录密码");
                } else if (!agreed) {
                    ToastUtils2.showLong("请同意用户使用协议");
                } else {
                    getMViewModel().login(name, pwd);
                }
            }
        });
        // The info value is not inspected; any emission closes the page.
        getMViewModel().getLoginInfo().observe(this, info -> finish());
        getMViewModel().getErrorMessage().observe(this, ToastUtils2::showLong);
    }
}
