/*
 * Runs the edit screen for the photo-print product, where several images can be picked
 * (mIsSingleSelect is false). initModel takes the product from the print module at sPrintType, or
 * clones a pending gift product. loadImages fills the product's image lists from one of three
 * sources, and a list adapter shows them. Tapping an item stores its position in the shared
 * sEditImgPosition and starts an edit. The delete button toggles isDeleteMode. addToCartList turns
 * the edited images into one cart entry priced per image, clears the product and image caches, and
 * opens the cart.
 */
package com.garvalia.imagestar.child;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.adapter.PrintEditListAdapter;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;

import java.util.ArrayList;

public class PrintEditActivity extends StoreEditBaseActivity {

    private ListView mListlayout;
    private PrintEditListAdapter mListAdapter;
    private ImageView deleteView;

    public PrintEditActivity() {
        super(R.layout.activity_print_edit);
        mProductClass = PrintEditActivity.class;
        mIsSingleSelect = false;
    }

    @Override
    protected void initModel() {
        // Index into the print module's list; -1 means no type was chosen, so no product is loaded
        // from it.
        mPageType = AppConstants.sPrintType;
        mModel = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.PRINT);
        if (AppConstants.sGiftProductModel == null) {
            if (mPageType != -1 && mModel != null) {
                StoreProductModel sm = (StoreProductModel) (mModel.mIsLocal ? mModel.mListDefault.get(mPageType) : mModel.mList
                        .get(mPageType));
                if (sm != null) {
                    mProduct = sm.clone();
                }
            }
        } else {
            mProduct = AppConstants.sGiftProductModel.clone();
        }
        if (mProduct != null) {
            if (AppConstants.sImageSizeMap.containsKey(mProduct.cimgname)) {
                mSize = AppConstants.sImageSizeMap.get(mProduct.cimgname);
            }
        }
    }

    @Override
    protected void loadImages() {
        // Only one source is used, in this priority: new picks passed in the intent extras, then
        // an edited image waiting in editImgTmpPath while sIsEdit is set, then the existing path
        // map.
        if (mProduct != null) {
            ArrayList<String> list = AppPageUtils.getPrintEditIntentExtras(this);
            if (list != null && list.size() > 0) {
                updateImageMapToProduct();
                mProduct.local_img_uris.addAll(list);
                // The selection's default crop URLs are appended alongside the newly picked local
                // URIs.
                mProduct.edit_img_uris.addAll(AppConstants.sImageSelected.mDefaultCropUrls);
                setImageMap();
            } else if (sIsEdit && AppConstants.editImgTmpPath != null && !AppConstants.editImgTmpPath.isEmpty()) {
                // The edited image replaces the entry at the position that was tapped, once.
                sEditImagePathMap.remove(sEditImgPosition);
                sEditImagePathMap.put(sEditImgPosition, AppConstants.editImgTmpPath);
                updateImageMapToProduct();
                sIsEdit = false;
            } else if (sEditImagePathMap != null && sEditImagePathMap.size() > 0) {
                updateImageMapToProduct();
            }

        }
    }

    @Override
    protected void doImageSelected() {
        // The map and selection parameters are stored before leaving, and this activity is
        // finished so it does not stay on the back stack under the folder list.
        setImageMap();
        setImageSelectParams();
        AppPageUtils.goToLocalImageFolderListActivity(mContext);
        finish();
    }

    @Override
    protected void updateUI() {
        // Does not call super.updateUI; the list adapter and the cart icon are the only views
        // refreshed here.
        mListAdapter.notifyDataSetChanged();
        updateCartIconStatus();
    }

    @Override
    protected void initView() {
        if (mProduct == null) {
            Log.w(TAG, "loadData is null");
        } else {
            findViewById(R.id.edit_select).setOnClickListener(clickListener);
            deleteView = (ImageView) findViewById(R.id.delete);
            deleteView.setOnClickListener(onClickListenerPrint);

            mListlayout = (ListView) findViewById(R.id.print_list);
            // The adapter reports taps through onItemClick, which records the position for
            // editing.
            mListAdapter = new PrintEditListAdapter(this, mPageType, onItemClick);
            mListlayout.setAdapter(mListAdapter);
        }
    }

    @Override
    protected void addToCartList() {
        // The gift product is discarded even when nothing ends up added to the cart.
        if (AppConstants.sGiftProductModel != null) {
            AppConstants.sGiftProductModel = null;
            Log.d(TAG, "clear sGiftProductModel");
        }
        // With no edited images this method leaves the cart, the caches and the screen unchanged.
        if (mProduct.edit_img_uris.size() > 0) {
            StoreProductCartModel cartitem = new StoreProductCartModel(mProduct);
            cartitem.count++;
            cartitem.mCartUris.addAll(mProduct.edit_img_uris);
            // The first edited image is stored separately as mCartLeftImageUri, while all of them
            // go into the cart and preview lists.
            cartitem.mCartLeftImageUri = mProduct.edit_img_uris.get(0);
            cartitem.mPreviewUris.addAll(mProduct.edit_img_uris);
            AppConstants.sCartSet.add(cartitem);
            // The price must be computed before local_img_uris is cleared below, because
            // countPrice multiplies by that list's size.
            cartitem.price = countPrice();
            clearStoreProductCache();
            mProduct.local_img_uris.clear();
            mProduct.edit_img_uris.clear();
            mProduct.local_img_uris.clear();
            AppImageCache.IMAGE_CACHE_SD.clear();
            finish();
            AppPageUtils.goToCartPage(mContext);
        }
    }

    private String countPrice() {
        // Unit price times number of picked images, for example "2.5" with 4 images gives 10.0,
        // returned as "10.0".
        float price = Float.valueOf(mProduct.price) * mProduct.local_img_uris.size();
        return String.valueOf(price);
    }

    protected void initActionBar() {
        super.initActionBar();
        actionbarBackTitle.setText(getString(R.string.print));
    }

    View.OnClickListener onClickListenerPrint = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
            case R.id.delete:
                // Delete mode can only be switched on or off while the list has items.
                if (mListAdapter.getCount() > 0) {
                    isDeleteMode = !isDeleteMode;
                    updateEditButtonStatus();
                    mListAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    };

    PrintEditListAdapter.OnUserItemClick onItemClick = new PrintEditListAdapter.OnUserItemClick() {

        @Override
        public void OnItemClick(View v, int position) {
            // Kept in the static sEditImgPosition so that, when the edited image comes back,
            // loadImages replaces the entry at this position.
            sEditImgPosition = position;
            doEditImage();

        }

    };

    public boolean isDeleteMode;

    private void updateEditButtonStatus() {
    }
}
