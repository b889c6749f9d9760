package com.fenvolin.bustrip.utils;

import com.amap.api.services.route.BusStep;

/**
 * 公交导航的封装实体。
 * 
 */
public class SchemeBusStep extends BusStep {
}
