/*
 * Builds the home screen once the host activity exists: the ad pager gets a HomePagerAdapter and
 * the category list gets a HomeListAdapter. A tap on a list row turns the row position into a
 * product id through the adapter's model, and AppPageUtils opens the matching page. The list
 * adapter is kept in a field because the click listener needs its model.
 */
package com.garvalia.imagestar.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.adapter.HomeListAdapter;
import com.garvalia.imagestar.adapter.HomePagerAdapter;
import com.garvalia.imagestar.utils.AppPageUtils;

/**
 * 首页：顶部广告(store entry 100)翻页，下面是产品分类列表(store entry 101)。
 * Ad clicks are handled by HomePagerAdapter; a category click opens that category's page.
 */
public class FragmentHome extends Fragment {
	private static final String TAG = "FragmentHome";
	private Activity mContext;
	private View mView;
	private HomeListAdapter mListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after onCreateView, so getView() returns the inflated layout and
		// getActivity() is attached.
		mView = getView();
		mContext = getActivity();
		initView();
	}

	private void initView() {
		ViewPager pager = (ViewPager) mView.findViewById(R.id.home_pager);
		pager.setAdapter(new HomePagerAdapter(mContext));

		ListView lvlayout = (ListView) mView.findViewById(R.id.home_list);
		mListAdapter = new HomeListAdapter(this);
		lvlayout.setAdapter(mListAdapter);
		lvlayout.setOnItemClickListener(listItemClickListener);
	}

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the adapter's current model, so the id belongs to the row the user actually
			// sees.
			int nid = AppPageUtils.getProductId(mListAdapter.mModel, position);
			AppPageUtils.homeGoToTargetPage(mContext, nid);
		}
	};
}
