/*
 * Same product list, for the print module; when that module is missing from the store array,
 * mCount keeps its default of 0 and the list is empty.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppConstants;

public class PrintListAdapter extends ProductBaseListAdapter {

	public PrintListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		mModel = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.PRINT);
		mLayoutId = R.layout.print_list_item;
		if (mModel != null) {
			mCount = mModel.mIsLocal ? mModel.mListDefault.size() : mModel.mList.size();
		}
	}

}
