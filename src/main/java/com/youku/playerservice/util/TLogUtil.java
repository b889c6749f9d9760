/*
 * Builds player-error log lines for the play flow and sends every line through log at error level
 * under one tag. Each error line starts with a network label from describeNetwork. That method
 * checks whether a network is available, then checks for Wi-Fi, then maps the telephony network
 * type to a 2G, 3G or 4G label.
 */
package com.youku.playerservice.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.youku.player.util.Logger;

public class TLogUtil {
	/**
	 * Logged on its own line after each player error report.
	 */
	private static String userIp = "";
	
    public static void log(String msg) {
    	Logger.e("YKPlayer.PlayFlow", msg);
    }
    
    /**
     * Returns a label ending in a comma so it can lead a log line. An exception while reading the
     * mobile type falls back to the same label used when there is no network.
     */
    private static String describeNetwork(Context context) {
    	if (Util.isNetworkAvailable(context)) {
			if (Util.isWifi(context)) {
				return " wifi网络，";
			} else {
				try {
					return getMobileNetworkType(context);
				} catch (Exception e) {
					e.printStackTrace();
					
					return "没有网络，";
				}
			}
		}
		
		return "没有网络，";
    }
    
    /**
     * An ip of -1 means no server value is known, so only the what and extra codes are logged. Any
     * other value is logged raw and also through formatCdnIp, which receives extra as its code.
     */
    public static void logPlayerError(Context context, String videoId, int what, int extra, int ip) {
    	if (ip != -1) {
			log(describeNetwork(context) +", " 
				+ videoId 
				+ ", what="+ what 
				+ "， extra="+ extra 
				+ "， msg(ip) ="+ ip + ", cdnip ="+ formatCdnIp(extra, ip));
		} else {
			log(describeNetwork(context) +", " 
				+ videoId 
				+ ", what="+ what 
				+ "， extra="+ extra);
		}
    	
    	log("用户IP：" + userIp);
    }

    /**
     * Gives dotted form only for a code in [30000, 40000) or equal to 11010. For example, code
     * 30005 converts, while 20000 prints the plain integer. A conversion exception also falls back
     * to the integer.
     */
    private static String formatCdnIp(int what, int ip) {
		try {
			if ((what >= 30000 && what < 40000) || what == 11010) {
				return PlayerUtil.intToIp(ip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return String.valueOf(ip);
	}
    
	/**
	 * Types not listed give the unknown-mobile label, and a null TelephonyManager gives a failure
	 * label.
	 */
	private static String getMobileNetworkType(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager == null) {
			return "获取移动网络状态失败，";
		}
		
		int networkType = telephonyManager.getNetworkType();
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G网络，";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G网络，";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G网络，";
		default:
			return "未知移动网络，";
		}
	}
}
