/*
 * Sends share requests through the WeChat Open SDK. It can send a link or text with an optional
 * thumbnail (shareToWX and its two scene wrappers), plain text (sendText), a web page object built
 * from text with a thumbnail (sendTextAndImg), or an image downloaded from a URL (sendHttpImage).
 * Each send creates a fresh IWXAPI, checks that WeChat is installed, registers the app id, wraps a
 * WXMediaMessage in a SendMessageToWX.Req and sends it. Exceptions are printed and swallowed, so
 * callers get no error back. For the image path, WorkingThread downloads and decodes the image,
 * and handler builds and sends the request using the api and url fields set by sendHttpImage.
 */
package com.torvevo.pandatv.ui.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvevo.pandatv.utils.ImageLoaderInterface;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

	/**
	 * 微信工具类
	 *
	 **/
	@SuppressLint("HandlerLeak")
	public class WeChatUtil implements ImageLoaderInterface{

		// APPID请填写你使用微信SDK时对应的id
		private String appId = null;
		/**
		 * Context
		 */
		private Context context = null;

		/**
		 * WEIXIN API
		 */
		private IWXAPI api = null;

		/**
		 * 下载图片的地址
		 */
		private String url = null;
		
		/**
		 * The only code handler acts on; any other message goes to the default Handler behaviour.
		 */
		private static final int MSG_FINISH_DOWNLOAD = 1;
		
		/**
		 * The no-arg Handler binds to the looper of the thread constructing WeChatUtil, so the
		 * image request is built and sent there, not on WorkingThread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_FINISH_DOWNLOAD:
					try {
						Bitmap bmp = (Bitmap) msg.obj;
						WXImageObject imageObject = new WXImageObject(bmp);			
						// The image message carries the downloaded bitmap; it also feeds the
						// thumbnail.
						Log.i("===========WX=============",url );
						WXMediaMessage wxmsg = new WXMediaMessage();
						wxmsg.mediaObject = imageObject;
						// The thumbnail is a 150x150 scaled copy. The source is recycled only when
						// createScaledBitmap returned a different object, since it returns the
						// source itself when the size already matches.
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
								true);
						if (bmp != null && bmp != thumbBmp && !bmp.isRecycled()) {
							bmp.recycle();
						}
						wxmsg.thumbData = bmpToByteArray(thumbBmp);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("img");
						req.message = wxmsg;
						// This path takes the scene field from the constructor; shareToWX takes
						// the scene as a parameter instead.
						req.scene=scene;
						if (!api.sendReq(req)) {
							throw new Exception("发送请求失败!");
						}
						System.out.println("分享图片成功, 地址：" + url);
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// finally unregisters even when building or sending failed.
						api.unregisterApp();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}

			}
		};
		/**
		 * Default scene for sendText, sendTextAndImg and the download path; the int constructor
		 * replaces it.
		 */
		private int scene=SendMessageToWX.Req.WXSceneSession;
		public WeChatUtil(Context context,int scene) {
			this(context, "YOUR_WECHAT_APP_ID");
			this.scene=scene;
		}

		public WeChatUtil(Context context,String appId) {
			this.context = context;
			this.appId = appId;
		}

		/**
		 * 将图片压缩为PNG字节数组
		 */
		public static byte[] bmpToByteArray(Bitmap bmp) {
			// PNG is lossless, so the quality value 100 has no effect.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			return stream.toByteArray();
		}

		/**
		 * 采用异步线程下载图片，下载完成后分享到微信
		 * 
		 * @param url
		 */
		public void sendHttpImage(String url) {
			// Kept on the instance for the handler's log lines; the thread receives its own copy.
			this.url = url;
			api = WXAPIFactory.createWXAPI(context, appId);

			try {
				boolean wxInstall = api.isWXAppInstalled();
				if (!wxInstall) {
					throw new Exception("微信未安装!");
				}

				// The download thread starts only after the install and registration checks pass;
				// otherwise the exception is printed and nothing is downloaded.
				if (!api.registerApp(appId)) {
					throw new Exception("微信API注册失败!");
				}

				WorkingThread t = new WorkingThread(url);
				t.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		class WorkingThread extends Thread {
			private String url = null;

			public WorkingThread(String url) {
				this.url = url;
			}

			@Override
			public void run() {
				try {
					// Network I/O runs on this background thread; the stream is closed even when
					// decoding throws.
					InputStream in = new URL(url).openStream();
					Bitmap bmp;
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					
					// decodeStream returns null for data it cannot decode, and then no message is
					// posted, so nothing is sent.
					if (bmp != null) {
						Message msg = handler.obtainMessage(MSG_FINISH_DOWNLOAD);
						msg.obj = bmp;
						handler.sendMessage(msg);
					} else {
						throw new Exception("图片解码失败!");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		private String buildTransaction(final String type) {
			// Appends the current time in milliseconds to the type: "web" at 12345 ms gives
			// "web12345"; a null type gives just the digits.
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
					+ System.currentTimeMillis();
		}

		/**
		 * 发送文本消息到微信
		 * 
		 * @param text
		 */
		public void sendText(String text) {
			api = WXAPIFactory.createWXAPI(context, appId);

			try {
				boolean wxInstall = api.isWXAppInstalled();
				if (!wxInstall) {
					throw new Exception("微信未安装!");
				}

				if (!api.registerApp(appId)) {
					throw new Exception("微信API注册失败!");
				}

				WXTextObject textObj = new WXTextObject();
				textObj.text = text;

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = text;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				req.scene = this.scene;

				if (!api.sendReq(req)) {
					System.out.println("短消息发送失败！");
				}

				// Skipped when an exception is thrown above, since it sits inside the try.
				api.unregisterApp();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		/**
		 * 发送文本消息和图片到微信
		 * 
		 * @param text
		 */
		public void sendTextAndImg(String text,Bitmap bmp) {

			try {
				api = WXAPIFactory.createWXAPI(context, appId);

				boolean wxInstall = api.isWXAppInstalled();
				if (!wxInstall) {
					throw new Exception("微信未安装!");
				}

				if (!api.registerApp(appId)) {
					throw new Exception("微信API注册失败!");
				}

				new WXTextObject(text);
				new WXImageObject(bmp);
				// The object that is sent is a web page object whose link is the text argument;
				// the description also carries the text.
				WXWebpageObject webObj = new WXWebpageObject(text);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webObj;
				msg.title = "Will be ignored";
				msg.description = text;
				
				// 100x100 thumbnail. bmp must be non-null, or createScaledBitmap throws and the
				// catch prints the error.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100,
						true);
				msg.thumbData = bmpToByteArray(thumbBmp);
				// Recycles the caller's bitmap, so the caller cannot draw or reuse it after this
				// call.
				bmp.recycle();

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				req.scene = this.scene;
				if (!api.sendReq(req)) {
					System.out.println("短消息发送失败！");
				}

				api.unregisterApp();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		/**
		 * Both scene wrappers pass their scene explicitly, so the scene field set in the
		 * constructor does not apply.
		 */
		public void shareToWXSceneSession(String text,String shareUrl,Bitmap bmp){
			shareToWX(text,shareUrl,bmp,SendMessageToWX.Req.WXSceneSession);
		}
		
		public void shareToWXSceneTimeline(String text,String shareUrl,Bitmap bmp){
			shareToWX(text,shareUrl,bmp,SendMessageToWX.Req.WXSceneTimeline);
		}
		
		public void shareToWX(String text,String shareUrl,Bitmap bmp,int scene) {
			try {
				api = WXAPIFactory.createWXAPI(context, appId);

				boolean wxInstall = api.isWXAppInstalled();
				if (!wxInstall) {
					throw new Exception("微信未安装!");
				}

				if (!api.registerApp(appId)) {
					throw new Exception("微信API注册失败!");
				}

				WXMediaMessage msg = new WXMediaMessage();
				// A non-null shareUrl produces a link message; with null the text alone is sent as
				// a text object.
				if(shareUrl!=null){
					WXWebpageObject webObj = new WXWebpageObject(shareUrl);
					msg.mediaObject = webObj;
				}else{
					WXTextObject textObj = new WXTextObject();
					textObj.text = text;
					msg.mediaObject = textObj;

				}

				msg.title = text;
				msg.description = text;
				// Without a bitmap no thumbData is set; unlike sendTextAndImg, this method does
				// not recycle the caller's bitmap.
				if(bmp!=null){
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100,
							true);
					msg.thumbData = bmpToByteArray(thumbBmp);
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("web");
				req.message = msg;
				req.scene = scene;
				// A false result is only printed; unregisterApp still runs.
				if (!api.sendReq(req)) {
					System.out.println("短消息发送失败！");
				}

				api.unregisterApp();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
