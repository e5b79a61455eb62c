/*
 * Holds the app's shared configuration and process-wide state as static fields: fixed key strings,
 * server endpoints, result-code sets, and lookup tables that tie an asset file name to its pixel
 * size, drawable, 3D model and editing page. The static blocks run once, in textual order, the
 * first time the class is used, so every table is filled before any caller reads it. A typical
 * lookup chains tables: sProductPageClassType turns a product file name into a StoreModuleType id,
 * and that id picks the activity in sPageClassMap and the background in
 * sDrawableProductsEditImageIds. The other static fields start null, zero or empty, and other
 * screens fill and read them.
 */
package com.garvalia.imagestar.utils;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.garvalia.imagestar.R;
import com.garvalia.imagestar.child.CalendarActivity;
import com.garvalia.imagestar.child.CalendarSelectActivity;
import com.garvalia.imagestar.child.GiftActivity;
import com.garvalia.imagestar.child.PrintActivity;
import com.garvalia.imagestar.child.PrintCertifyActivity;
import com.garvalia.imagestar.child.StoreCupEditActivity;
import com.garvalia.imagestar.child.StoreEditBaseActivity;
import com.garvalia.imagestar.child.StoreFrameEditActivity;
import com.garvalia.imagestar.child.StoreHeartEditActivity;
import com.garvalia.imagestar.child.StoreItemActivity;
import com.garvalia.imagestar.child.StoreLomoEditActivity;
import com.garvalia.imagestar.child.StoreRectEditActivity;
import com.garvalia.imagestar.child.StoreTimeEditActivity;
import com.garvalia.imagestar.child.StoreiPhoneEditActivity;
import com.garvalia.imagestar.model.ImageSelectedModel;
import com.garvalia.imagestar.model.PrintEditModel;
import com.garvalia.imagestar.model.ResoucesStatusModel;
import com.garvalia.imagestar.model.Store3DModel;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductBaseModel;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseADModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.model.web.ResponseCardModel;
import com.garvalia.imagestar.model.web.ResponseHomeListModel;
import com.garvalia.imagestar.model.web.ResponseKeyModel;
import com.garvalia.imagestar.model.web.ResponseMBContentModel;
import com.garvalia.imagestar.model.web.ResponseMBModel;
import com.garvalia.imagestar.model.web.ResponseOrderModel;
import com.garvalia.imagestar.model.web.ResponseProductsModel;
import com.garvalia.imagestar.model.web.ResponseResourceModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Lint's UseSparseArrays check warns about HashMap keyed by Integer. It is silenced here because
 * sPageClassMap, sDrawableProductsEditImageIds, sPrintMap and sPrintCertifyMap all use that form.
 */
@SuppressLint("UseSparseArrays")
public class AppConstants {

    public static final String IMAGE_SUFFIX = ".tmp";
    public static final String IMAGE_THUMBNAIL_SUFFIX = ".thumb";
    /**
     * INVALIDATE is the four-letter text "null", not a null reference, so tests against it must
     * use equals. INVALIDATE_INT is the int marker -1, the same value that sProductPosition and
     * sCurrentProduct start with.
     */
    public static final String INVALIDATE = "null";
    public static final int INVALIDATE_INT = -1;
    /**
     * PACKAGE_NAME repeats the package declaration as text. Renaming the package does not update
     * this string, so the two have to be changed together.
     */
    public static final String PACKAGE_NAME = "com.garvalia.imagestar";
    /**
     * DEBUG is a static final boolean, so it is a compile-time constant: an if on it is decided
     * when compiling, and the branch that cannot run is left out of the class file.
     */
    public static final boolean DEBUG = true;// 测试版本

    // 是否是第一次进入应用程序
    public static final String PREFERENCE_NAME_FIRST_VIST_STATUS = "first";
    public static final String PREFERENCE_NAME_APP_FILE_NAME = "imagestar";// 内部存储文件名字

    /**
     * Each KEY_ string is shared by the code that stores a value and the code that reads it back.
     * Both sides must use the same constant, because a key spelled differently on one side reads
     * back as absent.
     */
    public static final String KEY_LOCAL_IMAGE_DATA = "local_image_data";
    public static final String KEY_LOCAL_IMAGE_FINISH_DATA = "local_image_finish_data";
    public static final String KEY_CART_PAGE = "cart_page";
    public static final String KEY_MAIN_PAGE = "main_page";
    public static final String KEY_STORE_PAGE_TYPE = "store_type";
    public static final String KEY_PRINT_EDIT_PAGE_TYPE = "print_edit_type";
    public static final String KEY_STORE_EDIT_PAGE = "store_edit_page";
    public static final String KEY_PHOTO_EDIT_PAGE_URI = "photo_edit_uri";

    public static final String KEY_PAY_TYPE = "pay_type";
    public static final String KEY_PAY_URL = "pay_url";
    public static final String KEY_PAY_ORDER_ID = "pay_order_id";

    /**
     * The four request codes differ from each other, so a result handler can tell which launched
     * screen returned. They share numbers with the SUCCESS and error codes in the interfaces
     * below, but they belong to a separate set.
     */
    public static final int RESULT_CODE_STORE_ITEM = 10000;
    public static final int RESULT_CODE_PRINT = 10001;
    public static final int RESULT_CODE_IMAGE_PICKER = 10002;
    public static final int RESULT_CODE_CAMERA = 10003;

    /**
     * version表的版本key
     */
    public static final String PREFERENCE_NAME_STORE_VERSION = "store_product_ver";
    public static final String PREFERENCE_DEFAULT_USER = "imagestar_default";
    /**
     * Unlike its neighbours, PREFERENCE_NAME_STOCK_HEAD ends in an underscore. It is a leading
     * part that is joined with more text, not a complete name.
     */
    public static final String PREFERENCE_NAME_STOCK_HEAD = "product_stock_";

    /**
     * Each preference name here is a key that one value is stored under. Two names with the same
     * text would overwrite each other's value, so a new entry needs a string not already used in
     * this group.
     */
    public static final String PREFERENCE_NAME_LOGIN_STATUS = "login";
    public static final String PREFERENCE_NAME_LOGIN_INFO = "login_email";
    public static final String PREFERENCE_NAME_JSON_RES = "json_res";
    public static final String PREFERENCE_NAME_JSON_SUBMIT_MAP = "json_submit_map";
    public static final String PREFERENCE_NAME_JSON_RES_MAP = "json_res_map";
    public static final String PREFERENCE_NAME_JSON_AD = "json_ad";
    public static final String PREFERENCE_NAME_JSON_MB = "json_mb";
    public static final String PREFERENCE_NAME_JSON_MB_MAP = "json_mb_map";
    public static final String PREFERENCE_NAME_JSON_PRODUCTS = "json_products";

    public static final String PREFERENCE_NAME_STORE_INFO = "store_info";

    public static final String PREFERENCE_NAME_CART_CACHE = "cart_cache";
    public static final String PREFERENCE_NAME_CART_SUBMIT_CACHE = "submit_cache";

    /**
     * 存在地址,拟物模型
     */
    public static final String PREFERENCE_NAME_ORDER_ADDR = "order_addr";
    public static final String PREFERENCE_NAME_ORDER_MODEL = "order_model";

    /**
     * SD_DIR_AP and the s...WebStr fields are non-final and have no initializer, so they are null
     * until code elsewhere assigns them. If one is concatenated while still null, the text "null"
     * ends up in the path and no exception is thrown.
     */
    public static String SD_DIR_AP;// 固定
    public static String sAdWebStr;// 固定
    public static String sProductsWebStr;// 固定
    public static String sMBWebStr;// 固定
    // 固定(资源保存的根路径)，真实路径SD_DIR_AP + sResourceWebStr 或 SD_DIR_AP + sProductsWebStr
    public static String sResourceWebStr;
    public static String sUserPreferenceFileName;// 用户的保存云信息
    public static String sVersion;// （动态）目录+版本+目录
    public static final String TAG_RECYCLE = "recycle";

    /**
     * Maps a resource type code (the NTYPE_* strings "1" to "8") to that type's server folder
     * prefix. A get with any other code, or with an int instead of a String, returns null.
     */
    public static HashMap<String, String> sWebPathMap = new HashMap<String, String>();

    /** 1,广告 2,商品 3，模型图 4，模型文件 5，商品分类 6、面板模型图 7、面板模型缩略图 8、商品缩略图 */
    static {
        sWebPathMap.put(AppConstants.NTYPE_AD, AppConstants.URL_PATH_AD);
        sWebPathMap.put(AppConstants.NTYPE_PRODUCT, AppConstants.URL_PATH_PRODUCT);
        sWebPathMap.put(AppConstants.NTYPE_MODEL_PIC, AppConstants.URL_PATH_MODEL_PIC);
        sWebPathMap.put(AppConstants.NTYPE_MODEL_FILE, AppConstants.URL_PATH_MODEL_FILE);
        sWebPathMap.put(AppConstants.NTYPE_PRODUCT_FENLEI, AppConstants.URL_PATH_PRODUCT_FENLEI);

        // Entries 6 to 8 are added the same way. Each NTYPE value must be unique, because a second
        // put with the same code replaces the earlier folder.
        sWebPathMap.put(AppConstants.NTYPE_MB_IMG, AppConstants.URL_PATH_MB_IMG);
        sWebPathMap.put(AppConstants.NTYPE_MB_SLT_IMG, AppConstants.URL_PATH_MB_SLT_IMG);
        sWebPathMap.put(AppConstants.NTYPE_PRODUCT_SLT_IMG, AppConstants.URL_PATH_PRODUCT_SLT_IMG);
    }

    /**
     * 1:分享结果消息
     */
    public static final String SHARERESULTACTION = "sstc.shareresult.action";
    /**
     * 2:微信登录消息
     */
    public static final String WXACTION = "sstc.wechat.action";
    /**
     * 3:登录成功消息
     */
    public static final String LOGINACTION = "sstc.login.action";

    /**
     * 4:充值成功消息
     */
    public static final String CHARGEACTION = "sstc.charge.action";

    /**
     * URL_SHARE, URL_CARD_PAY and URL_FORGET_PASSWORD end in "?" or "=", so callers concatenate a
     * query string or a value directly onto them. The other account, card and gift addresses have
     * no trailing separator.
     */
    public static final String URL_REGISTER_BASE = "http://www.photoprint.example/index/app_anzhuo_reg.php";
    public static final String URL_LOGIN_BASE = "http://www.photoprint.example/index/app_login.php";
    public static final String URL_KEY_QUERY = "http://www.photoprint.example/index/app_chongzhe_info.php";
    public static final String URL_SHARE = "http://www.photoprint.example/index/app_user_share.php?";
    public static final String URL_CARD_SUBMIT = "http://www.photoprint.example/index/app_chongzhe.php";
    public static final String URL_CARD_QUERY = "http://www.photoprint.example/index/app_chongzhe_info.php";
    public static final String URL_CARD_PAY = "http://www.photoprint.example/chongzhe/index.php?order_id=";
    public static final String URL_FORGET_PASSWORD = "http://www.photoprint.example/index/app_forget_mima.php?cmail=";
    public static final String URL_GIFT_CHECK = "http://www.photoprint.example/index/app_lipin_ma.php";

    /**
     * 网络接口
     **/
    // 最新版本补丁
    public static final String URL_VERSON = "http://www.photoprint.example/index/app_update_ver.php?ntype=2";
    // 广告
    public static final String URL_AD = "http://www.photoprint.example/index/app_ad_down_file4.php";
    /**
     * URL_AD, URL_MB, URL_PRODUCTS and URL_RESOURCES differ only in their script names and end
     * with no "?". Each one has to stay paired with the response type its reply is parsed into.
     */
    public static final String URL_MB = "http://www.photoprint.example/index/app_down_file3.php";

    public static final String URL_PRODUCTS = "http://www.photoprint.example/index/app_down_file.php";
    public static final String URL_RESOURCES = "http://www.photoprint.example/index/app_down_file2.php";

    // 在线商品查询
    public static final String URL_STOCK_SECOND = "http://www.photoprint.example/index/app_kucun_second_mulu_jason.php?groupid=";
    /**
     * URL_STOCK_SECOND, URL_STOCK_THIRD and URL_XIANGQING each end with an id parameter and "=",
     * so the id string is appended straight on. URL_NICE_SUGGEST calls the same script as
     * URL_XIANGQING with a fixed product id already filled in.
     */
    public static final String URL_STOCK_THIRD = "http://www.photoprint.example/index/app_kucun_third_product_json.php?productid=";
    public static final String URL_XIANGQING = "http://www.photoprint.example/index/product_all_show.php?product_id=";
    // 购物车提交
    public static final String URL_ORDER_SUMBMIT = "http://www.photoprint.example/index/app_ordersubmit.php";
    // 支付准备，检查页面
    public static final String URL_ORDER_SUMBMIT_TAITAOU = "http://www.photoprint.example/index/app_modi_receipt.php?";
    // 图片上传
    public static final String URL_ORDER_IMGS_SUMBMIT = "http://www.photoprint.example/index/tf_upload_nuserid_file.php";
    // 图片缩略图上传
    public static final String URL_ORDER_IMGS_THUMBNAIL_SUMBMIT = "http://www.photoprint.example/index/tf_upload_product_thumbnail_img_file.php";
    // 地址修改
    public static final String URL_ORDER_SUMBMIT_ADDR_MODIFY = "http://www.photoprint.example/index/app_modi_addrid_expressid.php?";
    // 地址编辑
    public static final String URL_ADDR_EDIT = "http://www.photoprint.example/index/app_useraddr.php";
    // 地址查询
    public static final String URL_ADDR_QUERY = "http://www.photoprint.example/index/app_user_addr_list.php";
    /**
     * 免费商品校验
     **/
    public static final String URL_ORDER_PAY_CHECK = "http://www.photoprint.example/index/app_payment_new.php?";
    // 礼品商品选取提交
    public static final String URL_ORDER_PAY_PRESENT = "http://www.photoprint.example/index/app_lipinma_order_submit.php?";

    /**
     * 目前只实现支付宝充值
     **/
    public static final String URL_ORDER_PAY = "http://www.photoprint.example/ws_wap_paywap_php/alipayapi.php?orderid=";

    // 支付，如果虚拟币不多返回字段dif
    public static final String URL_ORDER_PAY_VIRTUAL = "http://www.photoprint.example/index/app_virtual_payment.php";

    // 虚拟币支付结果获取
    public static final String URL_ORDER_PAY_RESULT = "http://www.photoprint.example/index/app_order_payment_result.php?";

    // 虚拟币数值获取
    public static final String URL_ORDER_VIRTUAL_QUERY = "http://www.photoprint.example/index/app_refresh_nvirtualcurrency.php?nuserid=";
    // 订单查询
    public static final String URL_ORDER_QUERY = "http://www.photoprint.example/index/app_order_search.php";

    // 删除订单
    public static final String URL_ORDER_DELETE = "http://www.photoprint.example/index/app_order_delete.php?";
    // 推荐商品详情
    public static final String URL_NICE_SUGGEST = "http://www.photoprint.example/index/product_all_show.php?product_id=10005";

    /**
     * 缓存文件夹位置
     **/
    public static String DEFAULT_CACHE_FOLDER;
    /**
     * DEFAULT_CACHE_FOLDER, DEFAULT_CAMERA_CACHE_FOLDER and the WEB and LOCAL folders below have
     * no initializer. They are assigned at run time and stay null until then, so anything built
     * from them before that point contains the text "null".
     */
    public static String DEFAULT_CAMERA_CACHE_FOLDER;

    public static String DEFAULT_CACHE_FOLDER_WEB;
    public static String DEFAULT_CACHE_FOLDER_LOCAL;

    /**
     * Each URL_PATH_ constant is the base folder for one NTYPE_* code in sWebPathMap. Each ends
     * with "/", so a file name can be joined on without adding a separator.
     */
    public static final String URL_PATH_AD = "http://www.photoprint.example/productImages/ad/";
    public static final String URL_PATH_PRODUCT = "http://www.photoprint.example/productImages/product/";
    // 拟物模型
    public static final String URL_PATH_MODEL_PIC = "http://www.photoprint.example/productImages/model_pic/";
    public static final String URL_PATH_MODEL_FILE = "http://www.photoprint.example/productImages/model_file/";
    public static final String URL_PATH_PRODUCT_FENLEI = "http://www.photoprint.example/productImages/product_fenlei/";
    // 面板拟物
    public static final String URL_PATH_MB_IMG = "http://www.photoprint.example/productImages/mb_img/";
    public static final String URL_PATH_MB_SLT_IMG = "http://www.photoprint.example/productImages/mb_slt_img/";
    public static final String URL_PATH_PRODUCT_SLT_IMG = "http://www.photoprint.example/productImages/product_slt_img/";

    /**
     * The type codes are Strings, not ints. Comparisons need equals, and map lookups need the
     * exact text: sWebPathMap.get("1") finds the ad folder, but a boxed Integer 1 finds nothing.
     */
    public static final String NTYPE_AD = "1";// 广告
    public static final String NTYPE_PRODUCT = "2";
    public static final String NTYPE_MODEL_PIC = "3";
    public static final String NTYPE_MODEL_FILE = "4";
    public static final String NTYPE_PRODUCT_FENLEI = "5";
    // 面板拟物
    public static final String NTYPE_MB_IMG = "6";
    public static final String NTYPE_MB_SLT_IMG = "7";
    public static final String NTYPE_PRODUCT_SLT_IMG = "8";

    /**
     * The calendar orientation codes are also Strings. They share the texts "1" and "2" with
     * NTYPE_AD and NTYPE_PRODUCT, so only the field a value came from tells which set it belongs
     * to.
     */
    public static final String CALENDAR_VER = "1";
    public static final String CALENDAR_HOR = "2";
    /**
     * EMPTY_JSON is the text of a JSON object with no members. It serves as a stored or default
     * value that still parses as an object.
     */
    public static final String EMPTY_JSON = "{}";
    public static final int IMG_PREVIEW_WIDTH = 100;

    /**
     * sPageEditTypeId and sVisitImageClass are process-wide mutable state: the screen that last
     * set them decides what every reader sees. They start at 0 and null.
     */
    public static int sPageEditTypeId;// 资源id
    public static Class<?> sVisitImageClass;// 当前访问图片界面的类
    /** version信息 */
    public static ResponseADModel sLocalResponseADModel;
    /**
     * These response fields start null and hold the most recently parsed server replies. A reader
     * must handle null until the first load has assigned them.
     */
    public static ResponseMBModel sLocalResponseMBModel;
    public static ResponseResourceModel sLocalResponseResourceModel;
    /**
     * Unlike the response fields, these three maps are created here, so callers can put into them
     * at once without a null check. Lookups of a key that was never put return null.
     */
    public static HashMap<String, ResoucesStatusModel> sLocalResponseResourceModelMap = new HashMap<String, ResoucesStatusModel>();
    public static HashMap<String, String> sDownLoadResourceMap = new HashMap<String, String>();
    public static HashMap<String, ResponseMBContentModel> sLocalResponseMBModelMap = new HashMap<String, ResponseMBContentModel>();
    public static ResponseProductsModel sLocalProductsModel;
    public static ResponseHomeListModel sLocalResponseHomeListModel;
    public static ResponseKeyModel sResponseKeyModel;
    public static ResponseCardModel sResponseCardModel;
    public static StoreProductModel sGiftProductModel;

    /**
     * Unlike the KEY_ constants above, these four are not final. Callers read them from the field
     * each time instead of having them inlined, and any code can reassign them.
     */
    public static String KEY_ORDERID = "orderId";
    public static String KEY_PRICE = "price";
    public static String KEY_TITLE = "pay_title";
    public static String KEY_DES = "pay_des";

    /**
     * Maps a StoreModuleType id to the Activity class that shows that page. DIY and VIEO_AROUND
     * both open StoreItemActivity, and STORE_CART has no entry, so get(StoreModuleType.STORE_CART)
     * returns null. Keys are autoboxed Integers, so a lookup matches by int value.
     */
    public static HashMap<Integer, Class<?>> sPageClassMap = new HashMap<Integer, Class<?>>();
    static {
        // Using a class literal here loads each activity class but does not run its static
        // initializers. Those run only when the class is first actively used.
        sPageClassMap.put(StoreModuleType.PRINT, PrintActivity.class);
        sPageClassMap.put(StoreModuleType.CERTIFY, PrintCertifyActivity.class);
        sPageClassMap.put(StoreModuleType.CALENDAR_SELECT, CalendarSelectActivity.class);
        sPageClassMap.put(StoreModuleType.DIY, StoreItemActivity.class);
        sPageClassMap.put(StoreModuleType.VIEO_AROUND, StoreItemActivity.class);
        sPageClassMap.put(StoreModuleType.GIFTS, GiftActivity.class);

        sPageClassMap.put(StoreModuleType.CALENDAR, CalendarActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT, StoreEditBaseActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT_TIME, StoreTimeEditActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT_FRAME, StoreFrameEditActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT_IPHONE, StoreiPhoneEditActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT_CUP, StoreCupEditActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT_LOMO, StoreLomoEditActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT_HEART, StoreHeartEditActivity.class);
        sPageClassMap.put(StoreModuleType.STORE_EDIT_RECT_IMG, StoreRectEditActivity.class);
    }

    /**
     * // 现在除去购物车，剩7个
     */
    public static final int STORE_MODULES_NUM = 7;
    /**
     * sModuleIds is sPageIds with MAIN_TOP and MAIN_BOTTOM placed in front, seven ids in all,
     * which matches STORE_MODULES_NUM. Neither array is built from the other, so a new page id has
     * to be added to both. The arrays are not final, and their elements can be changed by any
     * caller.
     */
    public static int[] sModuleIds = new int[] { StoreModuleType.MAIN_TOP, StoreModuleType.MAIN_BOTTOM,
            StoreModuleType.CALENDAR_SELECT, StoreModuleType.PRINT, StoreModuleType.DIY, StoreModuleType.VIEO_AROUND,
            StoreModuleType.CERTIFY };

    /**
     * // 现在除去购物车，剩5个
     */
    public static int[] sPageIds = new int[] { StoreModuleType.CALENDAR_SELECT, StoreModuleType.PRINT,
            StoreModuleType.DIY, StoreModuleType.VIEO_AROUND, StoreModuleType.CERTIFY };

    /**
     * Maps DIY and VIEO_AROUND to string resource ids. SparseIntArray.get returns 0 for any other
     * key, and 0 is never a valid resource id, so callers either test for 0 or pass their own
     * default to get(key, default).
     */
    public static SparseIntArray sStoreTypeArray = new SparseIntArray();

    static {
        sStoreTypeArray.put(StoreModuleType.DIY, R.string.store_diy);
        sStoreTypeArray.put(StoreModuleType.VIEO_AROUND, R.string.store_video);
    }

    /** 拟物 */
    public static final String STORE3DMAP_CALENDAR = "calendar";
    /**
     * sStore3DMap and the drawable and size maps below are declared without initializers and
     * created in the large static block further down. Code that ran before that block would see
     * them as null.
     */
    public static HashMap<String, Store3DModel> sStore3DMap;

    public static HashMap<String, Integer> sDrawableAdIds;
    public static HashMap<String, Integer> sDrawableHomeListIds;
    // 编辑界面背景图
    public static HashMap<Integer, Integer> sDrawableProductsEditImageIds;
    public static HashMap<String, Integer> sDrawableProductsEditPreviewImageIds;
    public static HashMap<String, Integer> sDrawableProductsEditTimePreviewImageIds;// 纯时间版式

    public static HashMap<String, Integer> sDrawableCertifyImageIds;

    public static HashMap<String, Integer> sDrawableProductsIds;
    public static HashMap<String, Point> sImageSizeMap;
    public static HashMap<String, Point> sImagePreviewSizeMap;
    public static HashMap<String, Integer> sProductTypeMap;
    // cup!!!!
    public static String CUP_HOR_KEY = "cup_horizontal";
    /**
     * CUP_HOR_KEY and CUP_VER_KEY are not final. The static block below reads their current values
     * once, when it puts them into sImageSizeMap. Assigning new text later does not move those
     * entries, so a lookup with the new text returns null.
     */
    public static String CUP_VER_KEY = "cup_vertical";

    /**
     * Maps a product asset file name to the StoreModuleType edit id of the screen that edits it.
     * It is created here inline, whereas the other tables filled in the block below are created
     * inside that block.
     */
    public static HashMap<String, Integer> sProductPageClassType = new HashMap<String, Integer>();
    static {
        sImageSizeMap = new HashMap<String, Point>();
        sImageSizeMap.put("chongyin1@2x.png", new Point(600, 400));
        sImageSizeMap.put("chongyin2@2x.png", new Point(600, 400));
        // 单字 1200*800
        sImageSizeMap.put("chongyin3@2x.png", new Point(1200, 800));
        sImageSizeMap.put("chongyin4@2x.png", new Point(1200, 800));
        // 四字 1400*1000
        sImageSizeMap.put("chongyin5@2x.png", new Point(1400, 1000));
        sImageSizeMap.put("chongyin6@2x.png", new Point(1400, 1000));

        // product_01 to product_010 also appear in sProductPageClassType. Only product_01 to
        // product_07 have an sStore3DMap entry, so a 3D lookup for product_08, product_09 or
        // product_010 returns null.
        sImageSizeMap.put("product_01@2x.png", new Point(921, 472));
        sImageSizeMap.put("product_02@2x.png", new Point(921, 472));
        sImageSizeMap.put("product_03@2x.png", new Point(1000, 472));
        sImageSizeMap.put("product_04@2x.png", new Point(1000, 472));
        sImageSizeMap.put("product_05@2x.png", new Point(724, 543));
        sImageSizeMap.put("product_06@2x.png", new Point(724, 543));
        sImageSizeMap.put("product_07@2x.png", new Point(724, 543));// 水晶杯
        // CUP_VER_KEY has the same 724 by 543 size as product_05 to product_07. CUP_HOR_KEY keeps
        // the width 724 but has the height 966.
        sImageSizeMap.put(CUP_HOR_KEY, new Point(724, 966));// 别用
        sImageSizeMap.put(CUP_VER_KEY, new Point(724, 543));// 别用
        sImageSizeMap.put("product_08@2x.png", new Point(457, 669));// 方形
        sImageSizeMap.put("product_09@2x.png", new Point(2283, 1575));// 拟物
        sImageSizeMap.put("product_010@2x.png", new Point(1535, 1929));// 拟物
        sImageSizeMap.put("frame_01@2x.png", new Point(1200, 800));
        sImageSizeMap.put("frame_02@2x.png", new Point(1400, 1000));// 拟物
        sImageSizeMap.put("frame_03@2x.png", new Point(1200, 800));// 拟物
        sImageSizeMap.put("frame_04@2x.png", new Point(1400, 1000));
        // The keys sized Point(0, 0), namely frame_05, frame_06 and frame_31 to frame_36, are
        // exactly those that sProductPageClassType sends to STORE_EDIT_TIME and that have an entry
        // in sDrawableProductsEditTimePreviewImageIds. Any code that scales or divides by these
        // sizes has to handle zero.
        sImageSizeMap.put("frame_05@2x.png", new Point(0, 0));
        sImageSizeMap.put("frame_06@2x.png", new Point(0, 0));
        // frame_31@2x.png
        sImageSizeMap.put("frame_31@2x.png", new Point(0, 0));
        sImageSizeMap.put("frame_32@2x.png", new Point(0, 0));
        sImageSizeMap.put("frame_33@2x.png", new Point(0, 0));
        sImageSizeMap.put("frame_34@2x.png", new Point(0, 0));
        sImageSizeMap.put("frame_35@2x.png", new Point(0, 0));
        sImageSizeMap.put("frame_36@2x.png", new Point(0, 0));
        sImageSizeMap.put("frame_07@2x.png", new Point(1400, 1000));
        sImageSizeMap.put("frame_08@2x.png", new Point(1000, 700));// 1000* 700
        // 证件照
        sImageSizeMap.put("zhengjian_01@2x.png", new Point(300, 200));// // 一寸
        sImageSizeMap.put("zhengjian_02@2x.png", new Point(380, 240));// // 二寸
        sImageSizeMap.put("zhengjian_03@2x.png", new Point(240, 210));// //
                                                                      // 护照
        sImageSizeMap.put("zhengjian_04@2x.png", new Point(400, 400));// //
                                                                      // 身份证
        sImageSizeMap.put("zhengjian_05@2x.png", new Point(360, 260));// //
                                                                      // 驾驶证
        sImageSizeMap.put("zhengjian_06@2x.png", new Point(360, 360));// //
                                                                      // 毕业证

        // product id
        sProductTypeMap = new HashMap<String, Integer>();
        // Only product_08 has an entry here, which gives PRODUCT_LOMO (6). A get for any other
        // file name returns null, and unboxing that null into an int throws NullPointerException.
        sProductTypeMap.put("product_08@2x.png", StoreModuleProductType.PRODUCT_LOMO);// 拼图，比例有变化

        // 本地图片显示大小
        sImagePreviewSizeMap = new HashMap<String, Point>();
        sImagePreviewSizeMap.put("zhengjian_01@2x.png", new Point(278, 382));// 前景图，宽，高
        sImagePreviewSizeMap.put("zhengjian_02@2x.png", new Point(282, 390));
        sImagePreviewSizeMap.put("zhengjian_03@2x.png", new Point(296, 346));
        sImagePreviewSizeMap.put("zhengjian_04@2x.png", new Point(430, 426));
        sImagePreviewSizeMap.put("zhengjian_05@2x.png", new Point(306, 376));
        sImagePreviewSizeMap.put("zhengjian_06@2x.png", new Point(380, 376));
        // 人像 背景图片，头像框，用来参考比例
        sImagePreviewSizeMap.put("zhengjian_01@2x.pngbk", new Point(75, 30));// 背景图
        sImagePreviewSizeMap.put("zhengjian_02@2x.pngbk", new Point(60, 45));
        sImagePreviewSizeMap.put("zhengjian_03@2x.pngbk", new Point(95, 85));
        sImagePreviewSizeMap.put("zhengjian_04@2x.pngbk", new Point(85, 85));
        sImagePreviewSizeMap.put("zhengjian_05@2x.pngbk", new Point(85, 80));
        sImagePreviewSizeMap.put("zhengjian_06@2x.pngbk", new Point(85, 85));

        sStore3DMap = new HashMap<String, Store3DModel>();
        sStore3DMap.put(STORE3DMAP_CALENDAR, new Store3DModel("Calendar_V.BGF", "calendar_Dif_Sub.png"));// 月历

        // The iPhone entries use one model file per pair and differ only in the trailing int, 0 or
        // 1. The cup entries below follow the same pattern with two texture names, and product_07
        // is built from exactly the same arguments as product_06.
        sStore3DMap.put("product_01@2x.png", new Store3DModel("IP4.BGF", "dif_1_sub.png", 0));
        sStore3DMap.put("product_02@2x.png", new Store3DModel("IP4.BGF", "dif_1_sub.png", 1));
        sStore3DMap.put("product_03@2x.png", new Store3DModel("IP5.BGF", "IP5_Dif_Sub.png", 0));
        sStore3DMap.put("product_04@2x.png", new Store3DModel("IP5.BGF", "IP5_Dif_Sub.png", 1));
        // cup有横纵，使用int作为标识------start!!!!!!!!!!!!!!!!!!!!!!
        sStore3DMap.put("product_05@2x.png", new Store3DModel("Cup.BGF", "Cup_Dif_Sub_V.png", "Cup_Dif_Sub_H.png", 0));// 水晶杯
        sStore3DMap.put("product_06@2x.png", new Store3DModel("Cup.BGF", "Cup_Dif_Sub_V.png", "Cup_Dif_Sub_H.png", 1));
        sStore3DMap.put("product_07@2x.png", new Store3DModel("Cup.BGF", "Cup_Dif_Sub_V.png", "Cup_Dif_Sub_H.png", 1));
        // ---------------------end *******************************************************
        sStore3DMap.put("frame_01@2x.png", new Store3DModel("pFrame_2_6x.BGF", "pFrame_2_6x_Dif_Sub.png"));
        sStore3DMap.put("frame_02@2x.png", new Store3DModel("pFrame.BGF", "pFrame_Dif_Sub.png"));
        sStore3DMap.put("frame_03@2x.png", new Store3DModel("pFrame_1_6x.BGF", "pFrame_1_6x_Dif_Sub.png"));
        sStore3DMap.put("frame_04@2x.png", new Store3DModel("pFrame_1_7x.BGF", "pFrame_1_7x_Dif_Sub.png"));
        // frame_07 uses the same pFrame_1_7x model file as frame_04 but a different texture.
        // frame_05, frame_06 and frame_31 to frame_36 have no entry in this map at all.
        sStore3DMap.put("frame_07@2x.png", new Store3DModel("pFrame_1_7x.BGF", "pFrame_3_7x_Dif_Sub.png"));
        // 月历使用的是在线图片，不是用白图----start--------
        sStore3DMap.put("frame_08@2x.png", new Store3DModel("Calendar_V.BGF", "calendar_Dif_Sub.png"));// "8拟物",默认的是白图，因为是在线图片,实际上不起作用
        // ----------------------end *******************************************************

        sDrawableAdIds = new HashMap<String, Integer>();
        // The ad table and the home-list table map a file name to a drawable bundled with the app.
        // A file name missing from a table returns null rather than a resource id.
        sDrawableAdIds.put("adimage_05@2x.png", R.drawable.adimage_052x);
        sDrawableAdIds.put("adimage_04@2x.png", R.drawable.adimage_042x);
        sDrawableAdIds.put("adimage_03@2x.png", R.drawable.adimage_032x);
        sDrawableAdIds.put("adimage_02@2x.png", R.drawable.adimage_022x);
        sDrawableAdIds.put("adimage_01@2x.png", R.drawable.adimage_012x);

        sDrawableHomeListIds = new HashMap<String, Integer>();
        // The six home-list keys run from 01 to 06, with one drawable each. Any other name returns
        // null.
        sDrawableHomeListIds.put("chanpinfenlei_01@2x.png", R.drawable.chanpinfenlei_012x);
        sDrawableHomeListIds.put("chanpinfenlei_02@2x.png", R.drawable.chanpinfenlei_022x);
        sDrawableHomeListIds.put("chanpinfenlei_03@2x.png", R.drawable.chanpinfenlei_032x);
        sDrawableHomeListIds.put("chanpinfenlei_04@2x.png", R.drawable.chanpinfenlei_042x);
        sDrawableHomeListIds.put("chanpinfenlei_05@2x.png", R.drawable.chanpinfenlei_052x);
        sDrawableHomeListIds.put("chanpinfenlei_06@2x.png", R.drawable.chanpinfenlei_062x);

        sDrawableProductsEditImageIds = new HashMap<Integer, Integer>();
        // 编辑页面类型对应的编辑界面背景图
        sDrawableProductsEditImageIds.put(StoreModuleType.STORE_EDIT_TIME, R.drawable.frame_2x);
        // 边框
        sDrawableProductsEditImageIds.put(StoreModuleType.STORE_EDIT_FRAME, R.drawable.frame_2x);
        // iphone壳模型
        sDrawableProductsEditImageIds.put(StoreModuleType.STORE_EDIT_IPHONE, R.drawable.sjkmx_2x);
        // 水晶杯
        sDrawableProductsEditImageIds.put(StoreModuleType.STORE_EDIT_CUP, R.drawable.xiaogou01_2x);
        // lomo
        sDrawableProductsEditImageIds.put(StoreModuleType.STORE_EDIT_LOMO, R.drawable.lomoproimage);
        // 心形抱枕，矩形抱枕
        sDrawableProductsEditImageIds.put(StoreModuleType.STORE_EDIT_HEART, R.drawable.pingtuxins_2x);
        // Unlike the tables around it, this one is keyed by StoreModuleType edit id, not by file
        // name. STORE_EDIT_TIME and STORE_EDIT_FRAME share the frame_2x background, while
        // STORE_EDIT_HEART and STORE_EDIT_RECT_IMG each have their own.
        sDrawableProductsEditImageIds.put(StoreModuleType.STORE_EDIT_RECT_IMG, R.drawable.pingtufangs_2x);

        // ***************************************************************************/
        sDrawableProductsEditPreviewImageIds = new HashMap<String, Integer>();
        // Every frame file name from frame_01 to frame_08 and from frame_31 to frame_36 has a
        // preview drawable here. That set includes all the time-style keys of the next table.
        sDrawableProductsEditPreviewImageIds.put("frame_01@2x.png", R.drawable.pframe_2_6x);
        sDrawableProductsEditPreviewImageIds.put("frame_02@2x.png", R.drawable.pframe);
        sDrawableProductsEditPreviewImageIds.put("frame_03@2x.png", R.drawable.pframe_1_6x);
        sDrawableProductsEditPreviewImageIds.put("frame_04@2x.png", R.drawable.pframe_1_7x);
        sDrawableProductsEditPreviewImageIds.put("frame_05@2x.png", R.drawable.timeproduct_01);
        sDrawableProductsEditPreviewImageIds.put("frame_06@2x.png", R.drawable.timeproduct_02);
        sDrawableProductsEditPreviewImageIds.put("frame_07@2x.png", R.drawable.pframe_3_7x);
        // 使用的是在线资源
        sDrawableProductsEditPreviewImageIds.put("frame_08@2x.png", R.drawable.pcalendar);// 8号月历需要,是在线图片

        // frame_31 to frame_36 map in order to photoboard3 to photoboard8, so frame_3N pairs with
        // photoboard(N+2); for example, frame_34 gives photoboard6_2x.
        sDrawableProductsEditPreviewImageIds.put("frame_31@2x.png", R.drawable.photoboard3_2x);
        sDrawableProductsEditPreviewImageIds.put("frame_32@2x.png", R.drawable.photoboard4_2x);
        sDrawableProductsEditPreviewImageIds.put("frame_33@2x.png", R.drawable.photoboard5_2x);
        sDrawableProductsEditPreviewImageIds.put("frame_34@2x.png", R.drawable.photoboard6_2x);
        sDrawableProductsEditPreviewImageIds.put("frame_35@2x.png", R.drawable.photoboard7_2x);
        sDrawableProductsEditPreviewImageIds.put("frame_36@2x.png", R.drawable.photoboard8_2x);

        /**********************************************************************************/
        sDrawableProductsEditTimePreviewImageIds = new HashMap<String, Integer>();
        // Only the eight STORE_EDIT_TIME file names have an entry here. frame_31 to frame_36 map
        // to p3 to p8, using the same numbering as the photoboard drawables above.
        sDrawableProductsEditTimePreviewImageIds.put("frame_05@2x.png", R.drawable.time01);
        sDrawableProductsEditTimePreviewImageIds.put("frame_06@2x.png", R.drawable.time02);

        sDrawableProductsEditTimePreviewImageIds.put("frame_31@2x.png", R.drawable.p3);
        sDrawableProductsEditTimePreviewImageIds.put("frame_32@2x.png", R.drawable.p4);
        sDrawableProductsEditTimePreviewImageIds.put("frame_33@2x.png", R.drawable.p5);
        sDrawableProductsEditTimePreviewImageIds.put("frame_34@2x.png", R.drawable.p6);
        sDrawableProductsEditTimePreviewImageIds.put("frame_35@2x.png", R.drawable.p7);
        sDrawableProductsEditTimePreviewImageIds.put("frame_36@2x.png", R.drawable.p8);

        sDrawableCertifyImageIds = new HashMap<String, Integer>();
        // Each zhengjian key gets one thumbnail, and the drawables used are zjz_pic_01, 03, 05,
        // 07, 09 and 011, in that order.
        sDrawableCertifyImageIds.put("zhengjian_01@2x.png", R.drawable.zjz_pic_01_2x);
        sDrawableCertifyImageIds.put("zhengjian_02@2x.png", R.drawable.zjz_pic_03_2x);
        sDrawableCertifyImageIds.put("zhengjian_03@2x.png", R.drawable.zjz_pic_05_2x);
        sDrawableCertifyImageIds.put("zhengjian_04@2x.png", R.drawable.zjz_pic_07_2x);
        sDrawableCertifyImageIds.put("zhengjian_05@2x.png", R.drawable.zjz_pic_09_2x);
        sDrawableCertifyImageIds.put("zhengjian_06@2x.png", R.drawable.zjz_pic_011_2x);

        sDrawableProductsIds = new HashMap<String, Integer>();
        // 小图标id
        sDrawableProductsIds.put("tlcellbg01.png", R.drawable.tlcellbg01);
        sDrawableProductsIds.put("tlcellbg02.png", R.drawable.tlcellbg02);
        sDrawableProductsIds.put("tlcellbg03.png", R.drawable.tlcellbg03);
        sDrawableProductsIds.put("tlcellbg04.png", R.drawable.tlcellbg04);
        sDrawableProductsIds.put("tlcellbg05.png", R.drawable.tlcellbg05);
        sDrawableProductsIds.put("tlcellbg06.png", R.drawable.tlcellbg06);
        sDrawableProductsIds.put("tlcellbg07.png", R.drawable.tlcellbg07);
        sDrawableProductsIds.put("tlcellbg08.png", R.drawable.tlcellbg08);
        sDrawableProductsIds.put("tlcellbg09.png", R.drawable.tlcellbg09);
        sDrawableProductsIds.put("21taili00@2x.png", R.drawable.taili21_00_2x);
        sDrawableProductsIds.put("21taili01@2x.png", R.drawable.taili21_01_2x);
        sDrawableProductsIds.put("21taili02@2x.png", R.drawable.taili21_02_2x);
        sDrawableProductsIds.put("21taili03@2x.png", R.drawable.taili21_03_2x);
        sDrawableProductsIds.put("21taili04@2x.png", R.drawable.taili21_04_2x);
        sDrawableProductsIds.put("21taili05@2x.png", R.drawable.taili21_05_2x);
        sDrawableProductsIds.put("21taili06@2x.png", R.drawable.taili21_06_2x);
        sDrawableProductsIds.put("21taili07@2x.png", R.drawable.taili21_07_2x);
        sDrawableProductsIds.put("21taili08@2x.png", R.drawable.taili21_08_2x);
        sDrawableProductsIds.put("21taili09@2x.png", R.drawable.taili21_09_2x);
        sDrawableProductsIds.put("21taili010@2x.png", R.drawable.taili21_10_2x);
        sDrawableProductsIds.put("21taili011@2x.png", R.drawable.taili21_11_2x);
        sDrawableProductsIds.put("21taili012@2x.png", R.drawable.taili21_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("22taili00@2x.png", R.drawable.taili22_00_2x);
        // Each series, 21 to 29 and then 202 and 203, has thirteen keys running from 00 to 012,
        // and each key maps to its own drawable.
        sDrawableProductsIds.put("22taili01@2x.png", R.drawable.taili22_01_2x);
        sDrawableProductsIds.put("22taili02@2x.png", R.drawable.taili22_02_2x);
        sDrawableProductsIds.put("22taili03@2x.png", R.drawable.taili22_03_2x);
        sDrawableProductsIds.put("22taili04@2x.png", R.drawable.taili22_04_2x);
        sDrawableProductsIds.put("22taili05@2x.png", R.drawable.taili22_05_2x);
        sDrawableProductsIds.put("22taili06@2x.png", R.drawable.taili22_06_2x);
        sDrawableProductsIds.put("22taili07@2x.png", R.drawable.taili22_07_2x);
        sDrawableProductsIds.put("22taili08@2x.png", R.drawable.taili22_08_2x);
        sDrawableProductsIds.put("22taili09@2x.png", R.drawable.taili22_09_2x);
        sDrawableProductsIds.put("22taili010@2x.png", R.drawable.taili22_10_2x);
        sDrawableProductsIds.put("22taili011@2x.png", R.drawable.taili22_11_2x);
        sDrawableProductsIds.put("22taili012@2x.png", R.drawable.taili22_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("23taili00@2x.png", R.drawable.taili23_00_2x);
        sDrawableProductsIds.put("23taili01@2x.png", R.drawable.taili23_01_2x);
        sDrawableProductsIds.put("23taili02@2x.png", R.drawable.taili23_02_2x);
        sDrawableProductsIds.put("23taili03@2x.png", R.drawable.taili23_03_2x);
        sDrawableProductsIds.put("23taili04@2x.png", R.drawable.taili23_04_2x);
        sDrawableProductsIds.put("23taili05@2x.png", R.drawable.taili23_05_2x);
        sDrawableProductsIds.put("23taili06@2x.png", R.drawable.taili23_06_2x);
        sDrawableProductsIds.put("23taili07@2x.png", R.drawable.taili23_07_2x);
        sDrawableProductsIds.put("23taili08@2x.png", R.drawable.taili23_08_2x);
        sDrawableProductsIds.put("23taili09@2x.png", R.drawable.taili23_09_2x);
        sDrawableProductsIds.put("23taili010@2x.png", R.drawable.taili23_10_2x);
        sDrawableProductsIds.put("23taili011@2x.png", R.drawable.taili23_11_2x);
        sDrawableProductsIds.put("23taili012@2x.png", R.drawable.taili23_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("24taili00@2x.png", R.drawable.taili24_00_2x);
        sDrawableProductsIds.put("24taili01@2x.png", R.drawable.taili24_01_2x);
        sDrawableProductsIds.put("24taili02@2x.png", R.drawable.taili24_02_2x);
        sDrawableProductsIds.put("24taili03@2x.png", R.drawable.taili24_03_2x);
        sDrawableProductsIds.put("24taili04@2x.png", R.drawable.taili24_04_2x);
        sDrawableProductsIds.put("24taili05@2x.png", R.drawable.taili24_05_2x);
        sDrawableProductsIds.put("24taili06@2x.png", R.drawable.taili24_06_2x);
        sDrawableProductsIds.put("24taili07@2x.png", R.drawable.taili24_07_2x);
        sDrawableProductsIds.put("24taili08@2x.png", R.drawable.taili24_08_2x);
        sDrawableProductsIds.put("24taili09@2x.png", R.drawable.taili24_09_2x);
        sDrawableProductsIds.put("24taili010@2x.png", R.drawable.taili24_10_2x);
        sDrawableProductsIds.put("24taili011@2x.png", R.drawable.taili24_11_2x);
        sDrawableProductsIds.put("24taili012@2x.png", R.drawable.taili24_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("25taili00@2x.png", R.drawable.taili25_00_2x);
        sDrawableProductsIds.put("25taili01@2x.png", R.drawable.taili25_01_2x);
        sDrawableProductsIds.put("25taili02@2x.png", R.drawable.taili25_02_2x);
        sDrawableProductsIds.put("25taili03@2x.png", R.drawable.taili25_03_2x);
        sDrawableProductsIds.put("25taili04@2x.png", R.drawable.taili25_04_2x);
        sDrawableProductsIds.put("25taili05@2x.png", R.drawable.taili25_05_2x);
        sDrawableProductsIds.put("25taili06@2x.png", R.drawable.taili25_06_2x);
        sDrawableProductsIds.put("25taili07@2x.png", R.drawable.taili25_07_2x);
        sDrawableProductsIds.put("25taili08@2x.png", R.drawable.taili25_08_2x);
        sDrawableProductsIds.put("25taili09@2x.png", R.drawable.taili25_09_2x);
        sDrawableProductsIds.put("25taili010@2x.png", R.drawable.taili25_10_2x);
        sDrawableProductsIds.put("25taili011@2x.png", R.drawable.taili25_11_2x);
        sDrawableProductsIds.put("25taili012@2x.png", R.drawable.taili25_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("26taili00@2x.png", R.drawable.taili26_00_2x);
        sDrawableProductsIds.put("26taili01@2x.png", R.drawable.taili26_01_2x);
        sDrawableProductsIds.put("26taili02@2x.png", R.drawable.taili26_02_2x);
        sDrawableProductsIds.put("26taili03@2x.png", R.drawable.taili26_03_2x);
        sDrawableProductsIds.put("26taili04@2x.png", R.drawable.taili26_04_2x);
        sDrawableProductsIds.put("26taili05@2x.png", R.drawable.taili26_05_2x);
        sDrawableProductsIds.put("26taili06@2x.png", R.drawable.taili26_06_2x);
        sDrawableProductsIds.put("26taili07@2x.png", R.drawable.taili26_07_2x);
        sDrawableProductsIds.put("26taili08@2x.png", R.drawable.taili26_08_2x);
        sDrawableProductsIds.put("26taili09@2x.png", R.drawable.taili26_09_2x);
        sDrawableProductsIds.put("26taili010@2x.png", R.drawable.taili26_10_2x);
        sDrawableProductsIds.put("26taili011@2x.png", R.drawable.taili26_11_2x);
        sDrawableProductsIds.put("26taili012@2x.png", R.drawable.taili26_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("27taili00@2x.png", R.drawable.taili27_00_2x);
        sDrawableProductsIds.put("27taili01@2x.png", R.drawable.taili27_01_2x);
        sDrawableProductsIds.put("27taili02@2x.png", R.drawable.taili27_02_2x);
        sDrawableProductsIds.put("27taili03@2x.png", R.drawable.taili27_03_2x);
        sDrawableProductsIds.put("27taili04@2x.png", R.drawable.taili27_04_2x);
        sDrawableProductsIds.put("27taili05@2x.png", R.drawable.taili27_05_2x);
        sDrawableProductsIds.put("27taili06@2x.png", R.drawable.taili27_06_2x);
        sDrawableProductsIds.put("27taili07@2x.png", R.drawable.taili27_07_2x);
        sDrawableProductsIds.put("27taili08@2x.png", R.drawable.taili27_08_2x);
        sDrawableProductsIds.put("27taili09@2x.png", R.drawable.taili27_09_2x);
        sDrawableProductsIds.put("27taili010@2x.png", R.drawable.taili27_10_2x);
        sDrawableProductsIds.put("27taili011@2x.png", R.drawable.taili27_11_2x);
        sDrawableProductsIds.put("27taili012@2x.png", R.drawable.taili27_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("28taili00@2x.png", R.drawable.taili28_00_2x);
        sDrawableProductsIds.put("28taili01@2x.png", R.drawable.taili28_01_2x);
        sDrawableProductsIds.put("28taili02@2x.png", R.drawable.taili28_02_2x);
        sDrawableProductsIds.put("28taili03@2x.png", R.drawable.taili28_03_2x);
        sDrawableProductsIds.put("28taili04@2x.png", R.drawable.taili28_04_2x);
        sDrawableProductsIds.put("28taili05@2x.png", R.drawable.taili28_05_2x);
        sDrawableProductsIds.put("28taili06@2x.png", R.drawable.taili28_06_2x);
        sDrawableProductsIds.put("28taili07@2x.png", R.drawable.taili28_07_2x);
        sDrawableProductsIds.put("28taili08@2x.png", R.drawable.taili28_08_2x);
        sDrawableProductsIds.put("28taili09@2x.png", R.drawable.taili28_09_2x);
        sDrawableProductsIds.put("28taili010@2x.png", R.drawable.taili28_10_2x);
        sDrawableProductsIds.put("28taili011@2x.png", R.drawable.taili28_11_2x);
        sDrawableProductsIds.put("28taili012@2x.png", R.drawable.taili28_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("29taili00@2x.png", R.drawable.taili29_00_2x);
        sDrawableProductsIds.put("29taili01@2x.png", R.drawable.taili29_01_2x);
        sDrawableProductsIds.put("29taili02@2x.png", R.drawable.taili29_02_2x);
        sDrawableProductsIds.put("29taili03@2x.png", R.drawable.taili29_03_2x);
        sDrawableProductsIds.put("29taili04@2x.png", R.drawable.taili29_04_2x);
        sDrawableProductsIds.put("29taili05@2x.png", R.drawable.taili29_05_2x);
        sDrawableProductsIds.put("29taili06@2x.png", R.drawable.taili29_06_2x);
        sDrawableProductsIds.put("29taili07@2x.png", R.drawable.taili29_07_2x);
        sDrawableProductsIds.put("29taili08@2x.png", R.drawable.taili29_08_2x);
        sDrawableProductsIds.put("29taili09@2x.png", R.drawable.taili29_09_2x);
        sDrawableProductsIds.put("29taili010@2x.png", R.drawable.taili29_10_2x);
        sDrawableProductsIds.put("29taili011@2x.png", R.drawable.taili29_11_2x);
        sDrawableProductsIds.put("29taili012@2x.png", R.drawable.taili29_12_2x);

        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("202taili00@2x.png", R.drawable.taili202_00_2x);
        sDrawableProductsIds.put("202taili01@2x.png", R.drawable.taili202_01_2x);
        sDrawableProductsIds.put("202taili02@2x.png", R.drawable.taili202_02_2x);
        sDrawableProductsIds.put("202taili03@2x.png", R.drawable.taili202_03_2x);
        sDrawableProductsIds.put("202taili04@2x.png", R.drawable.taili202_04_2x);
        sDrawableProductsIds.put("202taili05@2x.png", R.drawable.taili202_05_2x);
        sDrawableProductsIds.put("202taili06@2x.png", R.drawable.taili202_06_2x);
        sDrawableProductsIds.put("202taili07@2x.png", R.drawable.taili202_07_2x);
        sDrawableProductsIds.put("202taili08@2x.png", R.drawable.taili202_08_2x);
        sDrawableProductsIds.put("202taili09@2x.png", R.drawable.taili202_09_2x);
        sDrawableProductsIds.put("202taili010@2x.png", R.drawable.taili202_10_2x);
        sDrawableProductsIds.put("202taili011@2x.png", R.drawable.taili202_11_2x);
        sDrawableProductsIds.put("202taili012@2x.png", R.drawable.taili202_12_2x);
        // ------------------------------------------------------------------------
        sDrawableProductsIds.put("203taili00@2x.png", R.drawable.taili203_00_2x);
        sDrawableProductsIds.put("203taili01@2x.png", R.drawable.taili203_01_2x);
        sDrawableProductsIds.put("203taili02@2x.png", R.drawable.taili203_02_2x);
        sDrawableProductsIds.put("203taili03@2x.png", R.drawable.taili203_03_2x);
        sDrawableProductsIds.put("203taili04@2x.png", R.drawable.taili203_04_2x);
        sDrawableProductsIds.put("203taili05@2x.png", R.drawable.taili203_05_2x);
        sDrawableProductsIds.put("203taili06@2x.png", R.drawable.taili203_06_2x);
        sDrawableProductsIds.put("203taili07@2x.png", R.drawable.taili203_07_2x);
        sDrawableProductsIds.put("203taili08@2x.png", R.drawable.taili203_08_2x);
        sDrawableProductsIds.put("203taili09@2x.png", R.drawable.taili203_09_2x);
        sDrawableProductsIds.put("203taili010@2x.png", R.drawable.taili203_10_2x);
        sDrawableProductsIds.put("203taili011@2x.png", R.drawable.taili203_11_2x);
        sDrawableProductsIds.put("203taili012@2x.png", R.drawable.taili203_12_2x);

        // 冲印
        sDrawableProductsIds.put("chongyin1@2x.png", R.drawable.chongyin1);
        // chongyin1 to chongyin6 here match the six chongyin keys that have a size in
        // sImageSizeMap.
        sDrawableProductsIds.put("chongyin2@2x.png", R.drawable.chongyin2);
        sDrawableProductsIds.put("chongyin3@2x.png", R.drawable.chongyin3);
        sDrawableProductsIds.put("chongyin4@2x.png", R.drawable.chongyin4);
        sDrawableProductsIds.put("chongyin5@2x.png", R.drawable.chongyin5);
        sDrawableProductsIds.put("chongyin6@2x.png", R.drawable.chongyin6);

        // 拟物
        sDrawableProductsIds.put("product_01@2x.png", R.drawable.product_01_2x);
        // All ten product file names have a drawable here, including product_08 to product_010,
        // which have no 3D model.
        sDrawableProductsIds.put("product_02@2x.png", R.drawable.product_02_2x);
        sDrawableProductsIds.put("product_03@2x.png", R.drawable.product_03_2x);
        sDrawableProductsIds.put("product_04@2x.png", R.drawable.product_04_2x);
        sDrawableProductsIds.put("product_05@2x.png", R.drawable.product_05_2x);
        sDrawableProductsIds.put("product_06@2x.png", R.drawable.product_06_2x);
        sDrawableProductsIds.put("product_07@2x.png", R.drawable.product_07_2x);
        sDrawableProductsIds.put("product_08@2x.png", R.drawable.product_08_2x);
        sDrawableProductsIds.put("product_09@2x.png", R.drawable.product_09_2x);
        sDrawableProductsIds.put("product_010@2x.png", R.drawable.product_010_2x);
        // 边框
        sDrawableProductsIds.put("frame_01@2x.png", R.drawable.frame_01);
        // The frame keys here cover the same set as sDrawableProductsEditPreviewImageIds, which
        // gives each frame both a list image and an edit preview.
        sDrawableProductsIds.put("frame_02@2x.png", R.drawable.frame_02);
        sDrawableProductsIds.put("frame_03@2x.png", R.drawable.frame_03);
        sDrawableProductsIds.put("frame_04@2x.png", R.drawable.frame_04);
        sDrawableProductsIds.put("frame_05@2x.png", R.drawable.frame_05);
        sDrawableProductsIds.put("frame_06@2x.png", R.drawable.frame_06);
        sDrawableProductsIds.put("frame_07@2x.png", R.drawable.frame_07);
        sDrawableProductsIds.put("frame_08@2x.png", R.drawable.frame_08);
        // 纯碎模板
        sDrawableProductsIds.put("frame_31@2x.png", R.drawable.frame_31_2x);
        // frame_31 to frame_36 map to frame_31_2x to frame_36_2x with matching numbers, unlike
        // their preview drawables, which are numbered 3 to 8.
        sDrawableProductsIds.put("frame_32@2x.png", R.drawable.frame_32_2x);
        sDrawableProductsIds.put("frame_33@2x.png", R.drawable.frame_33_2x);
        sDrawableProductsIds.put("frame_34@2x.png", R.drawable.frame_34_2x);
        sDrawableProductsIds.put("frame_35@2x.png", R.drawable.frame_35_2x);
        sDrawableProductsIds.put("frame_36@2x.png", R.drawable.frame_36_2x);

        // 证件照
        sDrawableProductsIds.put("zhengjian_01@2x.png", R.drawable.zhengjian_01_2x);
        // The zhengjian keys map to zhengjian drawables with the same number, one for each certify
        // template.
        sDrawableProductsIds.put("zhengjian_02@2x.png", R.drawable.zhengjian_02_2x);
        sDrawableProductsIds.put("zhengjian_03@2x.png", R.drawable.zhengjian_03_2x);
        sDrawableProductsIds.put("zhengjian_04@2x.png", R.drawable.zhengjian_04_2x);
        sDrawableProductsIds.put("zhengjian_05@2x.png", R.drawable.zhengjian_05_2x);
        sDrawableProductsIds.put("zhengjian_06@2x.png", R.drawable.zhengjian_06_2x);

        // 淘金币logo
        sDrawableProductsIds.put("ttlcellbg08.png", R.drawable.ttlcellbg08);
        sDrawableProductsIds.put("tproduct_08@2x.png", R.drawable.tproduct_08_2x);

        sProductPageClassType.put("product_01@2x.png", StoreModuleType.STORE_EDIT_IPHONE);
        sProductPageClassType.put("product_02@2x.png", StoreModuleType.STORE_EDIT_IPHONE);
        sProductPageClassType.put("product_03@2x.png", StoreModuleType.STORE_EDIT_IPHONE);
        sProductPageClassType.put("product_04@2x.png", StoreModuleType.STORE_EDIT_IPHONE);
        sProductPageClassType.put("product_05@2x.png", StoreModuleType.STORE_EDIT_CUP);
        sProductPageClassType.put("product_06@2x.png", StoreModuleType.STORE_EDIT_CUP);
        sProductPageClassType.put("product_07@2x.png", StoreModuleType.STORE_EDIT_CUP);
        sProductPageClassType.put("product_08@2x.png", StoreModuleType.STORE_EDIT_LOMO);
        sProductPageClassType.put("product_09@2x.png", StoreModuleType.STORE_EDIT_RECT_IMG);
        // product_08 goes to the LOMO editor, product_09 to the rectangle editor and product_010
        // to the heart editor. These three have sizes but no 3D model.
        sProductPageClassType.put("product_010@2x.png", StoreModuleType.STORE_EDIT_HEART);

        // frame_05, frame_06 and frame_31 to frame_36 go to STORE_EDIT_TIME, and every other frame
        // key goes to STORE_EDIT_FRAME. frame_08 opens the frame editor even though its 3D entry
        // reuses the calendar model names.
        sProductPageClassType.put("frame_01@2x.png", StoreModuleType.STORE_EDIT_FRAME);
        sProductPageClassType.put("frame_02@2x.png", StoreModuleType.STORE_EDIT_FRAME);
        sProductPageClassType.put("frame_03@2x.png", StoreModuleType.STORE_EDIT_FRAME);
        sProductPageClassType.put("frame_04@2x.png", StoreModuleType.STORE_EDIT_FRAME);
        sProductPageClassType.put("frame_05@2x.png", StoreModuleType.STORE_EDIT_TIME);
        sProductPageClassType.put("frame_06@2x.png", StoreModuleType.STORE_EDIT_TIME);
        sProductPageClassType.put("frame_07@2x.png", StoreModuleType.STORE_EDIT_FRAME);
        sProductPageClassType.put("frame_08@2x.png", StoreModuleType.STORE_EDIT_FRAME);

        sProductPageClassType.put("frame_31@2x.png", StoreModuleType.STORE_EDIT_TIME);
        sProductPageClassType.put("frame_32@2x.png", StoreModuleType.STORE_EDIT_TIME);
        sProductPageClassType.put("frame_33@2x.png", StoreModuleType.STORE_EDIT_TIME);
        sProductPageClassType.put("frame_34@2x.png", StoreModuleType.STORE_EDIT_TIME);
        sProductPageClassType.put("frame_35@2x.png", StoreModuleType.STORE_EDIT_TIME);
        sProductPageClassType.put("frame_36@2x.png", StoreModuleType.STORE_EDIT_TIME);
    }

    // **************************************************************************************
    // 首页广告
    public static List<StoreProductBaseModel> sMainTopListDefault = new ArrayList<StoreProductBaseModel>();
    // 首页产品分类列表
    public static List<StoreProductBaseModel> sMainBottomListDefault = new ArrayList<StoreProductBaseModel>();
    // 冲印
    public static List<StoreProductBaseModel> sStoreCalendarListDefault = new ArrayList<StoreProductBaseModel>();
    /**
     * The default lists start empty and are shared by every caller. Items one screen adds are
     * visible to all others and stay until something removes them.
     */
    public static List<StoreProductBaseModel> sStorePrintListDefault = new ArrayList<StoreProductBaseModel>();
    public static List<StoreProductBaseModel> sStoreDiyListDefault = new ArrayList<StoreProductBaseModel>();
    public static List<StoreProductBaseModel> sStoreVideoListDefault = new ArrayList<StoreProductBaseModel>();
    public static List<StoreProductBaseModel> sStoreCertifyListDefault = new ArrayList<StoreProductBaseModel>();


    /**
     * SparseArray keyed by module id. The constructor argument is only an initial capacity, so the
     * array can grow past STORE_MODULES_NUM entries. sStoreType starts at 0, a value no
     * StoreModuleType constant uses.
     */
    public static SparseArray<StoreModuleModel> sStoreArray = new SparseArray<StoreModuleModel>(STORE_MODULES_NUM);
    public static int sStoreType = 0;

    /** 冲印 */
    public static HashMap<Integer, PrintEditModel> sPrintMap = new HashMap<Integer, PrintEditModel>();
    /**
     * sPrintType, sCalendarType and sPrintCertifyType start at 0. The print maps are keyed by
     * Integer, start empty, and return null for a key that was never put.
     */
    public static int sPrintType = 0;
    public static int sCalendarType = 0;

    public static HashMap<Integer, PrintEditModel> sPrintCertifyMap = new HashMap<Integer, PrintEditModel>();
    public static int sPrintCertifyType = 0;

    // 当前编辑产品ID，用于从热卖界面到产品编辑或者分享的跳转----高亮
    public static int sProductPosition = -1;

    /**
     * editImgTmpPath starts as an empty string, not null, so calls on it such as length or equals
     * do not throw before a path is assigned.
     */
    public static String editImgTmpPath = "";

    /**
     * sIsEditCupIsHorizontal starts false and is process-wide, so the value the last screen left
     * behind is what the next reader sees.
     */
    public static boolean sIsEditCupIsHorizontal = false;//马克杯图片编辑的方向
    /**
     * A single ImageSelectedModel is created when the class loads, and every reader gets that same
     * instance. Changes made through it persist until the field is reassigned.
     */
    public static ImageSelectedModel sImageSelected = new ImageSelectedModel();

    /**
     * 购物车item被选中的数量 为首页等使用
     */
    public static int sCurrentProduct = -1;
    /**
     * sCartSet is a HashSet, so adding an item equal to one already present has no effect, with
     * equality decided by StoreProductCartModel's equals and hashCode. If a field that hashCode
     * uses changes while the item is in the set, lookups can stop finding that item.
     */
    public static HashSet<StoreProductCartModel> sCartSet = new HashSet<StoreProductCartModel>();
    /**
     * 购物车订单号
     */
    public static String sOrderId = "";
    /**
     * The address and order models are created when the class loads, so unlike the response fields
     * above they are never null at the start. sNotPayMap and sPreviewImages also start empty.
     */
    public static ResponseAddressListModel sAddressListModel = new ResponseAddressListModel();
    public static ResponseOrderModel sOrderModel = new ResponseOrderModel();
    public static HashMap<String, ResponseSubmitModel> sNotPayMap = new HashMap<String, ResponseSubmitModel>();
    public static List<String> sPreviewImages = new ArrayList<String>();

    // 登录状态返回结果 3,注册失败4.登录失败
    public interface LogInStatus {
        /**
         * Interface fields are implicitly public static final, so these are compile-time constants
         * copied into callers. LogInStatus uses small codes from 0 to 7, while LoginResult uses
         * 10000 and up. For example, LogInStatus.LOGIN_FAIL is 4 but LoginResult.LOGIN_FAIL is
         * 10001, so values from the two sets must not be compared.
         */
        int NOT_LOGIN = 0;
        int IS_LOGIN = 1;
        int NET_NOT_CONNECT = 2;
        int REGISTER_FAIL = 3;
        int LOGIN_FAIL = 4;
        // 新增的三个错误类型
        int ERROR_PASSWORD = 5;
        int NO_ACCOUNT = 6;
        int REGISTER_EXISTS = 7;

    }

    public interface PayType {
        /**
         * PayType and PayCardType both use the numbers 1 to 4, but 4 means ZHIFUBAO_VIRTUAL_ORDER
         * in one set and VIRTUAL in the other. A stored code only has meaning together with the
         * set it came from.
         */
        int ZHIFUBAO_ORDER = 1;// 支付宝
        int WEICHAT_ORDER = 2;// 微信
        int WANGYIN_ORDER = 3;// 网银支付（带点类似银联）
        int ZHIFUBAO_VIRTUAL_ORDER = 4;// 虚拟币-> 支付宝充值
        int ZHIFUBAO_QIANBAO_ORDER = 5;// 支付宝钱包支付（类似微信扫码支付、刷卡功能）
    }

    public interface PayCardType {
        int ZHI_FU_BAO = 1;// 虚拟币-> 充值 在线支付--> 支付宝
        int WECHAT = 2;// 虚拟币-> 充值 在线支付-->微信
        int BANK = 3;// 虚拟币-> 充值 在线支付--> 网银
        int VIRTUAL = 4;// 虚拟币支付
    }

    // 地址(增加，删除，修改)操作类型
    public interface AddressOperate {
        /**
         * The address operation codes are Strings "1" to "3" and must be compared with equals.
         * This differs from the int result sets around them.
         */
        String ADD = "1";
        String DELETE = "2";
        String EDIT = "3";
    }

    // 订单地址修改结果
    public interface OrderAddrModifyResult {
        /**
         * Result sets use 10000 for success and numbers from 10001 up for errors. Most sets also
         * have NET_NOT_CONNECT as 5001, and this set and SubmitResult have PARSE_FAILED as 5000.
         * The same number can mean different things in different sets: 10003 is NO_USRE here but
         * OPERATE_INVALID in AddressOperateResult.
         */
        int SUCCESS = 10000;// 修改成功
        int INVALID = 10001;// 参数不全
        int INVALID_PARAM = 10002;// 非法参数
        int NO_USRE = 10003;// 没有改用户
        int NO_ADDR = 10004;// 没有该地址
        int NO_ORDER = 10005;// 没有改订单
        int NO_EXPRESS = 10006;// 没有改快递方式
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
        int PARSE_FAILED = 5000;// 失败

    }

    // 增加，删除，修改地址返回结果
    public interface AddressOperateResult {
        /**
         * AddressOperateResult uses one SUCCESS (10000) for add, edit and delete, so the caller
         * has to know which operation it sent in order to read the result.
         */
        int SUCCESS = 10000;// 增加成功，修改，删除成功
        int NO_USRE = 10001;// 用户不存在
        int WEB_WRITE_ERROR = 10002;// 写入数据库错误
        int OPERATE_INVALID = 10003;// 非法错误（写入信息不合法，增加地址的时候，参数不齐）
        int INFO_INVALID = 10004;
        int FAILED_DEL = 10005;// 删除失败
        int FAILED_MODIFY = 10006;// 修改失败
        int NO_ADDR = 10007;// 地址不存在
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 地址查询操作结果
    public interface AddressQueryResult {
        /**
         * In AddressQueryResult, NO_ADDR (10002) means the query found an empty address list. Code
         * that treats every non-SUCCESS value as an error would wrongly reject that case.
         */
        int SUCCESS = 10000;
        int OPERATE_INVALID = 10001;// 非法错误（写入信息不合法，增加地址的时候，参数不齐）
        int NO_ADDR = 10002;// 地址为空（不是错误）
        int NO_USRE = 10003;// 不存在改用户
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 折扣码支付操作结果
    public interface PayCheckResult {
        /**
         * In PayCheckResult, NEED_PAY is 5002, next to NET_NOT_CONNECT (5001) instead of in the
         * 10000 range. NO_ADDR jumps to 10007, so 10005 and 10006 are unused in this set.
         */
        int SUCCESS = 10000;
        int INVALID = 10001;// 非法错误（写入信息不合法，增加地址的时候，参数不齐）
        int NO_ORDER = 10002;// 没有改订单
        int INVAIDATE_PRESENT = 10003;// 没有该礼品券
        int NO_PRODUCT = 10004;// 没有对应产品
        int NEED_PAY = 5002;// 需要在线支付
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
        int NO_ADDR = 10007;// 地址无效
        int PAY_ERROR = 10008;// 购买抵扣码出错
    }

    // 礼品券支付操作状态
    public interface PayPresentResult {
        /**
         * PayPresentResult gives NEED_PAY the value 10005, while PayCheckResult gives it 5002. The
         * two sets cannot share a single check.
         */
        int SUCCESS = 10000;
        int NO_ARGU = 10001;
        int NO_USER = 10002;
        int NO_ORDER = 10003;
        int NO_PRESENT = 10004;// 折扣码不存在
        int NEED_PAY = 10005;// 差额，需要在线支付
        int NO_GIFT = 10006;// 礼品不足
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 支付操作状态
    public interface PayResult {
        /**
         * PayResult and PayPresentResult both use 10006 for NO_GIFT, but their other codes differ;
         * for example, 10004 is NO_MONEY here and NO_PRESENT there.
         */
        int SUCCESS = 10000;
        int INVALID = 10001;
        int NO_USER = 10002; // 不存在用户
        int NO_ORDER = 10003; // 没有该订单
        int NO_MONEY = 10004; // 金额不足
        int ERROR = 10005; // 错误
        int NO_GIFT = 10006;// 礼品不足
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 礼品券校验状态
    public interface GiftCheckResult {
        /**
         * GiftCheckResult and OrderQueryResult have the same member names and the same values, one
         * for one. Each member can be read from either interface.
         */
        int SUCCESS = 10000;
        int OPERATE_INVALID = 10001;
        int NO_ARGUMENT = 10002;
        int GIFT_INVALID = 10003;
        int NO_USRE = 10004;
        int SUCCESS_VIRTUAL_CURRENCY = 10005;
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 订单查询状态
    public interface OrderQueryResult {
        int SUCCESS = 10000;
        int OPERATE_INVALID = 10001;
        int NO_ARGUMENT = 10002;
        int GIFT_INVALID = 10003;
        int NO_USRE = 10004;
        int SUCCESS_VIRTUAL_CURRENCY = 10005;
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 删除订单
    public interface PayDeleteResult {
        /**
         * PayDeleteResult has two success-like codes, SUCCESS (10000) and DELETE_SUCCESS (10004).
         * A test against one of them does not match the other.
         */
        int SUCCESS = 10000;
        int INVALID = 10001; // 参数无效
        int NO_USER = 10002; // 不存在用户
        int NO_ORDER = 10003; // 没有该订单
        int DELETE_SUCCESS = 10004; // 删除成功
        int DELETE_FAILED = 10005; // 删除失败
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 提交订单状态
    public interface SubmitResult {
        /**
         * SubmitResult's error codes start at 10003, so 10001 and 10002 do not appear in this set.
         */
        int SUCCESS = 10000;
        int RECEIVE_FAILED = 10003;
        int USER_INVALID = 10004;
        int NO_USRE = 10005;
        int NO_GITF = 10006;
        int NO_EXPRESS = 10007;
        int GIFT_INVALID = 10008;
        int NO_ADDR = 10009;
        int NO_PRUDUCT = 10010;
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
        int PARSE_FAILED = 5000;// 失败
    }

    public interface MainFragmentType {
        /**
         * MainFragmentType uses 0 and 1, and these overlap with the low LogInStatus codes.
         */
        int HOME = 0;
        int LOGIN = 1;
    }

    public interface LoalImageInfo {
        /**
         * LoalImageInfo holds String keys, not codes. Whoever writes a value and whoever reads it
         * must use the same constant.
         */
        String IMG_PATH = "imgpath";
        String FILE_COUNT = "filecount";
        String FOLDER_NAME = "filefolder";
    }

    // 登录操作状态
    public interface LoginResult {
        /**
         * LoginResult runs from 10000 to 10006 with no network code. LogInStatus, above, is the
         * set that carries NET_NOT_CONNECT as 2.
         */
        int SUCCESS = 10000;
        int LOGIN_FAIL = 10001;
        int NULL_ARGUMENT = 10002;
        int NO_ARGUMENT = 10003;
        int ERROR_PASSWORD = 10004;
        int NO_ACCOUNT = 10005;
        int UNKNOW = 10006;
    }

    // 支付订单
    public interface PayOrderResult {
        /**
         * PayOrderResult uses 10002 for NO_ORDER, while PayResult uses 10003 for the same name.
         */
        int SUCCESS = 10000;
        int INVALID = 10001;
        int NO_ORDER = 10002;
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 支付卡支付结果
    public interface PayCardResult {
        /**
         * PayCardResult gives 10002 to NO_USER, as PayResult does, but 10003 and 10004 mean
         * different things in the two sets.
         */
        int SUCCESS = 10000;
        int OPERATE_INVALID = 10001;
        int NO_USER = 10002;
        int NEW_RECORD_FAILED = 10003; // 添加失败
        int NO_RECORD = 10004; // 没有改记录
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    // 注册操作
    public interface RegisterResult {
        /**
         * RegisterResult skips 10001, 10004 and 10005. Its UNKNOW is 10007, while
         * LoginResult.UNKNOW is 10006.
         */
        int SUCCESS = 10000; // 成功
        int NULL_ARGUMENT = 10002; // 空参数
        int NO_ARGUMENT = 10003; // 参数不存在
        int EMAIL_EXITS = 10006; // 邮箱已存在
        int UNKNOW = 10007; // 未知错误
    }

    // 忘记密码
    public interface ForgetPasswordResult {
        /**
         * ForgetPasswordResult has just three outcomes: success, no network, and a single error
         * code.
         */
        int SUCCESS = 10000; // 成功
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
        int INVALID = 10001; // 错误
    }

    // 订单上传数目
    public interface OrderUploadCountResult {
        /**
         * OrderUploadCountResult has two order-missing codes, NO_ORDER (10002) and NO_ORDER2
         * (10005). A caller that handles only one of them leaves the other unhandled.
         */
        int SUCCESS = 10000; // 成功
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
        int OPERATE_INVALID = 10001;// 非法错误（写入信息不合法，增加地址的时候，参数不齐）
        int NO_ORDER = 10002;// 没有该订单
        int COUNT_INVALID = 10003;// 数目不合法
        int ORDER_UPDTAE_ERR = 10004;// 订单更新错误
        int NO_ORDER2 = 10005;// 订单无效
    }

    // 文件校验
    public interface FileCheckStatus {
        /**
         * FileCheckStatus has no network code, and its 10001 means NO_FILE rather than an invalid
         * argument.
         */
        int SUCCESS = 10000; // 成功
        int NO_FILE = 10001;
        int ERROR = 10002;
    }

    // 文件上传
    public interface FileUploadResult {
        /**
         * FileUploadResult names only success and no network; any other number falls outside this
         * set.
         */
        int SUCCESS = 10000; // 成功
        int NET_NOT_CONNECT = 5001;// 网络状态无法连接
    }

    /**
     * 版本更新状态
     **/
    public interface VersonStatus {
        /**
         * 0x01 is hexadecimal 1, and 02 and 03 are octal literals equal to 2 and 3, so these codes
         * are 1, 2 and 3, all different from SUCCESS. Because of the leading zero, a literal such
         * as 08 would not compile.
         */
        int SUCCESS = 10000; // 成功
        int FORCE_UPDATE = 0x01;// 进入网络部分界面都需要更新版本
        int SUGGEST_UPDATE = 02;// 进入应用需要更新
        int NOT_UPDATE = 03;// 不需要更新
    }

    /**
     * 商城信息（选择哪些东西出现在商城界面）
     **/
    public interface StoreInfoResult {
        /**
         * StoreInfoResult defines only SUCCESS. Any other value is outside this set.
         */
        int SUCCESS = 10000; // 成功
    }

    /**
     * 模块类型（无论是否有生效模块，提前给出该模块的类型） key~~~Value编号与上对应 ~~~~~~~~~~~~~~~~~~~~~~~
     */
    public interface StoreModuleType {
        /**
         * All StoreModuleType ids must differ, because sPageClassMap and sModuleIds hold them side
         * by side. They currently use 1 to 6, 100 to 109, 1010 and 1011, and a new id must avoid
         * all of these.
         */
        int MAIN_TOP = 100;// 首页顶部 1个（必须）
        int MAIN_BOTTOM = 101;// 首页底部 6个（必须）

        /**
         * CALENDAR_SELECT is 6 even though it is listed first. sModuleIds and sPageIds rely on the
         * named constants, not on the order of this list.
         */
        int CALENDAR_SELECT = 6;// 冲印-->首页 1个（必须）--->点击首页item后跳转
        int PRINT = 1;// 冲印-->模版选择页 0--6个
        int DIY = 2;// diy -- 趣定制
        int VIEO_AROUND = 3;// diy -- 趣创意
        int CERTIFY = 4; // 证件照--模版选择页 0--7个  //首页item
        int GIFTS = 5;// 礼物

        /**
         * The edit-page ids 102 to 109, 1010 and 1011 are the values stored in
         * sProductPageClassType and used as keys in sPageClassMap and
         * sDrawableProductsEditImageIds.
         */
        int CALENDAR = 104;// 冲印--定制页 1
        int STORE_EDIT = 102;// 全局编辑页面（创意)
        int STORE_CART = 103;// 商城_购物车页面
        int STORE_EDIT_TIME = 1011;
        int STORE_EDIT_FRAME = 105;
        int STORE_EDIT_IPHONE = 1010;// 手机壳
        int STORE_EDIT_CUP = 106;
        int STORE_EDIT_LOMO = 107;
        int STORE_EDIT_HEART = 108;
        int STORE_EDIT_RECT_IMG = 109; // 矩形抱枕
    }

    /**
     * 商城所有的product功能性质
     */
    public interface StoreModuleProductType {
        /**
         * StoreModuleProductType values 1 to 7 overlap StoreModuleType's 1 to 6, so an int on its
         * own does not say which set it belongs to. In this class only sProductTypeMap holds one
         * of these values, PRODUCT_LOMO for product_08, and no table here converts between the two
         * sets.
         */
        int PRODUCT_IPHONE = 1; // to StoreModuleType.STORE_EDIT_IPHONE
        int PRODUCT_CUP = 2;    // to StoreModuleType.STORE_EDIT_CUP
        int PRODUCT_FRAME = 3;  // to StoreModuleType.STORE_EDIT_FRAME
        int PRODUCT_CALENDAR = 4; // to StoreModuleType.STORE_EDIT_FRAME
        int PRODUCT_PRINT = 5;
        int PRODUCT_LOMO = 6;     // to StoreModuleType.STORE_EDIT_LOMO
        int PRODUCT_HEART_RECT = 7; // to StoreModuleType.STORE_EDIT_HEART
    }
}
