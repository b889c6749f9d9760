/*
 * Static helpers for AMap screens. They cover the spherical distance between two coordinates,
 * LatLonPoint to LatLng conversion, short distance and duration labels, and a custom my-location
 * style. Others fit the camera to a set of points and build station markers whose icon is rendered
 * from a TextView. No method keeps state.
 */
package com.fenvolin.bustrip.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.fenvolin.bustrip.net.response.NearByStationResponse;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.MapView;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.fenvolin.bustrip.R;
import com.fenvolin.common.utils.DensityUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Map utils
 */

public class MapUtils {

    /**
     * 以米为单位
     */
    public static int distanceMeters(double lo1, double la1, double lo2, double la2) {
        // Arguments come longitude first, then latitude; multiplying by π/180 turns degrees into
        // radians.
        double lo1Rad = lo1 * 0.01745329251994329;
        double la1Rad = la1 * 0.01745329251994329;
        double lo2Rad = lo2 * 0.01745329251994329;
        double la2Rad = la2 * 0.01745329251994329;
        double sinLo1 = Math.sin(lo1Rad);
        double sinLa1 = Math.sin(la1Rad);
        double cosLo1 = Math.cos(lo1Rad);
        double cosLa1 = Math.cos(la1Rad);
        double sinLo2 = Math.sin(lo2Rad);
        double sinLa2 = Math.sin(la2Rad);
        double cosLo2 = Math.cos(lo2Rad);
        double cosLa2 = Math.cos(la2Rad);
        double[] p2 = new double[3];
        double[] p1 = new double[3];
        // Each point becomes a unit vector with x = cos(lon)·cos(lat), y = cos(lat)·sin(lon) and z
        // = sin(lat).
        p1[0] = cosLo1 * cosLa1;
        p1[1] = cosLa1 * sinLo1;
        p1[2] = sinLa1;
        p2[0] = cosLo2 * cosLa2;
        p2[1] = cosLa2 * sinLo2;
        p2[2] = sinLa2;
        // dx, dy and dz span the straight chord between the two vectors. For points one degree of
        // latitude apart the chord is 2·sin(0.5°) ≈ 0.017453, which gives about 111195 m; the int
        // cast then drops the fraction.
        double dx = p1[0] - p2[0];
        double dy = p1[1] - p2[1];
        double dz = p1[2] - p2[2];
        // chord length to arc length, scaled by the earth's mean diameter in meters
        return (int) (Math.asin(Math.sqrt(dx * dx + dy * dy + dz * dz) / 2) * 1.27420015798544E7);
    }


    /**
     * Keeps the input order, converting each point with toLatLng.
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> list) {
        ArrayList<LatLng> res = new ArrayList<>();
        for (LatLonPoint point : list) {
            res.add(toLatLng(point));
        }
        return res;
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public static MyLocationStyle createLocationStyle(Context context) {
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(5);
        ImageView imageView = new ImageView(context);
        // The icon is 20 × 29 dp converted to pixels for the screen density, and FIT_XY stretches
        // the drawable to that size.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(context, 20.0F), DensityUtils.dp2px(context, 29.0F)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.bustrip_ic_my_location_in_map);
        // fromView renders the ImageView into the bitmap used as the location icon.
        style.myLocationIcon(BitmapDescriptorFactory.fromView(imageView));
        style.radiusFillColor(0x1971AFFF);
        style.strokeColor(0x1971AFFF);
        return style;
    }

    /**
     * Labels a distance in meters. Over 1000 it shows kilometers with one decimal, so 1234 gives
     * "1.2km". From 101 to 1000 it rounds down to a multiple of 50: 437 gives "400m" and 1000
     * gives "1000m". At 100 or less it rounds down to a multiple of 10, and 0 to 9 become "10m".
     */
    public static String formatDistance(int distance) {
        if (distance > 1000) {
            DecimalFormat decimal = new DecimalFormat("##0.0");
            return decimal.format(distance / 1000f) + "km";
        }
        if (distance > 100) {
            int meter = ((distance / 50) * 50);
            return meter + "m";
        }
        int meter = ((distance / 10) * 10);
        if (meter == 0) {
            meter = 10;
        }
        return meter + "m";
    }

    /**
     * Labels a duration in seconds. Over 3600 it shows hours and minutes, with at least one
     * minute, so 3605 gives "1小时1分钟". From 60 to 3600 it shows whole minutes, so exactly 3600
     * gives "60分钟". Below 60 it shows seconds.
     */
    public static String formatDuration(long duration) {
        if (duration > 3600) {
            long h = duration / 3600;
            long min = (duration % 3600) / 60;
            return h + "小时" + (min > 0 ? min : 1) + "分钟";
        }
        if (duration >= 60) {
            long min = duration / 60;
            return (min > 0 ? min : 1) + "分钟";
        }
        return duration + "秒";
    }

    /**
     * Grows the bounds by every point, so the result covers all of them.
     */
    public static LatLngBounds buildBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (int i = 0; i < latLngList.size(); i++) {
            boundsBuilder.include(latLngList.get(i));
        }
        return boundsBuilder.build();
    }

    /**
     * Turns on the my-location layer with the custom style and the scale bar, and turns off rotate
     * and tilt gestures and the zoom buttons.
     */
    public static void setupMap(Context context, AMap mAMap) {
        mAMap.setMyLocationStyle(createLocationStyle(context));
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setScaleControlsEnabled(true);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
    }

    public static void moveCameraToFit(List<LatLng> latLngList, AMap mAMap) {
        // The camera does not move for a null or empty list or a null map.
        if (latLngList == null || latLngList.size() <= 0) {
            return;
        }
        if(mAMap==null){
            return;
        }
        LatLngBounds bounds = MapUtils.buildBounds(latLngList);
        // 50 is the padding argument passed with the bounds.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    public static boolean isValidLocation(double latitude, double longitude) {
        // A zero in either coordinate counts as no location, so (0, 116.4) returns false.
        return latitude != 0 && longitude != 0;
    }

    public static MarkerOptions createLocationMarker(Context context, double latitude, double longitude) {
        return new MarkerOptions().position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bustrip_common_icon_marker));
    }

    public static View createStationMarkerView(Context context, String stationName, boolean selected) {
        TextView view = new TextView(context);
        view.setText(stationName);
        view.setGravity(Gravity.CENTER);
        // The station icon sits below the name; a selected station gets the scaled icon.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, selected ? R.drawable.bustrip_icon_station_scale : R.drawable.bustrip_icon_station);
        return view;
    }

    public static Marker addStationMarker(Context context, MapView mapView, NearByStationResponse station, boolean selected) {
        Marker marker = mapView.getMap().addMarker(new MarkerOptions().position(new LatLng(station.getLatitude(), station.getLongitude()))
                .icon(BitmapDescriptorFactory.fromView(createStationMarkerView(context, station.getStationName(), selected))));
        // Stores the station on the marker, so code that handles the marker can read it back with
        // getObject.
        marker.setObject(station);
        return marker;
    }
}
