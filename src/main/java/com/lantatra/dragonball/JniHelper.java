/*
 * Static entry points for native code. Device queries delegate to Utils and return at once. UI
 * actions are packed into a Message for DragonballMain's handler so they run on the UI thread, and
 * are dropped silently while DragonballMain.activity is null. Results come back later through
 * native callbacks such as nativeSelectPhoto and DragonballMain's native login methods.
 */
package com.lantatra.dragonball;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/*
 * jni部分
 */
public class JniHelper {

	/**
	 * @return 外部SD卡的目录
	 */
	public static String getExternalPath() {
		return Utils.getExternalPath();
	}

	/**
	 * 得到机器码(mac地址)。
	 * @return  机器码(mac地址)。
	 */
	public static String getMacAddress() {
		// Empty string, not null, when no activity exists yet.
		String mac = "";
		if (DragonballMain.activity != null) {
			mac = Utils.getMacAddress(DragonballMain.activity);
		}
		return mac;
	}

	/**
	 * 得到手机品牌
	 * @return 手机品牌
	 */
	public static String getPhoneBrand() {
		return Utils.getPhoneBrand();
	}

	/**
	 * 得到手机型号
	 * @return 手机型号
	 */
	public static String getPhoneModel() {
		return Utils.getPhoneModel();
	}

	/**
	 * 点击图片时的回调函数,Note:该函数要在UI线程中引用，所以将函数的操作封装到Handler.handleMessage()中.
	 * @param photoName		要展示的图片文件名
	 */
	public static void onAlbumClick(String photoName) {
		if (null == DragonballMain.activity) {
			return;
		}
		Handler handler = DragonballMain.activity.handler;
		Message msg = handler.obtainMessage();
		// 2 selects the album request in DragonballMain's handler; onPhotoClick sends 1 for the
		// other branch.
		msg.what = 2;
		msg.obj = photoName;
		handler.sendMessage(msg);
	}
	/**
	 * 点击图片时的回调函数,Note:该函数要在UI线程中引用，所以将函数的操作封装到Handler.handleMessage()中.
	 * @param photoName		要展示的图片文件名
	 */
	public static void onPhotoClick(String photoName) {
		if (DragonballMain.activity == null) {
			return;
		}
		Handler handler = DragonballMain.activity.handler;
		Message msg = handler.obtainMessage();
		msg.what = 1;
		msg.obj = photoName;
		handler.sendMessage(msg);
	}

	/**
	 * 得到IMEI手机码
	 * @return IMEI手机码
	 */
	public static String getImei() {
		return Utils.getImei();
	}
	
	/**
	 * 启用WebView,将网页载入WebView
	 * @param url	url地址
	 * @param x		起始点x坐标
	 * @param y		起始点y坐标
	 * @param width	WebView的宽
	 * @param height  WebView的高
	 */
	public static void showWebView(String url, int x, int y, int width,
			int height) {
		if (DragonballMain.activity != null) {
			// Keys must match those the handler reads in its SHOW_WEBVIEW case; x and y become the
			// left and top margins.
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putInt("x", x);
			bundle.putInt("y", y);
			bundle.putInt("width", width);
			bundle.putInt("height", height);

			Message msg = DragonballMain.activity.handler.obtainMessage();
			msg.what = DragonballMain.SHOW_WEBVIEW;
			msg.setData(bundle);
			DragonballMain.activity.handler.sendMessage(msg);
		}
	}
	
	/**
	 * 关闭WebView
	 */
	public static void closeWebview() {
		if (DragonballMain.activity != null) {
			Message msg = DragonballMain.activity.handler.obtainMessage();
			msg.what = DragonballMain.CLOSE_WEBVIEW;
			DragonballMain.activity.handler.sendMessage(msg);
		}
	}
	
	/**
	 * 更新客户端
	 * @param url	下载url地址
	 * @param flag	更新方式:1为弹出更新对话框,其他值为打开url.
	 */
	public static void update(String url, int flag) {
		if (DragonballMain.activity != null) {
			Message msg = DragonballMain.activity.handler.obtainMessage();
			// update(url, 1) shows the update dialog; update(url, 0) or any other flag opens url
			// through Utils.openUrl.
			if (flag == 1) {
				msg.what = DragonballMain.UPDATE_DIRECTOR;
			} else {
				msg.what = DragonballMain.UPDATE_INTERFACE;
			}
			msg.obj = url;
			DragonballMain.activity.handler.sendMessage(msg);
		}
	}
	/**
	 * 登陆多酷
	 */
	public static void accoundLogin() {
		if (DragonballMain.activity != null) {
			Message msg = DragonballMain.activity.handler.obtainMessage();
			msg.what = DragonballMain.ACCOUNDLOGIN;
			DragonballMain.activity.handler.sendMessage(msg);
		}
	}
	
	/**
	 * 充值
	 */
	public static void rechargeDB(String strOrdID,// 订单号
			String strData,
			String productId,// 商品ID
			String productName, int iRmb, int icount) {
		if (DragonballMain.activity != null) {
			// Bundle keys must match the names the handler's RECHARGEDB case reads before calling
			// showRechargeAlert.
			Bundle bundle = new Bundle();
			bundle.putInt("rmb", iRmb);
			bundle.putString("ordid", strOrdID);
			bundle.putString("data", strData);

			Message msg = DragonballMain.activity.handler.obtainMessage();
			msg.what = DragonballMain.RECHARGEDB;
			msg.setData(bundle);
			DragonballMain.activity.handler.sendMessage(msg);
		}
	}
	
	/**
	 * 返回充值状态
	 * @return	充值状态
	 */
	public static boolean getRechargeStatu()
	{
		// Consumes the flag, so a call right after a false result returns true.
		return DragonballMain.getRechargeStatu();
	}

	/**
	 * The handler calls this with an empty name when there is no external storage path.
	 */
	public static native void nativeSelectPhoto(String photoName);
	
}
