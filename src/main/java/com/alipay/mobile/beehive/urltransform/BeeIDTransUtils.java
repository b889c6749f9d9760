package com.alipay.mobile.beehive.urltransform;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMToolLocalId;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.process.H5EventHandler;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.util.H5Utils;

public class BeeIDTransUtils {

     /**
	  * 将URL由于播放器接入，进行信息补充
	  */
	public static PlayerCoreInfo generateCoreInfo( String url, int playerType) {

		// Starts as the caller's url and playerType with needUps true; later branches only
		// overwrite fields, so an input matching no prefix (for example an rtsp address) comes
		// back unchanged.
		PlayerCoreInfo result = new PlayerCoreInfo(url, playerType);
			
		// Resource ids get type 1 even when every lookup below fails; type 3 is set only once a
		// usable path or http address is found.
		if (url.startsWith("https://resource/")) { //本地视频
			result.type = 1;
			{
				ConfigService configService =(ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
						.findServiceByInterface(ConfigService.class.getName());

				// A missing ConfigService and an empty value both mean true, so the new-core
				// lookups run by default; parseBoolean gives false for any text other than true in
				// any letter case.
				String val = (configService ==null ? "true" : configService.getConfig("enableNewCoreWhenPlayingLocalIdOrDJangoId"));
				if (TextUtils.isEmpty(val)) {
					val = "true";
				}

				boolean useNewCore = true;

				try {
					useNewCore = Boolean.parseBoolean(val);
				} catch (Exception e) {
					LogUtils.logError("BeeVideoPlayerViewWrapper", e);
				}

				LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, key=enableNewCoreWhenPlayingLocalIdOrDJangoId, val=" + val
						+ ", newCore=" + useNewCore);

				// Resource ids never need UPS, whatever the lookups below return.
				result.needUps = false;
				LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, local resource, vid=" + url);
				String newVid = url.replace("https://resource/", "");

				if (!TextUtils.isEmpty(newVid)) {
					if (newVid.endsWith(".video")) {
						newVid = newVid.replace(".video", "");
					} else if (newVid.endsWith(".image")) {
						newVid = newVid.replace(".image", "");
					}

					result.url = newVid;
				}
				LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, after trim, newVid=" + newVid);

				// With the new core turned off by config, the trimmed id itself is the result,
				// with type 1.
				if (!TextUtils.isEmpty(newVid) && useNewCore) {
					if (newVid.startsWith("apml")) {
						//本地ID
						LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, is LocalId");
						String localPath = decodeLocalId(newVid);

						LogUtils.logWarn("BeeVideoPlayerViewWrapper", "generateCoreInfo, call ipc, path=" + localPath);

						if (!TextUtils.isEmpty(localPath) && (localPath.startsWith("/") || localPath.startsWith("file://"))) {
							//去掉前缀
							if (localPath.startsWith("file://")) {
								localPath = localPath.replace("file://", "");

								LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, trim file://, localPath=" + localPath);
							}

							result.url = localPath;
							result.type = 3;
						}
					} else {
						//可能是 DJangoID
						if (newVid.contains("|")) {
							// Keeps only the text before the first bar, so abc|xyz becomes abc; a
							// leading bar yields an empty id and skips all lookups.
							newVid = newVid.substring(0, newVid.indexOf("|"));
							LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, DJangoId, newVid=" + newVid);
						}

						if (!TextUtils.isEmpty(newVid)) {
							//以同步方式获取本地ID的播放地址
							String localPath = getVideoPathById(newVid);

							LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, after getVideoPathById, localPath=" + localPath);

							// A local copy wins over the remote address; only a path starting with
							// / counts as local.
							if (!TextUtils.isEmpty(localPath) && localPath.startsWith("/")) {
								result.url = localPath;
								result.type = 3;
							} else {
								//获取远程ID的播放地址
								APMultimediaVideoServiceProtocol yunVideoProtocol =
										(MultimediaVideoService) MicroServiceUtil.getMicroService(MultimediaVideoService.class);

								if (yunVideoProtocol != null) {
									try {
										String url2 = yunVideoProtocol.buildUrl(newVid, null);
										LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo, call buildUrl, url=" + url2);
										// buildUrl is called without options; a result not
										// starting with http is dropped, as is a thrown exception,
										// leaving the trimmed id.
										if (!TextUtils.isEmpty(url2) && url2.startsWith("http")) {
											result.url = url2;
											result.type = 3;
										}
									} catch (Exception e) {
										LogUtils.logError("BeeVideoPlayerViewWrapper", e);
									}
								}
							}
						}
					}
				}
			}
		} else if (url.startsWith("http") || url.startsWith("rtmp") || url.startsWith("/") || url.startsWith("file")) {
			result.needUps = false;
			//去掉前缀
			if (url.startsWith("file://")) {
				result.url = url.replace("file://", "");
			}
		}

		LogUtils.logDebug("BeeVideoPlayerViewWrapper", "generateCoreInfo finished, info=" + result);

		return result;
	}


	private static String decodeLocalId(String id) {
		String type = null;
		// In a tiny process the lookup goes through the H5IpcServer proxy obtained from
		// H5EventHandlerService; elsewhere APMToolService is called directly.
		if (H5Utils.isInTinyProcess()) {
			H5EventHandler handlerService = (H5EventHandlerService) MicroServiceUtil.getMicroService(H5EventHandlerService.class);
			if (handlerService != null) {
				try {
					H5IpcServer ipcProxy = handlerService.getIpcProxy(H5IpcServer.class);
					if (ipcProxy != null) {
						type = ipcProxy.decodeToPath(id);
					}
				} catch (Throwable e) {
					LogUtils.logError("BeeVideoPlayerViewWrapper", e);
				}
			}

		} else {
			APMToolLocalId apmToolService = (APMToolService) MicroServiceUtil.getMicroService(APMToolService.class);
			if (apmToolService != null) {
				type = apmToolService.decodeToPath(id);
				LogUtils.logDebug("BeeVideoPlayerViewWrapper", "localId :" + id + " path:" + type);
			} else {
				LogUtils.logError("BeeVideoPlayerViewWrapper", "apmToolService ==null ");
			}
		}

		return type;
	}

	/**
	 * 同步方式获取视频路径
	 */
	private static String getVideoPathById(String djangoId) {
		// Synchronously returns a local path for the id; a missing service or an exception inside
		// either call is logged and yields null.
		LogUtils.logDebug("BeeVideoPlayerViewWrapper", "getVideoPathById, djangoId=" + djangoId);
		String videoPath = null;

		// Same process split as decodeLocalId: IPC proxy in a tiny process, MultimediaVideoService
		// otherwise.
		if (H5Utils.isInTinyProcess()) {
			H5EventHandler handlerService = (H5EventHandlerService) MicroServiceUtil.getMicroService(H5EventHandlerService.class);
			if (handlerService != null) {
				try {
					H5IpcServer ipcProxy = handlerService.getIpcProxy(H5IpcServer.class);
					if (ipcProxy != null) {
						videoPath = ipcProxy.getVideoPathById(djangoId);
						LogUtils.logDebug("BeeVideoPlayerViewWrapper", "getVideoPathById throw IPC, path=" + videoPath);
					}
				} catch (Throwable e) {
					LogUtils.logError("BeeVideoPlayerViewWrapper", e);
				}
			}
		} else {
			APMultimediaVideoServiceProtocol localVideoProtocol =
					(MultimediaVideoService) MicroServiceUtil.getMicroService(MultimediaVideoService.class);

			if (localVideoProtocol != null) {
				try {
					videoPath = localVideoProtocol.getVideoPathById(djangoId);
					LogUtils.logDebug("BeeVideoPlayerViewWrapper", "getVideoPathById, path=" + videoPath);
				} catch (Throwable e) {
					LogUtils.logError("BeeVideoPlayerViewWrapper", e);
				}
			}
		}

		return videoPath;
	}

	/**
	 * 播放信息类
	 */
	public static class PlayerCoreInfo {
		public String url; //播放源地址
		/**
		 * Values set in this class: 1 for a resource id, 3 once resolved to a path or http
		 * address; otherwise the caller's playerType.
		 */
		public int type; //播放源类型
		/**
		 * Cleared by generateCoreInfo for resource ids and for direct network or file sources.
		 */
		public boolean needUps; // 是否需要UPS处理

		public PlayerCoreInfo(String url, int type) {
			this.url = url;
			this.type = type;
			this.needUps = true;
		}

		@Override
		public String toString() {
			// Used by the final debug log of generateCoreInfo.
			final StringBuilder sb = new StringBuilder("PlayerCoreInfo{");
			sb.append("url='").append(url).append('\'');
			sb.append(", type=").append(type);
			sb.append(", needUps=").append(needUps);
			sb.append('}');
			return sb.toString();
		}
	}
	
}
