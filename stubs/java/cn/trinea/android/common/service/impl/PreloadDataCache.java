// Stands in for cn.trinea.android.common.service.impl.PreloadDataCache (image cache library, not
// served): a bounded memory cache whose misses are loaded through an OnGetDataListener.
package cn.trinea.android.common.service.impl;

import android.util.Log;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import cn.trinea.android.common.entity.CacheObject;

public class PreloadDataCache<K, V> {

	public interface OnGetDataListener<K, V> extends Serializable {
		/** Loads the value of key; null when there is none. */
		CacheObject<V> onGetData(K key);
	}

	private static final int MAX_SIZE = 48;
	private final Map<K, CacheObject<V>> cache = new HashMap<K, CacheObject<V>>();
	private Comparator<CacheObject<V>> cacheFullRemoveType = new RemoveTypeLastUsedTimeFirst<V>();
	protected OnGetDataListener<K, V> onGetDataListener;

	public void setOnGetDataListener(OnGetDataListener<K, V> onGetDataListener) {
		this.onGetDataListener = onGetDataListener;
	}

	/** Which entry goes first when the cache is full: the smallest by this order. */
	public void setCacheFullRemoveType(Comparator<CacheObject<V>> cacheFullRemoveType) {
		this.cacheFullRemoveType = cacheFullRemoveType;
	}

	public synchronized boolean containsKey(K key) {
		return cache.containsKey(key);
	}

	public synchronized CacheObject<V> remove(K key) {
		return cache.remove(key);
	}

	public synchronized void clear() {
		cache.clear();
	}

	/** The cached entry, or loads it now on the calling thread and keeps it; null if it can't be had. */
	public CacheObject<V> get(K key) {
		CacheObject<V> o = getFromMemory(key);
		if (o != null) {
			return o;
		}
		try {
			return load(key);
		} catch (Throwable e) {
			Log.w("PreloadDataCache", "get " + key, e);
			return null;
		}
	}

	protected synchronized CacheObject<V> getFromMemory(K key) {
		CacheObject<V> o = cache.get(key);
		if (o != null) {
			o.setLastUsedTime(System.currentTimeMillis());
		}
		return o;
	}

	/** Loads, keeps and returns the entry of key; throws what loading threw. */
	protected CacheObject<V> load(K key) throws Exception {
		CacheObject<V> o = onGetData(key);
		if (o != null) {
			put(key, o);
		}
		return o;
	}

	protected CacheObject<V> onGetData(K key) throws Exception {
		return onGetDataListener == null ? null : onGetDataListener.onGetData(key);
	}

	private synchronized void put(K key, CacheObject<V> o) {
		if (!cache.containsKey(key) && cache.size() >= MAX_SIZE) {
			Map.Entry<K, CacheObject<V>> first = null;
			for (Map.Entry<K, CacheObject<V>> e : cache.entrySet()) {
				if (first == null || cacheFullRemoveType.compare(e.getValue(), first.getValue()) < 0) {
					first = e;
				}
			}
			cache.remove(first.getKey());
		}
		cache.put(key, o);
	}
}
