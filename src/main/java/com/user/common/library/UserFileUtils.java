package com.user.common.library;

import java.io.File;

/**
 * 文件操作
 * 
 *
 */
public class UserFileUtils {
	
	/**
	 * 如果文件存在且布尔值为true 则删除之前的文件，始终返回true
	 * 
	 * @param path
	 * @param isDeleteOld
	 * @return
	 */
	public static boolean createFile(String path, boolean isDeleteOld) {
		// This only deletes: nothing is created on disk, the result of delete is ignored, and true
		// is returned either way.
		File file = new File(path);
		if (file.exists() && isDeleteOld) {
			file.delete();
			file = new File(path);
		}
		return true;
	}
	
	/**
	 * 返回指定路径的File对象，如果文件存在且布尔值为true 则先删除之前的文件 如果文件存在且布尔值false 则直接返回旧的文件
	 * 
	 * @param path
	 * @param isDeleteOld
	 * @return
	 */
	public static File  createFileBack(String path, boolean isDeleteOld) {
		// The returned File may name a path that does not exist; no file is created here.
		File file = new File(path);
		if (file.exists()) {
			if (isDeleteOld) {
				file.delete();
				file = new File(path);
			}
		}
		
		return file;
	}

}
