/*
 * Shows a trip-planning home screen with a list of past transfer searches and two shortcuts for
 * the saved home and company addresses. Each time the fragment becomes visible, the view model
 * reloads both data sets, and the observers registered in initData push them into the adapter and
 * the shortcut labels. Choices leave this screen only through LiveDataBus: a tapped history entry
 * is posted to "HISTORY_PLAN", and a chosen address is posted to "PICK_LOCATION" as a PoiItem.
 * That address comes either straight from a saved entry or from the result returned by
 * CommonAddressActivity.
 */
package com.fenvolin.bustrip.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.fenvolin.bustrip.BR
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.activity.CommonAddressActivity
import com.fenvolin.bustrip.adapter.TransferHistoryAdapter
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity
import com.fenvolin.bustrip.databinding.FragmentLinePlanBinding
import com.fenvolin.bustrip.net.response.OftenUseLocationItem
import com.fenvolin.bustrip.viewmodel.LinePlanHomeModel
import com.fenvolin.common.base.BaseBindingFragment
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.costom.TwoButtonDialog
import com.fenvolin.common.extension.click
import com.fenvolin.common.utils.AppNavigator
import com.fenvolin.common.utils.UserManager

class LinePlanFragment : BaseBindingFragment<FragmentLinePlanBinding, LinePlanHomeModel>() {
    /**
     * Assigned in initViews and used by the history observer and the clear action, so both depend
     * on initViews having run first.
     */
    private lateinit var mAdapter: TransferHistoryAdapter

    /**
     * Rebuilt from the latest locations list; null means no saved entry of that type, which makes
     * a shortcut tap open the address screen instead of picking a location.
     */
    private var homeLocation: OftenUseLocationItem? = null
    private var companyLocation: OftenUseLocationItem? = null

    override fun initData() {
        mViewModel?.transferHistory?.observe(this,
            Observer {
                // An empty result hides the whole history section, and the adapter keeps whatever
                // list it held before.
                if(it.isNotEmpty()) {
                    mBinding.clHistoryPlan.visibility = View.VISIBLE
                    mAdapter.setList(it)
                } else {
                    mBinding.clHistoryPlan.visibility = View.GONE
                }
            }
        )
        mViewModel?.oftenUseLocations?.observe(this,
            Observer {
                updateCommonAddresses(it)
            }
        )
    }

    override fun getInitVariableId(): Int {
        return BR.viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_line_plan
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        mAdapter = TransferHistoryAdapter(R.layout.bustrip_rv_item_history_plan)
        mBinding.apply {
            rvHistoryPlan.adapter = mAdapter
            // getItemOrNull returns null for a position outside the list, and in that case nothing
            // is posted.
            mAdapter.setOnItemClickListener { _, _, position ->
                mAdapter.getItemOrNull(position).let {
                    it?.let { historyEntity ->
                        LiveDataBus.getInstance().getLiveData(
                            "HISTORY_PLAN",
                            TransferHistoryEntity::class.java
                        ).value = historyEntity
                    }
                }
            }

            //家
            clHomeCommonAddress.click {
                selectCommonAddress(homeLocation)
            }
            //公司
            clCompanyCommonAddress.click {
                selectCommonAddress(companyLocation)
            }
            //设置
            tvSettingAddress.click {
                // Guests are sent to login and the address screen is not opened.
                if (!UserManager.isLoggedIn()) {
                    AppNavigator.login()
                    return@click
                }
                val intent = Intent(requireContext(), CommonAddressActivity::class.java)
                startActivity(intent)
            }
            tvClear.click {
                // The confirmation dialog appears only when there is history to clear.
                if (mAdapter.data.isNotEmpty()) {
                    showClearHistoryDialog()
                }
            }
        }
    }

    private fun showClearHistoryDialog() {
        // Declared before construction so the button lambdas can capture the variable and dismiss
        // the dialog being built.
        var dialog: TwoButtonDialog? = null
        dialog = TwoButtonDialog(requireContext(),
            "提示",
            "是否清空历史记录？",
            "取消",
            { dialog?.dismiss() },
            "立即清除",
            {
                dialog?.dismiss()
                // The visible list is emptied at once, then the view model is asked to clear the
                // stored history; the adapter does not wait for that call.
                mAdapter.setList(mutableListOf())
                mViewModel!!.clearTransferHistory()
            })
        dialog?.show()
    }

    /**
     * Merges by type: 1 sets the home entry, 2 the company entry, and any other type is skipped.
     * If a type appears twice, the later item wins. A null list clears both entries, and an empty
     * list or one lacking a type clears the missing entry.
     */
    private fun updateCommonAddresses(list: List<OftenUseLocationItem>?) {
        if (list == null) {
            homeLocation = null
            companyLocation = null
        } else {
            homeLocation = null
            companyLocation = null
            for (item in list) {
                when (item.locationType) {
                    1 -> homeLocation = item
                    2 -> companyLocation = item
                }
            }
        }
        // Without a saved entry, the label falls back to the default string resource.
        mBinding.tvHomeCommonAddress.text = homeLocation?.locationName ?: getString(R.string.bustrip_home)
        mBinding.tvCompanyCommonAddress.text = companyLocation?.locationName ?: getString(R.string.bustrip_job)
    }

    fun selectCommonAddress(item: OftenUseLocationItem?) {
        // With no saved entry, a logged-in user opens CommonAddressActivity for a result under
        // request code 2004, and onActivityResult handles what comes back.
        if (item == null) {
            if(!UserManager.isLoggedIn()) {
                AppNavigator.login()
                return
            }
            startActivityForResult(Intent(requireContext(), CommonAddressActivity::class.java), 2004)
        } else {
            // The saved latitude and longitude are held as text and parsed to doubles, so a null
            // value or non-numeric text throws here.
            LiveDataBus.getInstance().getLiveData("PICK_LOCATION", PoiItem::class.java).value =
                PoiItem(
                    null,
                    LatLonPoint(
                        item.latitudeInfo!!.toDouble(),
                        item.longitudeInfo!!.toDouble()),
                    item.locationName,
                    item.locationDetail)
        }
    }

    /**
     * Reloads each time the fragment is shown, so history and addresses reflect edits made on other
     * screens.
     */
    override fun onVisible(isFirst: Boolean) {
        super.onVisible(isFirst)
        mViewModel?.loadTransferHistory()
        mViewModel?.loadOftenUseLocations()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither the request code nor the result code is checked, so any returned intent carrying
        // this extra is forwarded to "PICK_LOCATION".
        data?.getParcelableExtra<PoiItem>("commonly_address_pick_result")?.let {
            LiveDataBus.getInstance().getLiveData("PICK_LOCATION", PoiItem::class.java).value = it
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
