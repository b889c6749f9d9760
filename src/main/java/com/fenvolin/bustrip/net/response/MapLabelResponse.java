/*
 * Serializable set of nine LabelItem lists, one per category: eat, hot, hotel, index, life, play,
 * shop, travel and trip. Each field is bound by @SerializedName to the JSON key of the same name
 * and marked @Expose, so renaming a Java field leaves its key unchanged.
 */
package com.fenvolin.bustrip.net.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MapLabelResponse implements Serializable{

    @SerializedName("eat")
    @Expose
    private List<LabelItem> eat;
    @SerializedName("hot")
    @Expose
    private List<LabelItem> hot;
    @SerializedName("hotel")
    @Expose
    private List<LabelItem> hotel;
    /**
     * Holds a LabelItem list like the other categories, despite its name.
     */
    @SerializedName("index")
    @Expose
    private List<LabelItem> index;
    @SerializedName("life")
    @Expose
    private List<LabelItem> life;
    @SerializedName("play")
    @Expose
    private List<LabelItem> play;
    @SerializedName("shop")
    @Expose
    private List<LabelItem> shop;
    @SerializedName("travel")
    @Expose
    private List<LabelItem> travel;
    @SerializedName("trip")
    @Expose
    private List<LabelItem> trip;

    /**
     * Each getter returns the stored list itself, not a copy, and a category never set returns
     * null, so check before iterating.
     */
    public List<LabelItem> getEat() {
        return eat;
    }

    public List<LabelItem> getHot() {
        return hot;
    }

    public List<LabelItem> getHotel() {
        return hotel;
    }

    public List<LabelItem> getIndex() {
        return index;
    }

    public List<LabelItem> getLife() {
        return life;
    }

    public List<LabelItem> getPlay() {
        return play;
    }

    public List<LabelItem> getShop() {
        return shop;
    }

    public List<LabelItem> getTravel() {
        return travel;
    }

    public List<LabelItem> getTrip() {
        return trip;
    }

    /**
     * Each setter keeps the caller's list reference; passing null clears that category.
     */
    public void setEat(List<LabelItem> eat) {
        this.eat = eat;
    }

    public void setHot(List<LabelItem> hot) {
        this.hot = hot;
    }

    public void setHotel(List<LabelItem> hotel) {
        this.hotel = hotel;
    }

    public void setIndex(List<LabelItem> index) {
        this.index = index;
    }

    public void setLife(List<LabelItem> life) {
        this.life = life;
    }

    public void setPlay(List<LabelItem> play) {
        this.play = play;
    }

    public void setShop(List<LabelItem> shop) {
        this.shop = shop;
    }

    public void setTravel(List<LabelItem> travel) {
        this.travel = travel;
    }

    /**
     * Last of the nine setters; adding a category means a new field, key, getter and setter
     * together.
     */
    public void setTrip(List<LabelItem> trip) {
        this.trip = trip;
    }
}
