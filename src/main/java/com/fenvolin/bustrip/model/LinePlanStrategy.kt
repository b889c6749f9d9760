/*
 * A serializable pair of a name and an integer value describing a route planning strategy; both
 * are set only through the constructor.
 */
package com.fenvolin.bustrip.model

import java.io.Serializable

class LinePlanStrategy : Serializable {
    var strategyName: String = ""
        private set
    var strategyValue: Int = 0
        private set

    constructor()

    constructor(strategyName: String, strategyValue: Int) {
        this.strategyName = strategyName
        this.strategyValue = strategyValue
    }

    companion object {

        /**
         * A fixed version id lets Java serialization accept stored instances after recompiling.
         */
        private const val serialVersionUID = -7707950897101338704L
    }
}
