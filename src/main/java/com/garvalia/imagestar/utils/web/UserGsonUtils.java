/*
 * Thin wrappers around one shared Gson instance. They convert objects to JSON and back. Any
 * exception is logged and turned into a null return, so callers check for null instead of
 * catching. Use the Type overloads for generic targets, whose parameters a Class cannot carry.
 */
package com.garvalia.imagestar.utils.web;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class UserGsonUtils
{
    private static final String TAG = "JsonUtils";

    /**
     * One Gson instance is created once and reused by every call.
     */
    private static Gson mGson = new Gson();

    public static String toJson(Object src)
    {
        String resultStr;
        try
        {
            resultStr = mGson.toJson(src);
        }
        catch (Exception e)
        {
            // Null means serialization failed; the message goes to the log under the JsonUtils
            // tag.
            resultStr = null;
            Log.e(TAG, "toJson ex: " + e.getMessage());
        }
        return resultStr;
    }

    public static String toJson(Object src, Type typeOfSrc)
    {
        String resultStr;
        try
        {
            resultStr = mGson.toJson(src, typeOfSrc);
        }
        catch (Exception e)
        {
            resultStr = null;
            Log.e(TAG, "toJson ex: " + e.getMessage());
        }
        return resultStr;
    }

    public static Object fromJson(String json, Class<?> classOfT)
    {
        Object resultObj;
        try
        {
            // Malformed JSON or a mismatched shape ends up in the catch block and gives null.
            resultObj = mGson.fromJson(json, classOfT);
        }
        catch (Exception e)
        {
            resultObj = null;
            Log.e(TAG, "fromJson ex: " + e.getMessage());
        }
        return resultObj;
    }

    public static Object fromJson(String json, Type typeOfT)
    {
        Object resultobj;
        try
        {
            // This is the overload the parse helpers use with TypeToken types.
            resultobj = mGson.fromJson(json, typeOfT);
        }
        catch (Exception e)
        {
            resultobj = null;
            Log.e(TAG, "fromJson ex: " + e.getMessage());
        }
        return resultobj;
    }
}
