/*
 * Lists bundles of labelled places under a titled bar. initViews reads the bundle list and an
 * optional location from the intent and hands both to PoiMoreAdapter, which renders them in a
 * vertical RecyclerView. The list is set once here and is not refreshed afterwards.
 */
package com.fenvolin.bustrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.PoiMoreAdapter;
import com.fenvolin.bustrip.bean.LabelItemPackage;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.app.IBaseView;
import com.fenvolin.common.app.ViewTag;
import com.fenvolin.common.model.CustomLocation;

import java.io.Serializable;
import java.util.List;

public class PoiSearchMoreActivity extends BaseActivity<ViewTag> implements IBaseView {

    private List<LabelItemPackage> poiPackages;
    private PoiMoreAdapter poiAdapter;
    private CustomLocation customLocation;
    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_poi_more;
    }

    @Override
    protected boolean showTitleBar() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return "更多";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        customLocation = (CustomLocation) getIntent().getSerializableExtra("custom_location");
        // This is an unchecked cast: the extra holds whatever startFromIntent stored, so callers
        // must pass a list of LabelItemPackage.
        poiPackages = (List<LabelItemPackage>) getIntent().getSerializableExtra("poi_list_key");
        RecyclerView rvPoiList = findViewById(R.id.rv_poi_item_list);
        // customLocation is null when the two-argument startFromIntent was used; the adapter
        // receives it unchanged.
        poiAdapter = new PoiMoreAdapter(this, customLocation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPoiList.setLayoutManager(linearLayoutManager);
        rvPoiList.setAdapter(poiAdapter);
        poiAdapter.setData(poiPackages);
        poiAdapter.notifyDataSetChanged();
    }
    public static void startFromIntent(Activity activity, List<LabelItemPackage> labelItemPackages) {
        Intent intent = new Intent(activity, PoiSearchMoreActivity.class);
        // The cast fails if the given List implementation is not Serializable, and its items must
        // also be serializable for the intent to carry them.
        intent.putExtra("poi_list_key", (Serializable) labelItemPackages);
        activity.startActivity(intent);
    }

    /**
     * Does the same as the method above and also passes a location on to the adapter.
     */
    public static void startFromIntent(Activity activity, List<LabelItemPackage> labelItemPackages, CustomLocation customLocation) {
        Intent intent = new Intent(activity, PoiSearchMoreActivity.class);
        intent.putExtra("poi_list_key", (Serializable) labelItemPackages);
        intent.putExtra("custom_location", customLocation);
        activity.startActivity(intent);
    }
}
