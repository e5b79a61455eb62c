/*
 * Runs the splash screen: a worker thread checks the network and the app version, and a second
 * worker loads local and web data and copies asset files before the main page opens. Results reach
 * the main thread through mHandler, which shows the update dialogs or the offline toast, or
 * finishes the launcher. Without a network the version check is skipped and preloading starts at
 * once. The preload thread object can be started only once, so each path through the version check
 * starts it at most one time.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.common.UserDebug;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class LauncherActivity extends Activity {

    private static final String TAG = "LauncherActivity";

    /**
     * Delay in milliseconds for the finish message; with 0 the message is queued at once, behind
     * any messages already waiting.
     */
    private static final int MSG_LAUNCHER_FINISH_DELAY_TIME = 0;    //闪屏页面延时时间
    private static final int MSG_LAUNCHER_FINISH = 1000;            //闪屏结束消息
    private static final int MSG_LAUNCHER_HINT = 1001;              //提示消息
    private static final int MSG_LAUNCHER_VERSION_CHECK_FINISH = 1002;              //版本检查结束消息

    private Context mContext;

    /**
     * Stays -1 until a version result arrives; only onResume reads it, comparing it against
     * FORCE_UPDATE.
     */
    private int mVersionStatus = -1;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there; the
     * worker threads post to it instead of touching dialogs, toasts or pages themselves. Codes
     * other than the three are ignored.
     */
    private Handler mHandler = new Handler (){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LAUNCHER_FINISH :
                    launchJump();
                    break;
                case MSG_LAUNCHER_HINT :
                    hintNotConnect();
                    break;
                case MSG_LAUNCHER_VERSION_CHECK_FINISH :
                    versonCheck(msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        // Must be set before the version thread starts, because its run method passes mContext to
        // the network check.
        mContext = this;
        // The network and version checks run on a worker thread. The result comes back through
        // MSG_LAUNCHER_VERSION_CHECK_FINISH.
        mCheckVersionThread.start();
    }

    /**
     * First worker: with a network it runs the version check, whose result comes back by message;
     * without one it skips the check and starts preloading directly.
     */
    Thread mCheckVersionThread = new Thread (new Runnable() {
        @Override
        public void run() {
            if (UserWebUtils.isNetworkConnected(mContext)) {
                doVersionCheck();
            } else {
                mPreLoadWebDataThread.start();
            }
        }
    });

    /**
     * Runs on the version thread. The status from checkVerson travels in arg1 of the message, so
     * versonCheck can act on it on the main thread.
     */
    public void doVersionCheck () {
        int res = AppUtils.checkVerson(this);
        Message msg = mHandler.obtainMessage(MSG_LAUNCHER_VERSION_CHECK_FINISH);
        msg.arg1 = res;
        msg.sendToTarget();
    }

    /**
     * Called on the main thread. Force and suggest statuses show a dialog; any other value starts
     * preloading straight away.
     */
    public void versonCheck (int resault) {
        switch (resault) {
            case AppConstants.VersonStatus.FORCE_UPDATE :
                doFroceUpdate();
                break;
            case AppConstants.VersonStatus.SUGGEST_UPDATE :
                doSuggesUpdate();
                break;
            default :
                mPreLoadWebDataThread.start();
        }
        // Kept so onResume can end the process if the user comes back while a forced update is
        // pending, for example after navigateToDownload.
        mVersionStatus = resault;
    }

    private void launchJump() {
        // Either value of the first-visit status leads to the main page.
        if (AppDataUtils.getFirstVisitStatus(this))
            AppPageUtils.goToMainPage(mContext);
        else {
            AppPageUtils.goToMainPage(mContext);
        }
        UserApplication.getInstance().saveResourceCache();
        // The launcher finishes after requesting the main page, so it leaves the back stack.
        finish();
    }

    /**
     * Runs on the preload thread. After the local load comes the asset copy, then the web load or,
     * without a network, a hint message to the main thread. updateToArray runs on both the online
     * and the offline path.
     */
    private void preLoadData() {
        /*load local cache data first*/
        AppUtils.loadLocalOrLastWebJsonData(this);
        init3DJNIPath();
        if (UserWebUtils.isNetworkConnected(mContext)) {
            Log.d(TAG, "begin load web data...");
            AppUtils.loadWebJsonData(this);
            Log.d(TAG, "end web load data...");
        } else {
            // The toast has to be shown from the main thread, so the hint goes through the
            // handler.
            mHandler.obtainMessage(MSG_LAUNCHER_HINT).sendToTarget();
        }
        AppUtils.updateToArray(this);

    }

    /**
     * A Thread may be started only once. Its callers are the offline branch of the version thread,
     * the default branch of versonCheck and the two suggest-dialog buttons, and these exclude each
     * other.
     */
    Thread mPreLoadWebDataThread = new Thread(new Runnable() {
        @Override
        public void run() {
            doRealWork();
        }
    });

    private void doRealWork() {
        preLoadData();
        // Sent only after preLoadData returns, so the main page opens once the data and asset
        // files are in place.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_LAUNCHER_FINISH), MSG_LAUNCHER_FINISH_DELAY_TIME);
    }

    private void doFroceUpdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDlg);
        builder.setMessage(getString(R.string.version_low_force));
        builder.setTitle(getString(R.string.hint));
        // Not cancelable and with no continue button, so the user can only download or exit.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.version_load), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.navigateToDownload((Activity) mContext);
            }
        });

        builder.setNegativeButton(R.string.version_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserApplication.getInstance().exit();
                // exit() on UserApplication is followed by System.exit(0), which ends the whole
                // process.
                System.exit(0);
            }
        });
        builder.create().show();
    }

    /**
     * Same layout as the forced dialog, but both buttons go on to preloading; it uses the default
     * dialog theme rather than R.style.AlertDlg.
     */
    private void doSuggesUpdate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.version_low));
        builder.setTitle(getString(R.string.hint));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.version_load), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.navigateToDownload((Activity) mContext);
                // Preloading starts after opening the download as well, so the launcher still ends
                // by opening the main page.
                mPreLoadWebDataThread.start();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.version_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPreLoadWebDataThread.start();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void hintNotConnect() {
        Toast.makeText(mContext, getString(R.string.net_not_connect), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the splash screen exits through UserApplication and consumes the key, so the
        // default finish does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UserApplication.getInstance().exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Target folder for the copied asset files; init3DJNIPath sets it on the preload thread before
     * deepFiles reads it. Being static, it outlives this activity instance.
     */
    public static String sprivDir;


    private void init3DJNIPath() {
        sprivDir = AppConstants.DEFAULT_CAMERA_CACHE_FOLDER;
        if (UserDebug.DEBUG)
            UserDebug.f(this, "init3DJNIPath sprivDir: " + sprivDir);
        deepFiles();
    }

    /* copy the 3D asset files into sprivDir */
    public void deepFiles() {
        // The outer catch covers failure to list the assets; the inner catch works per entry, so
        // one bad file is logged and skipped while the loop goes on.
        try {
            int len = -1;
            // One 1 KB buffer is reused for every file; len holds the byte count of the latest
            // read.
            byte[] buffer = new byte[1024];
            // list("") returns only the names at the top level of the assets folder, so files
            // inside subfolders are not copied here.
            List<String> list = Arrays.asList(getAssets().list(""));
            for (String path : list) {
                try {
                    // Example: "a.json" and "b.xml" are skipped, and any other name is copied.
                    if (isNot3DFile(path))
                        continue;
                    if (UserDebug.DEBUG)
                        UserDebug.f(this, "deepFiles: " + path);
                    // Both streams close at the end of the try-with-resources block even if a read
                    // or write fails. Each file is written to sprivDir + "/" + name, replacing a
                    // file of the same name; if the folder does not exist the open throws and the
                    // entry is logged.
                    try (InputStream inputStream = getAssets().open(path, AssetManager.ACCESS_STREAMING);
                         FileOutputStream fileOutputStream = new FileOutputStream(new File(
                            sprivDir + "/" + path))) {
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "path = " + path + ", e = " + e);
                    if (UserDebug.DEBUG)
                        UserDebug.f(this, "deepFiles ex: path = " + path + ", e = " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "e = " + e);
            if (UserDebug.DEBUG)
                UserDebug.f(this, "deepFiles ex: " + e.getMessage());
        }
    }

    /**
     * True only for a non-empty name ending in ".json" or ".xml"; null and "" return false, so
     * they reach the open call and fail there.
     */
    private boolean isNot3DFile(String path) {
        if (null != path && !path.isEmpty() && (path.endsWith(".json") || path.endsWith(".xml"))) {
            Log.d(TAG, "not 3d file " + path);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // When the last version result was FORCE_UPDATE, coming back to this screen ends the
        // process instead of resuming it.
        if (mVersionStatus == AppConstants.VersonStatus.FORCE_UPDATE) {
            UserApplication.getInstance().exit();
            System.exit(0);
        }
        super.onResume();
    }
}
