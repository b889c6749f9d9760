/*
 * Serializable label holding a code, icon, name and int range, each tied to its same-named JSON
 * key and marked @Expose; MapLabelResponse groups these by category.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LabelItem implements Serializable {
    @SerializedName("labelCode")
    @Expose
    private String labelCode;
    @SerializedName("labelIcon")
    @Expose
    private String labelIcon;
    @SerializedName("labelName")
    @Expose
    private String labelName;
    /**
     * A primitive, so a range that is never set reads as 0 rather than null and cannot be told
     * apart from an explicit 0.
     */
    @SerializedName("range")
    @Expose
    private int range;

    public String getLabelCode() {
        return labelCode;
    }

    public String getLabelIcon() {
        return labelIcon;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getRange() {
        return range;
    }

    public void setLabelCode(String labelCode) {
        this.labelCode = labelCode;
    }

    public void setLabelIcon(String labelIcon) {
        this.labelIcon = labelIcon;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
