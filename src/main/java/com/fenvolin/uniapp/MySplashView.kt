/*
 * Supplies a plain white FrameLayout as the splash view and remembers it. Closing the splash
 * removes the last such view from the given root, and a null root does nothing.
 */
package com.fenvolin.uniapp

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView

class MySplashView : IDCUniMPAppSplashView {
    private var splashView: View? = null

    override fun getSplashView(context: Context, appid: String?): View =
        FrameLayout(context).apply { setBackgroundColor(Color.WHITE) }.also { splashView = it }

    override fun onCloseSplash(rootView: ViewGroup?) {
        rootView?.removeView(splashView)
    }
}
