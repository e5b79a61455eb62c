/*
 * Binds each product in the shared cart set `AppConstants.sCartSet` to a row with a thumbnail,
 * name, rounded price, editable quantity and a delete icon. Rows are looked up by position through
 * `toArray()` on every bind and in every callback. Quantity edits write straight into the cart
 * model and ask the hosting `CartActivity` to recompute the price. Deletes remove the model's
 * image files and the model itself, then ask the activity to refresh its count and total. Tapping
 * a row or thumbnail copies its preview paths into `AppConstants.sPreviewImages` before opening
 * the preview page.
 */
package com.garvalia.imagestar.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.child.CartActivity;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.user.common.library.UserCtrlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CartListAdapter extends BaseAdapter {

	private CartActivity mContext;
	private Activity mActivity;

	public CartListAdapter(CartActivity context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// The row count follows the live size of the shared cart set, so a removal elsewhere
		// shrinks the list on the next refresh.
		return AppConstants.sCartSet.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(mContext.getActivity(), R.layout.cart_list_item, null);

			holder = new ViewHolder();
			holder.left_delete_img = (ImageView) convertView.findViewById(R.id.cart_delete_img);
			holder.count = (EditText) convertView.findViewById(R.id.cart_num);
			holder.left_img = (ImageView) convertView.findViewById(R.id.cart_left_img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		loadData(holder, position, convertView);

		return convertView;
	}

	private void loadData(final ViewHolder holder, final int position, View convertView) {
		final StoreProductCartModel sm = (StoreProductCartModel) AppConstants.sCartSet.toArray()[position];
		final List<String> list = new ArrayList<String>();

		if (sm != null) {
			String url = sm.mCartLeftImageUri;
			holder.left_img.setTag(url);

			// When the cache cannot supply the image yet, the drawable is cleared so a recycled
			// row does not show the previous item's thumbnail.
			if (!AppImageCache.IMAGE_CACHE_SD.get(url.toString(), holder.left_img)) {
				holder.left_img.setImageDrawable(null);
			}

			holder.title.setTag(position);
			holder.price.setTag(position);

			UserCtrlUtils.setTextViewContent(sm.pname, holder.title);

			// The price is rounded to two places half-up and then shown as a float, so 9.999
			// becomes 10.00 and is displayed as "10.0".
			float formatprice = new BigDecimal(sm.price).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			UserCtrlUtils.setTextViewContent("价格：" + formatprice, holder.price);

			// a recycled row still carries the watcher bound to its previous position
			if (holder.countWatcher != null) {
				holder.count.removeTextChangedListener(holder.countWatcher);
			}

			holder.count.setTag(position);
			// The text is set before this bind's watcher is attached, so filling the field does
			// not count as a user edit.
			holder.count.setText(String.valueOf(sm.count));

			holder.left_delete_img.setTag(position);
			// The delete icon follows the activity's edit mode on every bind, because a recycled
			// row may have been shown in the other mode.
			holder.left_delete_img.setVisibility(mContext.isEditMode ? View.VISIBLE : View.GONE);

			if (sm.mPreviewUris != null && sm.mPreviewUris.size() > 0) {
				// The paths are copied into a per-bind list that both click listeners capture, so
				// each listener uses the paths from its own bind.
				list.addAll(sm.mPreviewUris);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (list.size() > 0) {
						// The preview page reads the shared static list, so it is emptied and
						// refilled before navigating.
						AppConstants.sPreviewImages.clear();
						AppConstants.sPreviewImages.addAll(list);

						AppPageUtils.goToPreviewPage(mContext.getActivity());
					}
				}
			});

			holder.left_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (list.size() > 0) {
						AppConstants.sPreviewImages.clear();
						AppConstants.sPreviewImages.addAll(list);

						AppPageUtils.goToPreviewPage(mContext.getActivity());
					}
				}
			});

			holder.left_delete_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The model is fetched again by position when the click happens, not taken
					// from the bind.
					StoreProductCartModel sm = (StoreProductCartModel) AppConstants.sCartSet.toArray()[position];
					deleteFiles(sm);

					AppConstants.sCartSet.remove(sm);
					// The list is refreshed first, and then the activity recomputes its item count
					// and total from the now smaller set.
					notifyDataSetChanged();

					mContext.setCartNum();
					mContext.setPrice();
				}

				private void deleteFiles(StoreProductCartModel sm) {
					// A set is used so a path found in more than one list is passed for deletion
					// only once.
					HashSet<String> listAll = new HashSet<String>();
					if (sm.mPreviewUris != null && sm.mPreviewUris.size() > 0) {
						listAll.addAll(sm.mPreviewUris);
					}
					if (sm.mCartUris != null && sm.mCartUris.size() > 0) {
						listAll.addAll(sm.mCartUris);
					}
					if (sm.mCartLeftImageUri != null && !sm.mCartLeftImageUri.isEmpty()) {
						listAll.add(sm.mCartLeftImageUri);
					}

					UserApplication.getInstance().deleteImages(listAll);
				}
			});

			holder.countWatcher = new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// Deletions can shrink the set after this watcher was created, so a position
					// past the end is ignored.
					if (position <= AppConstants.sCartSet.size() - 1) {
						StoreProductCartModel sm = (StoreProductCartModel) AppConstants.sCartSet.toArray()[position];

						if (s.toString().length() > 0 && AppUtils.isNumeric(s.toString())) {
							sm.count = Integer.valueOf(s.toString());

							// A quantity of zero is pushed back to 1, and a toast tells the user
							// to use delete instead. For example, typing "0" stores 1 and rewrites
							// the field to "1".
							if (sm.count == 0) {
								sm.count = 1;
								holder.count.setText("1");

								Toast toast = Toast.makeText(mActivity, mActivity.getString(R.string.cart_delete_hint), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.TOP, 0, 20);
								toast.show();
							}
						} else {
							// Empty or non-numeric text stores a count of 1 but leaves the field's
							// text unchanged.
							sm.count = 1;
						}

						mContext.setPrice();
					}
				}
			};
			holder.count.addTextChangedListener(holder.countWatcher);

			int count = Integer.valueOf(holder.count.getText().toString());
			if (count == 0) {
				// The watcher is attached at this point, so this reset also stores count 1 in the
				// model and recomputes the price.
				holder.count.setText("1");
			}
		}
	}

	public void onDestroy() {
		// Clears the SD image cache, which `CartNoPayListGoodInfoAdapter` also uses.
		AppImageCache.IMAGE_CACHE_SD.clear();
	}

	class ViewHolder {
		ImageView left_img;
		TextView title;
		TextView price;
		EditText count;
		ImageView left_delete_img;
		/**
		 * The watcher is kept so the next bind of this recycled row can detach it before attaching
		 * its own.
		 */
		TextWatcher countWatcher;
	}
}
