/*
 * Binds saved frequently used locations, each row showing a label and an address, and passes taps
 * on a row's edit icon to the listener given through setListener.
 */
package com.fenvolin.bustrip.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.callback.OftenUseLocationListener
import com.fenvolin.bustrip.net.response.OftenUseLocationItem

class OftenUseLocationAdapter(layoutId: Int) : BaseQuickAdapter<OftenUseLocationItem, BaseViewHolder>(layoutId) {

    private var listener: OftenUseLocationListener? = null

    override fun convert(holder: BaseViewHolder, item: OftenUseLocationItem) {
        val tvLabel = holder.getView<TextView>(R.id.tv_label)
        val tvAddress = holder.getView<TextView>(R.id.tv_address)
        val ivEdit = holder.getView<ImageView>(R.id.iv_edit)
        // Only a null labelText falls back to the city name; an empty label is shown as it is.
        tvLabel.text = if (item.labelText == null) item.cityName else item.labelText
        tvAddress.text = item.locationName
        // The listener is read at tap time, so one set after binding still gets taps; with none
        // set, a tap does nothing.
        ivEdit.setOnClickListener {
            listener?.onLocationSelected(item)
        }
    }

    fun setListener(listener: OftenUseLocationListener) {
        this.listener = listener
    }
}
