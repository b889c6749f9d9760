/*
 * Serializable holder for one real-time answer that pairs the vehicle list with the forecast trip
 * list. The two lists are set independently, and either stays null until its setter is called.
 */
package com.fenvolin.bustrip.net.response;

import java.io.Serializable;
import java.util.List;

public class NewBusRealDataRes implements Serializable {

    /**
     * 车辆列表
     */
    private List<BusLive> lineBusDtoList;

    /**
     * 实时预测车次列表
     */
    private List<ForecastBus> lineDetailDto;

    public List<BusLive> getLineBusDtoList() {
        return lineBusDtoList;
    }

    public List<ForecastBus> getLineDetailDto() {
        return lineDetailDto;
    }

    public void setLineBusDtoList(List<BusLive> lineBusDtoList) {
        this.lineBusDtoList = lineBusDtoList;
    }

    public void setLineDetailDto(List<ForecastBus> lineDetailDto) {
        this.lineDetailDto = lineDetailDto;
    }
}
