/*
 * Two string fields, weather and temperature, exposed through getters with no setters.
 */
package com.fenvolin.hefeibus.net.response;

public class WeatherResponse {
    private String weather;
    private String temperature;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
