/*
 * Checks that JniHelper's device getters give what Robolectric's shadows were set to, that they
 * give empty strings without a game activity, and that an update flag other than 1 opens the url
 * instead of downloading.
 */
package com.lantatra.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final DragonballMain main = Robolectric.buildActivity(DragonballMain.class).setup().get();

	@Test
	public void deviceFactsReachNativeCode() {
		// Shadow values are set before any getter is called.
		ShadowBuild.setBrand("brand");
		ShadowBuild.setModel("model");
		WifiManager wifi = (WifiManager) main.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
		// getImei reads through DragonballMain.activity, which is the activity built for this
		// test.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		assertEquals("brand", JniHelper.getPhoneBrand());
		assertEquals("model", JniHelper.getPhoneModel());
		assertEquals("00:11:22:33:44:55", JniHelper.getMacAddress());
		assertEquals("860000000000001", JniHelper.getImei());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), JniHelper.getExternalPath());

		// Once storage is removed, getExternalPath returns null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(JniHelper.getExternalPath());
	}

	@Test
	public void noActivityGivesEmptyFacts() {
		// Both getters are expected to give empty strings while there is no game activity.
		DragonballMain.activity = null;
		assertEquals("", JniHelper.getMacAddress());
		assertEquals("", JniHelper.getImei());
	}

	@Test
	public void updateWithAnotherFlagOpensTheUrl() {
		// Flag 2 is expected to open the url with ACTION_VIEW rather than show the download
		// dialog.
		JniHelper.update("http://localhost/client", 2);
		DragonballMainTest.idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/client", view.getDataString());
	}
}
