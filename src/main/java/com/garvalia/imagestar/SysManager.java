/*
 * Bridges a Qt-hosted Android activity to static calls. The constructor stores the running
 * instance in m_Instance, and each static method works through it to read screen metrics, the app
 * version and storage state, to load the device image list, or to launch browser, login and
 * payment activities. InitAlbum fills the shared m_Info vector, which GetImageInfo then reads by
 * index. Lifecycle callbacks and the back key forward events to NativeMgr only after
 * SetNativeStatus has set m_NativeInited above zero.
 */
package com.garvalia.imagestar;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.garvalia.imagestar.wxapi.AppConstants;
import com.garvalia.imagestar.wxapi.PayActivity;
import com.garvalia.imagestar.wxapi.WXEntryActivity;

import java.util.Vector;

import org.qtproject.qt5.android.bindings.QtActivity;

public class SysManager extends QtActivity {   
    /**
     * Set by the constructor, and a later construction replaces it. Every static method
     * dereferences it, so calling one before any activity is constructed throws
     * NullPointerException.
     */
    private static SysManager m_Instance;
    private static String APP_ID="YOUR_WX_APP_ID";

    /**
     * Static gate for native callbacks, shared by all instances: it stays zero until
     * SetNativeStatus stores a positive value.
     */
    private static int m_NativeInited=0;

    private WebView webView;
    
    /**
     * Stays -1 until InitSystem runs, so the getters return -1 before then.
     */
    private int  m_Width=-1;
    private int  m_Height=-1;
    private int  m_StatusBarHeight=-1;
    /**
     * Holds AlbumInfo entries in media-store cursor order; InitAlbum rebuilds it wholesale.
     */
    private  Vector  m_Info;        

    public SysManager() {
        m_Info = new Vector();

        m_Instance= this;
    }
    
    /**
     * Stores display width and height, and takes the status bar height as the top of the window's
     * visible frame (a 48-pixel bar gives 48). It then forces portrait through
     * SetScreenOrientation(0).
     */
    public static void   InitSystem()
    {  
        WindowManager manage=m_Instance.getWindowManager();
        Display display = manage.getDefaultDisplay();//为获取屏幕宽、高 
        m_Instance.m_Width = display.getWidth();
        m_Instance.m_Height = display.getHeight(); 
        Rect frame = new Rect(); 
        m_Instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
        m_Instance.m_StatusBarHeight = frame.top; 
                
        SetScreenOrientation(0); 
    }
        
    public static int   GetVersionCode()
    {   
        // Stays 0 if the package lookup throws, so 0 doubles as the failure value.
        int  _TCode=0; 
        PackageManager manager=m_Instance.getPackageManager();
        try {
            PackageInfo info=manager.getPackageInfo(m_Instance.getPackageName(), 0);
            _TCode=info.versionCode;  
        } catch (PackageManager.NameNotFoundException e) { 
        }
        
        return _TCode;
    }   
        
    /**
     * Hands the parsed URL to whichever app handles ACTION_VIEW.
     */
    public static void   GotoDownload(String inUrl)
    {         
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url=Uri.parse(inUrl);
        intent.setData(content_url);
        m_Instance.startActivity(intent);
    }   
        
    public static void   SetScreenOrientation(int inDir)
    {
        //1, Landscape; otherwise Portrait;
        if (1==inDir)
            m_Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            m_Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
        
    public static boolean   GetSDCardStatus()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
        
    /**
     * Returns -2 without a mounted SD card, -1 when the media query gives no cursor, and otherwise
     * the number of images loaded. For example, 3 images yield 3, and GetImageInfo then accepts
     * indexes 0 to 2.
     */
    public static int  InitAlbum()
    {
        int  _Result=-1;
        boolean  sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
        if(!sdCardExist)
        {
            Log.d("Java-SysManager", "SD Card doesn't exist");
            _Result = -2;
            return _Result;
        } 
                
        Uri   originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;                
        ContentResolver   cr = m_Instance.getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(originalUri, projection, null, null, null);
                
        if (null==cursor)
        {
            return _Result;
        } 
                
        int  _TIDIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int  _TPathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        
        AlbumInfo  _TInfo;
        // Cleared before refilling, so repeated calls replace the list rather than append to it.
        m_Instance.m_Info.clear();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            _TInfo = new AlbumInfo();
            // Each entry is built from the file path and the media-store ID.
            _TInfo.SetAllInfo(cursor.getString(_TPathIndex), cursor.getInt(_TIDIndex)); // angle and size too
            m_Instance.m_Info.add(_TInfo);
        }                
        // Closed once iteration ends; the count comes from the vector, not the cursor.
        cursor.close();
        _Result = m_Instance.m_Info.size(); 
                
        return _Result;
    }   
    
    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    public static AlbumInfo  GetImageInfo(int  inIndex)
    {
        if (inIndex >= m_Instance.m_Info.size())
            return null;
        if (inIndex < 0)
            return null;
        return (AlbumInfo)m_Instance.m_Info.get(inIndex); 
    }
        
    public static String  GetFileDir()
    {
        return m_Instance.getFilesDir().toString();
    }
    
    public static int  GetSysBarHeight()
    {
        return m_Instance.m_StatusBarHeight;
    }
    
    public static int  GetWinWidth()
    {
        return m_Instance.m_Width;
    }
    
    public static int  GetWinHeight()
    {
        return m_Instance.m_Height;
    }
    
    /**
     * Only starts WXEntryActivity; the log lines bracket building and launching the intent.
     */
    public static void   WxLogin()
    {                 
        Log.d("SysManager", "Init Intent"); 
        final Intent it=new Intent(m_Instance, WXEntryActivity.class);
        Log.d("SysManager", "Intent Inited"); 
        m_Instance.startActivity(it);
        Log.d("SysManager", "Intent Called");
    }
        
        
    /**
     * Passes order ID, title and price to PayActivity as string extras. The price goes through
     * Float.toString, so 9.9f arrives as "9.9".
     */
    public static void  WxPay(String inOrderID, String inProName, float inPrice)
    {                
        Log.d("SysManager", inOrderID + " " +inProName+ "  " +inPrice);
        Intent   intent = new Intent(m_Instance, PayActivity.class);
        intent.putExtra(AppConstants.KEY_ORDERID, inOrderID);
        intent.putExtra(AppConstants.KEY_PRICE, Float.toString(inPrice));
        intent.putExtra(AppConstants.KEY_TITLE, inProName);
        m_Instance.startActivity(intent);               
    }
    
    /**
     * Same extras and keys as WxPay, but sent to PayDemoActivity.
     */
    public static void  AliPay(String inOrderID, String inProName, float inPrice)
    {                
        Log.d("SysManager", inOrderID + " " +inProName+ "  " +inPrice);
        Intent   intent = new Intent(m_Instance, PayDemoActivity.class);
        intent.putExtra(AppConstants.KEY_ORDERID, inOrderID);
        intent.putExtra(AppConstants.KEY_PRICE, Float.toString(inPrice));
        intent.putExtra(AppConstants.KEY_TITLE, inProName);
        m_Instance.startActivity(intent);               
    } 
    
    
    public static void SetNativeStatus(int inStatus)
    {
        m_NativeInited = inStatus;
    }
        
    @Override 
    protected void onStop()
    {
        // Notifies the native side before the superclass stops the activity.
        if (m_NativeInited>0)
        {
            NativeMgr    _TNativeMgr = new NativeMgr();
            _TNativeMgr.EventProc(NativeMgr.s_ToBK, 11, 1, 1, "");
        } 
                
        super.onStop();
    }
    
    @Override
    protected void onResume()
    {
        // The superclass resumes first, then s_ToFG is sent, the reverse of onStop's ordering.
        super.onResume();
        if (m_NativeInited>0)
        {
            NativeMgr    _TNativeMgr = new NativeMgr();
            _TNativeMgr.EventProc(NativeMgr.s_ToFG, 12, 1, 1, "");
        }         
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
        char keyValue = (char)event.getUnicodeChar();
        // The back key is consumed here: the superclass handler is skipped, and NativeMgr hears of
        // it only when m_NativeInited is positive.
        if(keyCode == KeyEvent.KEYCODE_BACK){               
            if (m_NativeInited>0)
            {
                NativeMgr    _TNativeMgr = new NativeMgr(); 
                _TNativeMgr.EventProc(NativeMgr.s_OnBBClk, 12, 1, 1, "");
            }
        }
        else {
            super.onKeyDown(keyCode, event);
        }      
        // Returns false for every key, including keys passed to the superclass, whose result is
        // discarded.
        return false; 
    }
}
