/*
 * Stores app and per-user state as JSON strings in SharedPreferences and turns the loaded models
 * into the sorted product lists that the store screens read. At startup,
 * loadLocalOrLastWebJsonToLocal fills the static models on AppConstants from the shared
 * "imagestar" file, or from bundled asset files when nothing usable is stored there. It then loads
 * cart, order, address and unpaid data from the per-user file that setUserPreferenceFileName
 * picks. updateJsonToLocal converts those models into ad, home-list and per-category lists, and
 * initStoreArray sorts them and registers them in AppConstants.sStoreArray. All state lives in
 * static AppConstants fields, so the resource and template maps must be filled before any list is
 * built. saveResouceCache and saveUserCache write the same fields back.
 */
package com.garvalia.imagestar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.UserApplication;
import com.garvalia.imagestar.model.ResoucesStatusModel;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductADModel;
import com.garvalia.imagestar.model.StoreProductBaseModel;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.StoreProductHomeListModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.UserModel;
import com.garvalia.imagestar.model.web.ResponseADContentModel;
import com.garvalia.imagestar.model.web.ResponseADModel;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.model.web.ResponseCardModel;
import com.garvalia.imagestar.model.web.ResponseHomeListContentModel;
import com.garvalia.imagestar.model.web.ResponseMBContentModel;
import com.garvalia.imagestar.model.web.ResponseMBModel;
import com.garvalia.imagestar.model.web.ResponseOrderModel;
import com.garvalia.imagestar.model.web.ResponseProductsContentModel;
import com.garvalia.imagestar.model.web.ResponseProductsModel;
import com.garvalia.imagestar.model.web.ResponseResourceFileModel;
import com.garvalia.imagestar.model.web.ResponseResourceModel;
import com.garvalia.imagestar.model.web.ResponseStockModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;
import com.garvalia.imagestar.utils.AppConstants.StoreModuleType;
import com.garvalia.imagestar.utils.web.UserGsonUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDataUtils {
	private static final String TAG = "UserDataUtils";
	
	/**
	 * Charset used to decode the raw asset bytes in getFromAssets.
	 */
	public static final String JSON_ENCODING = "UTF-8";
	/**
	 * Asset names read by the get*JsonString helpers. The home-list and card files are always read
	 * from assets; the other four are read only as a fallback when the matching preference entry
	 * parses to null.
	 */
	public static final String JSON_AD_NAME = "json_hometop.json";
	public static final String JSON_HOME_LIST_NAME = "json_homelist.json";
	public static final String JSON_MB_NAME = "json_moban.json";
	public static final String JSON_PRODUCTS_NAME = "json_products.json";
	public static final String JSON_RES_NAME = "json_resources.json";
	public static final String JSON_CARD_NAME = "json_card.json";
	
	//按nsort由小到大排序
	private static Comparator sNsortComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
        	// The casts throw ClassCastException if a list passed to Collections.sort with this
        	// comparator holds anything other than StoreProductBaseModel.
        	StoreProductBaseModel l = (StoreProductBaseModel) lhs;
        	StoreProductBaseModel r = (StoreProductBaseModel) rhs;
        	// nsort is held as text and parsed here, so the order is numeric: "9" comes before
        	// "10". A null or non-numeric nsort throws NumberFormatException out of the sort.
        	int lsort = Integer.valueOf(l.nsort);
        	int rsort = Integer.valueOf(r.nsort);
        	// A three-way comparison rather than lsort - rsort keeps the sign correct even for
        	// values near the int limits.
        	return lsort < rsort ? -1 : (lsort > rsort ? 1 : 0);
        }
    };
    
    //按position排序
    private static Comparator sPositionComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
        	StoreProductADModel l = (StoreProductADModel) lhs;
        	StoreProductADModel r = (StoreProductADModel) rhs;
        	// The order follows the natural ordering of the position field's own type. A null
        	// position on the left-hand item throws.
        	return l.position.compareTo(r.position);
        }
    };
    
	/**
	 * Skips null, empty or "{}" input so that an empty serialization never overwrites a cache that
	 * is already stored. commit() writes synchronously and blocks the caller until the file is
	 * written.
	 */
	public static void saveCache(Context ct, String cache, String key, String filename) {
		if(cache == null || cache.isEmpty() || cache.compareTo("{}") == 0) {
			Log.d(TAG, key + "'s cache is invalidate, not save");
			return;
		}
		SharedPreferences fileInfo = ct.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString(key, cache);
		editor.commit();
	}
	
	/**
	 * Writes "" instead of removing the key. Readers that default to "null" therefore get "",
	 * which every parse helper here treats the same as "null".
	 */
	public static void clearCache(Context ct, String key, String filename) {
		SharedPreferences fileInfo = ct.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString(key, "");
		editor.commit();
	}
	
	//记录是否第一次进入app
	public static void saveFirstVisitStatus(Activity activity, boolean first) {
		// Kept in the shared "imagestar" file, not the per-user file, so the flag does not change
		// when a different user logs in.
		SharedPreferences fileInfo = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putBoolean("first", first);
		editor.commit();
	}
	
	//获取是否第一次进入app
	public static boolean getFirstVisitStatus(Activity activity) {
		SharedPreferences fileInfo = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install with no stored value counts as a first visit.
		return fileInfo.getBoolean("first", true);
	}
	
	//记录是否是否已经登陆
	public static void saveLoginStatus(Activity activity, int status) {
		SharedPreferences fileInfo = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putInt("login", status);
		editor.commit();
	}
	
	//获取是否是否已经登陆
	public static int getLoginStatus(Activity activity) {
		SharedPreferences fileInfo = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		// 0 is both the default for a missing key and the value clearLoginInfo writes.
		return fileInfo.getInt("login", 0);
	}
	
	//记录上次登陆的用户信息
	public static void saveLoginInfo(Activity activity, UserModel userModel) {
		if(userModel == null)
			return;
		
		SharedPreferences fileInfo = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		// Despite the key name, the whole user model's JSON is stored here, and getLoginInfo reads
		// it back through parseUserJsonString.
		editor.putString("login_email", userModel.getJson());
		editor.commit();
	}
	
	//获取上次登陆的用户信息
	public static UserModel getLoginInfo(Context context) {
		SharedPreferences fileInfo = context.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		// "null" is the sentinel for no saved user; parseUserJsonString returns null for it.
		String jsonStr = fileInfo.getString("login_email", "null");
		return parseUserJsonString(jsonStr);
	}
	
	//清除上次登陆的用户信息
	public static void clearLoginInfo(Activity activity) {
		SharedPreferences fileInfo = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		// Writes the "null" sentinel, so the next getLoginInfo returns null and
		// setUserPreferenceFileName falls back to the default file.
		editor.putString("login_email", "null");
		editor.commit();
		
		saveLoginStatus(activity, 0);
	}
	
	//解析用户信息字符串为UserModel
	public static UserModel parseUserJsonString(String jsonStr) {
		UserModel model = null;
		// Missing, empty and "null" strings all mean no saved user and give null without calling
		// Gson.
		if(jsonStr == null || jsonStr.isEmpty() || jsonStr.compareTo("null") == 0) {
			return model;
		}
		
		// TypeToken carries the full type to Gson; the result is cast back to UserModel.
		Type type = new TypeToken<UserModel>(){}.getType();
		model = (UserModel) UserGsonUtils.fromJson(jsonStr, type);
		return model;		
	}
	
	//获取文件名为userPreferences的指定file字符串值
	public static void getCartCache(Activity activity) {
		// Reads from whatever file sUserPreferenceFileName names, so setUserPreferenceFileName
		// must run first; loadUserCacheData keeps that order.
		String jsonStrCart = activity.getSharedPreferences(AppConstants.sUserPreferenceFileName, Context.MODE_PRIVATE)
				.getString("cart_cache", "null");
		
		// The parsed cart is written into AppConstants.sCartSet; nothing is returned.
		parseCartJsonString(jsonStrCart);
	}
	
	//序列化AppConstants.sCartSet为JSON字符串并保存，为空时清除缓存
	public static void saveCartCache(Context ct) {
		// An empty or missing cart clears the stored entry. The next load then sees "" and keeps
		// an empty set instead of parsing "[]".
		if(AppConstants.sCartSet == null || AppConstants.sCartSet.size() <= 0) {
			clearCartCache(ct);
			return;
		}
		
		Type type = new TypeToken<HashSet<StoreProductCartModel>>(){}.getType();		
		final String jsonStr = UserGsonUtils.toJson(AppConstants.sCartSet, type);
		// Goes through saveCache, so a serialization of "{}" or "" is not written.
		saveCache(ct, jsonStr, "cart_cache", AppConstants.sUserPreferenceFileName);
	}
	
	//更新文件名为userPreferences的指定file字符串值
	public static void clearCartCache(Context ct) {
		clearCache(ct, "cart_cache", AppConstants.sUserPreferenceFileName);
	}
	
	//反序列化hashset
	public static void parseCartJsonString(String jsonStr) {
		// A missing cache only makes sure sCartSet exists; any items already in the set stay.
		if(jsonStr == null || jsonStr.isEmpty() || jsonStr.compareTo("null") == 0) {
			if(AppConstants.sCartSet == null)
				AppConstants.sCartSet = new HashSet<StoreProductCartModel>();
			return;
		}
		
		HashSet<StoreProductCartModel> model = parseCartCache(jsonStr);
		// If parsing fails (null) or gives no items, sCartSet keeps its current contents.
		if(model != null && model.size() > 0) {
			AppConstants.sCartSet.clear();
			// clear() empties the old set object, so code still holding that reference sees it
			// empty. The field then points to a shallow copy of the parsed set.
			AppConstants.sCartSet = (HashSet<StoreProductCartModel>) model.clone();			
		}
	}
	
	//将JSON字符串转化为HashSet，失败返回null
	public static HashSet<StoreProductCartModel> parseCartCache(String jsonString) {
		// Expects a top-level JSON array with one object per cart item. Each element is written
		// back to text and handed to Gson separately.
		try {
        	HashSet<StoreProductCartModel> set = new HashSet<StoreProductCartModel>();
			JSONArray json = new JSONArray(jsonString);
			for (int i = 0; i < json.length(); i++) {
				// An element that is not a JSON object throws ClassCastException, which the
				// JSONException handler below does not catch.
				JSONObject jsonObject = (JSONObject) json.get(i);
				Type type = new TypeToken<StoreProductCartModel>(){}.getType();
				String itemstr = jsonObject.toString();
				StoreProductCartModel value = (StoreProductCartModel) UserGsonUtils.fromJson(itemstr, type);
				// Items equal under StoreProductCartModel's equals and hashCode collapse into one
				// entry.
				set.add(value);
			}
			return set;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	//从文件名为userPreferences的指定file中获取待支付信息
	public static void getSubmitNoPayInfo(Activity activity) {
		// Uses the per-user file, so sUserPreferenceFileName must already be set.
		String jsonStr = activity.getSharedPreferences(AppConstants.sUserPreferenceFileName, Context.MODE_PRIVATE)
				.getString("json_submit_map", "null");
		AppConstants.sNotPayMap = parseSubmitMapCache(jsonStr);
		// Ensures sNotPayMap is never null after loading, even when nothing was stored or the JSON
		// failed to parse.
		if(AppConstants.sNotPayMap == null) 
			AppConstants.sNotPayMap = new HashMap<String, ResponseSubmitModel>();		
	}
	
	//保存HashMap<String, ResponseSubmitModel>为JSON字符串，到json_submit_map
	public static void saveSubmitNoPayInfo(Context ct) {
		SharedPreferences fileInfo = ct.getSharedPreferences(AppConstants.sUserPreferenceFileName, Context.MODE_PRIVATE);
		// A null map is stored as "", which parseSubmitMapCache later turns into null and
		// getSubmitNoPayInfo into an empty map.
		String jsonStr = "";
		if(AppConstants.sNotPayMap != null) {
			Type type = new TypeToken<HashMap<String, ResponseSubmitModel>>(){}.getType();		
			jsonStr = UserGsonUtils.toJson(AppConstants.sNotPayMap, type);
		}
		
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("json_submit_map", jsonStr);
		editor.commit();
	}
	
	//将字符串转换为HashMap<String, ResponseSubmitModel>
	public static HashMap<String, ResponseSubmitModel> parseSubmitMapCache(String jsonString) {
		// Expects a JSON object whose keys become the map keys and whose values are each parsed as
		// one ResponseSubmitModel.
		if(jsonString == null || jsonString.isEmpty() || jsonString.compareTo("null") == 0)
			return null;
		
		try {
        	HashMap<String, ResponseSubmitModel> map = new HashMap<String, ResponseSubmitModel>();
        	JSONObject jsonObject = new JSONObject(jsonString);
        	Iterator<String> keyIter = jsonObject.keys();
        	while(keyIter.hasNext()) {
        		String key = keyIter.next();
        		Type type = new TypeToken<ResponseSubmitModel>(){}.getType();
				// toString() turns the nested JSON value back into text, so Gson parses one entry
				// at a time.
				String itemstr = jsonObject.get(key).toString();
				ResponseSubmitModel value = (ResponseSubmitModel) UserGsonUtils.fromJson(itemstr, type);
				map.put(key, value);
        	}
			return map;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	//记录后台更新的资源，只有AppUtils.isNeedUpdate时才保存
	public static void saveResouceCache(Context ct) {
		// Does nothing unless AppUtils.isNeedUpdate is true, so the stored copies change only when
		// that flag is set.
		if(!AppUtils.isNeedUpdate) {
			return; 
		}
		
		// Each save helper skips a null argument, so a model that is missing leaves its previously
		// stored JSON in place.
		saveResourceInfo(ct, AppConstants.sLocalResponseResourceModel);
		saveADInfo(ct, AppConstants.sLocalResponseADModel);
		saveProductsInfo(ct, AppConstants.sLocalProductsModel);
		saveMBInfo(ct, AppConstants.sLocalResponseMBModel);	
		saveResourceMapInfo(ct);
		saveMBMapInfo(ct);
		Log.d(TAG, "saveResouceCache");
	}
	
	//保存用户信息，如购物车、订单、待支付信息
	public static void saveUserCache(Context ct) {
		// All three writes go to the file named by sUserPreferenceFileName, which must point at
		// the current user.
		saveCartCache(ct);
		saveOrderAndAddrInfo(ct);
		saveSubmitNoPayInfo(ct);
	}
	
	//获取文件名为imagestar的指定file字符串值
	public static ResponseResourceModel getResourceInfo(Activity activity) {
		// The "null" default goes to UserWebDataParseUtils.getResourceModel.
		// loadLocalOrLastWebJsonToLocal treats a null result as "use the asset copy".
		return UserWebDataParseUtils.getResourceModel(
				activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE)
				.getString("json_res", "null"));
	}
	
	//保存文件名为imagestar的指定file字符串值
	public static void saveResourceInfo(Context ct, ResponseResourceModel model) {
		if(model == null) {
			return;
		}
		
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("json_res", model.getJson());
		editor.commit();
	}
	
	//获取文件名为imagestar的指定file字符串值
	public static HashMap<String, ResoucesStatusModel> getResourceMapInfo(Activity activity) {
		String jsonStr = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE)
				.getString("json_res_map", "null");
		return parseResourceMapCache(jsonStr);
	}
	
	//保存文件名为imagestar的指定file字符串值
	public static void saveResourceMapInfo(Context ct) {
		// A null map is skipped. An empty map is written as "{}" directly, not through saveCache,
		// and on the next load its size of 0 makes loadLocalOrLastWebJsonToLocal rebuild it from
		// the resource list.
		if(AppConstants.sLocalResponseResourceModelMap == null) {
			return;
		}
		
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		Type type = new TypeToken<HashMap<String, ResoucesStatusModel>>(){}.getType();	
		final String jsonStr = UserGsonUtils.toJson(AppConstants.sLocalResponseResourceModelMap, type);
		
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("json_res_map", jsonStr);
		editor.commit();
	}
	
	//将字符串转换为HashMap<String, ResoucesStatusModel>
	public static HashMap<String, ResoucesStatusModel> parseResourceMapCache(String jsonString) {
		// Same shape as parseSubmitMapCache: a JSON object keyed by file name, with each value
		// parsed on its own and any JSON error giving null.
		if(jsonString == null || jsonString.isEmpty() || jsonString.compareTo("null") == 0)
			return null;
		
		try {
        	HashMap<String, ResoucesStatusModel> map = new HashMap<String, ResoucesStatusModel>();
        	JSONObject jsonObject = new JSONObject(jsonString);
        	Iterator<String> keyIter = jsonObject.keys();
        	while(keyIter.hasNext()) {
        		String key = keyIter.next();
        		Type type = new TypeToken<ResoucesStatusModel>(){}.getType();
				String itemstr = jsonObject.get(key).toString();
				ResoucesStatusModel value = (ResoucesStatusModel) UserGsonUtils.fromJson(itemstr, type);
				map.put(key, value);
        	}
			return map;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	//获取文件名为imagestar的指定file字符串值
	public static HashMap<String, ResponseMBContentModel> getMBMapInfo(Activity activity) {
		// Template map keyed by mobanid. A null or empty result is rebuilt from
		// sLocalResponseMBModel at load time.
		String jsonStr = activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE)
				.getString("json_mb_map", "null");
		return parseMBMapCache(jsonStr);
	}
	
	//保存文件名为imagestar的指定file字符串值
	public static void saveMBMapInfo(Context ct) {
		// Like saveResourceMapInfo, it skips only a null map and writes an empty map as "{}".
		if(AppConstants.sLocalResponseMBModelMap == null) {
			return;
		}
		
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		Type type = new TypeToken<HashMap<String, ResponseMBContentModel>>(){}.getType();	
		final String jsonStr = UserGsonUtils.toJson(AppConstants.sLocalResponseMBModelMap, type);
		
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("json_mb_map", jsonStr);
		editor.commit();
	}
	
	//将字符串转换为HashMap<String, ResponseMBContentModel>
	public static HashMap<String, ResponseMBContentModel> parseMBMapCache(String jsonString) {
		// A JSON object keyed by mobanid; any JSONException drops the whole map and returns null.
		if(jsonString == null || jsonString.isEmpty() || jsonString.compareTo("null") == 0)
			return null;
		
		try {
        	HashMap<String, ResponseMBContentModel> map = new HashMap<String, ResponseMBContentModel>();
        	JSONObject jsonObject = new JSONObject(jsonString);
        	Iterator<String> keyIter = jsonObject.keys();
        	while(keyIter.hasNext()) {
        		String key = keyIter.next();
        		Type type = new TypeToken<ResponseMBContentModel>(){}.getType();
				String itemstr = jsonObject.get(key).toString();
				ResponseMBContentModel value = (ResponseMBContentModel) UserGsonUtils.fromJson(itemstr, type);
				map.put(key, value);
        	}
			return map;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	//获取文件名为imagestar的指定file字符串值
	public static ResponseADModel getADInfo(Activity activity) {
		// A null result makes loadLocalOrLastWebJsonToLocal fall back to the json_hometop.json
		// asset.
		return UserWebDataParseUtils.getADModel(
				activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE)
				.getString("json_ad", "null"));
	}
	
	//保存文件名为imagestar的指定file字符串值
	public static void saveADInfo(Context ct, ResponseADModel model) {
		// A null model is ignored, so the previously stored ad JSON remains.
		if(model == null) {
			return;
		}
		
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("json_ad", model.getJson());
		editor.commit();
	}
	
	//获取文件名为imagestar的指定file字符串值
	public static ResponseMBModel getMBInfo(Activity activity) {
		// A null result makes the loader fall back to the json_moban.json asset.
		return UserWebDataParseUtils.getMBModel(
				activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE)
				.getString("json_mb", "null"));
	}
	
	//保存文件名为imagestar的指定file字符串值
	public static void saveMBInfo(Context ct, ResponseMBModel model) {
		// A null model is ignored, so the previously stored template JSON remains.
		if(model == null) {
			return;
		}
		
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("json_mb", model.getJson());
		editor.commit();
	}
	
	//获取文件名为imagestar的指定file字符串值
	public static ResponseProductsModel getProductsInfo(Activity activity) {
		// A null result makes the loader fall back to the json_products.json asset.
		return UserWebDataParseUtils.getProductsModel(
				activity.getSharedPreferences("imagestar", Context.MODE_PRIVATE)
				.getString("json_products", "null"));
	}
	
	//保存文件名为imagestar的指定file字符串值
	public static void saveProductsInfo(Context ct, ResponseProductsModel model) {
		// A null model is ignored, so the previously stored product JSON remains.
		if(model == null) {
			return;
		}
		
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("json_products", model.getJson());
		editor.commit();
	}
	
	//保存ResponseStockModel
	public static void saveStock(Context ct, ResponseStockModel model, int groupId) {
		// Each groupId gets its own key in the shared "imagestar" file; for example, groupId 3 is
		// stored under "product_stock_3".
		if(model == null) {
			return;
		}
		
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		editor.putString("product_stock_" + groupId, model.getJson());
		editor.commit();
	}
	
	//获取ResponseStockModel
	public static ResponseStockModel getStock(Context ct, int groupId) {
		SharedPreferences fileInfo = ct.getSharedPreferences("imagestar", Context.MODE_PRIVATE);
		// An id that was never saved yields the "null" default, which goes to
		// UserWebDataParseUtils.getModel unchanged.
		String stockstr = fileInfo.getString("product_stock_" + groupId, 
				"null");
		Type type = new TypeToken<ResponseStockModel>(){}.getType();
		return (ResponseStockModel) UserWebDataParseUtils.getModel(stockstr, type);
	}
	
	//获取文件名为userPreferences的指定file字符串值
	public static void getOrderAndAddrInfo(Activity activity) {
		// Both entries come from the per-user file. A null parse result is replaced below with a
		// new empty model, so neither static field is left null.
		SharedPreferences fileInfo = activity.getSharedPreferences(AppConstants.sUserPreferenceFileName, Context.MODE_PRIVATE);
		String order = fileInfo.getString("order_model", "null");
		String addr = fileInfo.getString("order_addr", "null");
		Type type_order_addr = new TypeToken<ResponseAddressListModel>(){}.getType();
		Type type_order = new TypeToken<ResponseOrderModel>(){}.getType();
		AppConstants.sAddressListModel = (ResponseAddressListModel) UserWebDataParseUtils.getModel(addr, type_order_addr);
		AppConstants.sOrderModel = (ResponseOrderModel) UserWebDataParseUtils.getModel(order, type_order);
		
		if(AppConstants.sAddressListModel == null) {
			AppConstants.sAddressListModel = new ResponseAddressListModel();
		}
		
		if(AppConstants.sOrderModel == null) {
			AppConstants.sOrderModel = new ResponseOrderModel();
		}
	}
	
	//保存文件名为userPreferences的指定file字符串值
	public static void saveOrderAndAddrInfo(Context ct) {
		SharedPreferences fileInfo = ct.getSharedPreferences(AppConstants.sUserPreferenceFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		// Null models are stored as "", which the next getOrderAndAddrInfo turns back into new
		// empty models.
		String order = AppConstants.sOrderModel == null ? "" : AppConstants.sOrderModel.getJson();
		String addr = AppConstants.sAddressListModel == null ? "" : AppConstants.sAddressListModel.getJson();
		editor.putString("order_model", order);
		editor.putString("order_addr", addr);
		editor.commit();
	}
	
	//保存文件名为userPreferences的指定file字符串值
	public static void saveAddrInfo(Context ct) {
		// Writes only the address entry and leaves the stored order untouched.
		SharedPreferences fileInfo = ct.getSharedPreferences(AppConstants.sUserPreferenceFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		String addr = AppConstants.sAddressListModel == null ? "" : AppConstants.sAddressListModel.getJson();
		editor.putString("order_addr", addr);
		editor.commit();
	}
	
	//清除文件名为userPreferences的订单和地址信息
	public static void clearOrderAndAddrInfo(Context ct) {
		SharedPreferences fileInfo = ct.getSharedPreferences(AppConstants.sUserPreferenceFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = fileInfo.edit();
		// Blanks both entries with "", so the next load recreates empty models.
		editor.putString("order_model", "");
		editor.putString("order_addr", "");
		editor.commit();
	}
	
	//1、优先在preference获取data
	//2、preference中没有时使用assets中的原始文件
	//返回preference中是否已有更新过的数据
	public static boolean loadLocalOrLastWebJsonToLocal(Activity ct) {
		// Becomes true when any of the ad, resource, template or product models came from
		// preferences rather than assets.
		boolean everUpdate = false;
		//第一层加载Preference，为Null时第二层加载Assets原始数据
		AppConstants.sLocalResponseADModel = getADInfo(ct);
		if(AppConstants.sLocalResponseADModel == null) {
			AppConstants.sLocalResponseADModel = UserWebDataParseUtils.getADModel(getAdJsonString(ct));
			Log.d(TAG, "ad preference null");
		}
		else {
			everUpdate = true;
		}
		
		// This must load before the resource map below, because rebuilding that map iterates this
		// model's file_content.
		AppConstants.sLocalResponseResourceModel = getResourceInfo(ct);
		if(AppConstants.sLocalResponseResourceModel == null) {
			AppConstants.sLocalResponseResourceModel = UserWebDataParseUtils.getResourceModel(getResourceJsonString(ct));
			Log.d(TAG, "resource preference null");
		}
		else {
			everUpdate = true;
		}
		
		// A missing or empty stored map is rebuilt from the resource list, keyed by cfilename and
		// built with the constructor's last flag set to true. When two files share a cfilename,
		// the later one overwrites the earlier.
		AppConstants.sLocalResponseResourceModelMap = getResourceMapInfo(ct);
		if(AppConstants.sLocalResponseResourceModelMap == null
				|| AppConstants.sLocalResponseResourceModelMap.size() == 0) {
			AppConstants.sLocalResponseResourceModelMap = new HashMap<String, ResoucesStatusModel>();
			for (ResponseResourceFileModel resit : AppConstants.sLocalResponseResourceModel.file_content) {
				AppConstants.sLocalResponseResourceModelMap.put(resit.cfilename, 
						new ResoucesStatusModel(resit.cfilename, resit.cmd5, resit.ntype, true));
			}
			Log.d(TAG, "fill res map:" + AppConstants.sLocalResponseResourceModelMap.size());
		}
		else {
			Log.d(TAG, "mb map:" + AppConstants.sLocalResponseResourceModelMap.size());
		}
		
		// This must load before the template map below, which is rebuilt from its moban_content
		// when the stored map is missing or empty.
		AppConstants.sLocalResponseMBModel = getMBInfo(ct);
		if(AppConstants.sLocalResponseMBModel == null) {
			AppConstants.sLocalResponseMBModel = UserWebDataParseUtils.getMBModel(getMBJsonString(ct));
			Log.d(TAG, "mb preference null");
		}
		else {
			everUpdate = true;
		}
		
		AppConstants.sLocalResponseMBModelMap = getMBMapInfo(ct);
		if(AppConstants.sLocalResponseMBModelMap == null
				|| AppConstants.sLocalResponseMBModelMap.size() == 0) {
			AppConstants.sLocalResponseMBModelMap = new HashMap<String, ResponseMBContentModel>();
			// Entries are keyed by mobanid, so a later template with the same id replaces an
			// earlier one.
			for (ResponseMBContentModel mb : AppConstants.sLocalResponseMBModel.moban_content) {
				AppConstants.sLocalResponseMBModelMap.put(mb.mobanid, mb);
			}
			Log.d(TAG, "fill mb map:" + AppConstants.sLocalResponseMBModelMap.size());
		}
		else {
			Log.d(TAG, "mb map:" + AppConstants.sLocalResponseMBModelMap.size());
		}
		
		AppConstants.sLocalProductsModel = getProductsInfo(ct);
		if(AppConstants.sLocalProductsModel == null) {
			AppConstants.sLocalProductsModel = UserWebDataParseUtils.getProductsModel(getProductsJsonString(ct));
			Log.d(TAG, "products preference null");
		}
		else {
			everUpdate = true;
		}
		
		// The home list and card data have no preference copy and are always parsed from the
		// bundled assets.
		AppConstants.sLocalResponseHomeListModel = UserWebDataParseUtils.getHomeListModel(getHomeListJsonString(ct));
		Type type = new TypeToken<ResponseCardModel>(){}.getType();
		AppConstants.sResponseCardModel = (ResponseCardModel) UserWebDataParseUtils.getModel(getCardJsonString(ct), type);
		
		// User data is loaded last. It picks the per-user file first, from the saved login.
		loadUserCacheData(ct);
		return everUpdate;
	}
	
	//获取用户信息，如购物车、订单、待支付信息
	public static void loadUserCacheData(Activity ct) {
		// Must run before the three reads below, because they all read the file it selects.
		setUserPreferenceFileName(ct);
		Log.d(TAG, "load user cache data");
		AppDataUtils.getCartCache(ct);
		AppDataUtils.getOrderAndAddrInfo(ct);
		AppDataUtils.getSubmitNoPayInfo(ct);
		
		// Only when both the unpaid map and the cart are empty after loading is the default camera
		// cache folder deleted.
		if(AppConstants.sNotPayMap != null 
				&& AppConstants.sNotPayMap.size() == 0
				&& AppConstants.sCartSet != null
				&& AppConstants.sCartSet.size() == 0) {
			Log.d(TAG, "cart and nopay all empty");
			UserApplication.getInstance().deleteImage(AppConstants.DEFAULT_CAMERA_CACHE_FOLDER);
		}
	}
	
	//获取用户信息，初始化用户使用的信息文件名
	public static void setUserPreferenceFileName(Activity ct) {
		// With no saved user, data goes to the shared "imagestar_default" file; otherwise each
		// user id gets its own file.
		UserModel model = getLoginInfo(ct);
		if(model == null) {
			AppConstants.sUserPreferenceFileName = "imagestar_default";
		}
		else {
			AppConstants.sUserPreferenceFileName = getUserPrefenceFileName(model);
		}
	}
	
	//获取用户使用的信息文件名
	public static String getUserPrefenceFileName(UserModel model) {
		// For example, nuserid 42 gives "imagestar_nuserid_42". The model must not be null.
		return "imagestar_nuserid_" + model.nuserid;
	}
	
	//读取assets中的AD配置文件
	public static String getAdJsonString(Context ct) {
		return getFromAssets(JSON_AD_NAME, ct);
	}
	
	//读取assets中的资源配置文件
	public static String getResourceJsonString(Context ct) {
		return getFromAssets(JSON_RES_NAME, ct);
	}
	
	//读取assets中的ResponseHomeListModel配置文件
	public static String getHomeListJsonString(Context ct) {
		return getFromAssets(JSON_HOME_LIST_NAME, ct);
	}
	
	//读取assets中的模板文件
	public static String getMBJsonString(Context ct) {
		return getFromAssets(JSON_MB_NAME, ct);
	}
	
	//读取assets中的商品文件
	public static String getProductsJsonString(Context ct) {
		return getFromAssets(JSON_PRODUCTS_NAME, ct);
	}
	
	//读取assets中的卡片文件
	public static String getCardJsonString(Context ct) {
		return getFromAssets(JSON_CARD_NAME, ct);
	}
	
	//从assets读取文件内容，失败返回空字符串
	public static String getFromAssets(String fileName, Context ct) {
		String result = "";
		// try-with-resources closes the asset stream on both the success and the failure path.
		try (InputStream in = ct.getResources().getAssets().open(fileName)) {
			// The buffer is sized from available() and filled by a single read() call before being
			// decoded as UTF-8.
			int lenght = in.available();
			byte[]  buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, JSON_ENCODING);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}		
	
	/**
	 * Every target list is cleared before it is refilled, so calling this again rebuilds the lists
	 * instead of adding duplicates. It reads the ad, home-list, products, resource-map and
	 * template-map fields, so loadLocalOrLastWebJsonToLocal must have filled them first.
	 */
	public static void updateJsonToLocal(Activity ct) {		
		//1、更新广告到mainActivity的Top和Bottom
		AppConstants.sMainTopListDefault.clear();
		int i = 0;
		for (i = 0; i < AppConstants.sLocalResponseADModel.content.size(); i++) {
			ResponseADContentModel it = AppConstants.sLocalResponseADModel.content.get(i);
			// Each ad gets its MD5 from the resource map ("" when absent) and its local drawable
			// id looked up by image name in sDrawableAdIds.
			AppConstants.sMainTopListDefault.add(new StoreProductADModel(it.nproduct_id, it.position, it.cimgname, 
					it.nfenli_id, it.ntype, it.chttpurl, getImageMD5(it.cimgname),
					AppConstants.sDrawableAdIds.get(it.cimgname)));
		}
		
		AppConstants.sMainBottomListDefault.clear();
		for (i = 0; i < AppConstants.sLocalResponseHomeListModel.content.size(); i++) {
			ResponseHomeListContentModel it = AppConstants.sLocalResponseHomeListModel.content.get(i);
			// Home-list entries are built the same way, using imgpath for both the MD5 and the
			// drawable lookup.
			AppConstants.sMainBottomListDefault.add(new StoreProductHomeListModel(it.position, it.cname, 
					it.imgpath, it.nid, getImageMD5(it.imgpath), AppConstants.sDrawableHomeListIds.get(it.imgpath)));
		}
		
		//2、更新本地商品到store页面		
		AppConstants.sStoreCalendarListDefault.clear();
		AppConstants.sStorePrintListDefault.clear();
		AppConstants.sStoreDiyListDefault.clear();
		AppConstants.sStoreVideoListDefault.clear();
		AppConstants.sStoreCertifyListDefault.clear();
		for (i = 0; i < AppConstants.sLocalProductsModel.product_content.size(); i++) {
			ResponseProductsContentModel md = AppConstants.sLocalProductsModel.product_content.get(i);
			// 0 means no bundled drawable exists for this image name.
			int drawableid = getImageDrawableId(md.cimgname);
			StoreProductModel sm = new StoreProductModel(md.cname, md.cimgname, md.csimgname, md.nfenli_id,
					md.nproduct_id, md.nprice, md.ndirection, md.mobanid, md.nimg_minnum,
					md.nimg_maxnum, md.nmore_direction, md.cexplain, 
					md.nsort, getImageMD5(md.cimgname), getImagePathType(md.cimgname), drawableid);
			// null when the product's mobanid has no entry in the template map.
			sm.mMBContentModel = getMBContentModel(md.mobanid);
			
			//按nfenli_id分类加到对应列表
			switch (Integer.valueOf(md.nfenli_id)) {
			case StoreModuleType.PRINT:
				AppConstants.sStorePrintListDefault.add(sm);
				break;
			case StoreModuleType.DIY:
				AppConstants.sStoreDiyListDefault.add(sm);
				break;
			case StoreModuleType.VIEO_AROUND:
				AppConstants.sStoreVideoListDefault.add(sm);
				break;
			case StoreModuleType.CERTIFY:
				AppConstants.sStoreCertifyListDefault.add(sm);
				break;
			case StoreModuleType.CALENDAR_SELECT:
				AppConstants.sStoreCalendarListDefault.add(sm);
				break;
			default:
				break;
			}
		}
		
		//3、更新sStoreArray
		initStoreArray();
		
		//4、用本地数据，更新targeModuleStatus
		AppUtils.setTargeModuleLocalStatus();
	}
	
	/**
	 * Sorts each list in place, then stores it in sStoreArray under its module id. The ad list is
	 * ordered by position and the category lists by nsort; the home list keeps its input order.
	 */
	public static void initStoreArray() {
		Log.d(TAG, "enter initStoreArray");
		Collections.sort(AppConstants.sMainTopListDefault, sPositionComparator);
		AppConstants.sStoreArray.put(StoreModuleType.MAIN_TOP, new StoreModuleModel("MAIN_TOP", AppConstants.sMainTopListDefault));
		AppConstants.sStoreArray.put(StoreModuleType.MAIN_BOTTOM, new StoreModuleModel("MAIN_BOTTOM", AppConstants.sMainBottomListDefault));
		
		Collections.sort(AppConstants.sStoreCalendarListDefault, sNsortComparator);
		// The calendar list is registered under CALENDAR_SELECT but carries the label "SUGGEST".
		AppConstants.sStoreArray.put(StoreModuleType.CALENDAR_SELECT, new StoreModuleModel("SUGGEST", AppConstants.sStoreCalendarListDefault));
		
		Collections.sort(AppConstants.sStorePrintListDefault, sNsortComparator);
		AppConstants.sStoreArray.put(StoreModuleType.PRINT, new StoreModuleModel("PRINT", AppConstants.sStorePrintListDefault));
		
		Collections.sort(AppConstants.sStoreDiyListDefault, sNsortComparator);
		AppConstants.sStoreArray.put(StoreModuleType.DIY, new StoreModuleModel("DIY", AppConstants.sStoreDiyListDefault));
		
		Collections.sort(AppConstants.sStoreVideoListDefault, sNsortComparator);
		AppConstants.sStoreArray.put(StoreModuleType.VIEO_AROUND, new StoreModuleModel("VIEO_AROUND", AppConstants.sStoreVideoListDefault));
		
		Collections.sort(AppConstants.sStoreCertifyListDefault, sNsortComparator);
		AppConstants.sStoreArray.put(StoreModuleType.CERTIFY, new StoreModuleModel("CERTIFY", AppConstants.sStoreCertifyListDefault));
	}
	
	/**
	 * 
	 * @param imagename
	 * @return 资源表中该图片的MD5，不存在时返回空
	 */
	private static String getImageMD5(String imagename) {
		// Returns "" for an image missing from the resource map, so updateJsonToLocal never gets a
		// null MD5 from this lookup.
		return AppConstants.sLocalResponseResourceModelMap.containsKey(imagename) ?
				AppConstants.sLocalResponseResourceModelMap.get(imagename).md5 : "";
	}
	
	/**
	 * 
	 * @param imagename
	 * @return 资源表中该图片的路径类型ntype，不存在时返回空
	 */
	private static String getImagePathType(String imagename) {
		// Like getImageMD5, it returns "" when the image has no entry in the resource map.
		return AppConstants.sLocalResponseResourceModelMap.containsKey(imagename) ?
				AppConstants.sLocalResponseResourceModelMap.get(imagename).ntype : "";
	}
	
	/**
	 * 
	 * @param imagename
	 * @return 获取APP里面的drawable目录资源，如果不存在，返回0（stub图片），否则返回ID
	 */
	public static int getImageDrawableId(String imagename) {
		// The stored Integer is unboxed, and 0 is returned for unknown names.
		return AppConstants.sDrawableProductsIds.containsKey(imagename) ?
				AppConstants.sDrawableProductsIds.get(imagename) : 0;
	}
	
	/**
	 * 
	 * @param mobanid
	 * @return 判断当前模块的模板是否存在，存在返回模块实例指针
	 */
	private static ResponseMBContentModel getMBContentModel(String mobanid) {
		//当前产品有对应的模版信息
		return AppConstants.sLocalResponseMBModelMap.containsKey(mobanid) ?
				AppConstants.sLocalResponseMBModelMap.get(mobanid) : null;
	}
	
	/**
	 * Linear search for the first product whose nproduct_id equals id. A null id throws from
	 * compareTo on the first item.
	 */
	public static StoreProductModel getProductModel(String id) {
		ResponseProductsContentModel md = null;
		if(AppConstants.sLocalProductsModel == null
				|| AppConstants.sLocalProductsModel.product_content == null) {
			return null;
		}
		
		for (int i=0; i<AppConstants.sLocalProductsModel.product_content.size(); i++) {
			ResponseProductsContentModel item = AppConstants.sLocalProductsModel.product_content.get(i);
			if(item.nproduct_id.compareTo(id) == 0) {
				md = item;
				break;
			}
		}
		
		if(md == null) {
			Log.w(TAG, "getProductModel is null");
			return null;
		}
		
		// The drawable id is passed as 0 here, unlike updateJsonToLocal. Whether the local image
		// is used is decided by getDrawableStatus instead.
		StoreProductModel sm = new StoreProductModel(md.cname, md.cimgname, md.csimgname, md.nfenli_id,
				md.nproduct_id, md.nprice, md.ndirection, md.mobanid, md.nimg_minnum,
				md.nimg_maxnum, md.nmore_direction, md.cexplain, 
				md.nsort, getImageMD5(md.cimgname), getImagePathType(md.cimgname), 0);
			
			sm.isDrawable = getDrawableStatus(sm);
			sm.mMBContentModel = getMBContentModel(md.mobanid);
		
		return sm;
	}
	
	/**
	 * 轮询所有AppConstants.sStoreArray数据
	 * 根据资源表更新是否使用本地图片(isDrawable)
	 */
	public static void updateStoreArrayData() {
		// A single try wraps all modules, so the first exception, for example a module id with no
		// sStoreArray entry, stops every later update.
		try {
			for (int id : AppConstants.sModuleIds) {
				for(StoreProductBaseModel it : AppConstants.sStoreArray.get(id).mListDefault) {
					// Images in the resource map take that entry's isDrawable flag; images not in
					// the map are marked to use the local drawable.
					if(AppConstants.sLocalResponseResourceModelMap.containsKey(it.cimgname)) {
						it.isDrawable = AppConstants.sLocalResponseResourceModelMap.get(it.cimgname).isDrawable;
						if(!it.isDrawable)
							Log.d(TAG, it.cimgname + " user web image");
					}
					else {
						//资源表中没有的图片使用本地资源
						it.isDrawable = true;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "updateStoreArrayData isDrawable ex:", e);
		}
	}
	
	/**
	 * 根据资源表判断单个商品是否使用本地图片，资源表中没有时返回true
	 */
	public static boolean getDrawableStatus(StoreProductModel model) {
		// Starts as true, so an image with no resource-map entry, or one whose lookup throws, uses
		// the local drawable.
		boolean res = true;
		try {
			if(AppConstants.sLocalResponseResourceModelMap.containsKey(model.cimgname)) {
				res = AppConstants.sLocalResponseResourceModelMap.get(model.cimgname).isDrawable;
				if(!res)
					Log.d(TAG, model.cimgname + " user web image");
			}
		} catch (Exception e) {
			Log.e(TAG, "updateStoreArrayData isDrawable ex:", e);
		}
		
		return res;
	}
	
	//没有本地图片ID的商品标记为不使用本地图片
	public static void forceInvalidateDrawableId(Activity ct) {
		// Only clears isDrawable and never sets it back to true. Run after updateStoreArrayData,
		// it keeps products that have no local image id off the local path.
		for (int id : AppConstants.sModuleIds) {
			for(StoreProductBaseModel it : AppConstants.sStoreArray.get(id).mListDefault) {
				if(it.local_imgid == 0) {
					it.isDrawable = false;
				}
			}
		}
	}
	
	public static String getFilePathByHttpUri(StoreProductModel model) {
		// Returns the image name unchanged; no path or URI is built from it.
		return model.cimgname;
	}
	
	//获取当前编辑类型对应的本地编辑图片ID
	public static int getProductEditImageId() {
		// Keyed by the current sPageEditTypeId; returns 0 when that type has no edit image.
		return AppConstants.sDrawableProductsEditImageIds.containsKey(AppConstants.sPageEditTypeId) ?
				AppConstants.sDrawableProductsEditImageIds.get(AppConstants.sPageEditTypeId) : 0;
	}
	
	//获取编辑产品的预览图片ID
	public static int getProductEditPreviewImageId(String name) {
		// Returns 0 when no preview drawable is registered for the name.
		return AppConstants.sDrawableProductsEditPreviewImageIds.containsKey(name) ?
				AppConstants.sDrawableProductsEditPreviewImageIds.get(name) : 0;
	}
	
	//获取编辑产品的时间预览图片ID
	public static int getProductTimeEditPreviewImageId(String name) {
		// Returns 0 when no time-preview drawable is registered for the name.
		return AppConstants.sDrawableProductsEditTimePreviewImageIds.containsKey(name) ?
				AppConstants.sDrawableProductsEditTimePreviewImageIds.get(name) : 0;
	}
	
	//获取当前productid匹配的差异化类型
	public static int getCurrentProductType(String name) {
		//-1，表示本地没有指定的类型配置，视为本地错误或无效配置
		return AppConstants.sProductTypeMap.containsKey(name) ?
				AppConstants.sProductTypeMap.get(name) : -1;
	}
	
	//获取证件照对应的本地编辑图片ID
	public static int getCertifyEditImageId(String name) {
		// Returns 0 when no certify edit image is registered for the name.
		return AppConstants.sDrawableCertifyImageIds.containsKey(name) ?
				AppConstants.sDrawableCertifyImageIds.get(name) : 0;
	}
	
	/*
	 * 本地模块的商品数量，非本地模块返回0
	 */
	public static int getProductCount(StoreModuleModel model) {
		// Returns 0 when the model is null or not local.
		int count = 0;
		if(model == null || !model.mIsLocal) {
			return count;
		}
		
		// mListDefault wins whenever it is non-null, even if it is empty; mList is counted only
		// when mListDefault is null.
		if(model.mListDefault != null)
			count = model.mListDefault.size();
		else if(model.mList != null)
			count = model.mList.size();
		
		return count;
	}
	
	/*
	 * 本地模块中指定位置的商品，非本地模块返回null
	 */
	public static StoreProductBaseModel getProductModel(StoreModuleModel model, int position) {
		// Returns null when the model is null or not local.
		StoreProductBaseModel bm = null;
		if(model == null || !model.mIsLocal) {
			return bm;
		}
		
		// Uses the same list precedence as getProductCount. A position outside the list throws
		// IndexOutOfBoundsException.
		if(model.mListDefault != null) {
			bm = model.mListDefault.get(position);
		}
		else if(model.mList != null) {
			bm = model.mList.get(position);
		}
		
		return bm;
	}
	
	public static Object httpLoadWebData(String url, final Type type) {
    	// Blocks until httpGetToServer returns, then parses the response text into the given type.
    	String result = UserWebUtils.httpGetToServer(url);
    	return UserWebDataParseUtils.getModel(result, type);
    }
	
	public static Object httpLoadWebData(String url, final Type type, int timeout) {
    	// Same as the two-argument overload, but the timeout is passed through to httpGetToServer.
    	String result = UserWebUtils.httpGetToServer(url, timeout);
    	return UserWebDataParseUtils.getModel(result, type);
    }
	
	/**
	 * 获取用户配置的默认地址，默认下标越界时返回第一个
	 */
	public static ResponseAddressListItemModel getDefaultAddresss(Activity activity) {
		// When the in-memory address list is missing or empty, the list is reloaded from the
		// per-user preferences before giving up.
		if(AppConstants.sAddressListModel == null
				|| AppConstants.sAddressListModel.caddr_content == null
				|| AppConstants.sAddressListModel.caddr_content.size() == 0) {
			getOrderAndAddrInfo(activity);
			
			//仍然没在本地历史SharedPreferences里找到地址
			if(AppConstants.sAddressListModel == null
					|| AppConstants.sAddressListModel.caddr_content == null
					|| AppConstants.sAddressListModel.caddr_content.size() == 0) {
				return null;
			}
		}
		
		int index = 0;
		// A defaultindex at or beyond the list size falls back to the first address. For example,
		// with 3 addresses and defaultindex 5, index 0 is returned.
		if(AppConstants.sAddressListModel.defaultindex < AppConstants.sAddressListModel.caddr_content.size()) {
			index = AppConstants.sAddressListModel.defaultindex;
		}
		
		return AppConstants.sAddressListModel.caddr_content.get(index);
	}
	
    /**
     * 将value累加到用户虚拟货币，原值为空时直接赋值
     */
    public static void updateUserVirtualMoney(UserModel user, String value) {
        // Both values are parsed as doubles and summed, so "10" plus "5" is stored as "15.0" and
        // "10" plus "2.5" as "12.5". A non-numeric string throws NumberFormatException.
        if(user.nvirtualcurrency != null && !user.nvirtualcurrency.isEmpty()) {
        	user.nvirtualcurrency = String.valueOf(Double.valueOf(user.nvirtualcurrency) 
        			+ Double.valueOf(value));
        }
        else {
        	// With no current balance, value is stored exactly as given, without parsing or
        	// reformatting.
        	user.nvirtualcurrency = value;
        }
    }
    
    /**
     * 根据文件名获取图片像素大小
     */
    public static Point getProductSize(StoreProductModel product) {
    	// Returns null when the product is null or its image name has no recorded size.
    	if(product != null && AppConstants.sImageSizeMap.containsKey(product.cimgname)) {
    		return AppConstants.sImageSizeMap.get(product.cimgname);
    	}
    	
    	return null;
    }
}
