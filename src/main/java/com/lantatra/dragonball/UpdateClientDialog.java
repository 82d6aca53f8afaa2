/*
 * Downloads the file at url on a worker thread while this progress dialog stays up, then on the
 * main thread closes the dialog and either opens the installer on the file or shows a failure
 * toast. The worker thread never touches the dialog itself: setMax, each incrementProgressBy and
 * the final install are posted through the main-looper handler, so they run on the UI thread in
 * the order they were posted. A failed download reaches install as a null file.
 */
package com.lantatra.dragonball;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新客户端对话框: once shown, it downloads url into the external storage folder under the url's
 * file name, showing the progress, then hands the file to the package installer and closes.
 */
public class UpdateClientDialog extends ProgressDialog {
	private final String url;
	/**
	 * Bound to the main looper, so every UI change made from the download thread goes through this
	 * handler.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateClientDialog(Context context, String url) {
		super(context);
		this.url = url;
		setTitle("正在下载新版本");
		setProgressStyle(STYLE_HORIZONTAL);
		// The back key cannot close the dialog, so in this class it closes only through dismiss in
		// install.
		setCancelable(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				try {
					// Any IOException leaves file null, and install reads null as a failed
					// download.
					file = download();
				} catch (IOException e) {
					Log.e("UpdateClientDialog", "download failed: " + url, e);
				}
				// Copied into a final local so the anonymous Runnable can capture it.
				final File apk = file;
				handler.post(new Runnable() {
					@Override
					public void run() {
						install(apk);
					}
				});
			}
		}).start();
	}

	private File download() throws IOException {
		String sdPath = Utils.getExternalPath();
		if (sdPath == null) {
			throw new IOException("no external storage");
		}
		// The saved name is the url's last path segment: a url whose path ends in /client.apk is
		// saved as client.apk in the external storage folder.
		File file = new File(sdPath, Uri.parse(url).getLastPathSegment());
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200 fails the download; a 404, for example, throws "HTTP 404"
			// and ends in the failure toast.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length.
			final int length = connection.getContentLength();
			handler.post(new Runnable() {
				@Override
				public void run() {
					setMax(length);
				}
			});
			try (InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					// count changes on every pass, so each chunk posts its own final copy, and the
					// increments add up to the bytes written.
					final int read = count;
					handler.post(new Runnable() {
						@Override
						public void run() {
							incrementProgressBy(read);
						}
					});
				}
			}
		} finally {
			// Runs on success and on every error, so the connection is released either way.
			connection.disconnect();
		}
		return file;
	}

	/**
	 * Closes the dialog, then hands the downloaded file to the package installer, or says that the
	 * download failed when there is none.
	 */
	private void install(File apk) {
		dismiss();
		if (apk == null) {
			Toast.makeText(getContext(), "下载失败！", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		getContext().startActivity(intent);
	}
}
