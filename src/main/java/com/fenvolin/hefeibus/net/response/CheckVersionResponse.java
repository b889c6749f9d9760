/*
 * Holds the result of a version check as plain fields filled through setters, with asForceUpdate
 * reducing the boxed force flag to a yes-or-no answer. Because the class is Serializable, its
 * fields can be written and read with Java serialization.
 */
package com.fenvolin.hefeibus.net.response;

import java.io.Serializable;

/**
 * @desc 版本检测返回数据
 **/
public class CheckVersionResponse implements Serializable {

    /**
     * Kept as Integer rather than int, so an absent value stays null instead of defaulting to 0;
     * asForceUpdate reads it null-safely, so null or 2 both give false.
     */
    private Integer forceUpdate;
    private String message;
    private Integer oldVersionStatus;
    private Integer promptUpdate;
    private Integer state;
    private String url;
    private Integer version;

    /**
     * Only the value 1 counts as forced; a missing field reads as not forced.
     */
    public boolean asForceUpdate() {
        return Integer.valueOf(1).equals(forceUpdate);
    }

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public String getMessage() {
        return message;
    }

    public Integer getOldVersionStatus() {
        return oldVersionStatus;
    }

    public Integer getPromptUpdate() {
        return promptUpdate;
    }

    public Integer getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public Integer getVersion() {
        return version;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOldVersionStatus(Integer oldVersionStatus) {
        this.oldVersionStatus = oldVersionStatus;
    }

    public void setPromptUpdate(Integer promptUpdate) {
        this.promptUpdate = promptUpdate;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
