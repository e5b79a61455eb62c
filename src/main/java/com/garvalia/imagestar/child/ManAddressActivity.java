/*
 * Shows the saved addresses held in the shared AppConstants.sAddressListModel as a list, and lets
 * the user pick one, open one for editing, or delete one while in edit mode. A delete builds a
 * request model and posts it on AddrOperateTask. When that returns 10000, AddrTask fetches the
 * list again, replaces the shared model and rebuilds the adapter. Each task field stays non-null
 * while its task runs, so a second request made during that time is ignored until onPostExecute
 * clears the field.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.adapter.AddressAdapter;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.RequestAddressOperateModel;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.model.web.ResponseAddressOperateModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.AddressWebUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import java.lang.reflect.Type;

public class ManAddressActivity extends Activity {
	/*request model*/
	public static RequestAddressOperateModel mTmpModel = null;
	/**
	 * Public and static; it is reset in onCreate, and when it is true at onResume the list is
	 * rebuilt and the flag cleared again.
	 */
	public static boolean bNewOrEdit = false;
	/*data member*/
	private Context mContext;
	private TextView rightHint; 
	private boolean isEditMode = false;
	private ListView lv;
	private AddressAdapter mAdapter;
	/**
	 * Read from the "isorder" extra, defaulting to 0; a value of 1 turns a row tap into a
	 * selection that closes the screen.
	 */
	private int isorder = 0;
	private UserModel mUserModel;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manaddr);
		mContext = this;
		UserApplication.getInstance().addActivity(this);
		mUserModel = AppDataUtils.getLoginInfo(this);
		isorder = getIntent().getIntExtra("isorder", 0);
		bNewOrEdit = false;
		isEditMode = false;
		initViews();
	}
	
	/**
	***************************************************************************
	* init views 
	***************************************************************************
	*/
	private void initViews() {
		initActionBar();
		View newAddrButton = findViewById(R.id.newaddr);
		newAddrButton.setOnClickListener(clickListener);
		lv = (ListView) findViewById(R.id.addrlist);
		// The adapter is built over caddr_content of whatever model the shared field holds right
		// now, so a later replacement of that model is only seen after updateUI builds a new
		// adapter.
		mAdapter = new AddressAdapter(mContext, AppConstants.sAddressListModel.caddr_content);
		lv.setAdapter(mAdapter);
		mAdapter.setEditMode(isEditMode);
		mAdapter.setDeleteListener(delListener);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isorder == 1){
					// The choice is left in the shared model's defaultindex rather than returned
					// through an Intent result.
					AppConstants.sAddressListModel.defaultindex = position;
					finish();
				}
				else{
					Intent intent = new Intent(mContext,AddAddressActivity.class);
				    // The tapped row's position is passed as "addritemindex"; it indexes the same
				    // shared list.
				    intent.putExtra("addritemindex", position);
				    mContext.startActivity(intent);
				}
			}
			
		});
	}
	
	private void initActionBar() {
		Drawable barDraw = this.getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this,barDraw,R.layout.store_item_actionbar);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.user_manaddr);
		findViewById(R.id.back).setOnClickListener(clickListener);
		TextView backtitle = (TextView) findViewById(R.id.back_title);
		backtitle.setOnClickListener(clickListener);
		backtitle.setText(R.string.main_person);
		rightHint = (TextView) findViewById(R.id.right_hint);
		rightHint.setText(this.getString(R.string.edit_edit)); 
		rightHint.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.newaddr:
				AppPageUtils.goToEditAddrPage(mContext);
				break;
			case R.id.back:
			case R.id.back_title:
				finish();
				break;
			case R.id.right_hint:
				// Toggling only flips the flag; the label and a freshly built adapter must both
				// follow it, which is why setRightHintString and updateUI run right after.
				isEditMode = !isEditMode;
				setRightHintString();
				updateUI();
				break;
			default:
				break;
			}
		}
	};
	
	private void setRightHintString() {		
		if (isEditMode) {
			rightHint.setText(this.getString(R.string.cart_done));
		} else {
			rightHint.setText(this.getString(R.string.edit_edit));
		}
	}
	
	/**
	 * Builds a new adapter instead of notifying the old one, so a model newly assigned by
	 * loadWebData is picked up. The edit flag and delete listener must be reapplied each time
	 * because they belong to the adapter instance.
	 */
	private void updateUI() { 
		mAdapter = new AddressAdapter(mContext, AppConstants.sAddressListModel.caddr_content);
		lv.setAdapter(mAdapter);
		mAdapter.setEditMode(isEditMode);
		mAdapter.setDeleteListener(delListener);
	    mAdapter.notifyDataSetChanged();				
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared only after the redraw, so it triggers a single rebuild per resume.
		if(ManAddressActivity.bNewOrEdit){
			updateUI();
			ManAddressActivity.bNewOrEdit = false;
		}
	}
	

	AddressAdapter.deleteListener delListener = new AddressAdapter.deleteListener(){

		@Override
		public void deleteAddr(int index) {
			deleteOneAddr(index);
		}
		
	};
	
	/**
	 * The index comes from the adapter's delete callback and is used directly on the shared list,
	 * so it must still match that list. The item's nid becomes caddr_id, ndel is set to DELETE,
	 * and the user id comes from the login info read in onCreate.
	 */
	private void deleteOneAddr(int index){
		if(mTmpModel != null){
			mTmpModel = null;
		}
		mTmpModel = new RequestAddressOperateModel();
		ResponseAddressListItemModel model = AppConstants.sAddressListModel.caddr_content.get(index);
		mTmpModel.ndel = AppConstants.AddressOperate.DELETE;
		mTmpModel.cprovince_name = model.cprovince_name;
		mTmpModel.ccity_name     = model.ccity_name;
		mTmpModel.cname          = model.cname;
		mTmpModel.ctel           = model.ctel;
		mTmpModel.cpost          = model.cpost;
		mTmpModel.caddr          = model.caddr;
		mTmpModel.nuserid        = mUserModel.nuserid;
		mTmpModel.caddr_id       = model.nid;
		doOperateAddr();
	}
	
	/**
	***************************************************************************
	* operate address 
	***************************************************************************
	*/
	private AddrOperateTask mAddrOperateTask = null;
	private void doOperateAddr() {
		// Example: with two quick deletes, the second finds mAddrOperateTask still set, so it
		// overwrites mTmpModel but sends nothing.
		if (mAddrOperateTask == null && mTmpModel != null) {	
			mAddrOperateTask = new AddrOperateTask();
			// Sends a fresh copy, so later changes to the static mTmpModel cannot alter the
			// request already handed to the task.
			RequestAddressOperateModel model = new RequestAddressOperateModel();
			model.ndel = mTmpModel.ndel;
			model.cprovince_name = mTmpModel.cprovince_name;
			model.ccity_name = mTmpModel.ccity_name;
			model.cname = mTmpModel.cname;
			model.ctel = mTmpModel.ctel;
			model.cpost = mTmpModel.cpost;
			model.caddr = mTmpModel.caddr;
			model.nuserid = mUserModel.nuserid;
			model.caddr_id = mTmpModel.caddr_id;
			
			mAddrOperateTask.execute(model);
		}
	}
	
	public class AddrOperateTask extends AsyncTask<RequestAddressOperateModel, Void, Integer> {
		@Override
		protected Integer doInBackground(RequestAddressOperateModel... params) {
			int result;
			
			// No network gives 5001 without any request being made.
			if(!UserWebUtils.isNetworkConnected(mContext)){
				result = 5001;
			}
			else{
				result = operateAddress(params[0]);
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Integer result) {
			// Cleared first so that a new operation can start even if the toast or reload below
			// throws.
			mAddrOperateTask = null;
			switch(result){
			case 10000:
				Toast.makeText(mContext, "地址信息操作更新成功" , Toast.LENGTH_SHORT).show();
				// Only on 10000 is the list reloaded; any other code leaves the shown list as it
				// was.
				loadAddrData();
				break;
			default:
				Toast.makeText(mContext, "地址信息操作更新失败" , Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Posts the model's map and parses the reply; if parsing yields null the method returns 10006,
	 * which falls into the caller's default branch.
	 */
	private int operateAddress(RequestAddressOperateModel model) {
		String jsonbody = UserWebUtils.httpPostToServer("http://www.photo-app.example/index/app_useraddr.php", model.getHashMap());
        Type type = new TypeToken<ResponseAddressOperateModel>(){}.getType();
        ResponseAddressOperateModel addrs = (ResponseAddressOperateModel) UserWebDataParseUtils.getModel(jsonbody, type);
        int result;
        if(addrs != null){
        	result = addrs.result;
        }
        else{
        	result = 10006;
        }
        return result;
	}
	
	private AddrTask mAddrTask = null;
	public AddressWebUtils.DoneCallback callback = new AddressWebUtils.DoneCallback(){

		@Override
		public void done(boolean bSuccess) {
			// The list is redrawn only when bSuccess is true.
			if(bSuccess){
				updateUI();
			}
		}
		
	};
	
	/**
	***************************************************************************
	* load address data 
	***************************************************************************
	*/
	private void loadAddrData() {
		// At most one load runs at a time; a call made while one is pending is dropped.
		if (mAddrTask == null) {	
			mAddrTask = new AddrTask();
			mAddrTask.execute((Void) null);
		}
	}
	
	public class AddrTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {
			if(!UserWebUtils.isNetworkConnected(mContext)){
				return 5001;
			}
			return loadWebData();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			mAddrTask = null;
			
			switch(result){
			case 10000:
				// Both branches call updateUI, so the list is redrawn from the shared model even
				// when the load fails.
				updateUI();
				Toast.makeText(mContext, "订单/地址信息更新成功" , Toast.LENGTH_SHORT).show();
				break;
			default:
				/*update ui*/
				updateUI();
				Toast.makeText(mContext, "订单/地址信息更新失败" , Toast.LENGTH_SHORT).show();
				break;
			}
		}

		@Override
		protected void onCancelled() {
			// Cleared on cancel as well, otherwise loadAddrData would never start another task.
			mAddrTask = null;
		}
	}
	/**
	 * Requests the list with nuserid as a query parameter. The shared model is replaced by a clone
	 * whenever the reply parses, even if its result is not 10000, while a null parse keeps the old
	 * list and returns 10006.
	 */
	private int loadWebData() {
		StringBuilder url_addr = new StringBuilder("http://www.photo-app.example/index/app_user_addr_list.php");

		url_addr.append("?nuserid=").append(mUserModel.nuserid);

		Type type_addr = new TypeToken<ResponseAddressListModel>(){}.getType();
		ResponseAddressListModel model_addr = (ResponseAddressListModel) AppDataUtils.httpLoadWebData(url_addr.toString(),type_addr);
		if(model_addr != null){
			AppConstants.sAddressListModel = model_addr.clone();
		}
		
		return model_addr != null ? model_addr.result : 10006;	
	}
}
