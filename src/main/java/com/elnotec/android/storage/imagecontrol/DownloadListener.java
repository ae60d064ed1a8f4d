/*
 * Callback that a download task calls once it finishes, whether or not it succeeded.
 */
package com.elnotec.android.storage.imagecontrol;

public interface DownloadListener {
	public void downloadFinished();
}
