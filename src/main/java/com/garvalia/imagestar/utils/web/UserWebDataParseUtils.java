/*
 * Turns JSON response text from the web API into typed response models. Each method builds a
 * TypeToken for its model class and passes the JSON to UserGsonUtils.fromJson, then casts the
 * result. A parse failure comes back as null instead of an exception, so callers such as
 * AddressWebUtils.operateAddress test for null.
 */
package com.garvalia.imagestar.utils.web;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.model.web.ResponseADModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.model.web.ResponseGiftModel;
import com.garvalia.imagestar.model.web.ResponseHomeListModel;
import com.garvalia.imagestar.model.web.ResponseLoginRegisterModel;
import com.garvalia.imagestar.model.web.ResponseMBModel;
import com.garvalia.imagestar.model.web.ResponseModuleModel;
import com.garvalia.imagestar.model.web.ResponseProductsModel;
import com.garvalia.imagestar.model.web.ResponseResourceModel;
import com.garvalia.imagestar.model.web.ResponseSubmitModel;

import java.lang.reflect.Type;

/**
 * Responsible for parsing the WEB data class
 */
public class UserWebDataParseUtils
{
	/**
	 * 获取用户登录数据
	 */
	public static ResponseLoginRegisterModel getLoginRegisterModel(String result)
	{
		// The anonymous TypeToken subclass records the full target type for Gson to read through
		// getType().
		Type type = new TypeToken<ResponseLoginRegisterModel>(){}.getType();
		// The cast is unchecked against the JSON text; a null result means the text did not parse.
		return (ResponseLoginRegisterModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseModuleModel getStoreModuleModel(String result)
	{
		Type type = new TypeToken<ResponseModuleModel>(){}.getType();
		// A null or malformed result string gives null, as in the other helpers.
		return (ResponseModuleModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseResourceModel getResourceModel(final String result){
	    Type type = new TypeToken<ResponseResourceModel>(){}.getType();
	    return (ResponseResourceModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseADModel getADModel(final String result){
	    Type type = new TypeToken<ResponseADModel>(){}.getType();
	    return (ResponseADModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseProductsModel getProductsModel(final String result){
	    Type type = new TypeToken<ResponseProductsModel>(){}.getType();
	    return (ResponseProductsModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseMBModel getMBModel(final String result){
	    Type type = new TypeToken<ResponseMBModel>(){}.getType();
	    return (ResponseMBModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseHomeListModel getHomeListModel(final String result){
	    Type type = new TypeToken<ResponseHomeListModel>(){}.getType();
	    return (ResponseHomeListModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseGiftModel getGiftModel(final String result){
	    Type type = new TypeToken<ResponseGiftModel>(){}.getType();
	    return (ResponseGiftModel) UserGsonUtils.fromJson(result, type);
	}
	
	public static ResponseAddressListModel getAddrModel(final String result){
	    Type type = new TypeToken<ResponseAddressListModel>(){}.getType();
	    return (ResponseAddressListModel) UserGsonUtils.fromJson(result, type);
	}
	
    public static Object getModel(String result, Type type) {
        // Returns an untyped Object for any Type the caller supplies. The caller casts it, as
        // AddressWebUtils does with ResponseAddressOperateModel.
        return UserGsonUtils.fromJson(result, type);
    }
    
    public static ResponseSubmitModel getSubmitModel(String result){
        Type type = new TypeToken<ResponseSubmitModel>(){}.getType();
        // Parses submit responses the same way as the other helpers, and returns null if parsing
        // fails.
        return (ResponseSubmitModel) UserGsonUtils.fromJson(result, type);
    }
	
}
