// Stands in for cn.trinea.android.common.util.FileUtils (image cache library, not served).
package cn.trinea.android.common.util;

import java.io.File;

public class FileUtils {

	public static boolean isFileExist(String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return false;
		}
		File file = new File(filePath);
		return file.exists() && file.isFile();
	}
}
