/*
 * Fragment for the suggest tab that shows a fixed shop product page in a WebView when the network
 * is up, or a placeholder image otherwise. onActivityCreated caches the view, activity and base
 * context, sets up the title bar, then initView chooses between page and image. setBottomBarIcon
 * shares bLoad with initView: it retries the load if none has started, then highlights this tab in
 * the given activity's bottom bar and resets the home, person and cart entries.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

public class SuggestActivity extends Fragment{
	private Activity mActivity;
	private View mView;
	private Context mContext;
	private WebView webv; 
	
	private ImageView iv;
	private boolean bLoad; //是否已经加载成功
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_suggest, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mView = getView();
		mActivity = getActivity();
		// mContext holds the activity's base context, not the activity itself.
		mContext = mActivity.getBaseContext();
		initActionBar();		
		
		initView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void initView()
	{
		webv=(WebView) mView.findViewById(R.id.suggest_webview);
		iv=(ImageView) mView.findViewById(R.id.suggest_iv);
		// When offline, the placeholder image shows and bLoad stays false, so a later
		// setBottomBarIcon call can still start the load.
		if (UserWebUtils.isNetworkConnected(mContext)) {
			bLoad = true;
			iv.setVisibility(View.GONE);
			webv.setVisibility(View.VISIBLE);
			webv.setWebViewClient(new myWebViewClient());
			webv.loadUrl("http://shop.example/index/product_all_show.php?product_id=10005");
			webv.getSettings().setJavaScriptEnabled(true);
		} else {
			bLoad = false;
			iv.setVisibility(View.VISIBLE);
			webv.setVisibility(View.GONE);
		}
	}
	/**
	 * Consumes every key event and reloads the suggest page.
	 */
	private class myWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			webv.loadUrl("http://shop.example/index/product_all_show.php?product_id=10005");
			return true;
		}
	}
	/**
	 * Home and cart open their pages, and person opens either the login page or the person page.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.home:
				AppPageUtils.goToMainPage(mContext);
				break;
			case R.id.cart:
				AppPageUtils.goToCartPage(mContext);
				break;
			case R.id.person:
				// Only a login status of 1 opens the person page; any other value sends the user
				// to login.
				if(AppDataUtils.getLoginStatus((Activity) mContext) != 1)
				{
					AppPageUtils.goToLoginActivity(mContext);
				}
				else AppPageUtils.goToPersonPage(mContext);
				break;
			

			default:
				break;
			}
		}
	};
	public void setBottomBarIcon(Activity activity) {
		
		// bLoad becomes true when a load starts, not when it succeeds, so a started page is never
		// reloaded here. Before onActivityCreated (MainActivity opened on this page) initView loads it.
		if(!bLoad && mContext != null)
		{
			// If still offline, nothing changes and bLoad stays false, so the next call tries
			// again.
			if (UserWebUtils.isNetworkConnected(mContext)) {
				bLoad = true;
				iv.setVisibility(View.GONE);
				webv.setVisibility(View.VISIBLE);
				webv.setWebViewClient(new myWebViewClient());
				webv.loadUrl("http://shop.example/index/product_all_show.php?product_id=10005");
				webv.getSettings().setJavaScriptEnabled(true);
			} 
		}
		
		// This tab gets the focused icon (true), and person and home get unfocused ones.
		TextView tv = (TextView) activity.findViewById(R.id.suggest);
		AppPageUtils.setBottomBarIcon(activity, tv, R.drawable.message2x_focus, true);
		tv = (TextView) activity.findViewById(R.id.person);
		AppPageUtils.setBottomBarIcon(activity, tv, R.drawable.mystar2x, false);
		tv = (TextView) activity.findViewById(R.id.home);
		AppPageUtils.setBottomBarIcon(activity, tv, R.drawable.home2x, false);
		// This local iv shadows the field and refers to the activity's cart icon. Cart uses
		// separate image and text views, so both are reset by hand: grey text, no fake bold.
		ImageView iv = (ImageView) activity.findViewById(R.id.cart_icon);
		iv.setImageResource(R.drawable.buy2x);
		tv = (TextView) activity.findViewById(R.id.cart_text);
		tv.setTextColor(getResources().getColor(android.R.color.darker_gray));
		tv.getPaint().setFakeBoldText(false);
	}
	
	public void initActionBar()
	{
		// These ids are looked up in the fragment's own view, while setBottomBarIcon looks in the
		// activity.
		TextView actionbarTitle = (TextView) mView.findViewById(R.id.title);
		mView.findViewById(R.id.back_title).setOnClickListener(clickListener);
		mView.findViewById(R.id.back).setOnClickListener(clickListener);
		actionbarTitle.setText(R.string.main_suggest);
	}
}
