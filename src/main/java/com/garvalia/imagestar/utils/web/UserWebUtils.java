/*
 * Performs blocking HTTP requests with Apache HttpClient and reports whether Wi-Fi or mobile data
 * is connected. Each request method builds a fresh DefaultHttpClient, sets its connect and socket
 * timeouts, sends the request and reads the body as UTF-8 only when the status is 200. Its
 * connection manager is shut down in finally, so a client is never reused across calls. Failure
 * reporting differs: the form post and the get return an empty string both on a non-200 status and
 * on an exception, while the multipart post returns ERROR on an exception but an empty string on a
 * non-200 status.
 */
package com.garvalia.imagestar.utils.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Http通用操作
 * 
 */
public class UserWebUtils {
    /**
     * Log tag shared by every request method's error logging.
     */
    private static final String TAG = "UserWebUtils";
    //超时时间，单位为毫秒（ms）
    private static final int TIME_OUT = 1000 * 30;
    
    //短超时时间
    public static final int TIME_OUT_SHORT = 1000 * 5;
    
    //错误标识
    public static final String ERROR = "error";
    
    //是否有网络连接（WIFI或移动网络）
    public static boolean isNetworkConnected(Context context) {
        // getSystemService may return null, in which case the method falls through to false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm!= null){
            // UNKNOWN is the fallback when the device reports no info for this network type, so
            // that type counts as not connected.
            NetworkInfo.State wifi = NetworkInfo.State.UNKNOWN;
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (null != wifiInfo) {
                wifi = wifiInfo.getState();
            }
            NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (null != netInfo) {
                mobile = netInfo.getState();
            }
            // Only the CONNECTED state counts, so a network that is still CONNECTING or is
            // SUSPENDED gives false.
            if(NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTED == mobile) {
                return true;
            }
 
        }
        return false;
    }
    /**
     * 向服务器Post数据
     * 
     * @param url 服务器地址
     * @param params 提交参数
     * @return 响应内容，失败时为空字符串
     */
    
    public static String httpPostToServer(String url,HashMap<String, String> params) {
        // Stays empty on a non-200 status and on any exception, so callers cannot tell a failure
        // from a 200 response with an empty body.
        String res = "";
        // A new client per call; it is shut down in the finally block and never reused.
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            //设置连接超时和 Socket 超时
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
            // Both the connect and the read timeout are TIME_OUT, 30000 ms.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
          
  
            //创建的POST连接
            HttpPost request = new HttpPost(url);
                  
            //设置请求参数
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // A null params map throws here inside the try, is caught by the generic catch and
            // yields "".
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                // Entries with null values are dropped, e.g. {a=1, b=null} is sent as the form
                // body a=1.
                if (null != entry.getValue())
                {
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }           
            // The form fields are URL-encoded as UTF-8 before sending.
            request.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
            //发送请求
            HttpResponse response = httpClient.execute(request);
            //得到响应码
            int responseCode = response.getStatusLine().getStatusCode();
           
            // Only exactly 200 is read; other 2xx codes such as 201 leave the result as "".
            if(responseCode ==  HttpStatus.SC_OK){
            //得到响应信息
                res = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
            }      
           }
           catch (ClientProtocolException  e) {
        	   Log.e(TAG,"httpPostToServer "+url+" ",e);
           } catch (IOException e) {
        	   Log.e(TAG,"httpPostToServer "+url+" ",e);
           } catch (Exception e) {
        	   Log.e(TAG,"httpPostToServer "+url+" ",e);
           }finally{
            // Runs on both success and failure, releasing the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        // Either the response body or "".
        return res;
    }
    /**
     * 向服务器Post数据和图片文件
     * @param url
     * @param params
     * @return 响应内容，异常时为ERROR
     */
    public static String httpPostFileToServer(String url,HashMap<String, ContentBody> params) {
        // Starts empty, so a non-200 status still returns "" and only an exception sets ERROR.
        String res = "";
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            //设置连接超时和 Socket 超时
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            // Only this method sets the protocol version explicitly, to HTTP/1.1.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIME_OUT);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIME_OUT);
             
            //创建的POST连接
            HttpPost request = new HttpPost(url);
                 
            //设置请求参数
            MultipartEntity reqEntity = new MultipartEntity();
            Iterator<Entry<String, ContentBody>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, ContentBody> entry = it.next();
                if (null != entry.getValue())
                {
                    // Each non-null ContentBody becomes one named multipart part; null values are
                    // skipped.
                    reqEntity.addPart(entry.getKey(), entry.getValue());
                }
            }
            request.setEntity(reqEntity);
            //发送请求
            HttpResponse response = httpClient.execute(request);
            //得到响应码
            int responseCode = response.getStatusLine().getStatusCode();
           
            if(responseCode ==  HttpStatus.SC_OK){
            //得到响应信息
                res = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
            }      
           }
           catch (ClientProtocolException  e) {
               // ERROR marks a transport or protocol failure, as opposed to the "" left by a
               // non-200 status.
               res = ERROR;
               Log.e(TAG,"httpPostToServer "+url+" ",e);
           } catch (IOException e) {
               res = ERROR;
               Log.e(TAG,"httpPostToServer "+url+" ",e);
           } catch (Exception e) {
               res = ERROR;
               Log.e(TAG,"httpPostToServer "+url+" ",e);
           }finally{
            httpClient.getConnectionManager().shutdown();
        }
        return res;
    }
    /**
     * 从服务器Get数据 （默认超时30s）
     * 
     * @param url
     * @return
     */
    public static String httpGetToServer(String url) {
        // Uses the 30000 ms default for both the connect and the read timeout.
        return httpGetToServer(url, TIME_OUT);
    }
    
    /**
     * 从服务器Get数据
     * 
     * @param url
     * @param timeout
     * @return
     */
    public static String httpGetToServer(String url, int timeout) {
        // Returns "" on a non-200 status and on an exception, like httpPostToServer.
        String res = "";
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            //设置连接超时和 Socket 超时
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
            // The same value bounds both connecting and waiting for data, e.g. TIME_OUT_SHORT
            // gives 5000 ms each; HttpClient treats 0 as no timeout.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
                
            //创建的GET连接
            HttpGet request = new HttpGet(url);
          
            //发送请求
            HttpResponse response = httpClient.execute(request);
            //得到响应码
            int responseCode = response.getStatusLine().getStatusCode();
           
            // As in the post methods, only status 200 produces a body.
            if(responseCode ==  HttpStatus.SC_OK){
            //得到响应信息
                res = EntityUtils.toString(response.getEntity(),HTTP.UTF_8);
            }      
           }
           catch (ClientProtocolException  e) {
               Log.e(TAG,"httpGetToServer "+url+" ",e);
           } catch (IOException e) {
               Log.e(TAG,"httpGetToServer "+url+" ",e);
           } catch (Exception e) {
               Log.e(TAG,"httpGetToServer "+url+" ",e);
           }finally{
            httpClient.getConnectionManager().shutdown();
        }
        return res;
    }
}
