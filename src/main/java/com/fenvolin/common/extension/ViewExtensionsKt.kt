package com.fenvolin.common.extension

import android.view.View

fun View.isFastClick(): Boolean {
    return checkFastClick(this)
}


// True when the trigger delay has passed since the last click; always records this click.
private fun <T : View> checkFastClick(view: T): Boolean {
    val currentMillis = System.currentTimeMillis()
    // With no delay tag, the delay is -1, so any click passes.
    val isFastClick = currentMillis - view.getLastClickTime() >= view.getTriggerDelay()
    // The time is recorded even for rejected clicks, so steady tapping keeps pushing the next
    // allowed click further out.
    view.setLastClickTime(currentMillis)
    return isFastClick
}


/**
 * Runs block only if triggerDelay ms have passed since the previous click on this view. For
 * example, with 600, a tap at 0 and one at 400 gives one run.
 */
fun <T : View> T.clickWithTrigger(triggerDelay: Long = 600, block: (T) -> Unit) {
    setTriggerDelay(triggerDelay)
    setOnClickListener {
        if (isFastClick()) {
            block(it as T)
        }
    }

}


// The delay and the last click time are kept in view tags under fixed keys.
private fun <T : View> T.getTriggerDelay() =
    if (getTag(1123461123) != null) getTag(1123461123) as Long else -1L

private fun <T : View> T.getLastClickTime() =
    if (getTag(1123460103) != null) getTag(1123460103) as Long else 0L


private fun <T : View> T.setTriggerDelay(time: Long) {
    setTag(1123461123, time)
}

private fun <T : View> T.setLastClickTime(time: Long) {
    setTag(1123460103, time)
}
