/*
 * Shows POI search results or saved search history from the shared view model in a list, and lets
 * the user choose a location by tapping a result, opening a saved common address, using the
 * current location or picking a point on a map. initData observes poiResultLiveData, fills the
 * adapter and adds or removes a footer that clears history. initViews registers two
 * activity-result launchers. Their results, like list taps, go back to the view model through
 * setPickedLocation or onPoiItemChosen. The launchers are registered in initViews, before any
 * click can launch them.
 */
package com.fenvolin.bustrip.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.activity.CommonAddressActivity
import com.fenvolin.bustrip.activity.SelectMapPointActivity
import com.fenvolin.bustrip.adapter.PoiSearchAdapter
import com.fenvolin.bustrip.databinding.FragmentPoiSearchBinding
import com.fenvolin.bustrip.model.PoiListModel
import com.fenvolin.bustrip.viewmodel.LinePlanViewModel
import com.fenvolin.common.base.BaseBindingFragment
import com.fenvolin.common.extension.clickWithTrigger
import com.fenvolin.common.utils.AppNavigator
import com.fenvolin.common.utils.UserManager

class PoiSearchFragment: BaseBindingFragment<FragmentPoiSearchBinding, LinePlanViewModel>() {

    private lateinit var mAdapter: PoiSearchAdapter

    private lateinit var startCommonlyAddressLauncher: ActivityResultLauncher<Intent>

    private lateinit var startMapLocationPickLauncher: ActivityResultLauncher<Intent>

    /**
     * Inflated only when the first non-empty history list arrives, then kept and reused. While it
     * is still null, the removal branches do nothing.
     */
    private var footerView: View? = null

    override fun getInitVariableId(): Int = 0

    override fun getLayoutRes(): Int = R.layout.fragment_poi_search

    override fun initData() {
        // Each emission replaces the adapter items first and then settles the footer. Empty data
        // removes it, a history list with entries adds it, and a search-result list removes it.
        mViewModel?.poiResultLiveData?.observe(this,object : Observer<PoiListModel> {
            override fun onChanged(t: PoiListModel) {
                mAdapter.setItems(t.isHistory, t.data)
                if (t.data.isNullOrEmpty()) {
                    footerView?.apply {
                        mAdapter.removeFooterView(this)
                    }
                } else if (t.isHistory && !mAdapter.isHistoryEmpty) {
                    // Footer that clears the search history, created once and reused
                    footerView = footerView ?: LayoutInflater.from(context).inflate(
                        R.layout.layout_history_footer_view,
                        mBinding.historyRecyclerView, false
                    ).apply {
                        setOnClickListener {
                            mViewModel?.clearSearchHistory()
                        }
                    }

                    // Removing before adding keeps a single copy of the footer when several
                    // history emissions arrive in a row.
                    mAdapter.removeFooterView(footerView!!)
                    mAdapter.addFooterView(footerView!!)
                } else {
                    footerView?.apply {
                        mAdapter.removeFooterView(this)
                    }
                }
            }

        })
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        startMapLocationPickLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                val data: Intent = result.data ?: return@registerForActivityResult
                // getParcelableExtra returns null when the key is absent, and that null is still
                // passed to setPickedLocation.
                val pickedPoiItem = data.getParcelableExtra<PoiItem>("map_location_pick_result")
                mViewModel?.setPickedLocation(pickedPoiItem)
            }

        startCommonlyAddressLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                val data: Intent = result.data ?: return@registerForActivityResult
                val pickedPoiItem = data.getParcelableExtra<PoiItem>("commonly_address_pick_result")
                mViewModel?.setPickedLocation(pickedPoiItem)
            }

        mAdapter = PoiSearchAdapter()
        mBinding.historyRecyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val poiItem = adapter.getItem(position) as PoiItem
            mViewModel?.onPoiItemChosen(poiItem)
        }

        mBinding.layoutPickAddress.llCommonlyAddress.clickWithTrigger {
            // Common addresses need a logged-in user, so a logged-out tap goes to login and opens
            // nothing.
            if (!UserManager.isLoggedIn()) {
                AppNavigator.login()
            } else {
                val intent = Intent(requireContext(), CommonAddressActivity::class.java)
                startCommonlyAddressLauncher.launch(intent)
            }
        }

        mBinding.layoutPickAddress.llCurrentLocation.clickWithTrigger {
            // This call passes no argument, unlike the launcher callbacks, which pass the returned
            // PoiItem.
            mViewModel?.setPickedLocation()
        }

        mBinding.layoutPickAddress.llMapLocationPick.clickWithTrigger {
            val intent = Intent(requireContext(),SelectMapPointActivity::class.java)
            // The view model's pickTarget is forwarded under location_pick_type; the !! throws if
            // the view model is null.
            intent.putExtra("location_pick_type", mViewModel!!.pickTarget)
            startMapLocationPickLauncher.launch(intent)
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Every transition uses the in or out animation based only on enter; transit and nextAnim
        // are ignored.
        return  if (enter) {
            AnimationUtils.loadAnimation(activity, R.anim.`in`)
        } else {
            AnimationUtils.loadAnimation(activity, R.anim.out)
        }
    }

    override fun onVisible(isFirst: Boolean) {
        super.onVisible(isFirst)
        // History reloads each time the fragment is shown.
        mViewModel?.loadSearchHistory()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
