/*
 * Collects the account, the current password, a new password and its repeat, and validates them
 * locally. It then calls CompanyModifyPwdViewModel.modifyPassword with the first three; the repeat
 * is only compared here. A success emission from the view model shows a toast and closes the page,
 * and its error messages are toasted.
 */
package com.fenvolin.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvolin.common.base.BaseBindingActivity;
import com.fenvolin.common.utils.PasswordValidator;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.databinding.MeActivityCompanyModifyPwdBinding;
import com.fenvolin.me.viewmodel.CompanyModifyPwdViewModel;

/**
 * Enterprise password change with the current password; closes once changed.
 */
public class CompanyModifyPwdActivity extends BaseBindingActivity<MeActivityCompanyModifyPwdBinding, CompanyModifyPwdViewModel> {

    @Override
    public int getLayoutRes() {
        return R.layout.me_activity_company_modify_pwd;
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
        MeActivityCompanyModifyPwdBinding b = getMBinding();
        b.vStatusPlaceholder.getLayoutParams().height = getStatusBarHeight();
        b.btnConfirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String name = b.edtLoginName.getText().toString();
                String pwd = b.edtPassword.getText().toString();
                String newPwd = b.edtNewPassword.getText().toString();
                // The first failing check wins: empty account, empty current password, a new
                // password that PasswordValidator.isValidPassword rejects, then a repeat that
                // differs. For example, abc123 against abc124 passes the first three and stops at
                // the last check.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils2.showLong("请输入账号");
                } else if (PasswordValidator.isEmpty(pwd)) {
                    ToastUtils2.showLong("请输入原密码");
                } else if (!PasswordValidator.isValidPassword(newPwd)) {
                    ToastUtils2.showLong("请设置6-12位包含字母数字的登录密码");
                } else if (!newPwd.equals(b.edtConfirmPassword.getText().toString())) {
                    ToastUtils2.showLong("两次密码输入不一致");
                } else {
                    getMViewModel().modifyPassword(name, pwd, newPwd);
                }
            }
        });
        // The emitted value is ignored, so any value posted to getModifySuccess shows the success
        // toast and finishes the page.
        getMViewModel().getModifySuccess().observe(this, ok -> {
            ToastUtils2.showLong("密码修改成功");
            finish();
        });
        getMViewModel().getErrorMessage().observe(this, ToastUtils2::showLong);
    }
}
