/*
 * Lets the user pick a place and returns it to the caller. Typing in the field searches places
 * through the presenter, and the list shows the search results; otherwise it shows search history,
 * which onResume reloads on every resume. A place can come from three paths: a list item, the
 * device location, or SelectMapPointActivity through request 2006. Each path either returns a
 * result intent carrying the line_plan_* extras or, for home and company requests from the map
 * picker, stores the point as a frequently used location, and then finishes.
 */
package com.fenvolin.bustrip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.adapter.PoiSearchAdapter2;
import com.fenvolin.bustrip.contract.SearchPoiPresenter;
import com.fenvolin.bustrip.contract.SearchPoiView;
import com.fenvolin.bustrip.database.entity.SearchPoiHistoryEntity;
import com.fenvolin.bustrip.net.response.OftenUseLocationItem;
import com.fenvolin.bustrip.presenter.SearchHistoryPresenter;
import com.fenvolin.common.app.BaseActivity;
import com.fenvolin.common.costom.TwoButtonDialog;
import com.fenvolin.common.location.LocationCallback;
import com.fenvolin.common.model.CustomLocation;
import com.fenvolin.common.utils.LocationHelper;
import com.fenvolin.common.utils.ToastUtils2;
import com.fenvolin.common.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiActivity extends BaseActivity<SearchPoiPresenter> implements SearchPoiView {

    /**
     * The same adapter shows both history and search results; each setItems call replaces
     * whichever set is shown.
     */
    protected PoiSearchAdapter2 historyAdapter;
    private List<SearchPoiHistoryEntity> historyEntities = null;
    private ListView poiListView;
    private View statusPlaceholder;
    private ConstraintLayout clTitleBar;
    private EditText searchEditText;
    private InputMethodManager inm;
    /**
     * Says which address is being set; it chooses the hint and is forwarded to the map picker.
     */
    private int pickType;
    /**
     * Created on the first tap of the clear button and reused after that.
     */
    private TwoButtonDialog clearDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.bustrip_activity_search_poi_new;
    }

    @Override
    protected boolean showTitleBar() {
        return false;
    }

    @Override
    protected void initViews(Bundle bundle) {
        // The default of 6 matches no hint case, so the generic hint is used.
        pickType = getIntent().getIntExtra("location_pick_type", 6);
        inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard to be shown whenever this window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        findViewById(R.id.titleBack).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        statusPlaceholder = findViewById(R.id.v_status_placeholder);
        ViewGroup.LayoutParams paddingParam = statusPlaceholder.getLayoutParams();
        paddingParam.height = getStatusBarHeight();
        statusPlaceholder.setLayoutParams(paddingParam);
        clTitleBar = findViewById(R.id.cl_title_bar);
        searchEditText = findViewById(R.id.search_key);
        setHintForPickType(searchEditText);
        findViewById(R.id.my_location_layout).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestCurrentLocation();
            }
        });
        findViewById(R.id.map_location_layout).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(SearchPoiActivity.this, SelectMapPointActivity.class);
                intent.putExtra("location_pick_type", pickType);
                // onActivityResult matches 2006 to handle the point picked on the map.
                startActivityForResult(intent, 2006);
            }

        });
        poiListView = findViewById(R.id.search_poi_listview);
        historyAdapter = new PoiSearchAdapter2(this);
        poiListView.setAdapter(historyAdapter);
        findViewById(R.id.tv_clear).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // showClearDialog assigns clearDialog, so the show call below never runs on null.
                if (clearDialog == null) {
                    showClearDialog();
                }
                clearDialog.show();
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every non-empty change starts a new search; an empty field starts none and
                // leaves the current list as it is.
                if (!TextUtils.isEmpty(editable.toString())) {
                    presenter.searchPoi(editable.toString(), "340100");
                }
            }
        });
        searchEditText.requestFocus();
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Flag 2 is InputMethodManager.SHOW_FORCED.
                    inm.showSoftInput(v, 2);
                } else {
                    inm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
        poiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                int index;
                // A header view takes position 0 and shifts list positions by one; for example,
                // position 3 maps to adapter item 2.
                if (poiListView.getHeaderViewsCount() > 0) {
                    index = position - 1;
                } else {
                    index = position;
                }

                PoiItem item = historyAdapter.getItem(index);
                // A null item means nothing was picked, and the screen stays open.
                if (item != null) {
                    SearchPoiHistoryEntity searchPoiHistoryEntity = new SearchPoiHistoryEntity();
                    searchPoiHistoryEntity.setAddressName(item.getTitle());
                    searchPoiHistoryEntity.setAddress(item.getSnippet());
                    searchPoiHistoryEntity.setLastQueryTimes(System.currentTimeMillis());
                    searchPoiHistoryEntity.setLat(item.getLatLonPoint().getLatitude());
                    searchPoiHistoryEntity.setLng(item.getLatLonPoint().getLongitude());
                    searchPoiHistoryEntity.setCityName(item.getCityName());
                    searchPoiHistoryEntity.setCityCode(item.getCityCode());
                    // The pick is saved to history with the current time before the result is
                    // returned.
                    presenter.saveSearchHistory(searchPoiHistoryEntity);
                    intent.putExtra("line_plan_lalng", new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
                    intent.putExtra("line_plan_address_name", item.getTitle());
                    // line_plan_type is copied unchanged from the intent that started this screen.
                    intent.putExtra("line_plan_type", getIntent().getStringExtra("line_plan_type"));
                    intent.putExtra("line_plan_city_name", item.getCityName());
                    intent.putExtra("line_plan_city_code", item.getCityCode());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // Moves the cursor to the end of any text already in the field.
        Editable etext = searchEditText.getText();
        if (etext != null) {
            Selection.setSelection(etext, etext.length());
        }
    }

    /**
     * pickType values 1 to 5 get specific hints; any other value gets the generic hint.
     */
    private void setHintForPickType(TextView searchEditText) {
        switch (pickType) {
            case 1:
                searchEditText.setHint("设置起点");
                break;
            case 2:
                searchEditText.setHint("设置终点");
                break;
            case 3:
                searchEditText.setHint("设置家的地址");
                break;
            case 4:
                searchEditText.setHint("设置公司地址");
                break;
            case 5:
                searchEditText.setHint("添加其他地址");
                break;
            default:
                searchEditText.setHint("设置地址");
                break;
        }
    }

    private void showClearDialog() {
        clearDialog = new TwoButtonDialog(this, "提示", "是否清空历史记录？", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        }, "立即清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming hides the history header and empties the list at once, without
                // waiting for a reload.
                clearDialog.dismiss();
                presenter.clearSearchHistory();
                clTitleBar.setVisibility(View.GONE);
                historyAdapter.clear();
            }
        });
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = new SearchHistoryPresenter(this);
    }

    @Override
    public void onHistoryLoaded(List<SearchPoiHistoryEntity> result) {
        // A null or empty history hides the header and empties the list.
        if (result != null && result.size() > 0) {
            clTitleBar.setVisibility(View.VISIBLE);
            // History entries become PoiItems with an empty id, so the item click handler reads
            // them the same way as search results.
            historyAdapter.reorderHistory(result);
            historyEntities = result;
            ArrayList<PoiItem> poiItems = new ArrayList<>();
            for (SearchPoiHistoryEntity historyEntity : historyEntities) {
                PoiItem poiItem = new PoiItem("", new LatLonPoint(historyEntity.getLat(), historyEntity.getLng()), historyEntity.getAddressName(), historyEntity.getAddress());
                poiItem.setCityCode(historyEntity.getCityCode());
                poiItem.setCityName(historyEntity.getCityName());
                poiItems.add(poiItem);
            }
            historyAdapter.setItems(poiItems);
        } else {
            clTitleBar.setVisibility(View.GONE);
            historyAdapter.clear();
        }
    }

    @Override
    public void onPoiResult(PoiResult poiResult) {
        // Only a non-empty result replaces the list and hides the history header; otherwise the
        // current list stays.
        if (poiResult != null && poiResult.getPois() != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
            clTitleBar.setVisibility(View.GONE);
            historyAdapter.setItems(poiResult.getPois());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply to 2006 that carries data is handled whatever its resultCode, and the screen
        // finishes afterwards.
        if (requestCode == 2006 && data != null) {
            // need_add_location_at_home_type picks type 1 for home or type 2 for company; for any
            // other value, the map result is passed straight back to the caller.
            if (TextUtils.equals(getIntent().getStringExtra("need_add_location_at_home_type"), "select_pos_activity_for_home")) {
                OftenUseLocationItem locationItem = buildLocationFromIntent(1, data);
                presenter.addOftenUseLocation(locationItem);
            } else if (TextUtils.equals(getIntent().getStringExtra("need_add_location_at_home_type"), "select_pos_activity_for_company")) {
                OftenUseLocationItem locationItem = buildLocationFromIntent(2, data);
                presenter.addOftenUseLocation(locationItem);
            } else {
                setResult(RESULT_OK, data);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private OftenUseLocationItem buildLocationFromIntent(int type, Intent intent) {
        String addressName = intent.getStringExtra("line_plan_address_name");
        LatLng latLng = intent.getParcelableExtra("line_plan_lalng");
        String cityCode = intent.getStringExtra("line_plan_city_code");
        String cityName = intent.getStringExtra("line_plan_city_name");
        String lat;
        String lng;
        // A missing position becomes the string "0" for both coordinates; otherwise each double is
        // turned into text, for example 31.86 becomes "31.86".
        if (latLng != null) {
            lat = latLng.latitude + "";
            lng = latLng.longitude + "";
        } else {
            lat = "0";
            lng = "0";
        }
        return createLocationItem(type, addressName, lat, lng, cityCode, cityName);
    }

    private OftenUseLocationItem createLocationItem(int type, String addressName, String lat, String lng, String cityCode, String cityName) {
        OftenUseLocationItem locationItem = new OftenUseLocationItem(type);
        locationItem.setCityName(cityName);
        locationItem.setCityCode(cityCode);
        locationItem.setLatitudeInfo(lat);
        locationItem.setLongitudeInfo(lng);
        locationItem.setLocationName(addressName);
        return locationItem;
    }

    /**
     * Starts a location request on a new LocationHelper. On success, the fix is returned with the
     * same extras a list pick uses; on failure, only a toast is shown and the screen stays open.
     */
    public void requestCurrentLocation() {
        LocationHelper locationHelper = new LocationHelper(new LocationCallback() {
            @Override
            public void onLocationSuccess(CustomLocation customLocation) {
                Intent intent = new Intent();
                intent.putExtra("line_plan_lalng", new LatLng(customLocation.getLatitude(), customLocation.getLongitude()));
                intent.putExtra("line_plan_address_name", customLocation.getPoiName());
                intent.putExtra("line_plan_type", getIntent().getStringExtra("line_plan_type"));
                intent.putExtra("line_plan_city_name", customLocation.getCity());
                intent.putExtra("line_plan_city_code", customLocation.getCityCode());
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLocationFailed(String error) {
                ToastUtils2.showShort("定位失败");
            }
        });
        locationHelper.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History reloads on every resume, including on return from the map picker, and arrives in
        // onHistoryLoaded.
        presenter.loadSearchHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
