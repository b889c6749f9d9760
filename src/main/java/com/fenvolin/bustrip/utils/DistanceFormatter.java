/*
 * Turns a distance in meters into a Chinese label. Values below 1000 are cut to whole meters (米);
 * larger values are divided by 1000 and shown in kilometers (千米) with at most one decimal.
 */
package com.fenvolin.bustrip.utils;

import java.text.DecimalFormat;

public class DistanceFormatter {
    public static String formatDistance(float distance){
        if(distance==0){
            return "0米";
        }else if(distance < 100 ){
            // The cast truncates toward zero, so 99.9 shows as "99米".
            return (int)distance + "米";
        }else if(distance >= 100 && distance < 1000){
            return (int)distance + "米";
        }else if(distance >= 1000 && distance <= 9999){
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            // Example: 1234 becomes 1.234, and the #.# pattern prints "1.2千米". For 5000 it prints
            // "5千米", because # drops a zero decimal.
            return decimalFormat.format(distance/1000) + "千米";
        }else if(distance >= 10000 && distance <= 99999){
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            return decimalFormat.format(distance/1000) + "千米";
        }else{
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            return decimalFormat.format(distance/1000) + "千米";
        }
    }
}
