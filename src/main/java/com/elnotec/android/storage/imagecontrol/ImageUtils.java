package com.elnotec.android.storage.imagecontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnotec.android.util.Conversion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloaded images are kept as files in the app's cache folder, named by their key.
 */
public class ImageUtils {

	/**
	 * Downloads the image at url into the cache under key and returns it, or null when the
	 * download is not an image.
	 */
	public static Bitmap downloadBitmapToCache(Context context, URL url, String key) throws IOException {
		File cacheFile = new File(context.getCacheDir(), key);
		InputStream in = url.openStream();
		OutputStream out = new FileOutputStream(cacheFile);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
		return BitmapFactory.decodeFile(cacheFile.getPath());
	}

	/**
	 * The cached image for url, under the key Conversion.createKeyFromUrl gives, or null when it
	 * is not cached or url is null.
	 */
	public static Bitmap loadBitmapFromCache(Context context, URL url) {
		if (url == null) {
			return null;
		}
		File cacheFile = new File(context.getCacheDir(), Conversion.createKeyFromUrl(url));
		return cacheFile.exists() ? BitmapFactory.decodeFile(cacheFile.getPath()) : null;
	}
}
