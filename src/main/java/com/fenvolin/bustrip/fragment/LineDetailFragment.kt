/*
 * Shows one bus line as a horizontal strip of its stations, with the chosen station's arrivals,
 * collect state and notice banner. The view model comes from the host activity, so the loaded line
 * and the station indices live there, not here. onViewCreated reads the line_id, station_id and
 * bus_id arguments, wires clicks and observers, then requests notices and the line detail. Each
 * detail from unionInfoLiveData is stored and drawn by showDetail at currentStationIndex. Station
 * taps move that index and redraw without a new request.
 */
package com.fenvolin.bustrip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvolin.bustrip.activity.StationDetailActivity
import com.fenvolin.bustrip.adapter.LineStationsAdapter
import com.fenvolin.bustrip.databinding.FragmentLineDetailBinding
import com.fenvolin.bustrip.net.response.LineDetailResponse
import com.fenvolin.bustrip.net.response.LineDetailStation
import com.fenvolin.bustrip.viewmodel.LineDetailViewModel
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.utils.ToastUtils2

// The sheet of NewLineDetailActivity: the line, its stations in order and the chosen station, on the activity's view model.
class LineDetailFragment : Fragment() {
    private lateinit var binding: FragmentLineDetailBinding
    private lateinit var viewModel: LineDetailViewModel
    private lateinit var stationAdapter: LineStationsAdapter
    private var lineDetail: LineDetailResponse? = null
    private var stationId: String? = null
    private var busId: String? = null
    /**
     * True until a complete detail has been drawn, so loadBusLineByRid runs once per load; a
     * direction switch sets it back to true.
     */
    private var firstLoad = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLineDetailBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(LineDetailViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without line_id this returns before any listener or observer is set, so the sheet stays
        // blank and nothing is requested.
        val lineId = requireArguments().getString("line_id") ?: return
        stationId = requireArguments().getString("station_id")
        busId = requireArguments().getString("bus_id")
        stationAdapter = LineStationsAdapter(ArrayList(), busId, requireActivity())
        binding.rvList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvList.adapter = stationAdapter
        stationAdapter.listener = object : LineStationsAdapter.OnStationClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Both indices move to the tapped position, and the strip is redrawn from the
                // stored detail with no new request.
                viewModel.nearestStationIndex = position
                viewModel.currentStationIndex = position
                lineDetail?.let { showDetail(it) }
            }

            override fun onDetailClick(view: View, position: Int) {
                lineDetail?.stations?.getOrNull(position)?.let { StationDetailActivity.startActivityFromIntent(requireActivity(), it) }
            }
        }
        binding.tvWalkStationName.setOnClickListener { lineDetail?.stations?.getOrNull(viewModel.currentStationIndex)?.let { showNavi(it) } }
        binding.clPlanTime.setOnClickListener { viewModel.lineId?.let { viewModel.loadTimetableNoFilter(it) } }
        binding.tvCollect.setOnClickListener {
            // The selected state mirrors collectedLiveData. A collected line gets a remind check
            // for viewModel.lineId; otherwise the stored detail, possibly null, is added with
            // false.
            if (binding.tvCollect.isSelected) viewModel.lineId?.let { viewModel.checkRemind(it) } else viewModel.addCollectedLine(lineDetail, false)
        }
        binding.llSwitch.setOnClickListener {
            val reverseId = lineDetail?.line?.reverseId
            // A null or empty reverseId only shows a toast. Otherwise firstLoad is reset and
            // nearestStationIndex is set to -1, then the reverse line loads with the same station
            // and bus ids.
            if (reverseId.isNullOrEmpty()) {
                ToastUtils2.showShort("该线路无反向线路")
            } else {
                firstLoad = true
                viewModel.nearestStationIndex = -1
                viewModel.loadLineDetail(reverseId, stationId, busId)
            }
        }
        viewModel.busInfoMsgLiveData.observe(viewLifecycleOwner) {
            binding.llNotice.visibility = if (it == null) View.GONE else View.VISIBLE
            if (it != null) {
                binding.tvNoticeInfo.setText(it.description)
                LiveDataBus.getInstance().getLiveData("HAS_NOTICE_INFO", Boolean::class.java).value = true
            }
        }
        viewModel.unionInfoLiveData.observe(viewLifecycleOwner) { info ->
            val detail = info.lineDetail ?: return@observe
            // Stored before the check, so a detail lacking line or stations still replaces the old
            // one for the click handlers, but it is not drawn and starts no further calls.
            lineDetail = detail
            if (detail.line == null || detail.stations.isNullOrEmpty()) return@observe
            showDetail(detail)
            viewModel.checkDownRemindState()
            viewModel.checkRemindState()
            // currentStationIndex is read with a plain index, so it must lie inside the list: 8
            // stations allow 0 to 7.
            viewModel.checkAsCollected(detail.line?.lineId, detail.stations!![viewModel.currentStationIndex].stationId)
            viewModel.addHistoryLine(detail.line!!)
            // Only the first complete detail after creation or a switch triggers this, since
            // firstLoad is cleared right after.
            if (firstLoad) detail.line?.lineId?.let { viewModel.loadBusLineByRid(it) }
            firstLoad = false
        }
        viewModel.collectedLiveData.observe(viewLifecycleOwner) { binding.tvCollect.isSelected = it }
        viewModel.remindLiveData.observe(viewLifecycleOwner) {
            LiveDataBus.getInstance().getLiveData("UP_REMIND_STATUS", Boolean::class.java).value = it
        }
        viewModel.getBusInfoMsg(lineId)
        viewModel.loadLineDetail(lineId, stationId, busId, true)
    }

    /**
     * Leaves every view as it was when the line is null or currentStationIndex is outside the
     * stations; with 5 stations, index 5 changes nothing.
     */
    private fun showDetail(detail: LineDetailResponse) {
        val line = detail.line ?: return
        val station = detail.stations?.getOrNull(viewModel.currentStationIndex) ?: return
        binding.tvLineName.text = line.lineNum
        binding.tvDepartName.text = line.startStation
        binding.tvArriveName.text = line.endStation
        binding.tvCurrentStop.text = station.stationName
        binding.tvLeftFloatStop.text = station.stationName
        binding.tvRightFloatStop.text = station.stationName
        // The walk label takes viewModel.nearestStationName, not the current station's name that
        // the three labels above use.
        binding.tvWalkStationName.text = viewModel.nearestStationName
        binding.tvFirstTime.text = station.firstBusDistance
        binding.tvSecondTime.text = station.secondBusDistance
        binding.clPlanTime.visibility = if (line.linePlanShow) View.VISIBLE else View.GONE
        stationAdapter.replaceStations(detail.stations!!)
        binding.rvList.scrollToPosition(viewModel.currentStationIndex)
    }

    private fun showNavi(station: LineDetailStation) {
        LiveDataBus.getInstance().getLiveData("SHOW_NAVI_CHOICE", LineDetailStation::class.java).value = station
    }
}
