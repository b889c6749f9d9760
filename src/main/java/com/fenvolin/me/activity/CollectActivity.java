/*
 * "My collections" screen. It only looks up its RecyclerView. No adapter or data is attached.
 */
package com.fenvolin.me.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.me.R;

/**
 * @Description: 我的收藏
 */
public class CollectActivity extends BaseActivity {
    private RecyclerView recyclerView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.collect_recycler_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_collect;
    }

}
