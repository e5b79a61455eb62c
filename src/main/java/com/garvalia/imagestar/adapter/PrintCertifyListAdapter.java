/*
 * Fills the shared product list with the certificate module's products, using the print list item
 * layout; the count follows whichever list, local defaults or remote, the module is using.
 */
package com.garvalia.imagestar.adapter;

import android.content.Context;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.utils.AppConstants;

public class PrintCertifyListAdapter extends ProductBaseListAdapter {

	public PrintCertifyListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		mModel = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.CERTIFY);
		mLayoutId = R.layout.print_list_item;
		mCount = mModel.mIsLocal ? mModel.mListDefault.size() : mModel.mList.size();
	}

}
