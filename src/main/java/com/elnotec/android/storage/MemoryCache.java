package com.elnotec.android.storage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class MemoryCache<T> {

	/**
	 * One shared instance, created on first call to getValpakCache.
	 */
	private static MemoryCache<ValpakQRData> _instance = null; 

	/**
	 * Heap limit in KB, e.g. a 64 MB heap gives 65536 and a cache size of 6553.
	 */
	final int _maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	final int _cacheSize = _maxMemory / 10;
	private LruCache<String, T> _cache;


	private MemoryCache() {
		// A QR entry counts as its bitmap's size in KB, so the cache holds at most a tenth of the heap.
		_cache = new LruCache<String, T>(_cacheSize) {
			@Override
			protected int sizeOf(String key, T value) {
				if (value instanceof ValpakQRData) {
					Bitmap bitmap = ((ValpakQRData) value).bitmap;
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
				return 1;
			}
		};
	}
	
	public static MemoryCache<ValpakQRData> getValpakCache() {
		if(_instance == null) { 
			_instance = new MemoryCache<ValpakQRData>(); 
		} 
		return _instance; 
	}
	public void add(String key, T value) {
		// The first value stored for a key stays; later adds for that key are ignored.
		if (get(key) == null) _cache.put(key, value);
	}

	public T get(String key) {
		return _cache.get(key);
	}
	
	public void clear() {
		_cache.evictAll();
	}
}
