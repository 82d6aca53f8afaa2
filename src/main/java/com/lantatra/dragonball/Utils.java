package com.lantatra.dragonball;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

/*
 * 设备信息与工具函数
 */
public class Utils {

	/**
	 * @return 外部SD卡的目录, null while no external storage is mounted.
	 */
	public static String getExternalPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}

	/**
	 * @return Wi-Fi的mac地址, "" when there is no connection info.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	/**
	 * @return 手机品牌
	 */
	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	/**
	 * @return 手机型号
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * @return IMEI手机码, "" while there is no activity.
	 */
	public static String getImei() {
		if (DragonballMain.activity == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) DragonballMain.activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 用浏览器打开url
	 */
	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
