/*
 * Holds one line's data as seen from a station, split into a positive and a negative direction.
 * Each direction has its own bus list, first and last times, end and next stop names, plan time
 * and stop counts, and there are also three collect flags. The annotated fields are filled by
 * Gson, while the three boolean flags carry no Gson annotations. getLineId and the has-direction
 * methods treat a direction as present when its line id is non-empty, and
 * hasPositiveDirWithCollect lets the collect flags override that rule. getInternalStationsParams
 * reads no fields; it turns a station state and a count into display text and a color.
 */
package com.fenvolin.bustrip.net.response;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenvolin.bustrip.R;
import com.fenvolin.bustrip.bean.BusListItem;
import com.fenvolin.common.app.BaseApp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路本身带收藏功能
 */
public class StationLineInfo implements Serializable {


    /**
     * All three flags default to false. isCollected decides whether the two direction flags are
     * consulted at all in hasPositiveDirWithCollect.
     */
    private boolean isCollected;
    private boolean isNegativeCollect;
    private boolean isPositiveCollect;

    /**
     * 站点状态：-3 无内站信息 -2 未发车 -1 即将到站 0 已到站 大于0 内站数
     */
    public Map<String, String> getInternalStationsParams(int internalStationsState,
                                                         String mCount) {
        // Strings are resolved through the application context, so this works without an activity.
        // Every branch sets both info and color, and the returned map always holds exactly the
        // keys internal_stations_info and text_color.
        Context context = BaseApp.getBaseApp();
        String info;
        String color;

        // mCount is parsed only on this path, so for positive states it must be a decimal integer
        // string; null or non-numeric text makes parseInt throw NumberFormatException. For
        // example, state 3 with mCount "2" formats the current-bus string from both values, while
        // state 3 with "0" uses the plain internal-station string; both get #00B076.
        if (internalStationsState > 0) {
            if (Integer.parseInt(mCount) > 0) {
                info = context.getString(R.string.bustrip_current_bus_info, mCount, internalStationsState);
            } else {
                info = context.getString(R.string.bustrip_internal_station, internalStationsState);
            }
            color = "#00B076";
        } else {
            // Non-positive states start at #313131. Both -3 and -2 keep that color, while -1 and 0
            // switch to #FE6800. Any value below -3, such as -5, gives empty text with #313131.
            color = "#313131";
            if (internalStationsState == -3) {
                info = context.getString(R.string.bustrip_no_internal_stations_data);
            } else if (internalStationsState == -2) {
                info = context.getString(R.string.bustrip_not_send_up);
            } else if (internalStationsState == -1) {
                info = context.getString(R.string.bustrip_arriving);
                color = "#FE6800";
            } else if (internalStationsState == 0) {
                info = context.getString(R.string.bustrip_arrived);
                color = "#FE6800";
            } else {
                info = "";
                color = "#313131";
            }
        }
        // A new map is built on every call, so a caller can change it without affecting later
        // results.
        Map<String, String> map = new HashMap<>();
        map.put("internal_stations_info", info);
        map.put("text_color", color);
        return map;
    }


    /**
     * 线路名称
     */
    @SerializedName("lineName")
    @Expose
    private String lineName;

    /**
     * 负方向车辆列表
     */
    @Expose
    @SerializedName("negativeBusList")
    private List<BusListItem> negativeBusList;
    /**
     * 负方向到当前站点的最早发车时间
     */
    @Expose
    @SerializedName("negativeEarlyTime")
    private String negativeEarlyTime;

    /**
     * 负方向线终点站站名
     */
    @Expose
    @SerializedName("negativeEndStationName")
    private String negativeEndStationName;

    /**
     * 负方向到当前站点的最晚发车时间
     */
    @Expose
    @SerializedName("negativeLastTime")
    private String negativeLastTime;

    /**
     * 负方向线路ID
     */
    @Expose
    @SerializedName("negativeLineId")
    private String negativeLineId;

    /**
     * 负方向线路下一站站名
     */
    @Expose
    @SerializedName("negativeNextStationName")
    private String negativeNextStationName;

    /**
     * 负方向线的计划发车时间（没有实时车次信息才展示该字段）
     */
    @Expose
    @SerializedName("negativePlanTime")
    private String negativePlanTime;

    /**
     * 前方站数（负方向线）
     */
    @Expose
    @SerializedName("negativeStopsFromCurrentStation")
    private Integer negativeStopsFromCurrentStation;


    /**
     * 距离负方向下一站站数
     */
    @Expose
    @SerializedName("negativeStopsFromNextStation")
    private Integer negativeStopsFromNextStation;


    /**
     * 正方向车辆列表
     */
    @Expose
    @SerializedName("positiveBusList")
    private List<BusListItem> positiveBusList;

    /**
     * 正方向到当前站点的最早发车时间
     */
    @Expose
    @SerializedName("positiveEarlyTime")
    private String positiveEarlyTime;

    /**
     * 正方向线终点站站名
     */
    @Expose
    @SerializedName("positiveEndStationName")
    private String positiveEndStationName;

    /**
     * 正方向到当前站点的最晚发车时间
     */
    @Expose
    @SerializedName("positiveLastTime")
    private String positiveLastTime;

    /**
     * 正方向线路ID
     */
    @Expose
    @SerializedName("positiveLineId")
    private String positiveLineId;

    /**
     * 正方向线路下一站站名
     */
    @Expose
    @SerializedName("positiveNextStationName")
    private String positiveNextStationName;


    /**
     * 正方向线的计划发车时间【没有实时车次信息才展示该字段】
     */
    @Expose
    @SerializedName("positivePlanTime")
    private String positivePlanTime;


    /**
     * 前方站数（正方向线）
     */
    @Expose
    @SerializedName("positiveStopsFromCurrentStation")
    private Integer positiveStopsFromCurrentStation;


    /**
     * 距离正方向下一站站数
     */
    @Expose
    @SerializedName("positiveStopsFromNextStation")
    private Integer positiveStopsFromNextStation;

    /**
     * Prefers the positive id. When that id is null or empty, which TextUtils.isEmpty treats
     * alike, it returns the negative id, which may itself be null.
     */
    public String getLineId() {
        return TextUtils.isEmpty(positiveLineId) ? negativeLineId : positiveLineId;
    }

    public String getLineName() {
        return lineName;
    }

    public List<BusListItem> getNegativeBusList() {
        return negativeBusList;
    }

    public String getNegativeEarlyTime() {
        return negativeEarlyTime;
    }

    public String getNegativeEndStationName() {
        return negativeEndStationName;
    }

    public String getNegativeLastTime() {
        return negativeLastTime;
    }

    public String getNegativeLineId() {
        return negativeLineId;
    }

    public String getNegativeNextStationName() {
        return negativeNextStationName;
    }

    public String getNegativePlanTime() {
        return negativePlanTime;
    }

    /**
     * Stop counts are Integer wrappers, so an absent count stays null, and unboxing it into an int
     * throws NullPointerException.
     */
    public Integer getNegativeStopsFromCurrentStation() {
        return negativeStopsFromCurrentStation;
    }

    public Integer getNegativeStopsFromNextStation() {
        return negativeStopsFromNextStation;
    }

    public List<BusListItem> getPositiveBusList() {
        return positiveBusList;
    }

    public String getPositiveEarlyTime() {
        return positiveEarlyTime;
    }

    public String getPositiveEndStationName() {
        return positiveEndStationName;
    }

    public String getPositiveLastTime() {
        return positiveLastTime;
    }

    public String getPositiveLineId() {
        return positiveLineId;
    }

    public String getPositiveNextStationName() {
        return positiveNextStationName;
    }

    public String getPositivePlanTime() {
        return positivePlanTime;
    }

    public Integer getPositiveStopsFromCurrentStation() {
        return positiveStopsFromCurrentStation;
    }

    public Integer getPositiveStopsFromNextStation() {
        return positiveStopsFromNextStation;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public boolean isNegativeCollect() {
        return isNegativeCollect;
    }

    public boolean isPositiveCollect() {
        return isPositiveCollect;
    }

    /**
     * Changes only the overall flag and leaves the direction flags as they were. Those direction
     * flags are ignored by hasPositiveDirWithCollect while this flag is false.
     */
    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setNegativeBusList(List<BusListItem> negativeBusList) {
        this.negativeBusList = negativeBusList;
    }

    public void setNegativeCollect(boolean negativeCollect) {
        isNegativeCollect = negativeCollect;
    }

    public void setNegativeEarlyTime(String negativeEarlyTime) {
        this.negativeEarlyTime = negativeEarlyTime;
    }

    public void setNegativeEndStationName(String negativeEndStationName) {
        this.negativeEndStationName = negativeEndStationName;
    }

    public void setNegativeLastTime(String negativeLastTime) {
        this.negativeLastTime = negativeLastTime;
    }

    public void setNegativeLineId(String negativeLineId) {
        this.negativeLineId = negativeLineId;
    }

    public void setNegativeNextStationName(String negativeNextStationName) {
        this.negativeNextStationName = negativeNextStationName;
    }

    public void setNegativePlanTime(String negativePlanTime) {
        this.negativePlanTime = negativePlanTime;
    }

    public void setNegativeStopsFromCurrentStation(Integer negativeStopsFromCurrentStation) {
        this.negativeStopsFromCurrentStation = negativeStopsFromCurrentStation;
    }

    public void setNegativeStopsFromNextStation(Integer negativeStopsFromNextStation) {
        this.negativeStopsFromNextStation = negativeStopsFromNextStation;
    }

    public void setPositiveBusList(List<BusListItem> positiveBusList) {
        this.positiveBusList = positiveBusList;
    }

    public void setPositiveCollect(boolean positiveCollect) {
        isPositiveCollect = positiveCollect;
    }

    public void setPositiveEarlyTime(String positiveEarlyTime) {
        this.positiveEarlyTime = positiveEarlyTime;
    }

    public void setPositiveEndStationName(String positiveEndStationName) {
        this.positiveEndStationName = positiveEndStationName;
    }

    public void setPositiveLastTime(String positiveLastTime) {
        this.positiveLastTime = positiveLastTime;
    }

    public void setPositiveLineId(String positiveLineId) {
        this.positiveLineId = positiveLineId;
    }

    public void setPositiveNextStationName(String positiveNextStationName) {
        this.positiveNextStationName = positiveNextStationName;
    }

    public void setPositivePlanTime(String positivePlanTime) {
        this.positivePlanTime = positivePlanTime;
    }

    public void setPositiveStopsFromCurrentStation(Integer positiveStopsFromCurrentStation) {
        this.positiveStopsFromCurrentStation = positiveStopsFromCurrentStation;
    }

    public void setPositiveStopsFromNextStation(Integer positiveStopsFromNextStation) {
        this.positiveStopsFromNextStation = positiveStopsFromNextStation;
    }

    /**
     * A direction counts as present only when its line id is non-empty. No other field of that
     * direction is checked, so a direction with an id but a null bus list still reports true.
     */
    public boolean hasNegativeDir() {
        return !TextUtils.isEmpty(negativeLineId);
    }

    public boolean hasPositiveDir() {
        return !TextUtils.isEmpty(positiveLineId);
    }

    /**
     * With isCollected true, a positive collect returns true even when positiveLineId is empty. A
     * negative-only collect returns false even when a positive id exists. If isCollected is false,
     * or neither direction flag is set, the result falls back to the positive-id rule. For
     * example, isCollected true with both flags false and positiveLineId null gives false.
     */
    public boolean hasPositiveDirWithCollect() {
        if (isCollected) {
            // Positive is checked first, so when both direction flags are set the answer is true.
            if (isPositiveCollect) {
                return true;
            } else if (isNegativeCollect) {
                return false;
            }
        }
        return !TextUtils.isEmpty(positiveLineId);
    }


}
