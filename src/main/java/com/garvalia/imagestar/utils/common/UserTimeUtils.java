/*
 * Gives the current time as a "yyyy-MM-dd HH:mm:ss" string; each call builds its own formatter, so
 * none is shared between threads.
 */
package com.garvalia.imagestar.utils.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class UserTimeUtils
{
	/**
	 *  当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTime()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
