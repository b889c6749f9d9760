/*
 * Groups a line, a station, its coordinates and the line name.
 */
package com.fenvolin.common.model

data class NotifyDownRemindLine(
     var lineId: String,
     var stationId: String,
     var latitude: Double,
     var longitude: Double,
     var lineName: String
)
