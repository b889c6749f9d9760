/*
 * A full-screen dialog with one list that shows search history while the trimmed query is empty
 * and search results otherwise. Text changes call SearchViewModel, whose LiveData fill the
 * matching adapter. Tapping an entry saves or re-saves it to history and opens line detail,
 * station detail or route planning through ARouter. Home and company come from the user's address
 * list, fetched only when logged in. Only route planning dismisses the dialog; line and station
 * screens open over it.
 */
package com.fenvolin.bustrip.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.activity.CommonAddressActivity
import com.fenvolin.bustrip.activity.StationDetailActivity
import com.fenvolin.bustrip.adapter.SearchHistoryAdapter
import com.fenvolin.bustrip.adapter.SearchResultAdapter
import com.fenvolin.bustrip.database.entity.SearchHistory
import com.fenvolin.bustrip.databinding.BustripFragmentSearchBinding
import com.fenvolin.bustrip.model.SearchHistoryItem
import com.fenvolin.bustrip.model.TypedItem
import com.fenvolin.bustrip.net.response.OftenUseLocationItem
import com.fenvolin.bustrip.net.response.SearchedLine
import com.fenvolin.bustrip.net.response.SearchedStation
import com.fenvolin.bustrip.viewmodel.SearchViewModel
import com.fenvolin.common.utils.AppNavigator
import com.fenvolin.common.utils.UserManager

// Full-screen search of lines, stations and places, with the search history and the common addresses.
class SearchFragment : DialogFragment() {
    private lateinit var binding: BustripFragmentSearchBinding
    private lateinit var viewModel: SearchViewModel
    /**
     * Both adapters are created with the fragment, not the view, and rvList is swapped between
     * them rather than reusing one.
     */
    private val historyAdapter = SearchHistoryAdapter(R.layout.search_result_list_item)
    private val resultAdapter = SearchResultAdapter()
    /**
     * Filled from oftenUseLocationList by type; while null, the matching row opens
     * CommonAddressActivity instead of planning.
     */
    private var home: OftenUseLocationItem? = null
    private var company: OftenUseLocationItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BustripFragmentSearchBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the search state lives and ends with the dialog.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(SearchViewModel::class.java)
        binding.searchViewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.rvList.adapter = historyAdapter
        binding.etSearch.doAfterTextChanged {
            // A null text becomes empty, and trimming makes a query of only spaces count as empty,
            // which shows history.
            val keyword = it?.toString()?.trim() ?: ""
            binding.ivClear.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
            if (keyword.isEmpty()) {
                binding.rvList.adapter = historyAdapter
                viewModel.loadSearchHistory()
            } else {
                resultAdapter.setKeyword(keyword)
                viewModel.search2(keyword)
            }
        }
        binding.ivClear.setOnClickListener { binding.etSearch.setText("") }
        binding.llArrowDown.setOnClickListener { dismiss() }
        binding.llHome.setOnClickListener { pickAddress(home) }
        binding.llCompany.setOnClickListener { pickAddress(company) }
        binding.llOther.setOnClickListener { pickAddress(null) }
        viewModel.searchHistoryList.observe(viewLifecycleOwner) { list ->
            historyAdapter.setList(list?.map { SearchHistoryItem(it) })
        }
        viewModel.searchResult.observe(viewLifecycleOwner) {
            // Results that arrive after the box was cleared are dropped, so a late reply cannot
            // replace the history list.
            if (binding.etSearch.text.isNotBlank()) {
                binding.rvList.adapter = resultAdapter
                resultAdapter.setSearchData(it, false)
            }
        }
        viewModel.oftenUseLocationList.observe(viewLifecycleOwner) { list ->
            list?.forEach {
                // Type 1 is home and 2 is company, and other types are skipped. With two entries
                // of one type the last wins, and a later list lacking a type keeps the previous
                // value.
                when (it.locationType) {
                    1 -> home = it
                    2 -> company = it
                }
            }
            home?.let { binding.tvHomeAddress.text = it.locationName }
            company?.let { binding.tvCompanyAddress.text = it.locationName }
        }
        historyAdapter.setOnItemClickListener { _, _, position ->
            historyAdapter.getItemOrNull(position)?.searchHistory?.let { openHistory(it) }
        }
        resultAdapter.setOnItemClickListener { _, _, position ->
            val item = resultAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            openResult(item)
        }
        viewModel.loadSearchHistory()
        // History loads every time, and the address list only for a logged-in user.
        if (UserManager.isLoggedIn()) viewModel.getUserAddressList()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, when the dialog window exists, so the frameless dialog fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun openResult(item: TypedItem) {
        when (item.itemType) {
            // Title rows expand their own section in place instead of opening anything.
            SearchResultAdapter.TYPED_TITLE_LINE -> resultAdapter.expandType(SearchResultAdapter.TYPED_ITEM_LINE)
            SearchResultAdapter.TYPED_TITLE_STATION -> resultAdapter.expandType(SearchResultAdapter.TYPED_ITEM_STATION)
            SearchResultAdapter.TYPED_TITLE_POI -> resultAdapter.expandType(SearchResultAdapter.TYPED_ITEM_POI)
            // item.data is cast by itemType, so a row whose data does not match its type throws
            // ClassCastException.
            SearchResultAdapter.TYPED_ITEM_LINE -> (item.data as SearchedLine).let {
                viewModel.saveLineHistory(it)
                openLine(it.lineId, it.lineNum)
            }
            SearchResultAdapter.TYPED_ITEM_STATION -> (item.data as SearchedStation).let {
                viewModel.saveStationHistory(it)
                StationDetailActivity.startActivityFromIntent(requireActivity(), it.stationId.toString())
            }
            SearchResultAdapter.TYPED_ITEM_POI -> (item.data as PoiItem).let {
                viewModel.savePoiHistory(it)
                plan(it)
            }
        }
    }

    private fun openHistory(history: SearchHistory) {
        // The entry is saved again before it is opened.
        viewModel.resaveHistory(history)
        when (history.type) {
            SearchHistory.TYPE_LINE -> openLine(history.id, history.title)
            SearchHistory.TYPE_STATION -> StationDetailActivity.startActivityFromIntent(requireActivity(), history.id)
            // A place is rebuilt as a PoiItem from the stored id, coordinates, title and
            // description.
            SearchHistory.TYPE_POI -> plan(PoiItem(history.id, LatLonPoint(history.latitude, history.longitude), history.title, history.desc))
        }
    }

    private fun openLine(lineId: String?, lineName: String?) {
        ARouter.getInstance().build("/linePlan/NewLineDetailActivity").withString("line_id", lineId).withString("line_name", lineName).navigation(requireActivity())
    }

    private fun pickAddress(item: OftenUseLocationItem?) {
        when {
            // Login is checked first, so a logged-out user goes to login even when home is known.
            !UserManager.isLoggedIn() -> AppNavigator.login()
            item == null -> startActivity(Intent(requireContext(), CommonAddressActivity::class.java))
            else -> plan(PoiItem(null, LatLonPoint(item.latitudeInfo!!.toDouble(), item.longitudeInfo!!.toDouble()), item.locationName, item.locationDetail))
        }
    }

    private fun plan(poiItem: PoiItem) {
        ARouter.getInstance().build("/linePlan/LinePlanActivity").withParcelable("pick_location", poiItem).navigation(requireActivity())
        dismiss()
    }
}
