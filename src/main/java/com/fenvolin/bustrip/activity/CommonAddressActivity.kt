/*
 * Screen that lists a user's saved home, company and other locations, lets them pick one, and lets
 * them add, change or delete entries. A presenter loads the list and calls back
 * showOftenUseLocations, which sorts items by locationType (1 home, 2 company, 3 other) into
 * fields that the click handlers read. Adding or changing a location launches SearchPoiActivity
 * for a result. mSelectLocation holds the item being edited across that round trip, and
 * onActivityResult fills it in and sends it to the presenter as an add or an update, depending on
 * the request code. Picking a location either returns it to the calling activity or opens the line
 * plan route, then finishes.
 */
package com.fenvolin.bustrip.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.OftenUseLocationAdapter
import com.fenvolin.bustrip.contract.AddressPresenter
import com.fenvolin.bustrip.contract.AddressView
import com.fenvolin.bustrip.callback.OftenUseLocationListener
import com.fenvolin.bustrip.databinding.BustripActivityCommonAddressBinding
import com.fenvolin.bustrip.net.response.OftenUseLocationItem
import com.fenvolin.bustrip.presenter.OftenUseLocationPresenter
import com.fenvolin.common.app.BaseActivity
import com.fenvolin.common.costom.TwoButtonDialog
import com.fenvolin.common.widget.DebouncedClickListener

class CommonAddressActivity : BaseActivity<AddressPresenter>(), AddressView {

    /**
     * Home entry from the last load. An item whose id is -1 is handled as not yet stored: tapping
     * the row starts an add instead of picking it, and the edit icon is hidden.
     */
    private var mHomeItem: OftenUseLocationItem? = null
    private var mCompanyItem: OftenUseLocationItem? = null
    /**
     * Type-3 entries in load order. The adapter is given this list, so a row position indexes
     * straight into it. It is null after a load that returned nothing.
     */
    private var mOtherItemList: MutableList<OftenUseLocationItem>? = null
    private var actionSheetDialog: TwoButtonDialog? = null
    private var otherAddressAdapter: OftenUseLocationAdapter? = null
    /**
     * Item being added or edited while SearchPoiActivity is open. onActivityResult changes this
     * object in place and hands it to the presenter.
     */
    private var mSelectLocation: OftenUseLocationItem? = null
    private lateinit var mBinding: BustripActivityCommonAddressBinding
    override fun getTitleText(): String {
        return getString(R.string.bustrip_user_address)
    }

    override fun initLayout(): View {
        mBinding = BustripActivityCommonAddressBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun initViews(savedInstanceState: Bundle?) {
        otherAddressAdapter = OftenUseLocationAdapter(R.layout.bustrip_item_other_address)
        // The layout manager reports that it cannot scroll vertically, so the list itself never
        // scrolls.
        mBinding.rvOtherAddress.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = false
        }
        mBinding.rvOtherAddress.adapter = otherAddressAdapter
        // This listener opens the modify/delete dialog for an item, while the row click below
        // picks the item.
        otherAddressAdapter?.setListener(object : OftenUseLocationListener {
            override fun onLocationSelected(item: OftenUseLocationItem) {
                showAddressDialog(item)
            }
        })
        otherAddressAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mOtherItemList!![position]
            val point = LatLonPoint(item.latitudeInfo.toDouble(), item.longitudeInfo.toDouble())
            // The PoiItem has a null id and takes the name and detail as its title and snippet.
            val poiItem = PoiItem(null, point, item.locationName, item.locationDetail)

            pick(poiItem)
        }
        mBinding.ivHomeEdit.setOnClickListener {
            mHomeItem?.let { showAddressDialog(it) }
        }
        mBinding.ivCompanyEdit.setOnClickListener {
            mCompanyItem?.let { showAddressDialog(it) }
        }
        mBinding.llAddOtherAddress.setOnClickListener {
            // A blank type-3 item is created before the search so that onActivityResult has an
            // object to fill. Request 2000 marks this as an add.
            mSelectLocation = OftenUseLocationItem(3)
            var searchPoiIntent = Intent(this@CommonAddressActivity, SearchPoiActivity::class.java)
            searchPoiIntent.putExtra("location_pick_type", 5)
            startActivityForResult(searchPoiIntent, 2000)
        }
        mBinding.clHome.setOnClickListener {
            // This is assigned even when mHomeItem is null, in which case nothing is launched.
            mSelectLocation = mHomeItem
            mHomeItem?.let {
                // Id -1 starts the add flow with pick type 3 and request 2004. Any other id picks
                // the stored home location directly.
                if (it.id == -1) {
                    var searchPoiIntent = Intent(this@CommonAddressActivity, SearchPoiActivity::class.java)
                    searchPoiIntent.putExtra("location_pick_type", 3)
                    startActivityForResult(searchPoiIntent, 2004)
                } else {
                    val point = LatLonPoint(it.latitudeInfo.toDouble(), it.longitudeInfo.toDouble())
                    val poiItem = PoiItem(null, point, it.locationName, it.locationDetail)
                    pick(poiItem)
                }
            }

        }

        mBinding.clCompany.setOnClickListener {
            // Same flow as home, with pick type 4 and request 2005 for the add case.
            mSelectLocation = mCompanyItem
            mCompanyItem?.let {
                if (it.id == -1) {
                    var searchPoiIntent = Intent(this@CommonAddressActivity, SearchPoiActivity::class.java)
                    searchPoiIntent.putExtra("location_pick_type", 4)
                    startActivityForResult(searchPoiIntent, 2005)
                } else {
                    val point = LatLonPoint(it.latitudeInfo.toDouble(), it.longitudeInfo.toDouble())
                    val poiItem = PoiItem(null, point, it.locationName, it.locationDetail)
                    pick(poiItem)
                }
            }

        }

        // Loading starts last, so the adapter and click handlers exist before
        // showOftenUseLocations runs.
        presenter.loadOftenUseLocations()
    }

    /**
     * callingActivity is non-null only when this screen was started for a result. In that case the
     * POI goes back under "commonly_address_pick_result". Otherwise it is passed to the line plan
     * route as "pick_location". Both paths finish this screen.
     */
    private fun pick(poiItem: PoiItem) {
        if (callingActivity != null) {
            setResult(RESULT_OK, Intent().putExtra("commonly_address_pick_result", poiItem))
        } else {
            ARouter.getInstance().build("/linePlan/LinePlanActivity")
                    .withParcelable("pick_location", poiItem).navigation()
        }
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.bustrip_activity_common_address
    }

    override fun initPresenter() {
        // The base initPresenter runs first, then presenter is replaced, so this presenter is the
        // one used by initViews.
        super.initPresenter()
        // The base initPresenter runs first, then presenter is replaced, so this presenter is the
        // one used by initViews.
        presenter = OftenUseLocationPresenter(this)
    }

    override fun showOftenUseLocations(list: MutableList<OftenUseLocationItem>?) {
        // Clearing in place means new type-3 items are appended to a fresh, empty list rather than
        // added to old entries.
        mOtherItemList?.clear()
        if (list.isNullOrEmpty()) {
            mHomeItem = null
            mCompanyItem = null
            mOtherItemList = null
        } else {
            // Example: a load of [home, otherA, otherB] gives mHomeItem = home and mOtherItemList
            // = [otherA, otherB]. mCompanyItem is not reset in this branch, so it keeps its
            // previous value. Types other than 1 to 3 are ignored.
            for (item in list) {
                when (item.locationType) {
                    1 -> mHomeItem = item
                    2 -> mCompanyItem = item
                    3 -> {
                        if (mOtherItemList == null) {
                            mOtherItemList = mutableListOf(item)
                        } else {
                            mOtherItemList!!.add(item)
                        }
                    }
                }
            }
        }
        // Views change only for a non-null item. After an empty load, the home text keeps what was
        // shown before.
        mHomeItem?.let {
            mBinding.tvHomeAddress.text = it.locationName
            // An id of -1 hides the edit icon, so the dialog cannot be reached for such an item.
            if (it.id == -1) {
                mBinding.ivHomeEdit.visibility = View.GONE
            } else {
                mBinding.ivHomeEdit.visibility = View.VISIBLE
            }
        }
        mCompanyItem?.let {
            mBinding.tvCompanyAddress.text = it.locationName
            if (it.id == -1) {
                mBinding.ivCompanyEdit.visibility = View.GONE
            } else {
                mBinding.ivCompanyEdit.visibility = View.VISIBLE
            }
        }
        // The list is hidden when it has no entries, and the adapter is reset to null so no old
        // rows remain.
        if (mOtherItemList.isNullOrEmpty()) {
            mBinding.rvOtherAddress.visibility = View.GONE
            otherAddressAdapter?.setList(null)
            otherAddressAdapter?.notifyDataSetChanged()
        } else {
            mBinding.rvOtherAddress.visibility = View.VISIBLE
            otherAddressAdapter?.setList(mOtherItemList)
            otherAddressAdapter?.notifyDataSetChanged()
        }
    }

    // Request codes 2000, 2004 and 2005 add a new location; 2001, 2002 and 2003 update an existing one.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the presence of the coordinate extra decides whether a result is handled.
        // resultCode is not checked. A result without that extra does nothing.
        if (data != null && data.hasExtra("line_plan_lalng")) {
            val latLng = data.getParcelableExtra<LatLng>("line_plan_lalng")
            val address = data.getStringExtra("line_plan_address_name")
            val cityName = data.getStringExtra("line_plan_city_name")
            val cityCode = data.getStringExtra("line_plan_city_code")
            // Each branch sets locationType to match its request: 2000/2001 other (3), 2002/2004
            // home (1), 2003/2005 company (2). If mSelectLocation is null, nothing is sent.
            when (requestCode) {
                2000 -> {
                    mSelectLocation?.apply {
                        locationType = 3
                        // Because latLng is nullable, toString gives the text "null" when no
                        // LatLng was parsed.
                        latitudeInfo = latLng?.latitude.toString()
                        longitudeInfo = latLng?.longitude.toString()
                        locationName = address
                        this.cityCode = cityCode
                        this.cityName = cityName
                        // Inside apply, this is the edited item itself, so the presenter receives
                        // the same object that mSelectLocation holds.
                        presenter.addOftenUseLocation(this)
                    }
                }
                2001 -> {
                    mSelectLocation?.apply {
                        locationType = 3
                        latitudeInfo = latLng?.latitude.toString()
                        longitudeInfo = latLng?.longitude.toString()
                        locationName = address
                        this.cityCode = cityCode
                        this.cityName = cityName
                        presenter.updateOftenUseLocation(this)
                    }
                }
                2002 -> {
                    mSelectLocation?.apply {
                        locationType = 1
                        latitudeInfo = latLng?.latitude.toString()
                        longitudeInfo = latLng?.longitude.toString()
                        locationName = address
                        this.cityCode = cityCode
                        this.cityName = cityName
                        presenter.updateOftenUseLocation(this)
                    }
                }
                2003 -> {
                    mSelectLocation?.apply {
                        locationType = 2
                        latitudeInfo = latLng?.latitude.toString()
                        longitudeInfo = latLng?.longitude.toString()
                        locationName = address
                        this.cityCode = cityCode
                        this.cityName = cityName
                        presenter.updateOftenUseLocation(this)
                    }
                }
                2004 -> {
                    mSelectLocation?.apply {
                        locationType = 1
                        latitudeInfo = latLng?.latitude.toString()
                        longitudeInfo = latLng?.longitude.toString()
                        locationName = address
                        this.cityCode = cityCode
                        this.cityName = cityName
                        presenter.addOftenUseLocation(this)
                    }
                }
                2005 -> {
                    mSelectLocation?.apply {
                        locationType = 2
                        latitudeInfo = latLng?.latitude.toString()
                        longitudeInfo = latLng?.longitude.toString()
                        locationName = address
                        this.cityCode = cityCode
                        this.cityName = cityName
                        presenter.addOftenUseLocation(this)
                    }
                }
            }
        }
    }

    /**
     * A new dialog is built on every call, replacing the previous one in the field. Its three
     * buttons close the dialog first, then act on locationItem.
     */
    private fun showAddressDialog(locationItem: OftenUseLocationItem) {
        actionSheetDialog = TwoButtonDialog(this@CommonAddressActivity, R.layout.bustrip_dialog_change_address_new)
        actionSheetDialog!!.contentView.findViewById<View>(R.id.iv_cancel).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) = actionSheetDialog!!.dismiss()
        })
        actionSheetDialog!!.contentView.findViewById<View>(R.id.tv_modify).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                actionSheetDialog!!.dismiss()
                // Storing the item here lets onActivityResult update it after the search returns.
                // The request codes are 2002 for home, 2003 for company and 2001 for other, all of
                // which onActivityResult treats as updates.
                mSelectLocation = locationItem
                if (locationItem.locationType == 1) {
                    val intent = Intent(this@CommonAddressActivity, SearchPoiActivity::class.java)
                    intent.putExtra("location_pick_type", 3)
                    startActivityForResult(intent, 2002)
                } else if (locationItem.locationType == 2) {
                    val intent = Intent(this@CommonAddressActivity, SearchPoiActivity::class.java)
                    intent.putExtra("location_pick_type", 4)
                    startActivityForResult(intent, 2003)
                } else if (locationItem.locationType == 3) {
                    val intent = Intent(this@CommonAddressActivity, SearchPoiActivity::class.java)
                    intent.putExtra("location_pick_type", 5)
                    startActivityForResult(intent, 2001)
                }
            }
        })
        actionSheetDialog!!.contentView.findViewById<View>(R.id.tv_delete).setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                actionSheetDialog!!.dismiss()
                // Deletion passes the item straight to the presenter, with no further
                // confirmation.
                presenter.deleteOftenUseLocation(locationItem)
            }
        })
        // Home and company get fixed title strings and icons, while an other item shows its
        // cityName as the title. Any other type leaves the layout's defaults.
        when (locationItem.locationType) {
            1 -> {
                actionSheetDialog!!.contentView.findViewById<TextView>(R.id.tv_address_name).text = getString(R.string.bustrip_home)
                actionSheetDialog!!.contentView.findViewById<ImageView>(R.id.iv_icon_address).setImageResource(R.drawable.icon_address_home)
            }
            2 -> {
                actionSheetDialog!!.contentView.findViewById<TextView>(R.id.tv_address_name).text = getString(R.string.bustrip_job)
                actionSheetDialog!!.contentView.findViewById<ImageView>(R.id.iv_icon_address).setImageResource(R.drawable.icon_address_company)
            }
            3 -> {
                actionSheetDialog!!.contentView.findViewById<TextView>(R.id.tv_address_name).text = locationItem.cityName

                actionSheetDialog!!.contentView.findViewById<ImageView>(R.id.iv_icon_address).setImageResource(R.drawable.icon_address_others)
            }
        }
        // The location name is shown as the detail line for every type.
        actionSheetDialog!!.contentView.findViewById<TextView>(R.id.tv_address_info).text = locationItem.locationName

        actionSheetDialog!!.show()
    }
}
