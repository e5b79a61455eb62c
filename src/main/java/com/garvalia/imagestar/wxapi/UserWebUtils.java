/*
 * Sends HTTP requests and checks whether the device has a network connection. The two request
 * methods follow the same steps: each builds a new Apache HttpClient with 30-second timeouts and
 * sends a POST form or a plain GET. Each returns the response body as a UTF-8 string only on HTTP
 * 200, and an empty string otherwise. Errors are logged and never thrown, and the client is shut
 * down after every call.
 */
package com.garvalia.imagestar.wxapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class UserWebUtils {
	/**
	 * Applied to both the connect timeout and the socket read timeout, so a single call can wait
	 * up to about 30 s to connect and again up to 30 s for each read.
	 */
	private static final int TIME_OUT = 30 * 1000; // 超时（毫秒）
	private static final String TAG = "UserWebUtils";
	public static final String ERROR="error";
	/**检测网络是否连接*/
	public static boolean isNetworkConnected(Context context) {
		boolean bConnect = false;// 默认为false
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			// Starting at UNKNOWN means a device with no Wi-Fi interface counts as not connected
			// on Wi-Fi rather than causing a null dereference.
			NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
			NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				wifiState = wifiInfo.getState();
			}
			NetworkInfo.State mobileState = NetworkInfo.State.UNKNOWN;
			NetworkInfo networkInfo = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null) {
				mobileState = networkInfo.getState();
			}

			// 判断网络是否已经连接
			if ((NetworkInfo.State.CONNECTED == wifiState)
					|| (NetworkInfo.State.CONNECTED == mobileState)) {
				// Only Wi-Fi and mobile are checked, so a link of any other type still leaves the
				// result false.
				bConnect = true;
			}
		}
		return bConnect;

	}
	
	/** http post 提交数据 */
	public static String httpPostToServer(String url, HashMap<String, String> map) {
		// Stays empty on any exception or non-200 status, so callers cannot tell a failure from an
		// empty body.
		String res = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);

			HttpPost request=new HttpPost(url);
			List<NameValuePair> params=new ArrayList<NameValuePair>();				
			for (Map.Entry<String, String> entry : map.entrySet())
			{
				// Entries with null values are left out of the form instead of being sent as empty
				// fields.
				if (entry.getValue() != null)
					params.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
			}
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(request);
			// Only exactly 200 reads the body; for example, a 201 or 302 response leaves res as
			// "".
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				res = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "httpPostToServer " + url + " ", e);
		} catch (IOException e) {
			Log.e(TAG, "httpPostToServer " + url + " ", e);
		} catch (Exception e) {
			Log.e(TAG, "httpPostToServer " + url + " ", e);
		} finally {
			// Runs on success and on every caught exception, releasing the connections of this
			// one-off client.
			httpClient.getConnectionManager().shutdown();
		}
		return res;
	}
	
	/** http get 提交数据 */
	public static String httpGetToServer(String url) {
		String res = "";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);

			// The URL is used as given, so any query parameters must already be encoded by the
			// caller.
			HttpGet request=new HttpGet(url);				
			HttpResponse response = httpClient.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				res = EntityUtils.toString(response.getEntity(),
						HTTP.UTF_8);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "httpGetToServer " + url + " ", e);
		} catch (IOException e) {
			Log.e(TAG, "httpGetToServer " + url + " ", e);
		} catch (Exception e) {
			Log.e(TAG, "httpGetToServer " + url + " ", e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return res;
	}
}
