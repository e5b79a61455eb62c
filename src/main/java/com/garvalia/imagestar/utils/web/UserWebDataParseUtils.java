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
		Type type_AData = new TypeToken<ResponseLoginRegisterModel>(){}.getType();
		ResponseLoginRegisterModel model_AData = (ResponseLoginRegisterModel) UserGsonUtils.fromJson(result, type_AData);
		return model_AData;
	}
	
	public static ResponseModuleModel getStoreModuleModel(String result)
	{
		Type type_AData = new TypeToken<ResponseModuleModel>(){}.getType();
		ResponseModuleModel model_AData = (ResponseModuleModel) UserGsonUtils.fromJson(result, type_AData);
		return model_AData;
	}
	
	public static ResponseResourceModel getResourceModel(final String result){
	    Type type = new TypeToken<ResponseResourceModel>(){}.getType();
	    ResponseResourceModel model = (ResponseResourceModel)UserGsonUtils.fromJson(result, type);
	    return model;
	}
	
	public static ResponseADModel getADModel(final String result){
	    Type type = new TypeToken<ResponseADModel>(){}.getType();
	    ResponseADModel model = (ResponseADModel)UserGsonUtils.fromJson(result, type);
	    return model;
	}
	
	public static ResponseProductsModel getProductsModel(final String result){
	    Type type = new TypeToken<ResponseProductsModel>(){}.getType();
	    ResponseProductsModel model = (ResponseProductsModel)UserGsonUtils.fromJson(result, type);
	    return model;
	}
	
	public static ResponseMBModel getMBModel(final String result){
	    Type type = new TypeToken<ResponseMBModel>(){}.getType();
	    ResponseMBModel model = (ResponseMBModel)UserGsonUtils.fromJson(result, type);
	    return model;
	}
	
	public static ResponseHomeListModel getHomeListModel(final String result){
	    Type type = new TypeToken<ResponseHomeListModel>(){}.getType();
	    ResponseHomeListModel model = (ResponseHomeListModel)UserGsonUtils.fromJson(result, type);
	    return model;
	}
	
	public static ResponseGiftModel getGiftModel(final String result){
	    Type type = new TypeToken<ResponseGiftModel>(){}.getType();
	    ResponseGiftModel model = (ResponseGiftModel)UserGsonUtils.fromJson(result, type);
	    return model;
	}
	
	public static ResponseAddressListModel getAddrModel(final String result){
	    Type type = new TypeToken<ResponseAddressListModel>(){}.getType();
	    ResponseAddressListModel model = (ResponseAddressListModel)UserGsonUtils.fromJson(result, type);
	    return model;
	}
	
    public static Object getModel(String result, Type type) {
        Object obj = UserGsonUtils.fromJson(result, type);
        return obj;
    }
    
    public static ResponseSubmitModel getSubmitModel(String result){
        Type type_AData = new TypeToken<ResponseSubmitModel>(){}.getType();
        ResponseSubmitModel model_AData = (ResponseSubmitModel) UserGsonUtils.fromJson(result, type_AData);
        return model_AData;
    }
	
}
