/*
 * Binds each transfer history entry's start and end positions into the row's from and to text
 * views.
 */
package com.fenvolin.bustrip.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.fenvolin.bustrip.R
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity

class TransferHistoryAdapter(layoutITemId:Int) : BaseQuickAdapter<TransferHistoryEntity,BaseViewHolder>(layoutITemId){

    /**
     * Only these two fields are shown; both views are found by id in the item layout.
     */
    override fun convert(holder: BaseViewHolder, item: TransferHistoryEntity) {
        val tvFrom = holder.getView<TextView>(R.id.tv_from)
        val tvTo = holder.getView<TextView>(R.id.tv_to)
        tvFrom.text = item.startPosition
        tvTo.text = item.endPosition
    }
}
