/*
 * Serves fixed bytes at /client.apk from a local HTTP server on a free port, so the update
 * dialog's real download code runs against it. Each test asks for an update with flag 1, polls
 * until the dialog closes, then checks the installer intent or the failure toast. Paths with no
 * context, such as /missing.apk, get a 404 from HttpServer.
 */
package com.lantatra.dragonball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateClientDialogTest {
	private static final byte[] CLIENT = "new client".getBytes();
	private HttpServer server;
	private DragonballMain main;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress in update.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/client.apk", exchange -> {
			// Sends the exact length, so the dialog gets the real size for setMax.
			exchange.sendResponseHeaders(200, CLIENT.length);
			exchange.getResponseBody().write(CLIENT);
			exchange.close();
		});
		server.start();
		// Without mounted storage the download throws before any request.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(DragonballMain.class).setup().get();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Asks for the update as native code does, and waits until the dialog closes. */
	private Dialog update(String path) throws InterruptedException {
		JniHelper.update("http://127.0.0.1:" + server.getAddress().getPort() + path, 1);
		DragonballMainTest.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The download runs on its own thread, so this waits up to 200 times 25 ms, about 5 s,
		// idling the main looper each time so posted progress and install run; it returns even if
		// the dialog still shows, so the test fails rather than hangs.
		for (int i = 0; i < 200 && dialog.isShowing(); i++) {
			Thread.sleep(25);
			DragonballMainTest.idle();
		}
		return dialog;
	}

	@Test
	public void downloadedClientGoesToTheInstaller() throws Exception {
		assertFalse(update("/client.apk").isShowing());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file Uri must point at a file holding the served bytes.
		assertArrayEquals(CLIENT, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void failedDownloadClosesAndSaysSo() throws Exception {
		// A 404 makes download throw, so install gets null and shows the toast.
		assertFalse(update("/missing.apk").isShowing());
		assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
	}
}
