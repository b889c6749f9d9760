/*
 * Copies line id, station id, line name and bus id from NewLineDetailActivity's intent extras into
 * its fields.
 */
package com.fenvolin.bustrip.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewLineDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as NewLineDetailActivity
        // Returns early when the intent carries no bundle, leaving every field as it was.
        val extras = substitute.intent.extras ?: return
        // The current field value is the default, so only keys present in the bundle change
        // anything.
        substitute.lineId = extras.getString("line_id", substitute.lineId)
        substitute.stationId = extras.getString("station_id", substitute.stationId)
        substitute.lineName = extras.getString("line_name", substitute.lineName)
        substitute.busId = extras.getString("bus_id", substitute.busId)
    }
}
