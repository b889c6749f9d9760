/*
 * Fills LinePlanDetailActivity's fields from its intent: plan index, plan strategy, and depart and
 * arrive names.
 */
package com.fenvolin.bustrip.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LinePlanDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as LinePlanDetailActivity
        val intent = substitute.intent
        // getIntExtra falls back to the field's current value, so an absent key leaves the index
        // unchanged.
        substitute.currentPlanIndex = intent.getIntExtra("current_plan_index", substitute.currentPlanIndex)
        // Extras can be null; the safe call then yields null and ?: restores the current name.
        substitute.departName = intent.extras?.getString("depart_name", substitute.departName) ?: substitute.departName
        substitute.arriveName = intent.extras?.getString("arrive_name", substitute.arriveName) ?: substitute.arriveName
        // Unlike the name lookups, this needs no null check because getIntExtra already returns
        // the default.
        substitute.currentPlanStrategy = intent.getIntExtra("current_plan_strategy", substitute.currentPlanStrategy)
    }
}
