/*
 * A Serializable type with no fields or methods.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;

public class SearchBusInfo implements Serializable {
}
