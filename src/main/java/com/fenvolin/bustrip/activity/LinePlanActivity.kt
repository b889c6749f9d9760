/*
 * Hosts the route-planning flow: one activity swaps three fragments (home, place search, results)
 * inside fl_content by tag. The head view's callbacks drive LinePlanViewModel. Start and end
 * LiveData push titles back into the head, and a new route result switches to the results
 * fragment. Routing extras are injected first and then applied, which may also set the end point
 * or request location through a privacy permission dialog. Events posted elsewhere under
 * "HISTORY_PLAN" and "PICK_LOCATION" reach the same view model through LiveDataBus.
 */
package com.fenvolin.bustrip.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.services.core.PoiItem
import com.fenvolin.bustrip.BR
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity
import com.fenvolin.bustrip.databinding.BustripActivityLinePlanNewBinding
import com.fenvolin.bustrip.fragment.LinePlanFragment
import com.fenvolin.bustrip.fragment.LinePlanResultFragment
import com.fenvolin.bustrip.fragment.PoiSearchFragment
import com.fenvolin.bustrip.viewmodel.LinePlanViewModel
import com.fenvolin.common.base.BaseBindingActivity
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.extension.logDebug
import com.fenvolin.common.utils.PermissionCallback
import com.fenvolin.common.utils.PrivacyDialogUtil

@Route(path = "/linePlan/LinePlanActivity")
class LinePlanActivity : BaseBindingActivity<BustripActivityLinePlanNewBinding, LinePlanViewModel>() {

    /**
     * These three fragment fields are set only in initFragments; showFragment force-unwraps all
     * three, so it must not run before that.
     */
    private var homeFragment: LinePlanFragment? = null
    private var poiSearchFragment: PoiSearchFragment? = null
    private var resultFragment: LinePlanResultFragment? = null

    override fun getTitleBarType() = 0

    override fun getTitleBarMode() = 2

    /**
     * This and the next two fields are filled by ARouter.inject from extras with these key names
     * and stay null until then.
     */
    @Autowired(name = "history_plan")
    @JvmField
    var historyPlan: TransferHistoryEntity? = null

    @Autowired(name = "pick_location")
    @JvmField
    var pickLocation: PoiItem? = null

    @Autowired(name = "reverse_line")
    @JvmField
    var reverseLine: String? = null

    override fun getInitVariableId() = BR.viewModel

    override fun getLayoutRes() = R.layout.bustrip_activity_line_plan_new

    override fun initViews(savedInstanceState: Bundle?) {
        // Injection has to happen before the extras are read at the end of initViews, or all three
        // would still be null.
        ARouter.getInstance().inject(this)

        mBinding.vStatusPlaceholder.let { view ->
            val layoutParams = view.layoutParams
            // Sizes the placeholder view to the status bar height so the content below sits under
            // the status bar.
            layoutParams.height = getStatusBarHeight()
            view.layoutParams = layoutParams
        }

        initFragments()

        // 设置头部视图的事件回调
        mBinding.clLinePlanHead.configure {
            // 监听焦点丢失
            setFocusGoneListener { focusedView, hasFocus ->
                "当前失去焦点是${focusedView.text}".logDebug()
            }
            // 请求地点搜索
            setFocusListener { focusedView, focusTarget ->
                mViewModel?.pickTarget = focusTarget
                // The focused field's target is kept in pickTarget so that later text changes are
                // only forwarded for that field.
                showFragment("PoiSearchFragment")
            }
            // 反选
            setReverseListener { hasFocus ->
                mViewModel?.swapLocations(hasFocus)
            }
            // 输入框变化监听
            setEditorActionListener {
                mViewModel?.searchPoi(it)
            }

            setBackListener {
                finish()
            }
            setAfterTextChangedListener { target, text ->
                mViewModel?.apply {
                    // Text typed into the field that is not being picked is ignored. For the
                    // picked field, emptying it clears start (target 1) or end (target 2), and a
                    // search still runs, with "" when text is null.
                    if (target == pickTarget) {
                        // 当文本为空，清除对应的地址
                        if (text.isNullOrEmpty()) {
                            if (target == 1) {
                                startLocationLiveData?.value = null
                            } else if (target == 2) {
                                endLocationLiveData?.value = null
                            }
                        }
                        searchPoi(text ?: "")
                    }
                }
            }
        }

        // 处理intent参数
        historyPlan?.let {
            mViewModel?.applyTransferHistory(it)
        }
        // Setting the end point here and then requesting permission with true makes the current
        // position get located as well.
        pickLocation?.let {
            mViewModel?.endLocationLiveData?.value = it
            requestLocationPermission(true)
        }
        reverseLine?.let {
            // Only the value "line_plan_start" asks to locate; any other value passes false.
            requestLocationPermission(it == "line_plan_start")
        }
    }

    /**
     * The loading dialog appears only when permission is granted, and the location observers in
     * initData dismiss it. Denial and cancel do nothing.
     */
    private fun requestLocationPermission(shouldLocate: Boolean) {
        val permissionMessage = getString(R.string.privacy_location_line_plan)
        PrivacyDialogUtil.showPermissionDialog(
            "权限申请",
            permissionMessage,
            "bus_plan",
            object : PermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    // 定位权限已授予，可以获取定位
                    showLoadingDialog("定位中...")
                    mViewModel?.locateCurrent(shouldLocate)
                }

                override fun onDenied(permissions: List<String>, forever: Boolean) {
                    // 权限被拒绝
                }

                override fun onCancel() {
                    // 用户取消了权限请求
                }
            }
        )
    }

    override fun initData() {

        // Each start or end update dismisses the loading dialog and writes the point's title into
        // the head; a null value passes a null title.
        mViewModel?.startLocationLiveData?.observe(this, {
            dismissLoadingDialog()
            mBinding.clLinePlanHead.setStartLocation(it?.title)
        })

        mViewModel?.endLocationLiveData?.observe(this, {
            dismissLoadingDialog()
            mBinding.clLinePlanHead.setEndLocation(it?.title)
        })

        LiveDataBus.getInstance().getLiveDataByKClass(
            "HISTORY_PLAN",
            TransferHistoryEntity::class
        ).observe(this, { item ->
            mViewModel?.applyTransferHistory(item!!)
        })

        LiveDataBus.getInstance()
            .getLiveDataByKClass("PICK_LOCATION", PoiItem::class).observe(this, { item ->
                mViewModel?.setEndLocation(item)
            })

        // Any new route result clears focus in the head and shows the results fragment.
        mViewModel?.routeLinesLiveData?.observe(this, {
            mBinding.clLinePlanHead.clearFocus()
            showFragment("LinePlanResultFragment")
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Shows the named fragment and hides the other two in one transaction; an unknown tag changes
     * nothing.
     */
    fun showFragment(target: String) {
        when (target) {
            "LinePlanHomeFragment" -> {
                supportFragmentManager.beginTransaction().run {
                    show(homeFragment!!)
                    hide(poiSearchFragment!!)
                    hide(resultFragment!!)
                }.commit()

            }
            "PoiSearchFragment" -> {
                supportFragmentManager.beginTransaction().run {
                    show(poiSearchFragment!!)
                    hide(homeFragment!!)
                    hide(resultFragment!!)
                }.commit()

            }
            "LinePlanResultFragment" -> {
                supportFragmentManager.beginTransaction().run {
                    show(resultFragment!!)
                    hide(homeFragment!!)
                    hide(poiSearchFragment!!)
                }.commit()

            }
        }
    }

    private fun initFragments() {
        // Reuses a fragment already registered under its tag, as after recreation, and otherwise
        // creates a new one; the isAdded checks below keep a fragment from being added twice.
        if (homeFragment == null) homeFragment = supportFragmentManager.findFragmentByTag("LinePlanHomeFragment") as? LinePlanFragment ?: LinePlanFragment()
        if (poiSearchFragment == null) poiSearchFragment = supportFragmentManager.findFragmentByTag("PoiSearchFragment") as? PoiSearchFragment ?: PoiSearchFragment()
        if (resultFragment == null) resultFragment = supportFragmentManager.findFragmentByTag("LinePlanResultFragment") as? LinePlanResultFragment ?: LinePlanResultFragment()
        supportFragmentManager.beginTransaction().apply {
            if (!homeFragment!!.isAdded) add(R.id.fl_content, homeFragment!!, "LinePlanHomeFragment")
            if (!poiSearchFragment!!.isAdded) add(R.id.fl_content, poiSearchFragment!!, "PoiSearchFragment")
            if (!resultFragment!!.isAdded) add(R.id.fl_content, resultFragment!!, "LinePlanResultFragment")
        }.commit()
        // The flow always starts on the home fragment.
        showFragment("LinePlanHomeFragment")
    }

}
