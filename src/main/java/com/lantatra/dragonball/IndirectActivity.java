package com.lantatra.dragonball;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 相册/相机在该Activity中显示: the extra "action" is 1 for the camera and 2 for the album. The
 * chosen picture is saved as a PNG at the extra "fullpath" and handed to native code, which gets
 * an empty name when there is none.
 */
public class IndirectActivity extends Activity {
	private String fullPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fullPath = getIntent().getStringExtra("fullpath");
		Intent intent;
		if (getIntent().getIntExtra("action", 1) == 1) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		}
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String photoName = "";
		if (resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bitmap = readPicture(data);
				boolean saved = false;
				if (bitmap != null) {
					try (FileOutputStream out = new FileOutputStream(fullPath)) {
						saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
				}
				if (saved) {
					photoName = fullPath;
				}
			} catch (IOException e) {
				Log.e("IndirectActivity", "picture not saved", e);
			}
		}
		JniHelper.nativeSelectPhoto(photoName);
		finish();
	}

	/**
	 * The album names the picture by a Uri, the camera gives it as the Bitmap extra "data".
	 */
	private Bitmap readPicture(Intent data) throws IOException {
		if (data.getData() == null) {
			return data.getParcelableExtra("data");
		}
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
