/*
 * Pins the formatting and ordering rules of the bustrip module as plain JUnit checks with no
 * Robolectric runner: distances, durations, clock times, the order of live buses, and the mapping
 * from a step name to a subway line. Each test feeds boundary values and compares them with exact
 * expected strings or constants.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;

import com.fenvolin.bustrip.activity.BusOrderComparator;
import com.fenvolin.bustrip.model.SubwayLine;
import com.fenvolin.bustrip.net.response.LineDetailBus;
import com.fenvolin.bustrip.utils.DistanceFormatter;
import com.fenvolin.bustrip.utils.TimeFormatUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BusTripRulesTest {

    @Test
    public void distanceIsInWholeMetresBelowOneKilometreAndInKilometresFromIt() {
        assertEquals("0米", DistanceFormatter.formatDistance(0));
        // 999.9 shows as 999米, so metres are cut to whole numbers, not rounded up. From 1000 the
        // unit switches, and 12345 gives one decimal, 12.3.
        assertEquals("999米", DistanceFormatter.formatDistance(999.9f));
        assertEquals("1千米", DistanceFormatter.formatDistance(1000));
        assertEquals("12.3千米", DistanceFormatter.formatDistance(12345));
    }

    @Test
    public void durationIsInSecondsThenMinutesThenHoursAndMinutes() {
        // 125 s gives 2分钟, so leftover seconds are dropped. 3600 s still reads 60分钟, while 3900 s
        // becomes 1小时5分钟.
        assertEquals("59秒", TimeFormatUtils.INSTANCE.formatDuration(59));
        assertEquals("2分钟", TimeFormatUtils.INSTANCE.formatDuration(125));
        assertEquals("60分钟", TimeFormatUtils.INSTANCE.formatDuration(3600));
        assertEquals("1小时5分钟", TimeFormatUtils.INSTANCE.formatDuration(3900));
    }

    @Test
    public void clockTimeIsHoursAndMinutes() {
        Calendar at = Calendar.getInstance();
        // The 30 seconds are dropped and the hour is zero-padded to 07. A null date gives an empty
        // string.
        at.set(2026, Calendar.MARCH, 2, 7, 5, 30);
        assertEquals("07:05", TimeFormatUtils.INSTANCE.formatHourMinute(at.getTime()));
        assertEquals("", TimeFormatUtils.INSTANCE.formatHourMinute(null));
    }

    @Test
    public void liveBusFurthestAlongComesFirst() {
        List<LineDetailBus> buses = new ArrayList<>();
        // Orders 2, 7 and 4 must sort to 7 first and 2 last, so a higher bus order comes first.
        for (String order : new String[]{"2", "7", "4"}) {
            LineDetailBus bus = new LineDetailBus();
            bus.setBusOrder(order);
            buses.add(bus);
        }
        buses.sort(BusOrderComparator.INSTANCE);
        assertEquals("7", buses.get(0).getBusOrder());
        assertEquals("2", buses.get(2).getBusOrder());
    }

    @Test
    public void subwayLineIsFoundByTheNumberInItsNameWithS1BeforeLine1() {
        // 地铁S1号线 must map to LINE_S1, not to LINE1 through its digit 1. 机场快线, which has no line
        // number, maps to LINE1.
        assertEquals(SubwayLine.LINE_S1, SubwayLine.finder.fromStepName("地铁S1号线"));
        assertEquals(SubwayLine.LINE1, SubwayLine.finder.fromStepName("地铁1号线"));
        assertEquals(SubwayLine.LINE4, SubwayLine.finder.fromStepName("地铁4号线"));
        assertEquals(SubwayLine.LINE1, SubwayLine.finder.fromStepName("机场快线"));
    }
}
