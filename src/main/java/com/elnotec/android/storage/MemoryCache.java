package com.elnotec.android.storage;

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
		// LruCache counts each entry as 1 unless sizeOf is overridden, so this caps the entry
		// count.
		_cache = new LruCache<String, T>(_cacheSize);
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
