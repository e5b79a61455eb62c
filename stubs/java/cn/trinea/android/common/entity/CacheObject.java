// Stands in for cn.trinea.android.common.entity.CacheObject (image cache library, not served):
// one cached value and the time it was last used.
package cn.trinea.android.common.entity;

public class CacheObject<V> {

	private V data;
	long lastUsedTime = System.currentTimeMillis();

	public CacheObject(V data) {
		this.data = data;
	}

	public V getData() {
		return data;
	}

	public long getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(long time) {
		lastUsedTime = time;
	}
}
