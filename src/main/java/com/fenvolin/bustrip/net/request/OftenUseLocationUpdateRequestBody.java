/*
 * The save body plus the int id of the entry to update.
 */
package com.fenvolin.bustrip.net.request;

public class OftenUseLocationUpdateRequestBody extends OftenUseLocationSaveRequestBody {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
