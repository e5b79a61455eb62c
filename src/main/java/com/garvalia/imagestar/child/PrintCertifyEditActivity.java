/*
 * Runs the edit screen for an ID-photo product, drawing the user's photo inside a frame image.
 * initModel chooses the product, either a clone of a pending gift product or a clone of the
 * certify-module entry at sPrintCertifyType, then looks up its frame drawable and print size.
 * initView needs mProduct set: it fills title and price, sizes the frame and photo views from the
 * product's preview size, and wires the shared click listener. updateUI hides the photo view while
 * mIsDefault is set. Tapping to edit skips straight to image selection.
 */
package com.garvalia.imagestar.child;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.user.common.library.UserCtrlUtils;

/**
 * 证件照
 **/
public class PrintCertifyEditActivity extends StoreEditBaseActivity {

    private static final String TAG = "PrintCertifyEditActivity";
    /**
     * Index into the certify module's product list, copied from sPrintCertifyType; -1 means no
     * product was chosen, so none is loaded from the list.
     */
    private int mPrintType = 0;
    /**
     * Frame view drawn behind editImageView, showing mDefaultImageId.
     */
    private ImageView editImageViewbk;

    public PrintCertifyEditActivity() {
        super(R.layout.activity_print_certify_edit);
        mProductClass = PrintCertifyEditActivity.class;
    }

    protected void initView() {
        // Without a product nothing is bound, so the views keep their layout defaults and no
        // listeners are set.
        if (mProduct == null) {
            Log.w(TAG, "loadData is null");
        } else {
            title = (TextView) findViewById(R.id.edit_title);
            price = (TextView) findViewById(R.id.edit_price);
            findViewById(R.id.edit_select).setOnClickListener(clickListener);
            findViewById(R.id.camera).setEnabled(false);
            UserCtrlUtils.setTextViewContent(mProduct.pname, title);
            // The price string is parsed as a float and then formatted through the currency-unit
            // string, so it must be numeric or Float.valueOf throws NumberFormatException.
            float fprice = Float.valueOf(mProduct.price);
            UserCtrlUtils.setTextViewContent(getString(R.string.cart_money_unit, fprice), price);

            editImageView = (ImageView) findViewById(R.id.edit_img);
            editImageView.setOnClickListener(clickListener);
            editImageViewbk = (ImageView) findViewById(R.id.edit_img_bk);
            editImageViewbk.setImageResource(mDefaultImageId);
            editImageViewbk.setOnClickListener(clickListener);
            setAllLayoutParams();
        }
    }

    protected void setAllLayoutParams() {
        // The product's cimgname must have an entry in sImagePreviewSizeMap; the frame's size is
        // derived from that entry, not from the frame image's own size.
        previewWidth = AppConstants.sImagePreviewSizeMap.get(mProduct.cimgname).x;
        previewHeight = AppConstants.sImagePreviewSizeMap.get(mProduct.cimgname).y;
        // Width-to-height ratio of the preview, used to keep the enlarged frame at the same
        // aspect.
        float scale = (float) previewWidth / (float) previewHeight;
        int windowW = AppUtils.getWindowWidth(this);
        // Example: previewWidth 400, previewHeight 500, window 1080 gives xoffset 340, pwidth 400 +
        // 170 = 570, scale 0.8, pheight 712.
        int xoffset = (int) ((float) (windowW - previewWidth) / 2);
        int pwidth = (int) (previewWidth + (float) (xoffset) / 2);
        int pheight = (int) (pwidth / scale);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pwidth, pheight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        editImageViewbk.setLayoutParams(lp);
        // the photo sits inside the frame with a 30px margin, scaled to the preview size
        float imgoffset_xscale = (float) (30) / (float) previewWidth;
        float imgoffset_yscale = (float) (30) / (float) previewHeight;
        // With the example above, xscale is 30/400 = 0.075, so imgwidth is 570 - 85.5, truncated
        // to 484; yscale is 30/500 = 0.06, so imgheight is 712 - 85.44, truncated to 626.
        int imgwidth = (int) (pwidth - pwidth * imgoffset_xscale * 2);
        int imgheight = (int) (pheight - pheight * imgoffset_yscale * 2);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(imgwidth, imgheight);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        editImageView.setLayoutParams(lp2);

    }

    protected void initModel() {
        mPrintType = AppConstants.sPrintCertifyType;
        mModel = AppConstants.sStoreArray.get(AppConstants.StoreModuleType.CERTIFY);
        // A pending gift product takes priority over the type chosen in the store; in either case
        // the activity keeps the result of clone(), not the shared model object.
        if (AppConstants.sGiftProductModel == null) {
            if (mPrintType != -1 && mModel != null) {
                // Local modules read from mListDefault and others from mList, both indexed by the
                // same print type.
                StoreProductModel sm = (StoreProductModel) (mModel.mIsLocal ? mModel.mListDefault.get(mPrintType) : mModel.mList
                        .get(mPrintType));
                if (sm != null) {
                    mProduct = sm.clone();
                }
            }
        } else {
            mProduct = AppConstants.sGiftProductModel.clone();
        }
        if (mProduct != null) {
            // Stored for initView, which shows it in the frame view.
            mDefaultImageId = AppDataUtils.getCertifyEditImageId(mProduct.cimgname);
            // mSize is only replaced when the product has a known size; otherwise it keeps
            // whatever value it already had.
            if (AppConstants.sImageSizeMap.containsKey(mProduct.cimgname)) {
                mSize = AppConstants.sImageSizeMap.get(mProduct.cimgname);
                Log.d(TAG, "certify size " + mSize);
            }
        }

    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Only the photo view is toggled; the frame view stays visible in both states.
        if (mIsDefault) {
            editImageView.setVisibility(View.GONE);
        } else {
            editImageView.setVisibility(View.VISIBLE);
        }

    }

    protected void initActionBar() {
        super.initActionBar();
        actionbarBackTitle.setText(getString(R.string.print_certify));
    }

    /**
     * For ID photos, editing an image means choosing a new one.
     */
    @Override
    protected void doEditImage() {
        doImageSelected();
    }

}
