/*
 * Turns map-service bus route results into LinePlanInfo objects and builds the short Chinese text
 * labels shown with them, such as line destinations, durations, walking and transfer descriptions.
 * transToLineInfoList and transToLineInfoListV2 run a Callable inside an RxJava Single. That
 * Callable maps every path through toLinePlanInfo or toLinePlanInfoV2 and may sort the list before
 * it reaches the success callback. Each converted step gets an index code: 1 bus, 2 rail transit,
 * 3 railway, 4 taxi, 5 anything else. describeTransfer later reads this code to choose its
 * wording. The object is a singleton, so routeResult is one shared value for the whole process.
 */
package com.fenvolin.bustrip.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import com.amap.api.services.route.BusPath
import com.amap.api.services.route.BusPathV2
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.RouteBusLineItem
import com.amap.api.services.route.RouteBusWalkItem
import com.amap.api.services.route.RouteRailwayItem
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.model.LinePlanInfo.LinePlanStepInfo
import com.fenvolin.common.extension.subscribeSingleSimple
import com.fenvolin.common.net.NetworkScheduler
import io.reactivex.Single
import java.util.concurrent.Callable

object LinePlanUtil {

    /**
     * Single shared slot for a route result; it stays null until some caller assigns it, so
     * readers must handle null.
     */
    var routeResult:BusRouteResult? = null

    /**
     * Returns the text after "--" inside the line name's outer brackets, or "" when the name is
     * empty, has no brackets or has no "--". Example: "1路(东站--西站)" gives "东站--西站", which splits
     * into ["东站","西站"], so the result is "西站". The declared return type is nullable, but every
     * path here returns a non-null String.
     */
    fun getBusLineDestination(busLineItem: RouteBusLineItem): String? {
        var destination = ""
        val name = busLineItem.busLineName
        if (!TextUtils.isEmpty(name)) {
            if (name.contains("(") && name.contains(")")) {
                try {
                    // Takes the text from the first "(" to the last ")". An index past the end of
                    // the split array throws ArrayIndexOutOfBoundsException, which the
                    // IndexOutOfBoundsException catch also handles, leaving destination as "".
                    destination =
                        name.substring(name.indexOf("(") + 1, name.lastIndexOf(")"))
                            .split("--".toRegex()).toTypedArray()[1]
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        }
        return destination
    }

    /**
     * Like getBusLineDestination, but it cuts at the first ")" and splits on a single "-".
     * Example: "G1(北京南-上海虹桥)" gives "上海虹桥". Names with no hyphen inside the brackets return "".
     */
    fun getRailwaySegment(railwayItem: RouteRailwayItem): String {
        var line = ""
        val name = railwayItem.name
        if (!TextUtils.isEmpty(name)) {
            if (name.contains("(") && name.contains(")")) {
                try {
                    line = name.substring(name.indexOf("(") + 1, name.indexOf(")"))
                        .split("-".toRegex()).toTypedArray()[1]
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        }
        return line
    }

    /**
     * Parses time as a whole number of seconds and passes it to TimeFormatUtils.formatDuration.
     * Empty input, or text that toLong rejects (such as "12.5" or "abc"), returns "".
     */
    fun formatFriendlyTime(time: String): String {
        if (TextUtils.isEmpty(time)) return ""
        try {
            val seconds = time.toLong()
            return TimeFormatUtils.formatDuration(seconds)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Lint suppression for String.format calls made without an explicit Locale, which then use the
     * device default locale.
     */
    @SuppressLint("DefaultLocale")
    fun describeTransfer(
        curSeg: LinePlanStepInfo?,
        nextSeg: LinePlanStepInfo?
    ): String {
        if (curSeg == null || nextSeg == null) {
            return ""
        }
        var description = "换乘"

        val curIndex = curSeg.index
        val nextIndex = nextSeg.index
        val curDest = curSeg.description
        val nextHead = nextSeg.direction
        // The fallbacks "-1" and "-2" differ on purpose, so a missing station ID on either side
        // can never compare equal and make sameRoute true.
        val curLastStationId = curSeg.busStep?.busLine?.arrivalBusStation?.busStationId ?: "-1"
        val nextFirstStationId = nextSeg.busStep?.busLine?.departureBusStation?.busStationId ?: "-2"
        // Compares this step's description (its arrival stop name) with the next step's
        // direction (its departure stop name). Both this and the station IDs must match.
        val sameRoute = TextUtils.equals(curDest, nextHead)
                && TextUtils.equals(curLastStationId, nextFirstStationId)

        var walkDistanceDesc = ""
        val walking = curSeg.walkItem != null
        if (walking) {
            // Distance is truncated, not rounded: 123.8 becomes "123米".
            walkDistanceDesc = String.format("%d米", curSeg.walkItem!!.distance.toInt())
        }

        // 线路分类
        if (curIndex == 1 && nextIndex == 1) {
            description =
                if (sameRoute) {
                    "同站换乘"
                } else if (walking) {
                    String.format("步行%s", walkDistanceDesc)
                } else {
                    "换乘"
                }
        } else if (curIndex == 2 && nextIndex == 2) {
            // Both steps are rail transit (index 2). The same station gives "站内换乘" plus the walk
            // distance, which is empty when there is no walk item, so the label is just "站内换乘".
            description =
                if (sameRoute) {
                    String.format("站内换乘%s", walkDistanceDesc)
                } else if (walking) {
                    String.format("步行%s", walkDistanceDesc)
                } else {
                    "换乘"
                }
        } else if (walking) {
            description = String.format("步行%s", walkDistanceDesc)
        }

        return description
    }

    /**
     * Produces "步行<meters>米(<formatted duration>)" with the distance truncated to an integer, and
     * "" for a null item.
     */
    fun describeWalk(w: RouteBusWalkItem?): String? {
        return if (w == null) {
            ""
        } else {
            String.format(
                "步行%d米(%s)",
                w.distance.toInt(),
                TimeFormatUtils.formatDuration(w.duration)
            )
        }
    }

    /**
     * Counts a line as rail transit (index 2 in the converters) when its type text contains any of
     * the four keywords. Any other type, including an empty one, is treated as an ordinary bus.
     */
    fun isRailTransit(busLineItem: RouteBusLineItem): Boolean {
        val busLineType = busLineItem.busLineType
        return (busLineType.contains("地铁") || busLineType.contains("轻轨")
                || busLineType.contains("有轨电车") || busLineType.contains("磁悬浮列车"))
    }

    fun transToLineInfoList(
        busPaths: List<BusPath>,
        success: (ArrayList<LinePlanInfo>) -> Unit,
        error: (String) -> Unit,
        sortType: Int
    ) {
       // The conversion and sorting run inside the Callable when the Single is subscribed. The
       // scheduling is whatever NetworkScheduler.composeSingle applies, and subscribeSingleSimple
       // routes the outcome to success or error.
       subscribeSingleSimple(Single.fromCallable(PlanListCallable(busPaths, sortType))
            .compose(NetworkScheduler.composeSingle()),
            success,
            error
        )
    }

    /**
     * The default sortType of -1 matches neither 8 nor 3, so the plans keep the order in which the
     * paths were given.
     */
    fun transToLineInfoListV2(
        busPaths: List<BusPathV2>,
        success: (ArrayList<LinePlanInfo>) -> Unit,
        error: (String) -> Unit,
        sortType: Int = -1
    ) {
        subscribeSingleSimple(Single.fromCallable(PlanListV2Callable(busPaths, sortType))
            .compose(NetworkScheduler.composeSingle()),
            success,
            error
        )
    }

    /**
     * Builds one LinePlanInfo from a path, with one LinePlanStepInfo per step in step order. When
     * steps is null the plan gets an empty step list and transferCount is not assigned.
     */
    fun toLinePlanInfo(busPath: BusPath): LinePlanInfo {
        val linePlan = LinePlanInfo()
        linePlan.setBusPath(busPath)
        val dateSegs = busPath.steps
        val stepInfoList: MutableList<LinePlanStepInfo> = ArrayList()
        // These two lists are created once per path and the same instances are given to every bus
        // step. Each bus step's lineNames and stationNames therefore end up holding the entries of
        // all bus steps in the path, not only its own.
        val allStationNames = ArrayList<String>()
        val lineNames = ArrayList<String>()
        if (dateSegs != null) {
            var passStationCount = 0
            for (i in dateSegs.indices) {
                val seg = dateSegs[i]
                val curStepInfo = LinePlanStepInfo()
                curStepInfo.isBusStart = (i == 0) // 公交车的起始
                curStepInfo.isBusEnd = (i == dateSegs.size - 1) // 公交车的终点
                //巴士信息
                curStepInfo.busStep = seg
                if (seg.busLines != null && !seg.busLines.isEmpty()) {
                    // Stop names, stop ID and the index code come only from the first line item.
                    // The other items are alternative lines and only contribute to the joined
                    // name.
                    val busItem = seg.busLines[0] as RouteBusLineItem
                    curStepInfo.direction = busItem.departureBusStation.busStationName
                    curStepInfo.stepName = busItem.departureBusStation.busStationId
                    curStepInfo.description = busItem.arrivalBusStation.busStationName
                    curStepInfo.index = if (isRailTransit(busItem)) 2 else 1
                    //统计途经站数
                    passStationCount += busItem.passStationNum + 1

                    //公交车的信息
                    val nameBuild = StringBuilder()
                    for (j in seg.busLines.indices) {
                        val lineItem = seg.busLines[j] as RouteBusLineItem
                        val curBusName = lineItem.busLineName
                        // Keeps the part of the name before "(", so "1路(东站--西站)" and "2路(南站--北站)"
                        // join as "1路/2路".
                        nameBuild.append(
                            if (curBusName.contains(
                                    "("
                                )
                            ) curBusName.substring(
                                0,
                                curBusName.indexOf("(")
                            ) else curBusName
                        )
                        if (j != seg.busLines.size - 1) {
                            nameBuild.append("/")
                        }
                        lineNames.add(lineItem.busLineId)
                        // Unlike toLinePlanInfoV2, this stores the full line name, brackets
                        // included.
                        allStationNames.add(curBusName)
                    }
                    val busName = nameBuild.toString()
                    curStepInfo.lineName = busName
                    curStepInfo.lineNames = lineNames
                    curStepInfo.stationNames = allStationNames
                } else if (seg.railway != null) {
                    //火车的信息
                    val railway = seg.railway
                    curStepInfo.direction = railway.departurestop.name
                    curStepInfo.description = railway.arrivalstop.name
                    curStepInfo.index = 3
                    // The count adds one to the number of alternative trips. A trip "G1" with 2
                    // alters reads "G1( 3个车次)".
                    curStepInfo.lineName = railway.trip + "( " +
                            (railway.alters.size + 1) + "个车次" + ")"
                } else if (seg.taxi != null) {
                    val taxi = seg.taxi
                    curStepInfo.index = 4
                    curStepInfo.lineName = "出租车"
                    curStepInfo.direction = taxi.getmSname()
                    curStepInfo.description = taxi.getmTname()
                } else {
                    //步行的信息
                    curStepInfo.index = 5
                }

                stepInfoList.add(curStepInfo)
            }
            linePlan.transferCount = passStationCount
        }
        linePlan.steps = stepInfoList
        return linePlan
    }

    /**
     * Same conversion as toLinePlanInfo, except that it also stores the departure and arrival
     * coordinates of the first bus line. It also records names in stationNames with the bracketed
     * part already removed.
     */
    fun toLinePlanInfoV2(busPath: BusPathV2): LinePlanInfo {
        val linePlan = LinePlanInfo()
        linePlan.setBusPathV2(busPath)
        val dateSegs = busPath.steps
        val stepInfoList: MutableList<LinePlanStepInfo> = ArrayList()
        val allStationNames = ArrayList<String>()
        val lineNames = ArrayList<String>()
        if (dateSegs != null) {
            var passStationCount = 0
            for (i in dateSegs.indices) {
                val seg = dateSegs[i]
                val curStepInfo = LinePlanStepInfo()
                curStepInfo.isBusStart = (i == 0) //上车的地方
                curStepInfo.isBusEnd = (i == dateSegs.size - 1) //公交车的终点
                //巴士信息
                curStepInfo.busStepV2 = seg
                if (seg.busLines != null && seg.busLines.isNotEmpty()) {
                    val busItem = seg.busLines[0] as RouteBusLineItem
                    curStepInfo.direction = busItem.departureBusStation.busStationName
                    curStepInfo.stepName = busItem.departureBusStation.busStationId
                    curStepInfo.location = busItem.departureBusStation.latLonPoint
                    curStepInfo.description = busItem.arrivalBusStation.busStationName
                    curStepInfo.arrivalLocation = busItem.arrivalBusStation.latLonPoint
                    curStepInfo.index = if (isRailTransit(busItem)) 2 else 1

                    //统计总途经站数
                    passStationCount += busItem.passStationNum + 1

                    //公交车路线名称
                    val nameBuild = StringBuilder()
                    for (j in seg.busLines.indices) {
                        val lineItem = seg.busLines[j] as RouteBusLineItem
                        var curBusName = lineItem.busLineName
                        if (curBusName.contains("(")) {
                            curBusName = curBusName.substring(0, curBusName.indexOf("("))
                        }
                        nameBuild.append(curBusName)
                        if (j != seg.busLines.size - 1) {
                            nameBuild.append("/")
                        }
                        lineNames.add(lineItem.busLineId)
                        allStationNames.add(curBusName)
                    }
                    val busName = nameBuild.toString()
                    curStepInfo.lineName = busName
                    curStepInfo.lineNames = lineNames
                    curStepInfo.stationNames = allStationNames
                } else if (seg.railway != null) {
                    //火车的信息
                    val railway = seg.railway
                    curStepInfo.direction = railway.departurestop.name
                    curStepInfo.description = railway.arrivalstop.name
                    curStepInfo.index = 3
                    curStepInfo.lineName = railway.trip + "( " +
                            (railway.alters.size + 1) + "个车次" + ")"
                } else if (seg.taxi != null) {
                    val taxi = seg.taxi
                    curStepInfo.index = 4
                    curStepInfo.lineName = "出租车"
                    curStepInfo.direction = taxi.getmSname()
                    curStepInfo.description = taxi.getmTname()
                } else {
                    //步行的信息
                    curStepInfo.index = 5
                }

                stepInfoList.add(curStepInfo)
            }
            linePlan.transferCount = passStationCount
        }
        linePlan.steps = stepInfoList
        return linePlan
    }

    /**
     * Converts every BusPath in input order. It then sorts ascending by duration when sortType is
     * 8, or by walkDistance when it is 3. Any other sortType leaves the order unchanged. sortWith
     * is stable, so plans with equal keys keep their relative input order.
     */
    internal class PlanListCallable(
        private val busPaths: List<BusPath>,
        private val sortType: Int
    ) : Callable<ArrayList<LinePlanInfo>> {
        override fun call(): ArrayList<LinePlanInfo> {
            val infoList: ArrayList<LinePlanInfo> = ArrayList<LinePlanInfo>()
            var minDurationInfo = LinePlanInfo()
            minDurationInfo.duration = Int.MAX_VALUE.toLong()
            for (i in busPaths.indices) {
                val busPath = busPaths[i]
                val info: LinePlanInfo = toLinePlanInfo(busPath)
                if (info.duration < minDurationInfo.duration) {
                    minDurationInfo = info
                }
                infoList.add(info)
            }
            //按时间排序
            if (sortType == 8 && infoList.size > 1) {
                infoList.sortWith(Comparator<LinePlanInfo> { o1, o2 ->
                    o1.duration.compareTo(o2.duration)
                })
            }
            //按步行距离排序
            if (sortType == 3 && infoList.size > 1) {
                infoList.sortWith(Comparator<LinePlanInfo> { o1, o2 ->
                    o1.walkDistance.compareTo(o2.walkDistance)
                })
            }
            return infoList
        }

    }

    /**
     * Same flow as PlanListCallable but for BusPathV2, using toLinePlanInfoV2 and the same
     * sortType codes 8 and 3.
     */
    internal class PlanListV2Callable(
        private val busPaths: List<BusPathV2>,
        private val sortType: Int
    ) : Callable<ArrayList<LinePlanInfo>> {
        override fun call(): ArrayList<LinePlanInfo> {
            val infoList: ArrayList<LinePlanInfo> = ArrayList<LinePlanInfo>()
            var minDurationInfo = LinePlanInfo()
            minDurationInfo.duration = Int.MAX_VALUE.toLong()
            for (i in busPaths.indices) {
                val busPath = busPaths[i]
                val info: LinePlanInfo = toLinePlanInfoV2(busPath)
                if (info.duration < minDurationInfo.duration) {
                    minDurationInfo = info
                }
                infoList.add(info)
            }
            //按时间排序
            if (sortType == 8 && infoList.size > 1) {
                infoList.sortWith(Comparator<LinePlanInfo> { o1, o2 ->
                    o1.duration.compareTo(o2.duration)
                })
            }
            //按步行距离排序
            if (sortType == 3 && infoList.size > 1) {
                infoList.sortWith(Comparator<LinePlanInfo> { o1, o2 ->
                    o1.walkDistance.compareTo(o2.walkDistance)
                })
            }
            return infoList
        }

    }

}
