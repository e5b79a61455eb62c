// Stands in for cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst (image cache
// library, not served): when the memory cache is full, the entry used longest ago goes first.
package cn.trinea.android.common.service.impl;

import java.util.Comparator;

import cn.trinea.android.common.entity.CacheObject;

public class RemoveTypeLastUsedTimeFirst<V> implements Comparator<CacheObject<V>> {

	@Override
	public int compare(CacheObject<V> a, CacheObject<V> b) {
		return Long.compare(a.getLastUsedTime(), b.getLastUsedTime());
	}
}
