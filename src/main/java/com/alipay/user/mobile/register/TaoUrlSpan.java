/*
 * Link span for protocol text: a click opens the span's URL in the in-app web view, using a
 * resource string as its title, and logs the click when a seed was given. setContext must be
 * called before a click, because onClick starts the activity from that field; it returns this so
 * it can be chained after the constructor. Links are drawn without an underline.
 */
package com.alipay.user.mobile.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.alipay.user.mobile.h5.AliuserWebViewActivity;
import com.alipay.user.mobile.security.ui.R;

public class TaoUrlSpan extends URLSpan {

    Context context;
    private String mSeed = null;

    public TaoUrlSpan(String url) {
        super(url);
    }

    public TaoUrlSpan(String url, String seed) {
        super(url);
        this.mSeed = seed;
    }

    @Override
    public void onClick(View widget) {
        Bundle bundle = new Bundle();
        bundle.putString("url", getURL());
        bundle.putString("dt", widget.getResources().getString(R.string.alipay_protocol));
        // The click is logged only when a seed is set. The fixed string is passed as the seed and
        // mSeed as the page of clickLog(seed, page).
        if(!TextUtils.isEmpty(mSeed)){
            LogUtils.clickLog("UC-ZC-161225-02", mSeed);
        }

        Intent intent = new Intent(context, AliuserWebViewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public TaoUrlSpan setContext(Context mContext) {
        this.context = mContext;
        return this;
    }

    @Override
    public void updateDrawState(TextPaint arg0) {
        // The parent applies the link colour and underline first; the underline is then turned
        // off.
        super.updateDrawState(arg0);
        arg0.setUnderlineText(false);
    }
}
