/*
 * Small file helpers. saveLogToFile takes an absolute path. clearFile and readFileToString go
 * through Context.openFileOutput and openFileInput, which resolve a bare name inside the app's
 * private files folder. A path used with one group therefore does not name the same file for the
 * other.
 */
package com.garvalia.imagestar.utils.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class UserFileUtils
{
	private static final String LOG_TAG = "UserFileUtils";

	public static boolean saveLogToFile(Context context, String filePath, String saveValue, int mode)
	{
		try
		{
			OutputStream fout = null;
			File f = new File(filePath);
			if(!f.exists()) {
				f.createNewFile();
			}
			// The true flag opens the file in append mode, so each call adds to the end of the
			// file.
			fout = new FileOutputStream (f, true);
			fout.write(saveValue.getBytes("utf-8"));
			fout.flush();
			fout.close();
		}
		catch (Exception ex)
		{
			Log.e(LOG_TAG, "saveLogToFile ex:", ex);
		}
		// Returns true on every path; an exception is only logged.
		return true;
	}

	public static boolean clearFile(Context context, String filePath, int mode)
	{
		boolean ret = true;
		String clearValue = "";

		try {

			// Writing an empty string truncates the file only if the mode is not MODE_APPEND; with
			// append the content stays as it was.
			OutputStream fout = context.openFileOutput(filePath, mode);

			fout.write(clearValue.getBytes());
			fout.close();
		}
		catch (Exception ex)
		{
			Log.d(LOG_TAG, "clearFile ex " + ex.getMessage());
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public static boolean deleteFile(String path) {
		boolean retflag = false;
		try {
			File f = new File(path);
			// A missing file counts as success, so the result is false only when delete() fails or
			// an exception is thrown.
			retflag = true;
			if (f.exists()) {
				retflag = f.delete();
			}
		} catch(Exception ex) {
			Log.d(LOG_TAG, "deleteFile ex " + ex.getMessage());
			ex.printStackTrace();
			retflag = false;
		}
		return retflag;
	}

	public static String readFileToString(Context context, String path) {
		String content = null;
		try {
			FileInputStream inStream = context.openFileInput(path);
			// The buffer is sized from available() and filled with a single read(); null is
			// returned on any exception.
			byte[] buffer = new byte[inStream.available()];
			inStream.read(buffer);
			inStream.close();
			content = new String(buffer);
		} catch (Exception ex) {
			Log.d(LOG_TAG, "deleteFile ex " + ex.getMessage());
			ex.printStackTrace();
		}
		return content;
	}

}
