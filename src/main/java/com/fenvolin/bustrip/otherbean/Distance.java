/*
 * Mutable pair of an int distance and a sign flag, held in public fields.
 */
package com.fenvolin.bustrip.otherbean;

public class Distance {
    public int distance;
    public boolean positive;// : 表示正负，true:被跟车   false:跟车
}
