/*
 * Fills LinePlanActivity's fields from its intent: a serialized history plan, a parcelable picked
 * location and a reverse-line string.
 */
package com.fenvolin.bustrip.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.fenvolin.bustrip.database.entity.TransferHistoryEntity

class `LinePlanActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LinePlanActivity
        // A missing key gives null, which overwrites any earlier history plan.
        substitute.historyPlan = substitute.intent.getSerializableExtra("history_plan") as TransferHistoryEntity?
        substitute.pickLocation = substitute.intent.getParcelableExtra("pick_location")
        // When there are no extras or the key is missing, the ?: keeps the current reverseLine.
        substitute.reverseLine = substitute.intent.extras?.getString("reverse_line", substitute.reverseLine) ?: substitute.reverseLine
    }
}
