/*
 * Base screen for editing one store product's pictures: it picks the product (a pending gift
 * product first, otherwise the entry at the shared position), fills the views, checks stock in a
 * background task and lets the user pick, edit, share or add the pictures to the cart. Picking and
 * editing happen in other screens, and this one finishes after starting them, so picture paths are
 * carried between instances in static maps keyed by picture position: setImageMap fills them from
 * the product and updateImageMapToProduct copies them back. onCreate runs initModel, loadImages,
 * initView, initActionBar and updateUI in that order, since later steps read state that earlier
 * ones set. Previews come either from the saved default drawable in ProcessPreviewImageTask or
 * from a capture path posted to mHandler. The cart, share and edit buttons are enabled from the
 * picture lists, mIsDefault and the stock status.
 */
package com.garvalia.imagestar.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.filltriangle.GL2JNIView;
import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.R;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.Store3DModel;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseStockModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.AppImageCache;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.ImageScanCallBack;
import com.garvalia.imagestar.utils.ShareSdkShare;
import com.garvalia.imagestar.utils.common.UserDebug;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.garvalia.imagestar.wxapi.WXEntryActivity;
import com.user.common.library.UserCtrlUtils;
import com.prilario.control.PayDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public abstract class StoreEditBaseActivity extends Activity
{
    protected static final String TAG = "StoreEditBaseActivity";

    public static String TEST_IMAGE;
    public static String TEST_IMAGE_URL = "http://f1.sharesdk.cn/imgs/2014/05/21/oESpJ78_533x800.jpg";

    /**
     * Layout inflated in onCreate; the int constructor replaces this default, so a subclass can
     * choose its layout through super(layoutid).
     */
    protected int mLayoutId = R.layout.activity_store_edit;
    /**
     * Product type from AppDataUtils.getCurrentProductType, copied into
     * AppConstants.sCurrentProduct before the picker opens.
     */
    protected int mCurrentProduct;
    protected int mPageType;
    protected StoreModuleModel mModel;
    /**
     * Copied into sImageSelected.mVisitImageClass before picking or editing; nothing in this class
     * assigns it, so it stays null unless a subclass sets it.
     */
    protected Class<?> mProductClass;
    /**
     * Working clone of the selected or gift product; null when no product was chosen, in which
     * case loadImages, initView and updateUI skip their work.
     */
    public StoreProductModel mProduct;
    protected int mProductPosition;
    protected int mDefaultImageId;
    protected int mDefaultPreviewImageId;
	protected String mDefaultPreviewImageUrl;
    protected Bitmap mEditBmp;
    /**
     * Target picture size looked up by cimgname; in the picker settings its y becomes mWidth and
     * its x becomes mHeight. It stays null when sImageSizeMap has no entry for the product.
     */
    protected Point mSize;
    /**
     * 3D data for the product, set only when sStore3DMap holds its cimgname; set3dData writes into
     * it and hands it to GL2JNIView.
     */
    protected Store3DModel mStore3DModel;
    
    protected Context mContext;
    /**
     * True while no edited picture exists and the default image is shown; updateUI and set3dData
     * reset it, and the button states and the preview task branch on it.
     */
    protected boolean mIsDefault = true;
    
    //data
    protected static boolean sIsEdit = false;
	/**
	 * Slot of the picture being edited and the key into the three static maps below; those maps
	 * outlive this activity, so a later instance can read what this one stored.
	 * clearStoreProductCache sets it back to 0.
	 */
	public static int sEditImgPosition = 0;
	// key为商品图片的位置;value为编辑后的图片的路径
	public static HashMap<Integer, String> sEditImagePathMap = new HashMap<Integer, String>();
	// key为商品图片的位置;value为商品的原始路径
	public static HashMap<Integer, String> sOriginImagePathMap = new HashMap<Integer, String>();
	// key为商品图片的位置;value为商品的预览的图片的路径
	public static HashMap<Integer, String> sPreviewImagePathMap = new HashMap<Integer, String>();
	
    //user's data
    protected boolean mIsSingleSelect = true;
    protected boolean mIsBackToTarget = true;
    /**
     * Sent to the picker for multi-picture selection; single selection always sends -1 instead.
     */
    protected int mMaxPicCount = -1;
    protected static String FILE_NAME = "";
    /**
     * Passed unchanged to goToEditPicActivity; nothing in this class changes it from 0.
     */
    protected int isCup = 0;
    
    /**
     * Message code handled by mHandler; the message's obj must be the String path of a captured
     * preview.
     */
    public static final int MSG_UPDATE_CAPTURE = 1000;

   //ui
    protected ImageView editImageView;
    protected TextView title;
    protected TextView price;
    protected ImageView editIcon;
    protected ImageView shareIcon;
    protected ShareSdkShare sdkShare;
	protected TextView actionbarTitle;
	protected TextView actionbarBackTitle;
	protected TextView actionbarRight;
	
	/**
	 * Preview size in pixels, read by setLayoutParams and doSavePreviewImage, so it needs its
	 * values before initView runs.
	 */
	protected int previewWidth;
	protected int previewHeight;
	
	/**
	 * Display size computed by setLayoutParams; doSavePreviewImage centres the preview inside it.
	 */
	protected int showWidth;
	protected int showHeight;
   
   //variable
	ProcessPreviewImageTask previewImageTask = null;
	/**
	 * Non-null only while a stock query runs; startStockTask refuses to start another until
	 * onPostExecute or onCancelled clears it.
	 */
	private StockTask mStockTask = null;
	/**
	 * Stock text shown after the product name; stays empty until queryStock gets a 10000 reply.
	 */
	private String mProductEditStockDes = "";
	/**
	 * Starts at 2, so stock blocks nothing until a reply sets it to 0.
	 */
	protected int mRepertory_status = 2; //0 为缺货
	
	public StoreEditBaseActivity()
    {
    }
	
	public StoreEditBaseActivity(int layoutid)
    {
        mLayoutId = layoutid;
    }
    
    /**
     * Order matters: initModel sets mProduct, loadImages needs it, and updateUI touches
     * actionbarRight, which exists only after initActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        UserApplication.getInstance().addActivity(this);
        mContext = this;
        
        initModel();
        loadImages();
        initView();
        initActionBar();
        updateUI();
    }
    
    /**
     * A pending gift product wins over the list selection; otherwise sProductPosition picks from
     * mListDefault for local modules or from mList, with -1 meaning none. In both cases the
     * activity keeps the clone() of the entry, not the entry itself.
     */
    protected void initModel()
    {
        mPageType = AppConstants.sStoreType;
        mModel = AppConstants.sStoreArray.get(mPageType);
        if (AppConstants.sGiftProductModel == null)
        {
            mProductPosition = AppConstants.sProductPosition;
            if (mProductPosition != -1 && mModel != null)
            {
                StoreProductModel sm = null;
                if (mModel.mIsLocal)
                {
                    sm = (StoreProductModel) mModel.mListDefault.get(mProductPosition);
                }
                else
                {
                    sm = (StoreProductModel) mModel.mList.get(mProductPosition);
                }
                
                if (sm != null)
                {
                    mProduct = sm.clone();
                }
            }
        }
        else
        {
            mProduct =  AppConstants.sGiftProductModel.clone();
        }
        
        if (mProduct != null)
        {
            // Image ids and type are looked up only once a product exists; size and 3D data stay
            // null for a cimgname missing from their maps.
            mDefaultImageId = AppDataUtils.getProductEditImageId();
            mDefaultPreviewImageId = AppDataUtils.getProductEditPreviewImageId(mProduct.cimgname);
            mCurrentProduct = AppDataUtils.getCurrentProductType(mProduct.cimgname);
            Log.d(TAG, "mCurrentProduct: " + mCurrentProduct);
            
            if (AppConstants.sImageSizeMap.containsKey(mProduct.cimgname))
            {
                mSize = AppConstants.sImageSizeMap.get(mProduct.cimgname);
            }
            
            if (AppConstants.sStore3DMap.containsKey(mProduct.cimgname))
            {
                mStore3DModel = AppConstants.sStore3DMap.get(mProduct.cimgname);
            }
            
            if (UserDebug.DEBUG)
            {
                UserDebug.f(mContext, mProduct.cimgname + "'s mSize:" + mSize);
            }
        }
    }
    
    /**
     * Binds the screen buttons to clickListener and shows name and price; nothing is bound when
     * there is no product.
     */
    protected void initView()
    {
        if (mProduct == null)
        {
            Log.w(TAG, "loadData is null");
        }
        else
        {
            title = (TextView) findViewById(R.id.edit_title);
            price = (TextView) findViewById(R.id.edit_price);
            editIcon = (ImageView) findViewById(R.id.edit_edit);
            editIcon.setOnClickListener(clickListener);
            
            findViewById(R.id.edit_collage).setOnClickListener(clickListener);
            
            shareIcon = (ImageView) findViewById(R.id.edit_share);
            shareIcon.setOnClickListener(clickListener);
            
           findViewById(R.id.edit_select).setOnClickListener(clickListener);

            // The stock text is still empty here; updateStock rewrites the title when the query
            // answers.
            StringBuilder tstr = new StringBuilder(mProduct.pname);
            tstr.append("  ").append(mProductEditStockDes);
            UserCtrlUtils.setTextViewContent(tstr.toString(), title);
            
			startStockTask(); //启动库存检测线程
           
           float fprice = Float.valueOf(mProduct.price);
           UserCtrlUtils.setTextViewContent(getString(R.string.cart_money_unit, fprice), price);
         
            // The details button and the image view are null-checked, since a layout may lack
            // them.
            ImageView xiangqing=(ImageView)this.findViewById(R.id.xiangqing);
            if(xiangqing!=null){
            	xiangqing.setOnClickListener(clickListener); //点击商品详情
            }

            editImageView = (ImageView) findViewById(R.id.edit_img);
            if (editImageView != null)
            {
            	editImageView.setOnClickListener(clickListener);
            	setLayoutParams(editImageView);
            }
            
        }
    }
    
    /**
     * 按预览尺寸和屏幕宽度计算显示区域的大小并居中
     */
    protected void setLayoutParams(View view)
    {
    	// Example with windowW 1080 and an 800×600 preview: scale 1.333, offset (1080-800)/2 =
    	// 140, showWidth 800+70 = 870, showHeight 870/1.333 = 652, so the view keeps the preview's
    	// aspect ratio and the two rules centre it.
    	int windowW=AppUtils.getWindowWidth(this);
		
		float scale = previewWidth/(float)previewHeight;
    	
		int offset=(int) ((windowW-previewWidth)/2.0f);
    	
    	showWidth=(int) (previewWidth+offset/2.0f);
    	showHeight=(int) (showWidth/scale);
    	
    	RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(showWidth, showHeight);
    	
    	layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
    	
		view.setLayoutParams(layoutParams);
	}
    
    /**
     * Merges the picked paths into the product. A single path replaces the picture at
     * sEditImgPosition when that slot already has an edited picture and is appended otherwise;
     * several paths are all appended. The matching crops come from sImageSelected.mDefaultCropUrls
     * at the same indexes.
     */
    protected void loadImages() 
	{
		if (mProduct != null)
		{
			try 
			{
				ArrayList<String> list = AppPageUtils.getPrintEditIntentExtras(this);
				
				if (list != null && list.size() > 0)
				{
					if (list.size() == 1)
					{
						// Replacing: the slot's old edited file is deleted before the slot points
						// at the new crop, and the product lists are rebuilt from the maps.
						if (sEditImagePathMap.containsKey(sEditImgPosition)) 
						{
						    sOriginImagePathMap.remove(sEditImgPosition);
						    sOriginImagePathMap.put(sEditImgPosition, list.get(0));
						    
							// 删除已经选中的图片的编辑过的缓存图
						    String del = sEditImagePathMap.get(sEditImgPosition);
						    UserApplication.getInstance().deleteImage(del);
						    
							sEditImagePathMap.remove(sEditImgPosition);
							sEditImagePathMap.put(sEditImgPosition, AppConstants.sImageSelected.mDefaultCropUrls.get(0));
							
							// 更新商品的编辑后的图url
							updateImageMapToProduct();
						}
						else 
						{
						    // Appending: the edited files named in the map are deleted, then
						    // setImageMap rebuilds all three maps from the longer lists.
						    mProduct.local_img_uris.add(list.get(0));
						    mProduct.edit_img_uris.add(AppConstants.sImageSelected.mDefaultCropUrls.get(0));
                            
                            // 删除编辑过的缓存图
                            UserApplication.getInstance().deleteImages(sEditImagePathMap);
							setImageMap();
						}
					} 
					else 
					{
					    // Picked paths and default crops are appended in the same order, so index
					    // i in both lists names the same picture.
					    mProduct.local_img_uris.addAll(list);
					    mProduct.edit_img_uris.addAll(AppConstants.sImageSelected.mDefaultCropUrls);
                        
                        // 删除编辑过的缓存图
                        UserApplication.getInstance().deleteImages(sEditImagePathMap);
						setImageMap();
					}
				} 
				else 
				{
				    // sIsEdit is set only by doEditImage and cleared by clearStoreProductCache. An
				    // empty result path falls through to the plain map sync.
				    if (sIsEdit && (AppConstants.editImgTmpPath != null && !AppConstants.editImgTmpPath.isEmpty()))
					{
						// 从编辑图片页返回时
						sEditImagePathMap.remove(sEditImgPosition);
						// Only the current slot takes the edited result; other slots keep their
						// paths.
						sEditImagePathMap.put(sEditImgPosition, AppConstants.editImgTmpPath);
						updateImageMapToProduct();
					} 
					else if (sEditImagePathMap != null && sEditImagePathMap.size() > 0)
					{
						// 更新商品的编辑后的图url
						updateImageMapToProduct();
					}
				}
			} 
			catch (Exception e)
			{
			    // do nothing
			}
		}
	}
    
    /**
     * Whether any edited picture exists decides between the edited image and the default one; the
     * button states then follow from mIsDefault and the lists.
     */
    protected void updateUI()
    {
    	if (mProduct != null) 
    	{
			if (mProduct.edit_img_uris.size() > 0)
			{
				mIsDefault = false;
				loadEditImage();
			}
			else 
			{
				loadDefaultEditImage();
				mIsDefault = true;
			}
			
			updateBottomIconStatus();
			updateCartIconStatus();
		}
    }
    
    /**
     * Loads the first edited picture asynchronously; ImgCallBackListener puts it on the view and
     * keeps it in mEditBmp. Needs mSize to be set.
     */
    protected void loadEditImage()
    {
		 if(editImageView!=null){
             UserApplication.sImageScanUtil.beginLoadBitmap(editImageView, new ImgCallBackListener(0),
            		 mProduct.edit_img_uris.get(0), mSize.y, mSize.x);
		 }
    }
    
    protected void loadDefaultEditImage()
    {
    	if (editImageView != null)
    	{
    		// An edit image id of 0 means none was found, so R.drawable.imgbg is shown.
    		int resId = mDefaultImageId != 0 ? mDefaultImageId : R.drawable.imgbg;
    		editImageView.setImageResource(resId);
    	}
    }
    
    /**
     * The cart button starts enabled and is disabled if the stock status is already 0;
     * updateCartIconStatus, run later by updateUI, narrows it by the picture list.
     */
    protected void initActionBar() 
	{
		Drawable barDraw = this.getResources().getDrawable(R.drawable.action_bar_bg_wrap);
		AppPageUtils.setCustomActionBar(this, barDraw, R.layout.store_item_actionbar);
		
		actionbarTitle = (TextView) this.findViewById(R.id.title);
		actionbarBackTitle = (TextView) this.findViewById(R.id.back_title);
		actionbarRight = (TextView) this.findViewById(R.id.right_hint);
		actionbarTitle.setText(R.string.edit_select);
		// A zero string id leaves the back title as the layout sets it.
		int strid=AppConstants.sStoreTypeArray.get(mPageType);
        if(strid!=0){
            actionbarBackTitle.setText(getString(strid));
        }
		actionbarRight.setBackgroundResource(R.drawable.addtocart_bk);
		actionbarRight.setEnabled(true);
		if( mRepertory_status==0)
        {	
        	actionbarRight.setEnabled(false);
        }
		actionbarRight.setOnClickListener(clickListener);
		
		this.findViewById(R.id.back).setOnClickListener(clickListener);
		this.findViewById(R.id.back_title).setOnClickListener(clickListener);
	}
    
    /**
     * The home item only finishes; unlike doBackPressed it leaves the static maps and image files
     * in place.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
    
            default:
                break;
        }
    
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * With pictures present the maps are saved first and the picker is set to pick one
     * replacement; with none the multi-select settings are used. The activity then finishes, and
     * loadImages is where the picked paths enter the product.
     */
    protected void doImageSelected()
    {
    	if (mProduct.edit_img_uris.size() > 0)
    	{
	        setImageMap();
	        setImageSingleSelectParams();
    	}
    	else 
    	{
    	    setImageSelectParams();
		}
        
        AppPageUtils.goToLocalImageFolderListActivity(mContext);
        finish();
    }
    
    /**
     * Copies this screen's selection settings into the shared sImageSelected; width comes from
     * mSize.y and height from mSize.x.
     */
    protected void setImageSelectParams()
    {
        AppConstants.sCurrentProduct = mCurrentProduct;
        AppConstants.sImageSelected.mVisitImageClass = mProductClass;
        AppConstants.sImageSelected.mIsSingleSelect = mIsSingleSelect;
        AppConstants.sImageSelected.mIsBackToTarget = mIsBackToTarget;
        AppConstants.sImageSelected.mMaxPicCount = mMaxPicCount;
        AppConstants.sImageSelected.mWidth = mSize.y;
        AppConstants.sImageSelected.mHeight = mSize.x;
    }
    
    /**
     * Same as setImageSelectParams but forces single selection and mMaxPicCount -1.
     */
    private void setImageSingleSelectParams()
    {
        AppConstants.sCurrentProduct = mCurrentProduct;
        AppConstants.sImageSelected.mVisitImageClass = mProductClass;
        AppConstants.sImageSelected.mIsSingleSelect = true;
        AppConstants.sImageSelected.mIsBackToTarget = mIsBackToTarget;
        AppConstants.sImageSelected.mMaxPicCount = -1;
        AppConstants.sImageSelected.mWidth = mSize.y;
        AppConstants.sImageSelected.mHeight = mSize.x;
    }
    
    /**
     * With no original picture this turns into picking. Otherwise sIsEdit is set so that
     * loadImages later takes the branch reading editImgTmpPath, and the editor gets the original
     * and edited path of the current slot.
     */
    protected void doEditImage()
    {
    	// 编辑图片
		if (mProduct.local_img_uris.size() == 0) 
		{
			doImageSelected();
		} 
		else
		{
			sIsEdit = true;
			setImageMap();
			AppConstants.sImageSelected.mVisitImageClass = mProductClass;
			AppConstants.sIsEditCupIsHorizontal = false;
			AppPageUtils.goToEditPicActivity(mContext, 
			        mProduct.local_img_uris.get(sEditImgPosition),
			        mProduct.edit_img_uris.get(sEditImgPosition),
					mSize.y, mSize.x, isCup);
			finish();
		}
    }
    
    /**
	 * 把商品的原始图片、编辑后的图片、预览图的路径存入静态缓存池
	 */
	public void setImageMap()
	{
		// Each map is rebuilt from scratch with keys 0..n-1 in list order; for two edited pictures
		// the edit map becomes {0: first, 1: second}, which updateImageMapToProduct reads back by
		// the same keys.
		sEditImagePathMap.clear();
		for (int i = 0; i < mProduct.edit_img_uris.size(); i++) {
			sEditImagePathMap.put(i, mProduct.edit_img_uris.get(i));
		}
        
        sOriginImagePathMap.clear();
        for (int i = 0; i < mProduct.local_img_uris.size(); i++) {
            sOriginImagePathMap.put(i, mProduct.local_img_uris.get(i));
        }
		
		sPreviewImagePathMap.clear();
		for (int i = 0; i < mProduct.preview_img_uris.size(); i++) {
			sPreviewImagePathMap.put(i, mProduct.preview_img_uris.get(i));
		}
		
	}

	/**
	 * 用静态缓存池内的URL刷新mProduct里保存的图片路径
	 */
	protected void updateImageMapToProduct()
	{
		// Reads keys 0..size-1, so it depends on the maps keeping contiguous keys from 0, as
		// setImageMap and the single-slot replacements do; a gap would put null into the list.
		mProduct.edit_img_uris.clear();
		for (int i = 0; i < sEditImagePathMap.size(); i++)
		{
			String url = sEditImagePathMap.get(i);
			mProduct.edit_img_uris.add(url);
		}
        
        mProduct.local_img_uris.clear();
        for (int i = 0; i < sOriginImagePathMap.size(); i++)
        {
            String url = sOriginImagePathMap.get(i);
            mProduct.local_img_uris.add(url);
        }
		
		mProduct.preview_img_uris.clear();
		for (int i = 0; i < sPreviewImagePathMap.size(); i++)
		{
			String url = sPreviewImagePathMap.get(i);
			mProduct.preview_img_uris.add(url);
		}
	}
	
	/**
	 * Builds a cart entry, fills previews and thumbnail, then wipes the shared state and this
	 * product's lists before going to the cart page. The entry got its paths through addAll, so
	 * clearing the product afterwards leaves the entry's paths in place.
	 */
	protected void addToCartList()
	{
	    // Adding a gift product consumes it, so the next edit screen falls back to
	    // sProductPosition.
	    if (AppConstants.sGiftProductModel != null)
	    {
            AppConstants.sGiftProductModel = null;
            
            Log.d(TAG, "clear sGiftProductModel");
	    }
	    
		StoreProductCartModel cartitem = new StoreProductCartModel(mProduct);
		cartitem.count++;

		// Must run before the copies below, since it can fill preview_img_uris and mThumnail.
		setThumbnailAndPreview();

		cartitem.mCartUris.addAll(mProduct.edit_img_uris);
		cartitem.mCartLeftImageUri = mProduct.mThumnail;
		cartitem.mPreviewUris.addAll(mProduct.preview_img_uris);

		AppConstants.sCartSet.add(cartitem);

		recycleResource();

		// Only the maps are cleared here; the files stay, since the cart entry now holds their
		// paths.
		clearStoreProductCache();
		mProduct.edit_img_uris.clear();
        mProduct.local_img_uris.clear();
		mProduct.preview_img_uris.clear();

		finish();

		AppPageUtils.goToCartPage(mContext);

	}
	
	/**
	 * 设置默认预览图、缩略图
	 */
	protected void setThumbnailAndPreview()
	{
		// 设置预览图
		if (mProduct.preview_img_uris.size() == 0)
		{
			// Without previews the edited paths serve as previews.
			mProduct.preview_img_uris.addAll(mProduct.edit_img_uris);
			Log.w(TAG, "mProduct.preview_img_uris.size() == 0");
		}
		else 
		{
			// Any preview file that no longer exists is swapped for the edited path at the same
			// index, so edit_img_uris must be at least as long as preview_img_uris.
			for (int i = 0; i < mProduct.preview_img_uris.size(); i++)
			{
				String pv = mProduct.preview_img_uris.get(i);
				if (!AppUtils.isFileExist(pv)) 
				{
					mProduct.preview_img_uris.set(i, mProduct.edit_img_uris.get(i));
					continue;
				}
			}
		}
		
		// 设置缩略图
		if (mProduct.mThumnail == null || mProduct.mThumnail.isEmpty())
		{
			// The first preview becomes the thumbnail unless one is already set; this needs at
			// least one preview or edited path.
			mProduct.mThumnail = mProduct.preview_img_uris.get(0);
		}
	}
    
	/**
	 * Empty here; addToCartList and doBackPressed call it before finish().
	 */
	protected void recycleResource()
	{
	    
	}
	
    /**
     * Share and edit are enabled exactly when an edited picture is shown, that is when mIsDefault
     * is false.
     */
    protected void updateBottomIconStatus()
    {
        if (shareIcon != null && editIcon != null)
        {
            if (!mIsDefault)
            {
                shareIcon.setEnabled(true);
                editIcon.setEnabled(true);
            }
            else 
            {
                shareIcon.setEnabled(false);
                editIcon.setEnabled(false);
			}
        }
    }
    
    /**
     * The cart is enabled only when edited pictures exist and the stock status is not 0; the stock
     * check comes last so it wins.
     */
    public void updateCartIconStatus()
	{
		if (mProduct.edit_img_uris.size() > 0) 
		{
		    actionbarRight.setEnabled(true);
		}
		else 
		{
		    actionbarRight.setEnabled(false);
		}
		if( mRepertory_status==0)
        {	
        	actionbarRight.setEnabled(false);
        }

	}

	/**
	 * With visible true, all three buttons are enabled only when an edited picture is shown and at
	 * least one preview exists; every other case disables them, and out-of-stock status disables
	 * the cart again.
	 */
	protected void updatePreviewStatus(boolean visible)
	{
		if (!mIsDefault && visible && mProduct.preview_img_uris.size() > 0)
		{
			// 启用编辑、分享、加入购物车按钮
		    actionbarRight.setEnabled(true);
		    shareIcon.setEnabled(true);
			editIcon.setEnabled(true);
		}
		else 
		{
			// 禁用编辑、分享、加入购物车按钮
		    actionbarRight.setEnabled(false);
		    shareIcon.setEnabled(false);
			editIcon.setEnabled(false);
		    
		}
		if( mRepertory_status==0)
        {	
        	actionbarRight.setEnabled(false);
        }
	}
    
    /**
     * Resets everything the static fields carry between instances; called when the product goes to
     * the cart or the user backs out.
     */
    protected static void clearStoreProductCache()
	{
		sIsEdit = false;
		sEditImgPosition = 0;

		sEditImagePathMap.clear();
		sOriginImagePathMap.clear();
		sPreviewImagePathMap.clear();
        
        AppConstants.sIsEditCupIsHorizontal = false;
	}
    
    /**
     * Gives the 3D model the file name suffix of the first edited picture, or of an empty path
     * when there is none; when getFileNameSuffix returns null, defaultSubImage is used. Requires
     * mStore3DModel, which initModel sets only for products in sStore3DMap, and publishes it
     * through GL2JNIView's static field.
     */
    protected void set3dData()
    {
        String imagePath = "";
        if (mProduct != null && mProduct.edit_img_uris.size() > 0)
        {
            mIsDefault = false;
            imagePath = mProduct.edit_img_uris.get(0);
        }
        else 
        {
            mIsDefault = true;
        }
        
        mStore3DModel.subImage = AppUtils.getFileNameSuffix(imagePath);
        if (mStore3DModel.subImage == null)
        {
            mStore3DModel.subImage = mStore3DModel.defaultSubImage;
            Log.d(TAG, "3d use default");
        }
        
        Log.d(TAG, "mStore3DModel.subImage :" + mStore3DModel.subImage);
        
        GL2JNIView.store3dModel = mStore3DModel;
    }
    
    /**
     * Callback for beginLoadBitmap; it shows the loaded bitmap and keeps it in mEditBmp.
     */
    public class ImgCallBackListener implements ImageScanCallBack
    {
    	int num;
    	public ImgCallBackListener(int num)
    	{
    		this.num = num;
    	}
    	@Override
		public void resultImgCall(ImageView imageview,Bitmap bitmap) 
		{
    		imageview.setImageBitmap(bitmap);
    		mEditBmp = bitmap;
		}
    }
    
    private void loadWebImages(ImageView editImageView)
    {
        // 联网获取
        StringBuilder url = new StringBuilder();
        // The URL is ntype_path_file followed by cimgname and is also the view's tag; when
        // IMAGE_CACHE.get returns false the view is cleared.
        url.append(mProduct.ntype_path_file).append(mProduct.cimgname);
        editImageView.setTag(url.toString());
        
        if (!AppImageCache.IMAGE_CACHE.get(url.toString(), editImageView))
        {
            editImageView.setImageDrawable(null);
        }
    }
    
    /**
     * Routes all screen buttons: four ids lead to editing, two to picking, and the back arrow and
     * its title share one back path.
     */
    View.OnClickListener clickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				case R.id.xiangqing:
				{
					Intent intent = new Intent(mContext, XiangqingActivity.class);
					intent.putExtra("productid", mProduct.pid);
					mContext.startActivity(intent);
					break;
				}
				case R.id.lg_view:
				case R.id.edit_img:
				case R.id.custom_img_heart:
				case R.id.edit_edit: // 编辑
				{
					doEditImage();
					break;
				}
				
				case R.id.edit_img_bk:
				case R.id.edit_select: // 选择
				{        
					doImageSelected();
					break;
				}
				
				case R.id.back:
				case R.id.back_title:{
					doBackPressed();
					break;
				}

				case R.id.right_hint: // 加入购物车
				{
					addToCartList();
					break;
				}
				
				case R.id.edit_share:
				{
					// The current slot's preview is preferred over its edited picture; if neither
					// exists, mpath keeps its earlier value.
					if (StoreEditBaseActivity.sPreviewImagePathMap.containsKey(sEditImgPosition)){
						mpath = StoreEditBaseActivity.sPreviewImagePathMap.get(sEditImgPosition);
					}else if(StoreEditBaseActivity.sEditImagePathMap.containsKey(sEditImgPosition)){
						mpath = StoreEditBaseActivity.sEditImagePathMap.get(sEditImgPosition);
					}
					mdescriptionString=mProduct.cexplain;
					showShareTypeSelectWindow();
					break;
				}
				
			    default:
			        break;
			}
		}
	};
	
	/**
	 * Share inputs set by the edit_share click and read by shareClickListener.
	 */
	public String mpath=null;
	public String mdescriptionString=null;
	private PayDialog dlg;

	/**
	 * Created with the activity on the main thread, so a MSG_UPDATE_CAPTURE message carrying a
	 * captured preview path is applied there and the map and button updates stay on the UI thread.
	 */
	public Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				case MSG_UPDATE_CAPTURE: 
				{
					String path = (String) msg.obj;
					doUpdateCapture(path);
					break;
				}
				
				default:
				    break;
			}
		}
	};
    /**
     * Stops the share helper if one was created; the static picture maps are not touched here.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        if (sdkShare != null)
        {
            sdkShare.stopSdk();
            sdkShare = null;
        }
    }
	public void doBackPressed(){
		Log.d(TAG, "doBackPressed");
		 // The product's edited and preview files are deleted, and the shared maps and edit flag
		 // that name them are cleared.
		 if (mProduct != null)
	        {
	            // 删除已经存在的缓存
	            deleteImageCache();
	            clearStoreProductCache();
	        }
		
        // A pending gift product is dropped so the next edit screen does not pick it up.
        if (AppConstants.sGiftProductModel != null)
        {
            AppConstants.sGiftProductModel = null;
            
            Log.d(TAG, "clear sGiftProductModel");
        }
	     recycleResource();
	     // After finishing, IMAGE_CACHE_SD is emptied as well.
	     finish();
	        
	        // 清除缓存在内存的预览图
	        AppImageCache.IMAGE_CACHE_SD.clear();
	}
	
	@Override
	public void onBackPressed()
	{
		doBackPressed();
	}
	
	private void deleteImageCache()
    {
        // A set removes duplicates, since setThumbnailAndPreview can make previews and edited
        // pictures share paths, so each file is deleted once.
        HashSet<String> files = new HashSet<String>();
        files.addAll(mProduct.edit_img_uris);
        files.addAll(mProduct.preview_img_uris);
        UserApplication.getInstance().deleteImages(files);
    }
	
	protected void doSavePreviewImageTask()
    {
        // previewImageTask is never set back to null in this class, so at most one preview task
        // runs per activity instance.
        if (previewImageTask == null)
        {
            previewImageTask = new ProcessPreviewImageTask();
            previewImageTask.execute();
        }
    }
	
	/**
	 * Runs doSavePreviewImage off the main thread; only the default-image case writes the maps
	 * back and enables the buttons in onPostExecute, while the capture case is updated through
	 * doUpdateCapture.
	 */
	public class ProcessPreviewImageTask extends AsyncTask<Void, Void, String> 
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        
        @Override
        public String doInBackground(Void... params) 
        {
            doSavePreviewImage();
            return null;
        }       
        
        @Override
        protected void onPostExecute(final String result) 
        {
        	if (mIsDefault)
        	{
        		updateImageMapToProduct();
                updatePreviewStatus(true);
        	}
        }
    }
	
	  /**
     * 保存2D图，即预览图
     */
    private void doSavePreviewImage()
    {
    	// Default image: the default preview drawable is saved to a file once per slot and its
    	// path goes into the preview map. Edited image: GL2JNIView.sCapture is raised and given
    	// the preview's offset inside the display area; with 870×652 shown and an 800×600 preview
    	// the offset is (35, 26).
    	if (mIsDefault) 
    	{
    		if (!sPreviewImagePathMap.containsKey(sEditImgPosition))
            {
               int resId = mDefaultPreviewImageId != 0 ? mDefaultPreviewImageId : R.drawable.imgbg;
               
               // The drawable is cast to BitmapDrawable, so the resource must be a bitmap image.
               BitmapDrawable bd = (BitmapDrawable)this.getResources().getDrawable(resId);
               mDefaultPreviewImageUrl = AppUtils.saveBitmap(bd.getBitmap());
               sPreviewImagePathMap.put(sEditImgPosition, mDefaultPreviewImageUrl);
            }
    	}
    	else 
    	{
    	    GL2JNIView.sCapture = true;
    	    
    			float woffset=(showWidth-previewWidth)/2.0f;
    			float hoffset=(showHeight-previewHeight)/2.0f;
    			GL2JNIView.sOffset.set((int)woffset, (int)hoffset);
    			
    			// sSzie gets the height first, then the width.
    			GL2JNIView.sSzie.set(previewHeight, previewWidth);
    	    }
    }
    
    /**
     * Replaces the current slot's preview with the captured path, deleting any old preview file
     * first, then syncs the product lists and enables the buttons.
     */
    protected void doUpdateCapture(String path)
	{
		if (sPreviewImagePathMap.containsKey(sEditImgPosition)) 
		{
			// 删除旧的预览缓存图
            String del = sPreviewImagePathMap.get(sEditImgPosition);
            UserApplication.getInstance().deleteImage(del);
            sPreviewImagePathMap.remove(sEditImgPosition);
			
			sPreviewImagePathMap.put(sEditImgPosition, path);
		}
		else 
		{
			sPreviewImagePathMap.put(sEditImgPosition, path);
		}
        
        updateImageMapToProduct();

        updatePreviewStatus(true);
	}
    /**
     * 选择分享类型窗口
     */
    private void showShareTypeSelectWindow()
	{
		// A new dialog is built on each call; its four buttons share shareClickListener.
		dlg = new PayDialog(mContext, R.layout.dialog_share_select, R.style.Theme_dialog);
		dlg.show();
		dlg.findViewById(R.id.share_weibo).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.share_wechat).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.share_pengyouquan).setOnClickListener(shareClickListener);
		dlg.findViewById(R.id.dlgcancel).setOnClickListener(shareClickListener);
	}
    View.OnClickListener shareClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
				case R.id.dlgcancel:// 取消
				{
					if (dlg != null) 
					{
						dlg.dismiss();
					}
					break;
				}
				
				case R.id.share_weibo: // 分享到新浪微博
				{
				    // The share helper is built once, with the launcher icon and the description
				    // current at that moment; later clicks reuse it and pass only the current
				    // mpath.
				    if (sdkShare == null)
	                {
	                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
	                    sdkShare = new ShareSdkShare(mContext, 0, mdescriptionString, bitmap);
	                    sdkShare.initShareSDK();
	                }
	                
	                sdkShare.share(mpath);
	                
	                if (dlg != null) 
                    {
                        dlg.dismiss();
                    }
				    break;
				}
				
				case R.id.share_wechat: // 微信
				{
					// share_wechat and share_pengyouquan both open WXEntryActivity with
					// startactivity 2, the path and the description; they differ only in flag, 0
					// or 1.
					Intent it = new Intent(mContext, WXEntryActivity.class);
					it.putExtra("startactivity", 2);
					it.putExtra("flag", 0);
					it.putExtra("filepath", mpath);
					it.putExtra("descriptionString", mdescriptionString);
					mContext.startActivity(it);
					
					if (dlg != null) 
                    {
                        dlg.dismiss();
                    }
					break;
				}
	
				case R.id.share_pengyouquan: // 朋友圈
				{
					Intent it = new Intent(mContext, WXEntryActivity.class);
					it.putExtra("startactivity", 2);
					it.putExtra("flag", 1);
					it.putExtra("filepath", mpath);
					it.putExtra("descriptionString", mdescriptionString);
					mContext.startActivity(it);
					
					if (dlg != null) 
                    {
                        dlg.dismiss();
                    }
					break;
				}
				
				default:
				    break;
	
			}
		}
	};
	
	/**
	 * Allows one stock query at a time; a second request while one runs only shows a toast.
	 */
	private void startStockTask()
    {
	    if ( mProduct != null)
	    {
            if (mStockTask != null)
            {
                Toast.makeText(mContext, "库存查询忙碌，请您稍等~~", Toast.LENGTH_SHORT).show();
            }
            else 
            {
                mStockTask = new StockTask();
                mStockTask.execute((Void) null);
            }
        }
    }
    
    /**
     * Runs on the StockTask thread. A 10000 reply stores the stock text and status in fields that
     * updateStockToUI reads on the main thread; any other reply code is returned unchanged, and no
     * reply gives 10001, which updateStockToUI only logs.
     */
    private Integer queryStock()
    {
        StringBuilder url = new StringBuilder("http://api.shop.example/index/app_kucun_third_product_json.php?productid=");
        url.append(mProduct.pid);
        
        Log.d(TAG, "queryStock "+ url.toString());
        
        Type type = new TypeToken<ResponseStockModel>(){}.getType();
        ResponseStockModel rtn = (ResponseStockModel)AppDataUtils.httpLoadWebData(url.toString(), type, 5000);
        if (rtn != null) 
        {
        	if (rtn.result == 10000) 
        	{
        		mProductEditStockDes = rtn.describe;
        	    mRepertory_status=rtn.repertory_status;
			}
        	
            return rtn.result;
        }
        else 
        {
            // 返回错误的状态码
            return 10001;
        }
    }
    
    private void updateStockToUI(int result)
    {
        switch (result)
        {
            // The title is refreshed, and a sold-out product's cart button is disabled even when
            // the reply comes after the status methods ran.
            case 10000:
                updateStock();
                if (mRepertory_status == 0) actionbarRight.setEnabled(false);
                break;
                
            // 5001 comes from StockTask when the device has no network.
            case 5001:
                Toast.makeText(mContext, "网络未连接，库存更新失败 ", Toast.LENGTH_SHORT).show();
                break;
                
            default:
                Log.w(TAG, "服务器库存更新失败 " + result);
                break;
        }
    }
    
    private void updateStock()
    {
        StringBuilder tstr=new StringBuilder(mProduct.pname);
	    	tstr.append("  ").append(mProductEditStockDes);
	    	UserCtrlUtils.setTextViewContent(tstr.toString(),title);
    }
    
    /**
     * Checks connectivity first and returns 5001 without querying when offline.
     */
    public class StockTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params)
        {
            if (!UserWebUtils.isNetworkConnected(mContext))
            {
                return 5001;
            }
            else 
            {
                return queryStock(); 
            }
        }

        @Override
        protected void onPostExecute(final Integer result) 
        {
            // Cleared before the UI update so a new query can start from there; onCancelled clears
            // it too, so cancellation does not block later queries.
            mStockTask = null;
            
            updateStockToUI(result);
        }

        @Override
        protected void onCancelled() {
            mStockTask = null;
        }
    }
}
