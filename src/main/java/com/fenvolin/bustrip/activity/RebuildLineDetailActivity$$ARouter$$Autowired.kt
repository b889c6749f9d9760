/*
 * Copies string extras from a RebuildLineDetailActivity's launching intent into its lineId,
 * stationId, lineName and busId fields. Each field is read under its own key. A field keeps its
 * current value when the extras bundle is null or the key is missing, because that value is passed
 * to getString as the default.
 */
package com.fenvolin.bustrip.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `RebuildLineDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(o: Any?) {
        // Looked up again on every inject call.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null argument, or an object of any other type, makes this cast throw.
        val substitute = o as RebuildLineDetailActivity
        substitute.lineId =
            (if (substitute.intent.extras == null) substitute.lineId else substitute.intent.extras!!.getString(
                "line_id", substitute.lineId
            ))
        substitute.stationId =
            (if (substitute.intent.extras == null) substitute.stationId else substitute.intent.extras!!.getString(
                "station_id", substitute.stationId
            ))
        substitute.lineName =
            (if (substitute.intent.extras == null) substitute.lineName else substitute.intent.extras!!.getString(
                "line_name", substitute.lineName
            ))
        substitute.busId =
            (if (substitute.intent.extras == null) substitute.busId else substitute.intent.extras!!.getString(
                "bus_id", substitute.busId
            ))
    }
}
