/*
 * Holds one process-wide analytics context (channel code, app id and version, client IP, device
 * id) and adds it to each event before passing the event to a host-supplied UtEventSender. init2
 * stores the context and sender. When a sender is given, it also initializes UtHelperProxy with an
 * adapter that forwards that helper's calls to the same sender. commitEvent, register2 and
 * commitCounter add fixed keys to the caller's map or set in place and then delegate; they do
 * nothing while no non-null sender has been set.
 */
package com.youku.playerservice.statistics.proxy;

import android.text.TextUtils;

import com.youku.upsplayer.util.UtHelperProxy;

import java.util.Map;
import java.util.Set;

public class UtProxy {
	/**
	 * The single instance is created once, when getInstance first touches this holder class.
	 */
	private static final class InstanceHolder {
		private static final UtProxy instance = new UtProxy();
	}

	public interface UtEventSender {
		public void sendEvent2(Map<String, String> args);

		public void commit2(Map<String, String> args,
				Map<String, Double> argsD);

		public void register3(Set<String> s, Set<String> s2);
	}

	/**
	 * Static and only read in the shown code, so commitEvent always sends event_id "19999".
	 */
	private static int eventId = 19999;
	private String ccode = "";
	private String appId = "";
	private String appVersion = "";
	/**
	 * These defaults stay in place when init2 receives an empty client IP or device id.
	 */
	private String clientIp = "127.0.0.1";
	private String utdid = "VKSObXAfTVQDAEb5aMBUVHxC";
	private UtEventSender sender;

	private UtProxy() {
	}

	public static UtProxy getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Passing a null sender clears the stored one, which turns every later commit or register into
	 * a no-op and skips UtHelperProxy setup. UtHelperProxy gets the parameters exactly as passed,
	 * not the fallback values kept in the fields.
	 */
	public final void init2(String ccode, String appId, String appVersion,
			String clientIp, String utdid, UtEventSender sender) {
		this.ccode = ccode;
		this.appId = appId;
		this.appVersion = appVersion;
		if (!TextUtils.isEmpty(clientIp)) {
			this.clientIp = clientIp;
		}
		if (!TextUtils.isEmpty(utdid)) {
			this.utdid = utdid;
		}
		this.sender = sender;
		if (this.sender != null) {
			UtHelperProxy.getInstance().init(ccode, appId, appVersion, clientIp,
					utdid, new UtHelperProxy.UtEventSender() {

						@Override
						public final void sendEvent(Map<String, String> args) {
							// The adapter reads the field at call time, so a later init2 with
							// another sender redirects this forwarding.
							if (UtProxy.this.sender != null) {
								UtProxy.this.sender.sendEvent2(args);
							}
						}

						@Override
						public final void commit(Map<String, String> args,
								Map<String, Double> argsD) {
							if (UtProxy.this.sender != null) {
								UtProxy.this.sender.commit2(args, argsD);
							}
						}

						@Override
						public final void register(Set<String> s, Set<String> s2) {
							if (UtProxy.this.sender != null) {
								UtProxy.this.sender.register3(s, s2);
							}
						}
					});
		}
	}

	/**
	 * Writes into the caller's map, overwriting any existing values under these keys; app_key is
	 * stored as null and arg3 is always "0".
	 */
	public final void commitEvent(String pageName, String eventName,
			String arg2, Map<String, String> data) {
		if (this.sender != null) {
			data.put("ccode", this.ccode);
			data.put("app_id", this.appId);
			data.put("app_version", this.appVersion);
			data.put("client_ip", this.clientIp);
			data.put("utdid", this.utdid);
			data.put("app_key", null);
			data.put("page_name", pageName);
			data.put("event_id", String.valueOf(eventId));
			data.put("event_name", eventName);
			data.put("arg2", arg2);
			data.put("arg3", "0");
			this.sender.sendEvent2(data);
		}
	}

	/**
	 * Adds ten fixed dimension names to the first set, which the set ignores if already present,
	 * and passes the second set through unchanged.
	 */
	public final void register2(Set<String> dimensions, Set<String> measures) {
		if (this.sender != null) {
			dimensions.add("ccode");
			dimensions.add("page");
			dimensions.add("monitor_point");
			dimensions.add("event_id");
			dimensions.add("app_id");
			dimensions.add("app_version");
			dimensions.add("client_ip");
			dimensions.add("utdid");
			dimensions.add("count");
			dimensions.add("noise");
			this.sender.register3(dimensions, measures);
		}
	}

	/**
	 * Stamps the keys that register2 declares, with event_id "65503", count "1" and noise "0",
	 * onto the caller's stringData; doubleData is forwarded untouched.
	 */
	public final void commitCounter(String page, String monitorPoint,
			Map<String, String> stringData, Map<String, Double> doubleData) {
		if (this.sender != null) {
			stringData.put("page", page);
			stringData.put("monitor_point", monitorPoint);
			stringData.put("event_id", "65503");
			stringData.put("ccode", this.ccode);
			stringData.put("app_id", this.appId);
			stringData.put("app_version", this.appVersion);
			stringData.put("client_ip", this.clientIp);
			stringData.put("utdid", this.utdid);
			stringData.put("count", "1");
			stringData.put("noise", "0");
			this.sender.commit2(stringData, doubleData);
		}
	}

	/**
	 * Returns the default id until init2 receives a non-empty one.
	 */
	public final String getUtdid() {
		return this.utdid;
	}
}
