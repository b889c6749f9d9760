/*
 * Mutable holder for one route plan: title, subtitle and right-hand tag strings, a step count, a
 * float walking distance, a duration in whole minutes and a float cost. It has no logic; callers
 * fill it through the setters and read it back through the getters.
 */
package com.fenvolin.bustrip.otherbean;

public class LinePlanBean {
    private String title;
    private String subTitle;
    private String rightTag;
    private int steps;
    private float walkDistance;
    private long timeMinutes;
    private float cost;

    public float getCost() {
        return cost;
    }

    public String getRightTag() {
        return rightTag;
    }

    public int getSteps() {
        return steps;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public long getTimeMinutes() {
        return timeMinutes;
    }

    public String getTitle() {
        return title;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public void setRightTag(String rightTag) {
        this.rightTag = rightTag;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTimeMinutes(long timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWalkDistance(float walkDistance) {
        this.walkDistance = walkDistance;
    }
}
