/*
 * Static entry point to the speed-video SDK. Each on* event method logs, wraps an EventType plus
 * the context and any extra arguments in a MessageBuilder message, and sends it to
 * EventDispatcher's handler, so the event is handled later on that handler's thread rather than
 * inside the call. The set* methods write SVConfig's static fields, which take effect wherever
 * that code next reads them. SDKInit delegates to SDKInitializer, and uploads go straight to
 * UploadService with a caller-supplied address.
 */
package mlab.android.speedvideo.sdk;

import android.content.Context;
import android.util.Log;

import mlab.android.speedvideo.sdk.a.AppKeyAuthenticator;
import mlab.android.speedvideo.sdk.a.SDKInitializer;
import mlab.android.speedvideo.sdk.d.EventDispatcher;
import mlab.android.speedvideo.sdk.d.EventType;
import mlab.android.speedvideo.sdk.upload.MessageBuilder;
import mlab.android.speedvideo.sdk.upload.UploadService;

public class SpeedSDKAgent {

	private static final String TAG = SpeedSDKAgent.class.getName();
	
	public static void SDKInit(Context context) {
		SDKInitializer.init(context);
		Log.d(TAG, "SpeedSDKAgent SDKInit");
	}

	/**
	 * result must be non-null, since its JSON is fetched for the log line and again for the
	 * upload.
	 */
	public static void UploadTestResultToServerInBackground(Context context, SVVideoResult result,String virtualUrl) {
		Log.d(TAG, "SpeedSDKAgent UploadTestResultToServerInBackground to Server:"+virtualUrl+", jsonResult: "+result.getUploadJsonContent());
		UploadService.upload(result.getUploadJsonContent(),virtualUrl);
	}

	public static void onInitBufferStart(Context context) {
		Log.d(TAG, "SpeedSDKAgent onInitBufferStart ");
		// A failed AppKey check is only logged, and the init-buffer event is still dispatched.
		if (!AppKeyAuthenticator.authenticate(context)) {
			Log.e(TAG, "Authentication AppKey failed");
		}
		MessageBuilder builder = new MessageBuilder(
				EventType.ON_INIT_BUFFER_START, context);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	public static void onPlayStart(Context context) {
		Log.d(TAG, "SpeedSDKAgent onPlayStart ");
		MessageBuilder builder = new MessageBuilder(EventType.ON_PLAY_START,
				context);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	public static void onRebufferEnd(Context context) {
		Log.d(TAG, "SpeedSDKAgent onRebufferEnd ");
		MessageBuilder builder = new MessageBuilder(EventType.ON_REBUFFER_END,
				context);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	/**
	 * The stall duration, logged as milliseconds, and the stall count travel in the message.
	 */
	public static void onRebufferInfo(Context context, long rebufferDuration,
			int stallingCount) {
		Log.d(TAG, "SpeedSDKAgent onRebufferInfo, rebufferDuration:"
				+ rebufferDuration + "ms, stallingCount:" + stallingCount);
		MessageBuilder builder = new MessageBuilder(
				EventType.ON_REBUFFER_INFO, context, rebufferDuration,
				stallingCount);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	public static void onRebufferStart(Context context) {
		Log.d(TAG, "SpeedSDKAgent onRebufferStart ");
		MessageBuilder builder = new MessageBuilder(EventType.ON_REBUFFER_START,
				context);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	public static void onTriggerNetworkinfoEvent(Context context, String eventName) {
		Log.d(TAG, "SpeedSDKAgent onTriggerNetworkinfoEvent eventName: "+eventName);
		MessageBuilder builder = new MessageBuilder(
				EventType.ON_TRIGER_NETWORKINFO_EVENT, context, eventName);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	/**
	 * The callback is carried inside the message to the dispatcher.
	 */
	public static void onVideoComplete(Context context,SVResCallback callback) {
		Log.d(TAG, "SpeedSDKAgent onVideoComplete ");
		MessageBuilder builder = new MessageBuilder(
				EventType.ON_VIDEO_COMPLETE, context,callback);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	public static void onVideoInitInfo(Context context,SVInitInfo sVInitInfo) {
		// sVInitInfo must be non-null because its toString() is called for logging.
		Log.d(TAG, "SpeedSDKAgent onVideoInitInfo "+sVInitInfo.toString());
		MessageBuilder builder = new MessageBuilder(
				EventType.ON_VIDEO_INIT_INFO, context,sVInitInfo);
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	public static void onVideoTestStateReset(Context context) {
		Log.d(TAG, "SpeedSDKAgent onVideoTestStateReset");
		// Each reset sends a new VideoStateResetInfo instance.
		MessageBuilder builder = new MessageBuilder(
				EventType.ON_VIDEO_STATE_RESET, context,new VideoStateResetInfo());
		EventDispatcher.getInstance().getHandler().sendMessage(builder.build());
	}

	public static void setDataUpload(boolean dataUpload) {
		SVConfig.ENABLE_DATA_UPLOAD = dataUpload;
		Log.d(TAG, "SpeedSDKAgent setDataUpload " + dataUpload);
	}

	public static void setDataUploadToAlternateServer(boolean status, String alternateIp){
		// Passing null db and table leaves the current DB_NAME and DB_TABLE_NAME in place.
		setDataUploadToAlternateServer(status,alternateIp,null,null);
	}

	public static void setDataUploadToAlternateServer(boolean status, String alternateIp,String db,String dbTable) {
		if(alternateIp == null || !alternateIp.startsWith("http")) {
			Log.e(TAG, "SpeedSDKAgent setDataUploadToAlternateServer server address format error: "+alternateIp);
		} else {
			SVConfig.ENABLE_DATA_UPLOAD_TO_ALTERNATE_IP = status;
			SVConfig.ALTERNATE_SERVER_ADDRESS = alternateIp;
			// Null or empty db and dbTable keep the existing values, so only non-empty names
			// override the defaults.
			if(db != null && !db.equals(""))
				SVConfig.DB_NAME = db;
			if(dbTable != null && !dbTable.equals(""))
				SVConfig.DB_TABLE_NAME = dbTable;
			Log.d(TAG, "SpeedSDKAgent setDataUploadToAlternateIp:" + status
					+ ", " + alternateIp+", "+db+", "+dbTable);
		}
	}
	
	/**
	 * Each of these setters overwrites one SVConfig flag and logs the new value.
	 */
	public static void setEnableBaiduLocation(boolean boo){
		SVConfig.ENABLE_BAIDU_LOCATION = boo;
		Log.d(TAG, "SpeedSDKAgent setEnableBaiduLocation " + boo);
	}

	public static void setEnableDataFilter(boolean boo){
		SVConfig.ENABLE_DATA_FILTER = boo;
		Log.d(TAG, "SpeedSDKAgent setEnableDataFilter " + boo);
	}

	public static void setEnableFirstReachableHop(boolean boo) {
		SVConfig.ENABLE_FIRST_REACHABLE_HOP_MEASURE = boo;
		Log.d(TAG, "SpeedSDKAgent setEnableFirstReachableHop " + boo);
	}

	public static void setEnableUserIMSIObtain(boolean boo) {
		SVConfig.ENABLE_USER_IMSI_DATA_OBTAIN = boo;
		Log.d(TAG, "SpeedSDKAgent setEnableUserIMSIObtain: " + boo);
	}
	
	public static void setEnableGPSLocation(boolean boo) {
		SVConfig.ENABLE_GPS_LOCATION = boo;
		Log.d(TAG, "SpeedSDKAgent setEnableGPSLocation " + boo);
	}
}
