/*
 * Makes the content view a DataBinding layout tied to a ViewModel. Because BaseActivity calls
 * getRootView while building the layout, mBinding and mViewModel are ready before initViews runs.
 */
package com.fenvolin.common.base

import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

abstract class BaseBindingActivity<V : ViewDataBinding, VM : BaseViewModel?> : BaseActivity() {
    open lateinit var mBinding: V

    open var mViewModel: VM? = null
    private var mViewModelId = 0


    abstract fun getInitVariableId(): Int

    fun <T : ViewModel> createViewModel(activity: FragmentActivity?, cls: Class<T>?): T {

        // Scoped to the given activity, so one class yields one instance per activity.
        return ViewModelProvider(activity!!, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(cls!!);

    }

    /**
     * 初始化ViewModel
     *
     * @return 继承BaseViewModel的ViewModel
     */
    open fun initViewModel(): VM? {
        return null
    }


    override fun getRootView(): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(this), getLayoutRes(), null, false)
        mBinding = binding as V
        mViewModel = initViewModel()
        if (mViewModel == null) {
            // Example: for class A : BaseBindingActivity<ABinding, AViewModel>, index 1 gives
            // AViewModel; a subclass of A sees an unparameterized superclass and gets
            // BaseViewModel.
            val type = javaClass.genericSuperclass
            val modelClass: Class<*>
            if (type is ParameterizedType) {
                modelClass = type.actualTypeArguments[1] as Class<*>
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                modelClass = BaseViewModel::class.java
            }
            mViewModel = createViewModel(this, modelClass as Class<BaseViewModel>) as VM
        }
        mViewModelId = getInitVariableId()
        //关联ViewModel
        mBinding!!.setVariable(mViewModelId, mViewModel)
        //支持LiveData绑定xml，数据改变，UI自动会更新
        mBinding!!.lifecycleOwner = this
        //让ViewModel拥有View的生命周期感应
        mViewModel?.run {
            // Here lifecycle is this activity's, so the ViewModel receives the activity's
            // lifecycle events.
            lifecycle.addObserver(this)
        }
        mViewModel?.attachView()
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the binding only after the base cleanup has run.
        mBinding!!.unbind()
    }
}
