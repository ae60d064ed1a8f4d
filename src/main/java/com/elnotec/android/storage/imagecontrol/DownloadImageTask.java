package com.elnotec.android.storage.imagecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elnotec.android.util.Conversion;
import com.elnotec.android.util.ROXLog;

import java.io.IOException;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<Object, Integer, Bitmap> {

	/**
	 * URL and KEY_STRING are positions in the execute() params, so callers must pass the URL first
	 * and the key second.
	 */
	private static final int URL = 0;
	private static final int KEY_STRING = 1;

	private Context context;
	private DownloadListener downloadListener;

	/**
	 * Private, so tasks are only built by the static helpers. Each task is executed exactly once,
	 * as AsyncTask requires.
	 */
	private DownloadImageTask(Context context, DownloadListener listener){
		this.context = context;
		downloadListener = listener;
	}

	public static void downloadImage(Context context, String url, String key, DownloadListener listener){
		DownloadImageTask task = new DownloadImageTask(context, listener);
		task.execute(url, key);
	}

	public static void download(Context context, URL url, DownloadListener listener){
		DownloadImageTask task = new DownloadImageTask(context, listener);
		// The cache key comes from Conversion.createKeyFromUrl rather than from the caller.
		task.execute(url, Conversion.createKeyFromUrl(url));
	}

	/**
	 * Runs off the UI thread. The URL may be a URL or its string. Returns null when the URL is
	 * null or malformed or the download throws IOException, and the listener is still notified.
	 */
	protected Bitmap doInBackground(Object... params) {
		Bitmap bitmap = null;
		Object url = params[URL];
		String key = (String) params[KEY_STRING];
		if(url != null){
			try {
				bitmap = ImageUtils.downloadBitmapToCache(context, new URL(url.toString()), key);
				ROXLog.d("Bitmap at " + params[URL] + " download with key " + params[KEY_STRING]);
			} catch (IOException e) {
				ROXLog.exception("Error downloading bitmap to cache", e);
			}
		}
		return bitmap;
	}

	/**
	 * Runs on the UI thread. The listener is called whether or not a bitmap came back, and it
	 * never receives the result.
	 */
	protected void onPostExecute(Bitmap result) {
		if(downloadListener != null){
			downloadListener.downloadFinished();
		}
	}
}
