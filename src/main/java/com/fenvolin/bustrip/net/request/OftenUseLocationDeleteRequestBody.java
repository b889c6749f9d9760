/*
 * Request body holding only the int id of the entry to delete.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

public class OftenUseLocationDeleteRequestBody extends CommonRequestBody {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
