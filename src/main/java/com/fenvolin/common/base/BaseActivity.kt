/*
 * Provides a shared activity base that builds the content view, reads route parameters and tracks
 * result callbacks, disposables and a loading dialog. onCreate runs in a fixed order: status bar
 * setup, the route map and getDataFromIntent, beforeSetContentView, the handler and containers,
 * then setContentView with initLayout's view, initViews and initData. initLayout wraps getRootView
 * according to getTitleBarType, so subclasses change the layout only through these hooks.
 * startActivityForResult stores a listener under a random request code, and onActivityResult calls
 * it once and removes it. Every activity also listens for a bus event and shows at most one
 * arrival-reminder dialog at a time.
 */
package com.fenvolin.common.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.fenvolin.common.app.BaseApp
import com.fenvolin.common.core.BackPressHelper
import com.fenvolin.common.core.LiveDataBus
import com.fenvolin.common.core.MessageHandlerOwner
import com.fenvolin.common.core.OnActivityResultListener
import com.fenvolin.common.core.SafelyHandler
import com.fenvolin.common.costom.LoadingDialog
import com.fenvolin.common.dialog.AlertDialog2
import com.fenvolin.common.dialog.createConfirmDialog
import com.fenvolin.common.extension.getDouble
import com.fenvolin.common.extension.getFloat
import com.fenvolin.common.extension.getInt
import com.fenvolin.common.extension.getLong
import com.fenvolin.common.extension.getParcelable
import com.fenvolin.common.extension.getSerializable
import com.fenvolin.common.extension.getString
import com.fenvolin.common.utils.AppSettingsUtils
import com.fenvolin.common.widget.TitleBar
import io.reactivex.disposables.CompositeDisposable
import java.io.Serializable
import java.util.Random

abstract class BaseActivity : AppCompatActivity(), MessageHandlerOwner, ITitleBar {

    protected val TAG: String = javaClass.simpleName

    /**
     * Created in onCreate after beforeSetContentView, so that hook must not touch it.
     */
    open lateinit var mHandler: SafelyHandler

    /**
     * Taken from the "route_params_map" extra; when the intent has none it stays null and every
     * getXxxExtra returns its default.
     */
    private var mRouteParams: Map<String,*>? = null

    protected var mCompositeDisposable: CompositeDisposable? = null

    private var mActivityCallBacks: SparseArray<OnActivityResultListener>? = null

    private var mLoadingDialog: LoadingDialog? = null

    override fun getTitleBarType(): Int = 2

    override fun getTitleBarMode(): Int = 1

    override fun getDefaultTitle(): String = ""

    private var mStatusBarHeight = 0

    var titleBar:TitleBar?=null

    /**
     * 获取状态栏高度
     *
     * @return px
     */
    fun getStatusBarHeight():Int {
            // A measured height of 0 is not kept, so the next call asks ImmersionBar again.
            return if (mStatusBarHeight == 0) {
                ImmersionBar.getStatusBarHeight(this).also {
                    mStatusBarHeight = it
                }
            } else {
                mStatusBarHeight
            }
        }

    abstract fun getLayoutRes():Int

    protected abstract fun initViews(savedInstanceState:Bundle?)

    /**
     * Wrapping the base context makes this activity's resources use the app's stored font scale
     * instead of the system one.
     */
    override fun attachBaseContext(newBase:Context?) {
        super.attachBaseContext(this.applyFontScale(newBase!!))
    }

    /**
     * 统一管理字体缩放系数
     */
    private fun applyFontScale(context:Context):Context {
        val resources = context.resources
        val configuration = resources.configuration
        // The stored scale is set on the configuration, and a context built from it resolves
        // resources with that scale.
        configuration.fontScale = AppSettingsUtils.getFontScale(context)
        return context.createConfigurationContext(configuration)
    }

    override fun createTitleBar():TitleBar {
        return TitleBar.create(this, getTitleBarMode(), getDefaultTitle())
    }

    open fun getRootView():View {
        return LayoutInflater.from(this).inflate(getLayoutRes(), null)
    }

    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).run {
            transparentStatusBar()
            statusBarDarkFont(true)
            init()
        }
        // Read before getDataFromIntent so that subclasses can already use the getXxxExtra helpers
        // there.
        mRouteParams = intent.getSerializableExtra("route_params_map") as Map<String,*>?
        getDataFromIntent(intent)
        beforeSetContentView(savedInstanceState)
        // Created before setContentView, so getRootView and initViews can already post messages,
        // add disposables and register result callbacks.
        mHandler = SafelyHandler(this)
        mCompositeDisposable = CompositeDisposable()
        mActivityCallBacks = SparseArray()
        setContentView(initLayout())
        initViews(savedInstanceState)
        initData()
        // 到站下车提醒，同一时间只显示一个弹窗
        LiveDataBus.getInstance()
                .getLiveData("DOWN_REMIND_NOTIFICATION", Boolean::class.java)
                .observe(this, Observer<Boolean> {

                    // The tag check stops a repeated event from stacking a second dialog while one
                    // is still attached to this fragment manager.
                    if (supportFragmentManager.findFragmentByTag("show_down_dialog") == null) {
                        val dialog = createConfirmDialog("下车提醒", "车辆即将到站，请做好下车准备", "确定", "", object : AlertDialog2.Listener {
                            override fun onPositiveClick(view:View) {
                                // Confirmation is reported on a separate bus key; the negative
                                // button is empty and does nothing.
                                LiveDataBus.getInstance().getLiveData("CLICK_DOWN_NOTIFY", Boolean::class.java).postValue(true)
                            }

                            override fun onNegativeClick(view:View) {
                            }

                        })
                        dialog.show(supportFragmentManager, "show_down_dialog")
                    }

                })

    }

    protected open fun beforeSetContentView(savedInstanceState:Bundle?) {

    }

    open fun initData() {

    }

    /**
     * Example: with the default type 2, the root is a vertical LinearLayout with the title bar
     * (wrap height) above the content (match parent).
     */
    private fun initLayout():View {
        var rootView = getRootView()
        // The content's clipChildren value is copied to the wrapper, so children drawn outside
        // their bounds are not cut off by it.
        var clipChildren = true
        if (rootView is ViewGroup) {
            clipChildren = rootView.clipChildren
        }
        val root:ViewGroup
        when (getTitleBarType()) {
            0 -> {
                titleBar = null
                root = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(rootView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                }
            }
            1 -> {
                titleBar = createTitleBar()
                // The title bar is added after the content, so it is drawn on top and the content
                // starts underneath it.
                root = FrameLayout(this).apply {
                    addView(rootView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    addView(titleBar, ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                }
            }
            else -> {
                titleBar = createTitleBar()
                root = LinearLayout(this).apply {
                    orientation = LinearLayout.VERTICAL
                    titleBar?.let {
                        addView(it, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                    }
                    addView(rootView, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                }
            }
        }

        root.clipChildren = clipChildren
        return root
    }

    private fun generateRequestCode():Int {
        // Picks a code from 1 to 60000 and tries again while it is already registered, so pending
        // callbacks never share a code.
        val requestCode = Random().nextInt(60000) + 1
        return if (mActivityCallBacks!!.indexOfKey(requestCode) >= 0) {
            generateRequestCode()
        } else requestCode
    }

    open fun getDataFromIntent(intent:Intent?) {

    }

    /**
     * These getters read the route map, not the intent extras, and fall back to the default when
     * no map was passed.
     */
    fun getIntExtra(key:String,default:Int):Int = mRouteParams?.getInt(key, default)?:default

    fun getFloatExtra(key:String,default:Float):Float = mRouteParams?.getFloat(key, default)?:default

    fun getStringExtra(key:String,defaultValue:String):String = mRouteParams?.getString(key, defaultValue)?:defaultValue

    fun getLongExtra(key:String,default:Long):Long = mRouteParams?.getLong(key, default)?:default

    fun getDoubleExtra(key:String,default:Double):Double = mRouteParams?.getDouble(key, default)?:default

    fun getParcelableExtra(key:String):Parcelable? = mRouteParams?.getParcelable(key)

    fun getSerializableExtra(key:String):Serializable? = mRouteParams?.getSerializable(key)

    override fun onNewIntent(intent:Intent?) {
        super.onNewIntent(intent)
        // The new intent replaces the map, so keys missing from it return defaults from then on.
        mRouteParams = intent?.getSerializableExtra("route_params_map") as Map<String,*>?
        setIntent(intent)
        getDataFromIntent(intent)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (onInterceptBackPressed()) return
        callSuperOnBackPressed()
    }

    protected open fun onInterceptBackPressed():Boolean {
        // When BackPressHelper reports the press as handled, the default back behaviour is
        // skipped.
        if (BackPressHelper.handleActivityBack(this)) {
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode:Int,resultCode:Int,data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each listener fires once; results for codes not registered here are ignored.
        mActivityCallBacks?.run {
            this[requestCode]?.onResult(resultCode, data)
            remove(requestCode)
        }
    }

    override fun handleMessage(msg:Message) {

    }

    /**
     * Example: a generated code 4217 is stored with callBack, and the result that later arrives
     * with 4217 goes to it.
     */
    fun startActivityForResult(intent:Intent?,callBack:OnActivityResultListener) {
        val requestCode = generateRequestCode()
        mActivityCallBacks?.put(requestCode, callBack)
        startActivityForResult(intent, requestCode)
    }

    override fun onDestroy() {
        // Pending subscriptions are disposed, and the callback map is emptied and dropped so no
        // stored listener outlives the activity.
        mCompositeDisposable?.clear()
        mActivityCallBacks?.apply {
            clear()
            mActivityCallBacks = null
        }
        super.onDestroy()
    }

    private fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

    fun finishDelay(delayMillis:Long) {
        // Negative delays are clamped, so -500 becomes 0.
        val delay = if (delayMillis < 0) 0L else delayMillis
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                finish()
            }
        }, delay)
    }

    @JvmOverloads
    fun showLoadingDialog(titleMsg:String ? = "") {
        // Built once with BaseApp's top activity as its context and reused by later calls;
        // touching outside cancels it.
        if (mLoadingDialog == null) {
            synchronized(this) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog(BaseApp.getBaseApp().getTopActivity())
                    mLoadingDialog!!.setCanceledOnTouchOutside(true)
                }
            }
        }
        mLoadingDialog!!.show()
    }

    fun dismissLoadingDialog() {
        mLoadingDialog?.dismiss()
    }

}
