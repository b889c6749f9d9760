/*
 * Lets the user pick the deduction channel and manage Alipay authorization, keeping all state in
 * shared preferences. Tapping the Alipay icon writes mode 1 to select_pay_mode and closes the
 * screen. The auth button either starts authorization through the presenter or cancels it with the
 * stored user id and token. refreshPayModeView and refreshAuthButton read those same keys to show
 * the selected mark and label the button, and refreshAuthButton is also exposed through
 * PayModeView so it can be re-run after an auth change.
 */
package com.fenvolin.qrcode.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.utils.SpUtils;
import com.fenvolin.common.widget.DebouncedClickListener;
import com.fenvolin.qrcode.R;
import com.fenvolin.qrcode.contract.PayModePresenter;
import com.fenvolin.qrcode.contract.PayModeView;
import com.fenvolin.qrcode.presenter.PayModePresenterImpl;

public class PayModeActivity extends BaseActivity<PayModePresenter> implements PayModeView {

    private TextView selectAlipayModeText;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new PayModePresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitleText("扣款渠道");
        selectAlipayModeText = findViewById(R.id.tv_select_alipay_mode);
        findViewById(R.id.iv_pay_mode_alipay).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Mode 1 is the value QrCodeFragment checks before requesting a code with the
                // stored user id and token; the screen finishes at once, so the selected mark is
                // not redrawn here.
                SpUtils.putInt2(PayModeActivity.this, "select_pay_mode", 1);
                finish();
            }
        });
        findViewById(R.id.tv_alipay_unauth).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String userId = SpUtils.getString(PayModeActivity.this, "inside_userid");
                String authToken = SpUtils.getString(PayModeActivity.this, "inside_auth_token");
                // Both the user id and the auth token must be non-empty to count as authorized; if
                // either is missing, the tap starts authorization instead of cancelling it.
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(authToken)) {
                    presenter.startAlipayAuth();
                    return;
                }
                presenter.cancelAlipayAuth(userId, authToken);
            }
        });
        refreshPayModeView();
        refreshAuthButton();
    }

    private void refreshPayModeView() {
        // Defaults to 0 when nothing is stored; only mode 1 shows the selected text, while 2, 0
        // and any other value hide it.
        int selectMode = SpUtils.getIntWithDefault(this, "select_pay_mode", 0);
        switch (selectMode) {
            case 2: {
                selectAlipayModeText.setVisibility(View.GONE);
                break;
            }
            case 1: {
                selectAlipayModeText.setVisibility(View.VISIBLE);
                break;
            }
            case 0:
            default: {
                selectAlipayModeText.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void refreshAuthButton() {
        String userId = SpUtils.getString(this, "inside_userid");
        String authToken = SpUtils.getString(this, "inside_auth_token");
        // Uses the same both-non-empty rule as the click handler, so the label always matches what
        // a tap will do.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(authToken)) {
            ((TextView) findViewById(R.id.tv_alipay_unauth)).setText("立即授权");
        } else {
            ((TextView) findViewById(R.id.tv_alipay_unauth)).setText("解除授权");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_pay_mode_activity;
    }
}
