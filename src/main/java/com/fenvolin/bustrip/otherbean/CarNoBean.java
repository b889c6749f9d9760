/*
 * Holds a bus number, an integer car index and a display flag. It implements Serializable, so an
 * instance can go into a Bundle or Intent extra. The constructor sets all three fields, and each
 * field has a getter and a setter.
 */
package com.fenvolin.bustrip.otherbean;

import java.io.Serializable;

public class CarNoBean implements Serializable {
    private String busNo;
    private int carIndex;
    private boolean display ;

    public CarNoBean(String busNo, int carIndex, boolean display) {
        this.busNo = busNo;
        this.carIndex = carIndex;
        this.display = display;
    }

    public String getBusNo() {
        return busNo;
    }

    public int getCarIndex() {
        return carIndex;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public void setCarIndex(int carIndex) {
        this.carIndex = carIndex;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
