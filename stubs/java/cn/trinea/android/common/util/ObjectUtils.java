// Stands in for cn.trinea.android.common.util.ObjectUtils (image cache library, not served).
package cn.trinea.android.common.util;

public class ObjectUtils {

	public static boolean isEquals(Object actual, Object expected) {
		return actual == expected || (actual != null && actual.equals(expected));
	}
}
