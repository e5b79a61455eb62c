// Stands in for cn.trinea.android.common.service.impl.FileNameRuleImageUrl (image cache library,
// not served): names the cache file of an image url (MD5 of the url plus the url's extension).
package cn.trinea.android.common.service.impl;

import java.math.BigInteger;
import java.security.MessageDigest;

public class FileNameRuleImageUrl {

	public String getFileName(String imageUrl) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		String name;
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(imageUrl.getBytes("UTF-8"));
			name = String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			name = Integer.toHexString(imageUrl.hashCode());
		}
		int dot = imageUrl.lastIndexOf('.');
		if (dot > imageUrl.lastIndexOf('/') && imageUrl.length() - dot <= 5) {
			name += imageUrl.substring(dot);
		}
		return name;
	}
}
