/*
 * Pairs a code string with a bitmap; MemoryCache sizes entries by the bitmap.
 */
package com.elnotec.android.storage;

import android.graphics.Bitmap;

public class ValpakQRData {

	public String code;
	public Bitmap bitmap;

	public ValpakQRData(String code, Bitmap bitmap) {
		this.code = code;
		this.bitmap = bitmap;
	}

}
