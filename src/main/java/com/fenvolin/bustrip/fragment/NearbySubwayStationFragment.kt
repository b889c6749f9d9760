/*
 * Lists nearby subway stations with details for their lines. Each time the fragment becomes
 * visible it shows a location-permission dialog, and a grant calls queryNearbySubwayStation. When
 * routeResultCountLive reaches the number of stations, the stations are copied into lines, a line
 * name is taken from each plan, and the details are requested. lineDetailLive then sets the
 * adapter's maps and shows lines, so rows appear only after both observers have run.
 */
package com.fenvolin.bustrip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.NearbyStationAdapter
import com.fenvolin.bustrip.databinding.FragmentNearbySubwayStationBinding
import com.fenvolin.bustrip.model.NearbySubwayLinePlanInfo
import com.fenvolin.bustrip.viewmodel.NearbySubwayStationViewModel
import com.fenvolin.common.base.BaseBindingFragment
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.utils.PermissionCallback
import com.fenvolin.common.utils.PrivacyDialogUtil
import com.fenvolin.common.utils.ToastUtils2
import com.fenvolin.common.widget.SpaceItemDecoration

class NearbySubwayStationFragment :
    BaseBindingFragment<FragmentNearbySubwayStationBinding, NearbySubwayStationViewModel>() {
    private var adapter: NearbyStationAdapter? = null
    /**
     * Rebuilt on each updateLines call. Duplicate names are kept in their original order.
     */
    private val lineNames = mutableListOf<String>()
    /**
     * Filled by the route-count observer and displayed by the line-detail observer.
     */
    private val lines = mutableListOf<NearbySubwayLinePlanInfo>()

    override fun getLayoutRes(): Int {
        return R.layout.fragment_nearby_subway_station
    }

    override fun getInitVariableId(): Int {
        return 0
    }

    override fun initData() {
        val routeResultCountLive = mViewModel?.routeResultCountLive
        routeResultCountLive?.observe(this, Observer {
            // Waits until all route results are in. For example, with 3 stations a count of 2 does
            // nothing and a count of 3 proceeds.
            if (it == mViewModel?.stations?.size) {
                lines.clear()
                mViewModel?.stations?.let { lines.addAll(it) }
                updateLines(mViewModel?.stations)
            }
        })

        val lineDetailLive = mViewModel?.lineDetailLive
        lineDetailLive?.observe(this, Observer {
            // The maps are set before setList so the new rows bind with the current details.
            adapter?.lineDetailMap = it
            adapter?.lineNameMap = mViewModel?.realLineIds
            adapter?.setList(lines)
        })
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        adapter = NearbyStationAdapter(R.layout.nearby_subway_station_item)
        // Hides the footer while the empty view is showing.
        adapter?.footerWithEmptyEnable = false
        mBinding.rvSubwayStationList.setAdapter(adapter)
        mBinding.rvSubwayStationList.addItemDecoration(SpaceItemDecoration(dp2px(12)))
        val footView = createFootView()
        if (footView != null) {
            adapter?.setFooterView(footView)
        }
        // Stays visible while the list is empty, including before any data arrives.
        adapter?.setEmptyView(createEmptyView())
    }

    /**
     * For example, a plan whose step with index 1 has lineNames ["A", "B"] adds "B". Plans with no
     * such step or with null lineNames add nothing.
     */
    private fun updateLines(stations: List<NearbySubwayLinePlanInfo>?) {
        stations?.let {
            if (stations.isNotEmpty()) {
                lineNames.clear()
                for (info in stations) {
                    if (info.linePlanInfos.isNullOrEmpty()) {
                        continue
                    }

                    for (linePlanInfo in info.linePlanInfos!!) {
                        val stepResponse =
                            linePlanInfo.steps?.firstOrNull { it.index == 1 }?.lineNames?.last()
                        if (stepResponse != null) {
                            lineNames.add(stepResponse)
                        }
                    }
                }
                // Only reached with at least one station. With an empty list no request is made,
                // so the rows shown earlier stay.
                mViewModel?.getLineDetailByLineIdList(lineNames)
            }
        }
    }

    private fun createEmptyView(): View {
        return LayoutInflater.from(requireActivity())
            .inflate(R.layout.bustrip_nearby_subway_empty_view, null, false)
    }

    private fun createFootView(): View? {
        return LayoutInflater.from(requireActivity())
            .inflate(R.layout.common_footer_view, null, false)
    }

    /**
     * Asks again each time the fragment becomes visible, which re-runs the subway query after a
     * grant.
     */
    override fun onVisible(isFirst: Boolean) {
        super.onVisible(isFirst)
        requestLocationPermission()

    }

    /**
     * The dialog is keyed "near_by_subway". A denial shows a toast only when permanently denied,
     * and cancel does nothing.
     */
    private fun requestLocationPermission() {
        val privacyLocationNearBy = getString(R.string.privacy_location_near_by_subway)
        PrivacyDialogUtil.showPermissionDialog("权限申请", privacyLocationNearBy, "near_by_subway",
            object : PermissionCallback {
                override fun onGranted(
                    grantedPermissions: List<String?>,
                    allGranted: Boolean
                ) {
                    mViewModel?.queryNearbySubwayStation()
                }

                override fun onDenied(
                    deniedPermissions: List<String?>,
                    permanentlyDenied: Boolean
                ) {
                    if (permanentlyDenied) {
                        ToastUtils2.showShort("请前往设置页面开启定位权限")
                    }
                }

                override fun onCancel() {

                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
