// Stand-in for AMap 3D map SDK's com.amap.api.maps.AMap: keeps the markers, polylines, camera,
// settings and listeners the app sets (nothing is drawn) and calls the listeners back on the main
// looper: map loaded, camera changes, marker clicks from taps, and the my-location fix (the
// position of the setting amap.location, as the location stand-in reports it). The camera starts
// over that position; camera updates and the projection use Web Mercator on the view's size.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener { void onMapLoaded(); }

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface ImageInfoWindowAdapter extends InfoWindowAdapter { long getInfoWindowUpdateTime(); }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }

    public interface CancelableCallback { void onFinish(); }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private boolean loaded, destroyed, myLocationEnabled, trafficEnabled;
    private OnMapLoadedListener onMapLoadedListener;
    private OnMarkerClickListener onMarkerClickListener;
    /**
     * Kept but never read in this stub, so info windows get no custom view; AMap asks this adapter
     * for one when a window is shown.
     */
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    AMap(MapView view) {
        this.view = view;
        double[] p = StandInData.location();
        camera = at(new LatLng(p[0], p[1]), 10);
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public void setOnMapLoadedListener(OnMapLoadedListener listener) { onMapLoadedListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClickListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { onCameraChangeListener = listener; }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
        locate();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(this);
        cameraChanged(0, null);
    }

    public void animateCamera(CameraUpdate update) { animateCamera(update, 250, null); }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        camera = update.apply(this);
        cameraChanged(durationMs, callback);
    }

    public Marker addMarker(MarkerOptions options) {
        markers.removeIf(Marker::isRemoved);
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        for (Marker m : markers) m.remove();
        for (Polyline p : polylines) p.remove();
        markers.clear();
        polylines.clear();
    }

    public Location getMyLocation() { return myLocation; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        locate();
    }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public Projection getProjection() { return new Projection(this); }
    public CameraPosition getCameraPosition() { return camera; }

    void attached() {
        if (loaded) return;
        handler.post(() -> {
            if (loaded || destroyed) return;
            loaded = true;
            if (onMapLoadedListener != null) onMapLoadedListener.onMapLoaded();
            locate();
        });
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    void drag(float dx, float dy) {
        camera = scrolled(dx, dy);
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
    }

    void dragEnd() { cameraChanged(0, null); }

    void tap(float x, float y) {
        float reach = 24 * view.getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Marker m : markers) {
            if (m.isRemoved() || m.getPosition() == null) continue;
            Point p = toScreen(m.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= reach && (hit == null || m.getZIndex() >= hit.getZIndex())) hit = m;
        }
        if (hit != null && (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit))) hit.showInfoWindow();
    }

    private void locate() {
        if (!myLocationEnabled || !loaded) return;
        // One fix per call here (on map load, on enabling, or on setting the listener); AMap keeps
        // posting fixes at the style's interval in its continuous location types.
        handler.post(() -> {
            if (destroyed || !myLocationEnabled) return;
            double[] p = StandInData.location();
            Location fix = new Location("lbs");
            fix.setLatitude(p[0]);
            fix.setLongitude(p[1]);
            fix.setAccuracy(30);
            fix.setTime(System.currentTimeMillis());
            myLocation = fix;
            int type = myLocationStyle.getMyLocationType();
            if (type >= 1 && type <= 4) moveCamera(CameraUpdateFactory.newLatLng(new LatLng(p[0], p[1])));
            if (onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(fix);
        });
    }

    private void cameraChanged(long durationMs, CancelableCallback callback) {
        handler.post(() -> {
            if (!destroyed && onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
        });
        handler.postDelayed(() -> {
            if (destroyed) return;
            if (onCameraChangeListener != null) onCameraChangeListener.onCameraChangeFinish(camera);
            if (callback != null) callback.onFinish();
        }, durationMs);
    }

    CameraPosition at(LatLng target, float zoom) {
        return new CameraPosition(target, Math.max(3f, Math.min(20f, zoom)), 0, 0);
    }

    CameraPosition scrolled(float dx, float dy) {
        return at(fromScreen(view.getWidth() / 2.0 + dx, view.getHeight() / 2.0 + dy), camera.zoom);
    }

    CameraPosition fit(LatLngBounds bounds, int left, int right, int top, int bottom) {
        double[] sw = world(bounds.southwest, 0), ne = world(bounds.northeast, 0);
        float zoom = camera.zoom;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            double zx = Math.log(Math.max(view.getWidth() - left - right, 1) / Math.max(ne[0] - sw[0], 1e-9));
            double zy = Math.log(Math.max(view.getHeight() - top - bottom, 1) / Math.max(sw[1] - ne[1], 1e-9));
            zoom = (float) (Math.min(zx, zy) / Math.log(2));
        }
        zoom = at(bounds.southwest, zoom).zoom;
        double scale = Math.pow(2, zoom);
        return at(unworld((sw[0] + ne[0]) / 2 * scale - (left - right) / 2.0,
                (sw[1] + ne[1]) / 2 * scale - (top - bottom) / 2.0, zoom), zoom);
    }

    Point toScreen(LatLng latLng) {
        double[] c = world(camera.target, camera.zoom), p = world(latLng, camera.zoom);
        return new Point((int) Math.round(p[0] - c[0] + view.getWidth() / 2.0), (int) Math.round(p[1] - c[1] + view.getHeight() / 2.0));
    }

    LatLng fromScreen(double x, double y) {
        double[] c = world(camera.target, camera.zoom);
        return unworld(c[0] + x - view.getWidth() / 2.0, c[1] + y - view.getHeight() / 2.0, camera.zoom);
    }

    private static double[] world(LatLng latLng, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        return new double[] {(latLng.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private static LatLng unworld(double x, double y, double zoom) {
        double size = 256 * Math.pow(2, zoom);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / size))), x / size * 360 - 180);
    }
}
