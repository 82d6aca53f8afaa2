/*
 * Drives the picture flow end to end: a JniHelper call makes the game start IndirectActivity, the
 * test builds it from that intent, catches the camera or album request it starts, feeds back a
 * result, then checks the PNG saved at the full path and the name passed to native code. External
 * storage is marked mounted before the game is built, so the expected full path is the external
 * folder plus the given name.
 */
package com.lantatra.dragonball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndirectActivityTest {
	private DragonballMain main;

	@Before
	public void startGame() {
		// Set before the game is built, so the full path is expected under the external storage
		// folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(DragonballMain.class).setup().get();
	}

	/** Starts IndirectActivity with the intent that the game started, as Android would. */
	private IndirectActivity indirect() {
		// The game's start of IndirectActivity is read only after the main looper has run.
		DragonballMainTest.idle();
		return Robolectric.buildActivity(IndirectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Bitmap picture(int color) {
		// A 4 by 4 picture of one color; pixel (1, 1) is enough to tell red from blue after the
		// PNG round trip.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	private static void assertSaved(String fullPath, int color, IndirectActivity activity) {
		// Decoding the saved file and checking a pixel proves its content, not just that it
		// exists.
		assertEquals(color, BitmapFactory.decodeFile(fullPath).getPixel(1, 1));
		assertEquals("nativeSelectPhoto " + fullPath, DragonballMainTest.lastNativeCall());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cameraPictureIsSavedAtTheFullPath() {
		JniHelper.onPhotoClick("camera.png");
		IndirectActivity activity = indirect();
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

		// The result has no data Uri, so readPicture takes the Bitmap from the "data" extra.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.RED)));
		assertSaved(Environment.getExternalStorageDirectory().getPath() + "/camera.png", Color.RED, activity);
	}

	@Test
	public void albumPictureIsSavedAtTheFullPath() throws Exception {
		// The temp file plays the chosen album picture; its file Uri goes in as the result's data,
		// so readPicture opens it through the content resolver.
		File chosen = File.createTempFile("chosen", ".png");
		try (FileOutputStream out = new FileOutputStream(chosen)) {
			picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		JniHelper.onAlbumClick("album.png");
		IndirectActivity activity = indirect();
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());

		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		assertSaved(Environment.getExternalStorageDirectory().getPath() + "/album.png", Color.BLUE, activity);
	}

	@Test
	public void cancelSendsAnEmptyName() {
		JniHelper.onPhotoClick("");
		IndirectActivity activity = indirect();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// RESULT_CANCELED with no data skips saving, so photoName stays empty.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals("nativeSelectPhoto ", DragonballMainTest.lastNativeCall());
		assertTrue(activity.isFinishing());
	}
}
