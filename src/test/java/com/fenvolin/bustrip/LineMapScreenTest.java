/*
 * Opens the line map screen through its ARouter route, passing a serialized line, a stop name and
 * a line id. The test then reads the AMap instance's private polyline and marker lists by
 * reflection. It checks that the route was drawn, that at least seven markers exist, and that the
 * camera is centred near 31.82, 117.23.
 */
package com.fenvolin.bustrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.fenvolin.bustrip.activity.BusLineDetailsMapActivity;
import com.fenvolin.bustrip.net.response.LineDetailLine;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** The line on the map (route /linePlan/BusLineDetailsActivity): its route drawn with its stations. */
public class LineMapScreenTest extends BustripScreenTest {

    /**
     * Reads a private list field of AMap by name through reflection, so the test can see what the
     * map holds. A missing field or refused access becomes an IllegalStateException. Because the
     * cast is unchecked, a wrong element type fails only where an element is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> drawn(AMap map, String name) {
        try {
            Field field = AMap.class.getDeclaredField(name);
            field.setAccessible(true);
            return (List<T>) field.get(map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void drawsTheLineAndItsStations() {
        LineDetailLine line = new LineDetailLine();
        line.setLineId("L001");
        line.setLineNum("1路");
        line.setStartStation("梧桐里");
        line.setEndStation("长青路");
        BusLineDetailsMapActivity a = route(BusLineDetailsMapActivity.class, ARouter.getInstance()
                .build("/linePlan/BusLineDetailsActivity").withSerializable("busLine", line)
                .withString("busStop", "中央大街").withString("line_id", "L001"));
        AMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        // Polylines appear only after the screen has loaded the line, so the markers and the
        // camera are read only after this wait.
        await(() -> !drawn(map, "polylines").isEmpty());
        List<Marker> markers = drawn(map, "markers");
        assertTrue("markers: " + markers.size(), markers.size() >= 7);
        assertEquals(31.82, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(117.23, map.getCameraPosition().target.longitude, 0.001);
    }
}
