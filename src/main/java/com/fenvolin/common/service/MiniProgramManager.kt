/*
 * Forwards init and open calls to a service looked up once on first access. Each call does nothing
 * when no service was found.
 */
package com.fenvolin.common.service

import org.json.JSONObject

object MiniProgramManager {
    private var service: MiniProgramService? = ServiceLocator.loadService(MiniProgramService::class)

    fun init() {
        service?.init()
    }

    fun openMiniProgram(appId: String, path: String?, params: JSONObject?) {
        service?.openUniMP(appId, path, params)
    }
}
