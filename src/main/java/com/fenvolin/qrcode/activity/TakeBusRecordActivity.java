/*
 * Supplies its layout and a title from string resources to the base activity, and keeps a
 * reference to the record list looked up in initViews.
 */
package com.fenvolin.qrcode.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.qrcode.R;

/**
 * 乘车记录
 */
public class TakeBusRecordActivity extends BaseActivity {
    private RecyclerView recordListView;

    @Override
    protected int getLayoutId() {
        return R.layout.qrcode_activity_take_bus_record;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.qrcode_take_bus_record);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recordListView = findViewById(R.id. rv_record);
    }
}
