/*
 * Exposes device and storage facts to static callers through the constructed activity held in
 * m_instance: OpenGL ES version, network state, system and app directories, screen size, and the
 * device's image and thumbnail lists. InitAlbum loads two independent vectors, thumbnails first
 * and then full images. The index-based getters read these vectors, and each returns a sentinel
 * for indexes past the end. Lifecycle callbacks and the back key forward events to NativeMgr only
 * once SetNativeStatus has set m_NativeInited above zero.
 */
package com.garvalia.imagestar;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.List;
import java.util.Vector;

import org.qtproject.qt5.android.bindings.QtActivity;

public class SysStatus extends QtActivity
{
    /**
     * Assigned by the constructor; every static method dereferences it, so an activity must exist
     * before any of them is called.
     */
    private static SysStatus  m_instance;
    /**
     * Static and shared; positive values enable native event calls.
     */
    private static int  m_NativeInited=0;

    private ProgressDialog dialog;                        
        
    /**
     * Zero until InitSystem fills them.
     */
    private int  m_Width;
    private int  m_Height;
    /**
     * Thumbnail and full-image entries, each in its own cursor order. Position i in one list need
     * not describe the same picture as position i in the other.
     */
    private  Vector   m_AlbumThumbInfo;
    private  Vector   m_AlbumInfo;
    
    public SysStatus() {
        m_Width=0;
        m_Height=0;
        m_AlbumThumbInfo = new Vector();
        m_AlbumInfo = new Vector();
        Log.d("MyLog", "in Construct");
        m_instance= this;
    }
    
    /**
     * reqGlEsVersion packs the major version in the high 16 bits and the minor in the low 16, so
     * 0x00020000 means 2.0. The value is logged and returned as packed.
     */
    public static int GetOGLESVersion()
    {
        ActivityManager am = (ActivityManager) m_instance.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        
        Log.d("GLVersion", ""+info.reqGlEsVersion);
        return info.reqGlEsVersion;
    }
        
    public static boolean isWifiConnected()
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) m_instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is examined; when there is none, the result is false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo !=null && networkInfo.isConnected()
                && ConnectivityManager.TYPE_WIFI ==networkInfo.getType();
    }
        
    public static boolean isGprsConnected()
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) m_instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isConnected()
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) m_instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // True for any connected active network, whatever its type.
        return networkInfo !=null && networkInfo.isConnected();
    }
    
    public static String GetRootDirectory()
    {
        return Environment.getRootDirectory().toString();
    }
    
    public static String GetDataDirectory()
    {
        return Environment.getDataDirectory().toString();
    }
    
    public static String GetDownloadCacheDirectory()
    {
        return Environment.getDownloadCacheDirectory().toString();
    }

    /**
     * Types 0 and 1 both give the public pictures directory. Any other type yields "#", the marker
     * this class uses for no result.
     */
    public static String GetExternalStotagePublicDirectory(int inType)
    {
        String _TResult="#";
        switch (inType)
        {
        case 0:
            _TResult = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            break;
        case 1:
            _TResult = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            break;
        }
        return _TResult;
    }
    
    
    public static String GetFileDir()
    {
        return m_instance.getFilesDir().toString();
    }
    
    public static String GetCacheDir()
    {
        return m_instance.getCacheDir().toString();
    }
        
    public static String GetExternalCacheDir()
    {
        return m_instance.getExternalCacheDir().toString();
    }
    
    /**
     * 1 selects the app's external movies folder and 2 its pictures folder. Other values,
     * including 0, give "#".
     */
    public static String GetExternalFileDir(int inType)
    {
        String _TResult="#";
        switch (inType)
        {
        case 1:
            _TResult = m_instance.getExternalFilesDir(Environment.DIRECTORY_MOVIES).toString();
            break;
        case 2:
            _TResult = m_instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
            break;
        }
        return _TResult;
    }
    
    /**
     * Unlike SysManager.InitSystem, records no status bar height and leaves orientation alone. The
     * GL version query here only logs, since its result is dropped.
     */
    public static void   InitSystem()
    {  
        WindowManager manage=m_instance.getWindowManager();
        Display display = manage.getDefaultDisplay();//为获取屏幕宽、高 
        m_instance.m_Width = display.getWidth();
        m_instance.m_Height = display.getHeight(); 
        
        GetOGLESVersion();
    }
    
    public static int GetScreenWidth()
    {
        return m_instance.m_Width;
    }
    
    public static int GetScreenHeight()
    {
        return m_instance.m_Height;
    }
    
    /**
     * Returns -1 when the query yields no cursor, otherwise the count of images loaded; an empty
     * store gives 0.
     */
    public static int   InitOriPic()
    {
        Uri   originalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;                
        ContentResolver   cr = m_instance.getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA};
        Cursor cursor = cr.query(originalUri, projection, null, null, null);
                
        int  _Result=0;
        if (null==cursor)
        {
            return -1;
        } 
                
        int  _TIDIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int  _TPathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        AlbumInfo  _TInfo; 
        // Cleared first, so a repeat call replaces the list.
        m_instance.m_AlbumInfo.clear();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            _TInfo = new AlbumInfo();
            _TInfo.SetAllInfo(cursor.getString(_TPathIndex), cursor.getInt(_TIDIndex)); // angle and size too
            m_instance.m_AlbumInfo.add(_TInfo);            
        }
        cursor.close();
        _Result = m_instance.m_AlbumInfo.size();                        
        return _Result;
    }
    
    /**
     * Reads each thumbnail's own ID, the ID of the image it belongs to, and its file path. Returns
     * -1 without a cursor, otherwise the count.
     */
    public static int   InitThumbPic()
    {        
        int  _Result=0;
        
        Uri                thumbUri=Thumbnails.EXTERNAL_CONTENT_URI;
        String[]    projection = {Thumbnails._ID,Thumbnails.IMAGE_ID,Thumbnails.DATA};
        ContentResolver   cr = m_instance.getContentResolver();
        Cursor cursor = cr.query(thumbUri, projection, null, null, null);                
        if (null==cursor)
        {
            return -1;
        }
        
        int  _TIDIndex = cursor.getColumnIndex(Thumbnails._ID);
        int  _TOIDIndex = cursor.getColumnIndex(Thumbnails.IMAGE_ID);
        int  _TPathIndex = cursor.getColumnIndex(Thumbnails.DATA);
        
        AlbumThumbInfo  _TInfo;
        m_instance.m_AlbumThumbInfo.clear();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            _TInfo = new AlbumThumbInfo();
            _TInfo.SetThumbID(cursor.getInt(_TIDIndex));                                    
            // The image ID is what ties a thumbnail to its picture, since list positions differ
            // between the two vectors.
            _TInfo.SetPicID(cursor.getInt(_TOIDIndex));
            _TInfo.SetThumbPath(cursor.getString(_TPathIndex));
            m_instance.m_AlbumThumbInfo.add(_TInfo);
        }                
        cursor.close();
        _Result = m_instance.m_AlbumThumbInfo.size(); 
        return _Result;
        }
    
    
    /**
     * Both return values are dropped, so callers learn the counts through GetNOFThumb and
     * GetNOFPic.
     */
    public static void  InitAlbum()
    {
        InitThumbPic();
        InitOriPic();
    }
    
    /**
     * Returns "#" when the index is at or past the end. Only the upper bound is checked, so
     * callers pass a non-negative index.
     */
    public static String  GetThumbPath(int  inIndex)
    {
        String  _Result;
        if (inIndex >= m_instance.m_AlbumThumbInfo.size())
        {
            _Result = "#";
        } else
        {
            AlbumThumbInfo  _TAInfo = (AlbumThumbInfo)m_instance.m_AlbumThumbInfo.get(inIndex);                        
            _Result = _TAInfo.GetThumbPath();            
        }
        
        return _Result;
    }
        
    /**
     * Same bounds rule and "#" marker as GetThumbPath, read from the full-image list.
     */
    public static String  GetPicPath(int  inIndex)
    {
        String _Result;
        if (inIndex >= m_instance.m_AlbumInfo.size())
        {
            _Result = "#";
        } 
        else
        {
            AlbumInfo  _TAInfo = (AlbumInfo)m_instance.m_AlbumInfo.get(inIndex);
            _Result = _TAInfo.GetPath();            
        }        
        return _Result;
    }
    
    /**
     * Returns 1 or 0 from the entry's IsExist, and -1 when the index is past the end.
     */
    public static int   IsThumbExist(int  inIndex)
    {
        int  _TResult=-1;
        if (inIndex >= m_instance.m_AlbumThumbInfo.size())
            return -1;
        AlbumThumbInfo  _TAInfo = (AlbumThumbInfo)m_instance.m_AlbumThumbInfo.get(inIndex); 
        _TResult = _TAInfo.IsExist() ? 1:0; 
        return _TResult;
    }
    
    public static int   IsPicExist(int  inIndex)
    {
        int  _TResult=-1;
        if (inIndex >= m_instance.m_AlbumInfo.size())
            return -1;
        AlbumInfo _TInfo = (AlbumInfo)m_instance.m_AlbumInfo.get(inIndex); 
        _TResult = _TInfo.IsExist() ? 1:0;         
        return _TResult;
    }
    
    /**
     * -3 marks an index past the end of the full-image list.
     */
    public static int   GetAngle(int  inIndex)
    {
        int  _TResult=-3;
        if (inIndex >= m_instance.m_AlbumInfo.size())
            return -3;
        AlbumInfo _TInfo = (AlbumInfo)m_instance.m_AlbumInfo.get(inIndex); 
        _TResult = _TInfo.GetAngle();        
        return _TResult;
    }
    
    public static int   GetNOFThumb()
    {
        return m_instance.m_AlbumThumbInfo.size();
    }
        
    public static int   GetNOFPic()
    {
        return m_instance.m_AlbumInfo.size();
    }
    
    /**
     * Hands the path and target size to ImageProcess.createImageThumbnail and returns its int
     * array unchanged.
     */
    public static int[]  GetImageData(String inPath, int inWidth, int inHeight)
    {
        Log.d("SysStatus", "In GetImageData");
        return  ImageProcess.createImageThumbnail(inPath, inWidth, inHeight);
    }
    
    public static void  Show(boolean inFlag)
    { 
    }
    
    public static void SetNativeStatus(int inStatus)
    {
        m_NativeInited = inStatus;
    }
        
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {      
        // Used only for the printout and log line.
        char keyValue = (char)event.getUnicodeChar();
        System.out.println("我点了---->>>>"+keyValue);   
        if(keyCode == KeyEvent.KEYCODE_BACK){               
            Log.d("Key", keyValue+"");
            // The native side is told before the exit prompt appears.
            if (m_NativeInited>0)
            {
                NativeMgr    _TNativeMgr = new NativeMgr(); 
                _TNativeMgr.EventProc(NativeMgr.s_OnBBClk, 12, 1, 1, "");
            }
            // The dialog is only shown. The superclass handler is skipped for the back key, so the
            // activity keeps running behind it.
            AlertDialog        isExit=new AlertDialog.Builder(this).create();
            // 设置对话框标题                
            isExit.setTitle("系统提示");                
            // 设置对话框消息                
            isExit.setMessage("确定要退出吗");                
            // 显示对话框                
            isExit.show();
        }
        else {                
            super.onKeyDown(keyCode, event);        
        }      
        // false is returned for every key.
        return false; 
    }
    
    /**
     * Scans running processes for one named after the package with foreground importance; returns
     * false when the system gives no list.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager =
                (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    @Override 
    protected void onStop()
    {
        // The native notice precedes the superclass stop.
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
        // The superclass resume runs before the native foreground notice.
        super.onResume();
        if (m_NativeInited>0)
        {
            NativeMgr    _TNativeMgr = new NativeMgr();
            _TNativeMgr.EventProc(NativeMgr.s_ToFG, 12, 1, 1, "");
        }        
    }
}
