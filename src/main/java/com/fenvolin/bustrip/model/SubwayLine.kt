/*
 * Maps subway lines to a display color and two icon resources, and picks a line from step name
 * text by looking for line digits.
 */
package com.fenvolin.bustrip.model

import com.fenvolin.bustrip.R

enum class SubwayLine(
    val color: String,
    private val keyword: String,
    val imgRes: Int,
    val roundImgRes: Int
) {
    LINE1("#FF0000", "1", R.drawable.icon_subway, R.drawable.icon_round_subway),
    LINE2("#006AB7", "2", R.drawable.icon_subway2, R.drawable.icon_round_subway2),
    LINE3("#008731", "3", R.drawable.icon_subway3, R.drawable.icon_round_subway3),
    LINE4("#FF9200", "4", R.drawable.icon_subway4, R.drawable.icon_round_subway4),
    LINE5("#BBD700", "5", R.drawable.icon_subway5, R.drawable.icon_round_subway5),
    LINE_S1("#BFA383", "s1", R.drawable.icon_subway_s1, R.drawable.icon_round_subway_s1);

    companion object {
        @JvmField
        val finder = SubwayLineFinder()
    }

    class SubwayLineFinder {
        fun fromStepName(stepName: String): SubwayLine {
            return when {
                stepName.contains("s1") || stepName.contains("S1") -> LINE_S1
                stepName.contains("1") -> LINE1
                stepName.contains("2") -> LINE2
                stepName.contains("3") -> LINE3
                stepName.contains("4") -> LINE4
                stepName.contains("5") -> LINE5
                else -> LINE1
            }
        }
    }
}
