/*
 * Request body carrying a list of FavoriteLine entries and a busShowFlag switch; neither field has
 * @SerializedName, so the field names set the keys.
 */
package com.fenvolin.bustrip.net.request;

import com.fenvolin.common.model.CommonRequestBody;

import java.util.List;

public class FavoriteLinesRealTimeDataRequest extends CommonRequestBody {
    private List<FavoriteLine> favorites;
    /**
     * Primitive, so it is false unless set.
     */
    private boolean busShowFlag;

    public List<FavoriteLine> getFavorites() {
        return favorites;
    }

    public boolean isBusShowFlag() {
        return busShowFlag;
    }

    public void setBusShowFlag(boolean busShowFlag) {
        this.busShowFlag = busShowFlag;
    }

    public void setFavorites(List<FavoriteLine> favorites) {
        this.favorites = favorites;
    }
}
