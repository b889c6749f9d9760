/*
 * A type with no fields; NearByStationsRequest carries a list of it as favorites.
 */
package com.fenvolin.bustrip.net.request;

public class CollectedLineInfo {
}
