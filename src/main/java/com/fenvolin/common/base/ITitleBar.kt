package com.fenvolin.common.base

import com.fenvolin.common.widget.TitleBar

interface ITitleBar {
    /** 0: none, 1: over the content, other: above the content */
    fun getTitleBarType(): Int

    fun getTitleBarMode(): Int

    fun getDefaultTitle(): String

    fun createTitleBar(): TitleBar
}
