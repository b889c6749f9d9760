package com.fenvolin.common.service

import org.json.JSONObject

/**
 * Mini program runtime, provided through ServiceLoader (META-INF/services).
 */
interface MiniProgramService {
    /**
     * The provider is looked up through ServiceLoader, so it needs an entry in META-INF/services.
     */
    fun init()

    /**
     * appId must not be null; page and arguments may be null.
     */
    fun openUniMP(appId: String, page: String?, arguments: JSONObject?)
}
