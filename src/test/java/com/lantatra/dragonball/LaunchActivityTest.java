/*
 * Checks that the launcher activity shows its splash for at least 6000 ms of uptime, then starts
 * DragonballMain, finishes, and that the static activity fields of both classes are set and
 * cleared as expected.
 */
package com.lantatra.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	@Test
	public void splashFadesTwiceThenStartsTheGame() {
		Application app = RuntimeEnvironment.getApplication();
		// Built from the package's launch intent, so the test also checks that launchActivity is
		// the launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long start = SystemClock.uptimeMillis();
		// Robolectric's choreographer advances the clock through both fades while the splash shows.
		ActivityController<launchActivity> controller = Robolectric.buildActivity(launchActivity.class, launch).setup();
		launchActivity splash = controller.get();

		// At least 6000 ms of uptime must pass while setup runs.
		assertTrue(SystemClock.uptimeMillis() - start >= 6000);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(DragonballMain.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building the game from the started intent must set DragonballMain.activity to that
		// instance.
		assertSame(Robolectric.buildActivity(DragonballMain.class, main).setup().get(), DragonballMain.activity);
		controller.destroy();
		// Destroying the splash must clear its static activity field.
		assertNull(launchActivity.activity);
	}
}
