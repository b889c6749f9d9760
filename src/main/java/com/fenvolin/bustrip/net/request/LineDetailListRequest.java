/*
 * Request body holding a list of LineDetailListItem entries.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

import java.util.List;

public class LineDetailListRequest extends CommonRequestBody {

    private List<LineDetailListItem> list;

    /**
     * Named lineCodeList, but it reads and writes the field list.
     */
    public List<LineDetailListItem> getLineCodeList() {
        return list;
    }

    public void setLineCodeList(List<LineDetailListItem> lineCodeList) {
        this.list = lineCodeList;
    }
}
