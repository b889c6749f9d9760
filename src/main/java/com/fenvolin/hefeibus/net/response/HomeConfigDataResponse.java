/*
 * Groups response data: four lists of ModeConfigBlock entries, a weather object, and date, day,
 * week and news-time strings, all read and written through plain getters and setters. The getters
 * return the stored list objects themselves, so any change a caller makes to a returned list also
 * shows up in this object.
 */
package com.fenvolin.hefeibus.net.response;

import com.fenvolin.common.model.ModeConfigBlock;

import java.util.List;

public class HomeConfigDataResponse {
    /**
     * Each list field is null until its setter runs, so callers must handle null as well as an
     * empty list.
     */
    private List<ModeConfigBlock> bannerList;
    /**
     * The date, day and week values are kept as strings exactly as set; nothing here parses or
     * checks their format.
     */
    private String currentDate;
    private String currentDay;
    private String heFeiFirstNewsTime;
    private List<ModeConfigBlock> marketingPositions;
    private List<ModeConfigBlock> messageList;
    private List<ModeConfigBlock> nineLattices;
    private WeatherResponse weather;
    private String week;

    public List<ModeConfigBlock> getBannerList() {
        return bannerList;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public String getHeFeiFirstNewsTime() {
        return heFeiFirstNewsTime;
    }

    public List<ModeConfigBlock> getMarketingPositions() {
        return marketingPositions;
    }

    public List<ModeConfigBlock> getMessageList() {
        return messageList;
    }

    public List<ModeConfigBlock> getNineLattices() {
        return nineLattices;
    }

    public WeatherResponse getWeather() {
        return weather;
    }

    public String getWeek() {
        return week;
    }

    public void setBannerList(List<ModeConfigBlock> bannerList) {
        this.bannerList = bannerList;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    public void setHeFeiFirstNewsTime(String heFeiFirstNewsTime) {
        this.heFeiFirstNewsTime = heFeiFirstNewsTime;
    }

    public void setMarketingPositions(List<ModeConfigBlock> marketingPositions) {
        this.marketingPositions = marketingPositions;
    }

    public void setMessageList(List<ModeConfigBlock> messageList) {
        this.messageList = messageList;
    }

    public void setNineLattices(List<ModeConfigBlock> nineLattices) {
        this.nineLattices = nineLattices;
    }

    public void setWeather(WeatherResponse weather) {
        this.weather = weather;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
