/*
 * Deletes a saved shipping address on the server and then reloads the user's address list.
 * deleteOneAddr takes an entry from the shared AppConstants.sAddressListModel and fills mTmpModel
 * with it. doOperateAddr then starts AddrOperateTask, which posts the operation. When the post
 * succeeds, loadAddrData starts AddrTask. AddrTask fetches the list, replaces the shared model
 * with a clone and reports to DoneCallback. The task fields mAuthTask and mAuthAddrTask act as
 * guards so that only one task of each kind runs at a time. onPostExecute clears them on the UI
 * thread.
 */
package com.garvalia.imagestar.utils.web;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.adapter.AddressAdapter;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.RequestAddressOperateModel;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.model.web.ResponseAddressOperateModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;

import java.lang.reflect.Type;

public class AddressWebUtils {
    /**
     * Non-null while a list reload is in flight; loadAddrData refuses to start a second one.
     */
    private AddrTask mAuthTask = null;
    /**
     * Non-null while an add, edit or delete request is in flight; doOperateAddr does nothing until
     * it is cleared.
     */
    private AddrOperateTask mAuthAddrTask = null;
    /**
     * Holds the pending operation. It is public so callers can set it before calling
     * doOperateAddr, and deleteOneAddr replaces it.
     */
    public RequestAddressOperateModel mTmpModel = null;
    /**
     * Connects the adapter's delete action to deleteOneAddr, passing the row index on unchanged.
     */
    AddressAdapter.deleteListener delListener = new AddressAdapter.deleteListener() {
        @Override
        public void deleteAddr(int index) {
            deleteOneAddr(index);
        }
    };
    public Context mContext = null;
    private UserModel mUserModel = null;
    private DoneCallback callback = null;
    public interface DoneCallback {
        public void done(boolean result);
    }
    public AddressWebUtils(Context ctx, RequestAddressOperateModel model, DoneCallback call) {
        mContext = ctx;
        // The login is read once here; its nuserid is attached to every request and used in the
        // list query.
        mUserModel = AppDataUtils.getLoginInfo(ctx);
        mTmpModel = model;
        this.callback = call;
    }

    /*
     * 删除一个地址
     */
    public void deleteOneAddr(int index){
        if(mTmpModel != null)
            mTmpModel = null;
        mTmpModel = new RequestAddressOperateModel();
        // The index must be valid for the shared address list currently held in AppConstants, or
        // get() throws.
        ResponseAddressListItemModel model = AppConstants.sAddressListModel.caddr_content.get(index);
        mTmpModel.ndel = AppConstants.AddressOperate.DELETE;
        mTmpModel.cprovince_name = model.cprovince_name;
        mTmpModel.ccity_name = model.ccity_name;
        mTmpModel.cname = model.cname;
        mTmpModel.ctel = model.ctel;
        mTmpModel.cpost = model.cpost;
        mTmpModel.caddr = model.caddr;
        mTmpModel.nuserid = mUserModel.nuserid;
        // The server address id comes from the list item's nid field.
        mTmpModel.caddr_id = model.nid;
        doOperateAddr();
    }
    
    
    public void doOperateAddr() {
        // The request is dropped without any notice if an operation is already running or nothing
        // is pending.
        if (mAuthAddrTask == null && mTmpModel != null) {
            mAuthAddrTask = new AddrOperateTask();
            // The task gets its own request object, so replacing mTmpModel while it runs does not
            // change what is sent.
            RequestAddressOperateModel model = new RequestAddressOperateModel();
            model.ndel = mTmpModel.ndel;
            model.cprovince_name = mTmpModel.cprovince_name;
            model.ccity_name = mTmpModel.ccity_name;
            model.cname = mTmpModel.cname;
            model.ctel = mTmpModel.ctel;
            model.cpost = mTmpModel.cpost;
            model.caddr = mTmpModel.caddr;
            // The user id is taken from the login, not from mTmpModel.
            model.nuserid = mUserModel.nuserid;
            model.caddr_id = mTmpModel.caddr_id;
            mAuthAddrTask.execute(model);
        }
    }

    /**
     * Asynchronous task that reloads the user's address list.
     */
    public class AddrTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            if (!UserWebUtils.isNetworkConnected(mContext)) {
                // Returning the not-connected code skips the request entirely; onPostExecute then
                // falls into the failure branch.
                return AppConstants.AddressQueryResult.NET_NOT_CONNECT;
            }
            return loadWebData();
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // The guard is cleared before the callback runs, so the callback may start another
            // reload.
            mAuthTask = null;
            switch (result) {
                case AppConstants.AddressQueryResult.SUCCESS:
                    if(callback != null)
                        callback.done(true);
                    Toast.makeText(mContext, "订单/地址信息更新成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    if(callback != null)
                        callback.done(false);
                    Toast.makeText(mContext, "订单/地址信息更新失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
        }
    }

    public class AddrOperateTask extends AsyncTask<RequestAddressOperateModel, Void, Integer> {

        @Override
        protected Integer doInBackground(RequestAddressOperateModel... params) {
            if (!UserWebUtils.isNetworkConnected(mContext)) {
                // The operation result codes are a separate set from the list query codes used by
                // AddrTask.
                return AppConstants.AddressOperateResult.NET_NOT_CONNECT;
            }
            return operateAddress(params[0]);
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // The guard is cleared first, so the chained reload or a new operation can start.
            mAuthAddrTask = null;
            switch (result) {
                case AppConstants.AddressOperateResult.SUCCESS:
                    Toast.makeText(mContext, "地址信息操作更新成功", Toast.LENGTH_SHORT).show();
                    //reload the address list
                    loadAddrData();
                    break;
                default:
                    Toast.makeText(mContext, "地址信息操作更新失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    
    private int operateAddress(RequestAddressOperateModel model) {
        ResponseAddressOperateModel addrs = null;
        String url = "http://api.photoprint.example/index/app_useraddr.php";
        String resultStr = UserWebUtils.httpPostToServer(url, model.getHashMap());
        Type type = new TypeToken<ResponseAddressOperateModel>() {
        }.getType();
        addrs = (ResponseAddressOperateModel) UserWebDataParseUtils.getModel(resultStr, type);
        // 10006 is returned when the response is missing or cannot be parsed; otherwise the
        // server's own result field is used.
        return (addrs != null ? addrs.result : 10006);
    }

    private void loadAddrData() {
        if (mAuthTask != null) {
            return;
        }
        mAuthTask = new AddrTask();
        mAuthTask.execute((Void) null);
    }

    private int loadWebData() {
        // addr
        StringBuilder url_addr = new StringBuilder("http://api.photoprint.example/index/app_user_addr_list.php");
        // add params
        url_addr.append("?nuserid=").append(mUserModel.nuserid);
        Type type_addr = new TypeToken<ResponseAddressListModel>() {
        }.getType();
        ResponseAddressListModel model_addr = (ResponseAddressListModel) AppDataUtils.httpLoadWebData(url_addr.toString(), type_addr);
        // The shared list is replaced only on a parsed response, so a failed load keeps the
        // previous list.
        if (model_addr != null)
            AppConstants.sAddressListModel = model_addr.clone();

        return (model_addr != null ? model_addr.result : 10006);
    }

}
