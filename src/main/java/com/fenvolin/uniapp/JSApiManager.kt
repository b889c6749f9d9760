/*
 * Singleton that looks a command up in the UniNativeMethods command map and invokes the matching
 * reflected method on its owner, passing the params and the callback.
 */
package com.fenvolin.uniapp

class JSApiManager private constructor() {
    companion object {
        private val instance = JSApiManager()
        @JvmStatic fun getInstance() = instance
    }

    // An unknown command is answered with a null result.
    fun executeCommand(command: String, params: MutableMap<String, Any?>, callback: (String, String?) -> Unit) {
        val model = UniNativeMethods.getInstance().getmCommands()[command] ?: return callback(command, null)
        model.method.invoke(model.owner, params, callback)
    }
}
