/*
 * Keeps one process-wide map from string keys to MutableLiveDataX instances, so all code that asks
 * for the same key shares one LiveData and can pass values between screens. Entries are created on
 * first lookup and stay until removeLiveData drops them. MutableLiveDataX changes observe so that
 * a newly registered observer is marked as having already seen the current version. Such an
 * observer does not receive a value set before it subscribed; only later setValue or postValue
 * calls reach it.
 */
package com.fenvolin.common.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import kotlin.reflect.KClass

class LiveDataBus private constructor() {

    private val liveDataMap: HashMap<String, MutableLiveData<*>> = HashMap()

    companion object {

        private val INSTANCE: LiveDataBus = LiveDataBus()

        @JvmStatic
        fun getInstance(): LiveDataBus = INSTANCE
    }

    /**
     * 非临时数据，移除的时候执行
     * @param key String
     */
    @Synchronized
    fun removeLiveData(key: String) {
        // Observers still holding the removed LiveData keep it, but the next lookup of the key
        // creates a new, empty instance.
        if (liveDataMap.containsKey(key)) {
            liveDataMap.remove(key)
        }
    }

    @Synchronized
    fun <T> getLiveData(key: String, clazz: Class<T>): MutableLiveDataX<T> {
        // T comes from the call site and the stored object is returned through an unchecked cast,
        // so one key must be used with one type everywhere.
        if (!liveDataMap.containsKey(key)) {
            liveDataMap[key] = MutableLiveDataX<T>()
        }
        return liveDataMap[key] as MutableLiveDataX<T>
    }

    @Synchronized
    fun <T : Any> getLiveDataByKClass(key: String, clazz: KClass<T>): MutableLiveDataX<T> {
        if (!liveDataMap.containsKey(key)) {
            liveDataMap[key] = MutableLiveDataX<T>()
        }
        return liveDataMap[key] as MutableLiveDataX<T>
    }

    class MutableLiveDataX<T> : MutableLiveData<T>() {
        /**
         * Reads LiveData's private mObservers by reflection, finds the wrapper that observe just
         * stored for this observer, and copies LiveData's mVersion into the wrapper's
         * mLastVersion, which is declared on the wrapper's superclass. LiveData delivers only when
         * mLastVersion is below mVersion, so the value held at subscribe time is skipped. For
         * example, if mVersion is 1 the wrapper is set to 1, and only the next post, version 2, is
         * delivered.
         */
        private fun syncObserverVersion(observer: Observer<in T>) {
            try {
                var field: Field? = LiveData::class.java.getDeclaredField("mObservers")
                field!!.isAccessible = true
                val observers = field[this]
                //获取Map的get方法
                val getMethod: Method =
                    observers.javaClass.getDeclaredMethod("get", Any::class.java)
                getMethod.isAccessible = true
                //调用get
                val invokeEntry = getMethod.invoke(observers, observer)
                var observerWrapper: Any? = null
                if (invokeEntry is Map.Entry<*, *>) {
                    observerWrapper = (invokeEntry as Map.Entry<*, *>).value
                }
                // No wrapper found means there is nothing to adjust, and the observer keeps
                // LiveData's default behaviour.
                if (observerWrapper == null) {
                    return
                }
                //获取ObserverWrapper的父类 ： LiveData$
                val mLastVersion: Field? = observerWrapper!!.javaClass.getSuperclass()?.getDeclaredField("mLastVersion")
                mLastVersion?.isAccessible = true
                //获取Version
                val mVersion: Field? = LiveData::class.java.getDeclaredField("mVersion")
                mVersion!!.isAccessible = true
                //赋值同步
                val `object` = mVersion[this]
                mLastVersion?.set(observerWrapper, `object`)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Order matters: super.observe must register the wrapper first so that the lookup in
            // syncObserverVersion can find it.
            super.observe(owner, observer)
            syncObserverVersion(observer)
        }
    }
}
