/*
 * Shows one bus trip plan in detail: a pager of plan summary cards, a step list inside a draggable
 * bottom sheet, and a map where the view model draws the route. initViews has to run before the
 * observers registered in initData fire, because it injects the routed extras, seeds the view
 * model's pathIndex and creates the adapter and views those observers dereference with !!. Each
 * non-empty plan list clamps pathIndex, refills the step adapter and requests line details, while
 * the pager is only built when planChangeTag is empty. The selected page's measured card height
 * becomes the sheet's peek height, and sheetHeight becomes the bottom padding when the camera fits
 * the route.
 */
package com.fenvolin.bustrip.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.services.route.BusPath
import com.google.android.flexbox.FlexboxLayout
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.adapter.BottomSheetBehavior
import com.fenvolin.bustrip.adapter.LinePlanPagerAdapter
import com.fenvolin.bustrip.adapter.PlanStepAdapter
import com.fenvolin.bustrip.databinding.ActivityLinePlanDetailBinding
import com.fenvolin.bustrip.model.LinePlanInfo
import com.fenvolin.bustrip.viewmodel.LinePlanDetailViewModel
import com.fenvolin.common.base.BaseBindingActivity
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.extension.dp2px
import com.fenvolin.common.extension.windowHeight

/**
 *公交方案详情页
 *
 */
@Route(path = "/linePlan/LinePlanDetailActivity")
class LinePlanDetailActivity :
    BaseBindingActivity<ActivityLinePlanDetailBinding, LinePlanDetailViewModel>() {
    private var stepList: RecyclerView? = null
    private var planViewPager: ViewPager? = null
    private var mapView: MapView? = null
    private var backButton: ImageView? = null
    private var stepAdapter: PlanStepAdapter? = null
    private var indicatorLayout: LinearLayout? = null
    private var pageAdapter: LinePlanPagerAdapter? = null
    private var topBarView: ImageView? = null
    /**
     * Filled from the LiveDataBus change event, with null stored as an empty string; it is passed
     * as the step adapter's label and to queryLineDetails, and a non-empty value stops a rebuilt
     * plan list from setting up the pager again.
     */
    private var planChangeTag = ""

    //底部sheet相关属性
    private var sheetStepList: RecyclerView? = null
    private var bottomSheet: BottomSheetBehavior<View>? = null
    private var bottomSheetView: View? = null
    /**
     * onSlide keeps the last offset so each new offset can be compared with it; isUpward then
     * decides where a top bar tap sends the sheet when it is in state 6.
     */
    private var lastSlideOffset: Float = 0f
    private var isUpward: Boolean = true //true 向上 false 向下
    /**
     * Bottom padding source for fitMapToRoute: half the window height at start and in state 6, and
     * the cached card height of the current page in state 4; state 3 leaves it unchanged.
     */
    private var sheetHeight: Float = 0f

    //指定方案
    @Autowired(name = "current_plan_index")
    @JvmField
    var currentPlanIndex = 0

    /**
     * Passed to the step adapter as sourceCity in initViews, as arriveName is passed as
     * targetCity.
     */
    @Autowired(name = "depart_name")
    @JvmField
    var departName: String? = null

    @Autowired(name = "arrive_name")
    @JvmField
    var arriveName: String? = null

    /**
     * Sent to buildLinePlanInfoList on the first load and again on every change event.
     */
    @Autowired(name = "current_plan_strategy")
    @JvmField
    var currentPlanStrategy = 0

    override fun getLayoutRes(): Int = R.layout.activity_line_plan_detail

    override fun getTitleBarType(): Int {
        return 0
    }

    override fun getInitVariableId(): Int = 0

    override fun beforeSetContentView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        mViewModel?.buildLinePlanInfoList(currentPlanStrategy)
        mViewModel?.lineInfoListLiveData?.observe(this@LinePlanDetailActivity,
            Observer { lineInfoList ->
                dismissLoadingDialog()
                // isEmpty() on a null list yields null, and null != false is true, so a null list
                // and an empty list both close the page.
                if (lineInfoList?.isEmpty() != false) {
                    finish()
                    return@Observer
                }
                // Keeps the requested index only if it fits the new list; for example pathIndex 4
                // with three plans falls back to 0, and the value is written back so the pager,
                // indicator and step list all use the same page.
                val pos = if (mViewModel!!.pathIndex < lineInfoList.size) {
                    mViewModel!!.pathIndex
                } else 0
                mViewModel!!.pathIndex = pos
                val currentLineInfo = lineInfoList[pos]
                stepAdapter!!.label = planChangeTag
                stepAdapter!!.setData(currentLineInfo.steps?.toMutableList())
                stepAdapter!!.notifyDataSetChanged()
                //加载每条线的信息
                mViewModel?.queryLineDetails(currentLineInfo, planChangeTag)
                // After a change event the tag is non-empty, so the existing pager, its listener
                // and its indicator dots are kept and only the step list and line details refresh.
                if (TextUtils.isEmpty(planChangeTag)) {
                    setupViewPager(lineInfoList)
                }
            })

        /**
         * 请求方案数据信息
         */
        mViewModel?.detailLiveData?.observe(this@LinePlanDetailActivity,
            Observer {
                stepAdapter!!.label = planChangeTag
                // The detail result is stored next to the step list, so each detail response
                // redraws the steps of the current plan.
                stepAdapter!!.extraData = it
                stepAdapter!!.notifyDataSetChanged()
            })
        mViewModel?.overlayShownLiveData?.observe(this@LinePlanDetailActivity, Observer {
            // Refits the camera whenever the view model reports its route overlay, so the new
            // route is framed above the sheet.
            fitMapToRoute()
        })
        LiveDataBus.getInstance()
            .getLiveData("LINE_PLAN_DETAIL_CHANGE_BUS", String::class.java).observe(this@LinePlanDetailActivity,
                Observer {
                    planChangeTag = it ?: ""
                    showLoadingDialog()
                    // Rebuilding the list fires the lineInfoList observer again, which dismisses
                    // the loading dialog it shows here.
                    mViewModel?.buildLinePlanInfoList(currentPlanStrategy)
                })
    }


    private fun initBottomSheet() {
        // Starting value that matches the initial state 6; for example a 1920 px window gives
        // 960f.
        sheetHeight = this.windowHeight * 1f / 2
        sheetStepList = findViewById<RecyclerView>(R.id.rv_plan_step_list)
        sheetStepList!!.layoutManager = LinearLayoutManager(this@LinePlanDetailActivity)
        bottomSheetView = findViewById<View>(R.id.bottom_sheet)
        // The sheet view is sized to the full window height, so when dragged fully open it can
        // cover the whole screen.
        bottomSheetView!!.layoutParams.height = this.windowHeight
        bottomSheet = BottomSheetBehavior.from(bottomSheetView!!)
        // 初始停在中间位置
        bottomSheet!!.state = 6
        bottomSheet!!.setStateInternal(6)
        bottomSheet!!.bottomSheetCallback = object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    3 -> {
                        topBarView!!.setImageResource(R.drawable.icon_top_bar_top)
                    }
                    6 -> {
                        topBarView!!.setImageResource(R.drawable.icon_top_bar_middle)
                        sheetHeight = this@LinePlanDetailActivity.windowHeight * 1f / 2
                        fitMapToRoute()
                    }
                    4 -> {
                        topBarView!!.setImageResource(R.drawable.icon_top_bar_bottom)
                        // Uses the height adjustPageHeight cached for the current page; that entry
                        // must exist by then, or the !! throws.
                        sheetHeight = viewsHeights!![mViewModel!!.pathIndex]!!.toFloat()
                        fitMapToRoute()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float, sheetValue: Float) {
                // Direction is judged only by successive offsets, so the final drag direction
                // wins, not the overall movement.
                isUpward = slideOffset > lastSlideOffset
                lastSlideOffset = slideOffset
            }
        }
    }

    /**
     * Clears any existing dots and adds one per plan, highlighting the dot whose index equals
     * pathIndex, so dots and pages line up only while count equals the pager's page count.
     */
    private fun updateIndicator(count: Int) {
        //纠正指示条
        if (indicatorLayout != null && indicatorLayout!!.childCount > 0) {
            indicatorLayout!!.removeAllViews()
        }
        for (index in 0 until count) {
            val imageView = ImageView(this@LinePlanDetailActivity)
            imageView.setImageResource(if (index == mViewModel!!.pathIndex) R.drawable.bg_indicator_theme else R.drawable.bg_indicator_gray)
            val params =
                FrameLayout.LayoutParams(
                    WRAP_CONTENT, WRAP_CONTENT
                )
            //设置图片间隔
            params.setMargins(dp2px(3), 0, dp2px(3), 0)
            imageView.layoutParams = params
            indicatorLayout!!.addView(imageView)
        }
    }

    /**
     * The listener captures list, so later page changes keep reading the list passed here even if
     * the view model publishes a new one.
     */
    private fun setupViewPager(list: List<LinePlanInfo>) {
        updateIndicator(list.size)
        pageAdapter = LinePlanPagerAdapter(this@LinePlanDetailActivity,list)
        planViewPager!!.offscreenPageLimit = 5
        planViewPager!!.adapter = pageAdapter
        planViewPager!!.currentItem = mViewModel!!.pathIndex
        planViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // pathIndex still holds the old page at this point, so the previous dot is read from
            // it before it is overwritten at the end of this method.
            override fun onPageSelected(position: Int) {
                val previousIndicator =
                    indicatorLayout!!.getChildAt(mViewModel!!.pathIndex) as ImageView
                val currentIndicator = indicatorLayout!!.getChildAt(position) as ImageView
                currentIndicator.setImageResource(R.drawable.bg_indicator_theme)
                previousIndicator.setImageResource(R.drawable.bg_indicator_gray)
                adjustPageHeight(position)
                stepAdapter!!.setData(list[position].steps?.toMutableList())
                stepAdapter!!.notifyDataSetChanged()
                mViewModel!!.pathIndex = position
            }

            // Line details and the route are refreshed only once scrolling settles;
            // busRouteResult.paths is indexed with the same pathIndex as list, so the two must
            // share order and length.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mViewModel?.queryLineDetails(list[mViewModel!!.pathIndex])
                    val busResult = mViewModel!!.busRouteResult!!
                    val busPath: BusPath =
                        busResult.paths[mViewModel!!.pathIndex]
                    mViewModel?.drawRoute(busPath)
                }
            }
        })
        // 在viewPager初始化完成后，调整当前页的高度
        planViewPager!!.post { adjustPageHeight(mViewModel!!.pathIndex) }
    }

    /**
     * Cache of measured card height in pixels keyed by page position, filled on each page's first
     * visit.
     */
    private var viewsHeights: ArrayMap<Int, Int>? = null

    /**
     * Measures a page only on its first visit, sets the pager to that height and reuses the cached
     * value afterwards; in both branches the peek height is set from the cache.
     */
    private fun adjustPageHeight(position: Int) {
        if (viewsHeights == null) {
            viewsHeights = ArrayMap()
        }
        if (viewsHeights!![position] == null) {
            //获取到子视图View
            val child = pageAdapter!!.getViewAt(position)
            //初始获取view的图标、步骤流程等信息
            val fl_step = child.findViewById<FlexboxLayout>(R.id.fl_step)
            val line = child.findViewById<View>(R.id.line)
            val travel_time = child.findViewById<View>(R.id.travel_time)
            val ll_travel_info = child.findViewById<View>(R.id.ll_travel_info)
            //计算页面内部布局所占的总高度
            //计算每个子项的高度
            val lineParams = line.layoutParams as LinearLayout.LayoutParams
            val lineParamHeight = lineParams.topMargin + lineParams.bottomMargin
            val travelTimeParam = travel_time.layoutParams as LinearLayout.LayoutParams
            val travelTotalHeight = travelTimeParam.topMargin + travelTimeParam.bottomMargin
            val travelInfoParam = ll_travel_info.layoutParams as LinearLayout.LayoutParams
            val travelInfoHeight = travelInfoParam.topMargin + travelInfoParam.bottomMargin
            val paddingTotal = child.paddingBottom + child.paddingTop
            //统计所有子项的高度
            travelInfoCount = if (travelInfoCount != 0) travelInfoCount else ll_travel_info.height
            travelTimeCount = if (travelTimeCount != 0) travelTimeCount else travel_time.height
            val childCount = fl_step.height + line.height + travelInfoCount +
                    travelTimeCount + lineParamHeight + travelInfoHeight + travelTotalHeight + paddingTotal
            //设置viewPager的高度
            val pageParams = planViewPager!!.layoutParams
            pageParams.height = childCount
            planViewPager!!.layoutParams = pageParams
            if (viewsHeights!![position] == null) {
                viewsHeights!![position] = childCount
            }
            viewsHeights!![position] = childCount
        } else {
            val pageParams = planViewPager!!.layoutParams
            pageParams.height = viewsHeights!![position]!!
            planViewPager!!.layoutParams = pageParams
        }
        // With the peek height equal to the card height, the lowest sheet position leaves just the
        // current card visible.
        bottomSheet!!.peekHeight = viewsHeights!![position]!!
    }

    private var travelInfoCount: Int = 0
    private var travelTimeCount: Int = 0

    /**
     * Fits the route bounds with 50 px left and right padding, 50 dp top padding and sheetHeight
     * plus 50 px bottom padding, so the route stays above the sheet; for example sheetHeight 960f
     * gives a bottom padding of 1010.
     */
    private fun fitMapToRoute() {
        val map = mapView!!.map
        val sheetTotalHeight = (sheetHeight + 50).toInt()
        try {
            map.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    mViewModel!!.routeOverlay.getLatLngBounds(),
                    50,
                    50,
                    dp2px(50),
                    sheetTotalHeight
                )
            )
        } catch (e: Throwable) {
            // Any error while building or animating the camera update is printed instead of being
            // thrown.
            e.printStackTrace()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Injection has to come first, because the next line reads currentPlanIndex from the
        // routed extras.
        ARouter.getInstance().inject(this)
        mViewModel?.pathIndex = currentPlanIndex
        backButton = findViewById(R.id.iv_back)
        planViewPager = findViewById(R.id.vp_plan_list)
        stepList = findViewById(R.id.rv_plan_step_list)
        indicatorLayout = findViewById(R.id.ll_indicator)
        topBarView = findViewById(R.id.top_bar)
        stepAdapter = PlanStepAdapter(this@LinePlanDetailActivity)
        stepAdapter!!.sourceCity = departName
        stepAdapter!!.targetCity = arriveName
        val mrlManager = LinearLayoutManager(this@LinePlanDetailActivity)
        mrlManager.orientation = RecyclerView.VERTICAL
        stepList!!.layoutManager = mrlManager
        stepList!!.adapter = stepAdapter
        planViewPager!!.offscreenPageLimit = 5
        mapView = findViewById<MapView>(R.id.mapView)
        // The map view needs onCreate before its map is handed to the view model; onResume,
        // onPause and onDestroy below forward the rest of the lifecycle.
        mapView!!.onCreate(savedInstanceState)
        mViewModel?.setAMap(mapView!!.map)

        //注意底部sheet滚动布局加抬升状态栏高度
        val layoutParams = mBinding.vPlaceholder.layoutParams
        // The placeholder is set to the status bar height so the sheet's scrolling layout sits
        // below the status bar.
        layoutParams.height = getStatusBarHeight()
        mBinding.vPlaceholder.layoutParams = layoutParams
        initBottomSheet()
    }

    override fun onDestroy() {
        // Detaches the step adapter before the map and the activity are torn down.
        stepList!!.adapter = null
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    /**
     * Tapping the top bar cycles the sheet: state 3 or 4 goes to 6, and 6 goes to 3 after an
     * upward drag or 4 after a downward one; a null state leaves it as it is.
     */
    fun viewClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.top_bar -> {
                val state = bottomSheet?.state
                if (state == 3) {
                    bottomSheet!!.state = 6
                } else if (state == 6) {
                    bottomSheet!!.state = if (isUpward) 3 else 4
                } else if (state == 4) {
                    bottomSheet!!.state = 6
                }
            }
            else -> {}
        }
    }
    /**
     * Pointer capture changes are ignored.
     */
    override fun onPointerCaptureChanged(hasCapture: Boolean) {}
}
