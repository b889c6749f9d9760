/*
 * Copies values from the launching Intent into a BusLineDetailsMapActivity's routed fields when
 * inject is called with that activity. Each field is read under a fixed extra key. String fields
 * keep their current value when the Intent has no extras bundle or lacks the key, so defaults set
 * on the activity survive.
 */
package com.fenvolin.bustrip.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.fenvolin.bustrip.net.response.LineDetailBus
import com.fenvolin.bustrip.net.response.LineDetailLine

class `BusLineDetailsMapActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BusLineDetailsMapActivity
        // A missing Serializable extra yields null, which overwrites the field. Unlike the string
        // fields, there is no fallback to the current value.
        substitute.busLine = substitute.intent.getSerializableExtra("busLine") as LineDetailLine?
        substitute.busStop =
            if (substitute.intent.extras == null) substitute.busStop else substitute.intent.extras!!.getString(
                "busStop",
                substitute.busStop
            )
        // When the extra is absent, the field keeps its current value, which is true by default.
        substitute.isLinePositive =
            substitute.intent.getBooleanExtra("isLinePositive", substitute.isLinePositive)
        substitute.busInfo = substitute.intent.getSerializableExtra("busInfo") as ArrayList<LineDetailBus>?
        substitute.lineId = if (substitute.intent.extras == null) substitute.lineId else substitute.intent.extras!!.getString("line_id", substitute.lineId)
        substitute.stationId= if (substitute.intent.extras == null) substitute.stationId else substitute.intent.extras!!.getString("station_id", substitute.stationId)
        substitute.busId= if (substitute.intent.extras == null) substitute.busId else substitute.intent.extras!!.getString("bus_id", substitute.busId)

    }
}
