/*
 * Shows the account-cancellation screen: the continue button just closes it, and the cancel button
 * opens a confirmation dialog. Confirming calls BindStatusPresenter.checkBindStatus(). The
 * presenter is given this activity, which implements UnregisterView. A true result delivered to
 * onUnregistered logs the user out and closes the screen.
 */
package com.fenvolin.me.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.UserManager;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.me.R;
import com.fenvolin.me.contract.UnregisterView;
import com.fenvolin.me.presenter.BindStatusPresenter;

public class UnregisterActivity extends BaseActivity implements UnregisterView {

    private TextView tvContinue, tvUnregister;

    /**
     * Created in initData; the dialog's confirm button depends on it already being set.
     */
    private BindStatusPresenter presenter;

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, UnregisterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onUnregistered(boolean result) {
        // A false result does nothing, so the screen stays open; only true clears the session
        // through UserManager.logout() before finishing.
        if (true == result) {
            UserManager.logout();
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvContinue = findViewById(R.id.tv_continue);
        tvContinue.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Closes the screen without involving the presenter.
                UnregisterActivity.this.finish();
            }
        });
        tvUnregister = findViewById(R.id.tv_unregister);
        tvUnregister.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                UnregisterActivity.this.showUnregisterDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_unregister;
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new BindStatusPresenter(this);
    }

    @Override
    protected String getTitleText() {
        return "注销账号";
    }

    public void showUnregisterDialog() {
        View view = getLayoutInflater().inflate(R.layout.me_dialog_unregister_hint, null);
        // A new dialog is built on every call; the custom style and the transparent window
        // background below let the inflated layout set the dialog's look.
        AlertDialog builder = new AlertDialog.Builder(this, R.style.me_MyDialogStyle).create();
        Window window = builder.getWindow();
        window.setBackgroundDrawableResource(R.color.me_transparent);
        view.findViewById(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        view.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the check starts, so its confirm button cannot be
                // tapped a second time.
                builder.dismiss();
                UnregisterActivity.this.presenter.checkBindStatus();
            }
        });
        builder.setView(view);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }
}
