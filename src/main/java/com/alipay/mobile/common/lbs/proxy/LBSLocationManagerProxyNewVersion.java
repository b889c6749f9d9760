/*
 * A process-wide singleton that forwards location requests to LBSLocationManagerService. It wraps
 * each caller's LBSLocationListener in an OnLBSLocationListener adapter. Many
 * requestLocationUpdates overloads fill in defaults and funnel into requestOnceLocation. The
 * continuous overloads funnel into requestContinueLocation, which records its adapter in
 * listenerMap so that removeUpdatesContinuous can later stop it. The service is looked up lazily
 * on each call until found. Outside the main process, one-shot requests fail with
 * NON_MAIN_PROCESS, and last-known location is read from the saved preferences model instead of
 * the service.
 */
package com.alipay.mobile.common.lbs.proxy;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSCommonUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.lbs.LBSLocationListener;
import com.alipay.mobile.common.lbs.LBSLocationRequest;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.LBSLocationManagerService;
import com.alipay.mobile.framework.service.OnLBSLocationListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 
 * class for locationMgr proxy
 * 
 * 
 */
public class LBSLocationManagerProxyNewVersion extends AbsLBSLocationManagerProxy {
	
    public static final String TAG = "LBSLocationManagerProxy";
    
    /**
     * Default used by overloads that take no address flag.
     */
    public static final boolean IS_NEED_ADDRESS = true;
    
    /**
     * Filled by initManagerService. If the lookup returns null, it stays null and the lookup is
     * repeated on the next call.
     */
    public LBSLocationManagerService managerService;
	
	/**
	 * 30 000 ms default cache interval for one-shot requests.
	 */
	public static final long DEFAULT_LOCATION_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    
    /**
     * 31 000 ms default timeout for one-shot requests.
     */
    public final static long   LOCATION_TIME_OUT       = TimeUnit.SECONDS.toMillis(31);
   
    public boolean enable = true;
    
    /**
     * Error code sent to the listener when a one-shot request is made outside the main process.
     */
    public final static int NON_MAIN_PROCESS = 1001;
    
    public static LBSLocationManagerProxyNewVersion instance = null;
    
    /**
     * Holds adapters only for continuous requests. One-shot adapters are never stored here. Keys
     * are matched by the listener's equals and hashCode.
     */
    public Map<LBSLocationListener, OnLBSLocationListener> listenerMap = new HashMap<LBSLocationListener, OnLBSLocationListener>();
    
    private LBSLocationManagerProxyNewVersion() {
		
	}
    
    /**
     * Despite its name, this returns the same shared instance on every call. A second null check
     * inside the lock keeps two threads from each building one.
     */
    public static LBSLocationManagerProxyNewVersion newInstance() {
    	if(instance == null) {
    		synchronized (LBSLocationManagerProxyNewVersion.class) {
				if(instance == null) {
					instance = new LBSLocationManagerProxyNewVersion();
				}
			}
    	}
    	return instance;
    }
    
    /**
     * Resolves the service through the launcher's microapplication context by interface name.
     * Callers must still null-check managerService afterwards.
     */
    public void initManagerService() {
		if (managerService == null) {
			managerService = (LBSLocationManagerService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(LBSLocationManagerService.class.getName());
		}
	}
    
    @Override
    public void doRequestLocationUpdates(Context context, boolean isHighAccuracy, LBSLocationListener listener,
                                          long cacheInterval, long timeOut, boolean needAddress, String bizType) {
    	// Defaults needSpeed to false and isH5 to "F".
    	doRequestLocationUpdates(context, isHighAccuracy, listener, cacheInterval, timeOut, needAddress, bizType, false, "F");
    }
    
    @Override
    public void doRequestLocationUpdates(Context context, boolean isHighAccuracy, LBSLocationListener listener,
                                          long cacheInterval, long timeOut, boolean needAddress, String bizType, boolean needSpeed, String isH5) {
    	doRequestLocationUpdates(context, isHighAccuracy, listener, cacheInterval, timeOut, needAddress, bizType, needSpeed, isH5, false);
    }
    
    @Override
    public void doRequestLocationUpdates(Context context, boolean isHighAccuracy, final LBSLocationListener listener,
                                          long cacheInterval, long timeOut, boolean needAddress, String bizType, boolean needSpeed, String isH5,
                                          boolean isFromStartH5Page) {
    	// Every doRequestLocationUpdates overload ends here as a one-shot request with isFromAPP
    	// false. The arguments are reordered to requestOnceLocation's parameter order.
    	requestOnceLocation(context, listener, bizType, isH5, cacheInterval, timeOut, needAddress, needSpeed, isHighAccuracy, isFromStartH5Page, false);
    }
    
	@Override
	public void removeUpdates(Context context, LBSLocationListener locationListener) {}
	
	@Override
	public void removeUpdatesContinuous(Context context, LBSLocationListener listener) {
		initManagerService();
		if (managerService == null) {
			LoggerFactory.getTraceLogger().info(TAG, "removeUpdatesContinuous, managerService == null");
			return;
		}
		// Only a listener registered through requestContinueLocation is found here. Its adapter is
		// stopped and the entry dropped. An unknown listener is only logged.
		if (listenerMap != null && listenerMap.containsKey(listener)) {
			managerService.stopLocation(listenerMap.get(listener));
			listenerMap.remove(listener);
			return;
		}
		LoggerFactory.getTraceLogger().info(TAG, "removeUpdatesContinuous, listenerMap == null || not contains");
	}
	
	@Override
	public void requestLocationUpdatesContinuous(Context ctx, boolean isAutoUpload, long callbackInterval, float minDistance,
			final LBSLocationListener listener) {
		// bizType defaults to the listener's class name, or null when the listener is null.
		this.requestLocationUpdatesContinuous(ctx, isAutoUpload, callbackInterval, minDistance, listener, listener != null ? listener.getClass().getName() : null);
	}
	
	@Override
	public void requestContinueLocation(Context context, final LBSLocationListener listener, String bizType, String isH5, long callbackInterval, float minDistance, boolean isAutoUpload, boolean needSpeed) {
		initManagerService();
		if (managerService == null) {
			LoggerFactory.getTraceLogger().info(TAG, "requestContinueLocation, managerService == null");
			return;
		}
		// A null context is only logged and the request goes ahead, since context is not used
		// further.
		if(context == null) {
			LoggerFactory.getTraceLogger().info(TAG, "requestContinueLocation, context == null");
		}
		LBSLocationRequest req = new LBSLocationRequest();
		req.setOnceLocation(false);
		// In continuous mode, the autoUpload flag is what sets high accuracy.
		req.setIsHighAccuracy(isAutoUpload);
		req.setCallbackInterval(callbackInterval);
		req.setBizType(bizType);
		req.setNeedSpeed(needSpeed);
		Map<String, Object> extraInfo = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(isH5)) {
			extraInfo.put("ISH5", isH5);
		}
		// minDistance is autoboxed to a Float in the extra-info map.
		extraInfo.put("MIN_DISTANCE", minDistance);
		req.setExtraInfo(extraInfo);
		// A new adapter is built on every call, so the map entry always points at the adapter of
		// the latest request.
		OnLBSLocationListener listenerImpl = initOnLBSLocationListener(listener);
		// A second request with the same listener replaces the stored adapter and stops the
		// previous one.
		OnLBSLocationListener previous = listenerMap.put(listener, listenerImpl);
		if (previous != null) {
			managerService.stopLocation(previous);
		}
		managerService.locationWithRequest(req, listenerImpl);
		
	}
	
	@Override
	public void requestOnceLocation(Context context, final LBSLocationListener listener, String bizType, String isH5, long cacheInterval, long timeOut, 
			boolean needAddress, boolean needSpeed, boolean isHighAccuracy, boolean isFromStartH5Page, boolean isFromAPP) {
		// A null listener has nowhere to report, so the request is dropped without contacting the
		// service.
		if (listener == null) {
			LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation,listener is null");
			return;
		}
		if(context == null) {
			LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation, context == null");
		}
		// This check comes before the service lookup, so non-main callers always get
		// onLocationFailed(1001).
		if(!LoggerFactory.getProcessInfo().isMainProcess()) {
			listener.onLocationFailed(NON_MAIN_PROCESS);
			LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation,non mainprocess");
			return;
		}
		initManagerService();
		// When the service is unavailable the method returns without calling the listener, so the
		// caller gets no callback at all.
		if(managerService == null) {
			LoggerFactory.getTraceLogger().info(TAG, "requestOnceLocation,managerService == null");
			return;
		}
		
		LBSLocationRequest req = new LBSLocationRequest();
		req.setIsHighAccuracy(isHighAccuracy);
		req.setCacheTimeInterval(cacheInterval);
		req.setTimeOut(timeOut);
		req.setNeedAddress(needAddress);
		req.setBizType(bizType);
		req.setNeedSpeed(needSpeed);
		req.setReGeoLevel(10);
		
		Map<String, Object> extraInfo = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(isH5)) {
			extraInfo.put("ISH5", isH5);
		}
		
		// Both flags are always put, as boxed Booleans, even when false. ISH5 is added only for a
		// non-empty value.
		extraInfo.put("EXTRA_INFO_LOCATION_LATEST", isFromStartH5Page);
		extraInfo.put("LOCATION_FROM_AMAP_APP", isFromAPP);
		req.setExtraInfo(extraInfo);
		// The adapter is not kept, so a one-shot request cannot be cancelled through
		// removeUpdatesContinuous.
		managerService.locationWithRequest(req, initOnLBSLocationListener(listener));
	}
	
	/**
	 * Builds a plain forwarder. The null checks let a null listener produce an adapter that
	 * silently drops callbacks.
	 */
	public OnLBSLocationListener initOnLBSLocationListener(final LBSLocationListener listener) {
		OnLBSLocationListener listenerImpl = new OnLBSLocationListener() {
			@Override
			public void onLocationUpdate(LBSLocation location) {
				if(listener != null) {
					listener.onLocationUpdate(location);
				}
			}
			
			@Override
			public void onLocationFailed(int errCode) {
				if(listener != null) {
					listener.onLocationFailed(errCode);
				}
			}
		};
		return listenerImpl;
	}

	@Override
	public LBSLocation getLocationFromSp(Context context) {
		// Returns null for a null context, for a missing latitude or longitude, or when any stored
		// number fails to parse. Accuracy is optional and stays unset when empty.
		if (context == null) {
			return null;
		}
		LBSCommonUtil.LocationSpModel model = LBSCommonUtil.getLocationSpModel(context);
		if(TextUtils.isEmpty(model.latitude) || TextUtils.isEmpty(model.longitude)) {
			return null;
		}
		try{
			LBSLocation location = new LBSLocation();
			location.setLatitude(Double.parseDouble(model.latitude));
			location.setLongitude(Double.parseDouble(model.longitude));
			location.setLocalTime(model.localTime);
			location.setLocationtime(model.locationTime);
			if(!TextUtils.isEmpty(model.accuracy)) {
				location.setAccuracy(Float.parseFloat(model.accuracy));
			}
			return location;
		}catch(Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG, "numberFormatException");
	    }
		return null;
		
	}

	@Override
	public void requestLocationUpdates(LBSLocationListener locationListener, boolean needAddress, long cacheInterval, Context context) {
		// The shorter overloads all use low accuracy and a null bizType.
		doRequestLocationUpdates(context, false, locationListener, cacheInterval, LOCATION_TIME_OUT, needAddress, null);
    }

	@Override
	public void requestLocationUpdates(Context context, LBSLocationListener locationListener) {
        doRequestLocationUpdates(context, false, locationListener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
	}

	@Override
	public void requestLocationUpdates(Context context, LBSLocationListener locationListener, boolean isFromAPP) {
		// Goes straight to requestOnceLocation so that isFromAPP can be set. It uses low accuracy,
		// no speed, and isFromStartH5Page false.
		requestOnceLocation(context, locationListener, null, "F", DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, false, false,false, isFromAPP);
	}

	@Override
	public void requestLocationUpdates(Context context, long cacheInterval, LBSLocationListener locationListener) {
		doRequestLocationUpdates(context, false, locationListener, cacheInterval, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
	}
	
	@Override
	public void requestLocationUpdates(Context context, boolean needAddress, LBSLocationListener locationListener) {
		doRequestLocationUpdates(context, false, locationListener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, IS_NEED_ADDRESS, null);
	}
	
	@Override
	public void requestLocationUpdates(Context context, LBSLocationListener locationListener, long timeout) {
		// Only the timeout differs from the defaults here.
		doRequestLocationUpdates(context, false, locationListener, DEFAULT_LOCATION_INTERVAL, timeout, IS_NEED_ADDRESS, null);
	}

	@Override
	public void requestLocationUpdates(LBSLocationListener locationListener, boolean needAddress, Context context) {
		doRequestLocationUpdates(context, false, locationListener, DEFAULT_LOCATION_INTERVAL, LOCATION_TIME_OUT, needAddress, null);
	}
	
	@Override
	public void requestLocationUpdatesContinuous(Context context, boolean autoUpload, long updateInterval, float distance, LBSLocationListener locationListener, String bizType) {
		// Defaults fromH5Page to false and isH5 to "F".
		requestLocationUpdatesContinuous(context, autoUpload, updateInterval, distance, locationListener, bizType, false, "F");
	}

	@Override
    public void requestLocationUpdatesContinuous(Context context, boolean autoUpload, long updateInterval, float distance,
            LBSLocationListener locationListener, String bizType, boolean fromH5Page, String isH5) {
		// updateInterval becomes callbackInterval and distance becomes minDistance, in
		// requestContinueLocation's parameter order.
		requestContinueLocation(context, locationListener, bizType, isH5, updateInterval, distance, autoUpload, fromH5Page);
    }

	@Override
	public LBSLocation getLastKnownLocation(Context context, LBSLocationRequest request) {
        // A non-main process cannot use the service. The location saved in preferences is passed
        // with the request through LBSCommonUtil.filterLastKnownLocation and then returned, and it
        // may be null.
        if (!LoggerFactory.getProcessInfo().isMainProcess()) {
            LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation, non mainprocess");
            LBSLocation location = getLocationFromSp(context);
            LBSCommonUtil.filterLastKnownLocation(request, location);
            return location;
        }
        initManagerService();
        if(managerService == null) {
			LoggerFactory.getTraceLogger().info(TAG, "getLastKnownLocation, managerService == null");
			return null;
		}
        return managerService.getLastKnownLocation(request);
	}

	@Override
	public LBSLocation getLastKnownLocation(Context context) {
		// A null request is passed on unchanged to the two-argument overload.
		return getLastKnownLocation(context, null);
	}
}
