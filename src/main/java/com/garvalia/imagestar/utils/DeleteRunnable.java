/*
 * Deletes files from a list of paths, and optionally the directories that hold them, walking
 * directories recursively. An instance deletes its stored paths through deleteFiles on whatever
 * thread runs it, and the static methods can also be called directly. With filtering on, which is
 * the default, only names ending in .tmp, .thumb or .jpg are removed.
 */
package com.garvalia.imagestar.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeleteRunnable implements Runnable {
	private static final String TAG = "DeleteRunnable";
	private static boolean isDebug = true;
	private static final String[] DELETE_FILE_SUFIXS = new String[] { ".tmp", ".thumb",".jpg"};
	public boolean isDeleteFilter = true;
	private List<String> files = new ArrayList<String>();
	/**
	 * Never changed from false, so run removes only files and never the directories.
	 */
	private boolean mIsDeleteFolder = false;

	public DeleteRunnable(String file) {
		this.files.add(file);
	}

	public DeleteRunnable(String file, boolean filter) {
		this.files.add(file);
		isDeleteFilter = filter;
	}

	public DeleteRunnable(Collection<String> files) {
		this.files.addAll(files);
	}

	public DeleteRunnable(Collection<String> files, boolean filter) {
		this.files.addAll(files);
		isDeleteFilter = filter;
	}

	@Override
	public void run() {
		deleteFiles(files, mIsDeleteFolder, isDeleteFilter);
	}

	private static boolean isEndsWithSuffix(String path) {
		boolean res = false;
		for (String sufix : DELETE_FILE_SUFIXS) {
			// The match is case-sensitive, so a name ending in .JPG is kept.
			if (path.endsWith(sufix)) {
				res = true;
				break;
			}
		}
		return res;
	}

	public static void deleteFiles(List<String> paths, boolean isDeleteFolder, boolean isDeleteFilter) {
		if (paths == null || paths.size() == 0)
			return;

		for (String path : paths) {
			// A null entry ends the loop, so paths after it are not deleted.
			if (path != null)
				deleteFolder(new File(path), isDeleteFolder, isDeleteFilter);
			else
				return;
		}
	}

	public static void deleteFile(String path, boolean isDeleteFolder, boolean isDeleteFilter) {
		if (path == null || path.isEmpty())
			return;
		deleteFolder(new File(path), isDeleteFolder, isDeleteFilter);
	}

	public static void deleteFolder(File file, boolean isDeleteFolder, boolean isDeleteFilter) {
		try {
			if (file != null && file.isFile()) {
				if (!isDeleteFilter || isEndsWithSuffix(file.getName())) {
					if (isDebug)
						Log.d(TAG, "delete " + file.getName());
					file.delete();
				}
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files == null || files.length == 0) {
					if (isDeleteFolder)
						file.delete();
				} else {
					for (int i = 0; i < files.length; i++) {
						deleteFolder(files[i], isDeleteFolder, isDeleteFilter);
					}
					// Children are removed first so the directory can be empty when deleted; if
					// the filter kept any file, File.delete fails and the directory stays.
					if (isDeleteFolder)
						file.delete();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "delete folder", e);
		}
	}
}
