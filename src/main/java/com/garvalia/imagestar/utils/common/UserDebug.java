/*
 * Appends timestamped debug lines to a text file in the app's camera cache folder. Nothing is
 * written unless the static DEBUG switch is turned on.
 */
package com.garvalia.imagestar.utils.common;

import android.content.Context;

import com.garvalia.imagestar.utils.AppConstants;

import java.io.File;

/**
 * 调试LOG类
 */
public class UserDebug
{
	/**
	 * Public and mutable, so any caller can turn file logging on or off at runtime.
	 */
	public static boolean DEBUG = false;

	private static String LOG_PATH = AppConstants.DEFAULT_CAMERA_CACHE_FOLDER;

	private static final String DEBUG_FILE_NAME = "debuglog.txt";

	private static final String DEBUG_FILE_PATH = LOG_PATH  + File.separator + DEBUG_FILE_NAME;

	/**
	 *  写LOG信息，同步操作
	 */
	public static synchronized void f(Context context, String log)
	{
		// With DEBUG false the call does nothing, so even a null context is accepted quietly.
		if (DEBUG)
		{
			if (context == null)
			{
				return;
			}
			try
			{
				String debugMsg = UserTimeUtils.getCurrentTime() + " : " + log + "\n";
				// Errors are caught here so that logging never throws into the caller.
				UserFileUtils.saveLogToFile(context, DEBUG_FILE_PATH, debugMsg, Context.MODE_APPEND | Context.MODE_WORLD_WRITEABLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
