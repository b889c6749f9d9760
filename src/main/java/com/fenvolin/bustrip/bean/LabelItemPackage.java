/*
 * Pairs a label name with the LabelItem list grouped under it. The constructor keeps the caller's
 * list object itself, so later changes to that list show through getChildItemList.
 */
package com.fenvolin.bustrip.bean;

import com.fenvolin.bustrip.net.response.LabelItem;

import java.io.Serializable;
import java.util.List;

public class LabelItemPackage implements Serializable {
    List<LabelItem> childItemList;
    String labelName;

    public LabelItemPackage(String labelName, List<LabelItem> childItemList) {
        this.labelName = labelName;
        this.childItemList = childItemList;
    }

    public List<LabelItem> getChildItemList() {
        return childItemList;
    }

    public String getLabelName() {
        return labelName;
    }
}
