/*
 * Gives lazily loaded fragments a DataBinding layout and a ViewModel. onCreateView inflates the
 * binding, and initDataBinding picks, binds and lifecycle-registers the ViewModel as the binding
 * activity does.
 */
package com.fenvolin.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * <pre>
 *  @desc    : 包含DataBinding包的Fragment抽象类
</pre> *
 */
abstract class BaseBindingFragment<V : ViewDataBinding, VM : BaseViewModel> :
    LazyLoadFragment() {
    open lateinit var mBinding: V

    open var mViewModel: VM? = null
    open var mViewModelId = 0

    abstract fun getInitVariableId(): Int

    /**
     * Scoped to the host activity, not the fragment, so fragments of one activity asking for the
     * same class share one instance.
     */
    open fun <T : ViewModel> createViewModel(fragment: Fragment?, cls: Class<T>?): T {
        val activity = requireActivity()
        return ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)).get(cls!!)

    }

    /**
     * 初始化ViewModel
     *
     * @return 继承BaseViewModel的ViewModel
     */
    open fun initViewModel(): VM? {
        return null
    }

    override fun initDataBinding() {
        // Uses mBinding, so it must run after onCreateView; the lateinit access throws otherwise.
        mViewModel = initViewModel()
        if (mViewModel == null) {
            val type = javaClass.genericSuperclass
            val modelClass: Class<*> = if (type is ParameterizedType) {
                (type as ParameterizedType).actualTypeArguments[1] as Class<*>
            } else {
                //如果没有指定泛型参数，则默认使用BaseViewModel
                BaseViewModel::class.java
            }
            mViewModel = createViewModel(this, modelClass as Class<BaseViewModel>) as VM
        }
        mViewModelId = getInitVariableId()
        //关联ViewModel
        mBinding.setVariable(mViewModelId, mViewModel)
        //支持LiveData绑定xml，数据改变，UI自动会更新
        mBinding.lifecycleOwner = this
        //让ViewModel拥有View的生命周期感应
        mViewModel?.run {
            // This registers against the fragment's lifecycle, not its view's.
            lifecycle.addObserver(this)
        }
        mViewModel?.attachView()


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing container supplies layout params; attachToRoot false leaves attaching to the
        // fragment manager.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutRes(), container, false)
        return mBinding.root
    }

    override fun lazyLoad() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding happens in onDestroy, so the binding lives as long as the fragment itself.
        mBinding.unbind()
    }
}
