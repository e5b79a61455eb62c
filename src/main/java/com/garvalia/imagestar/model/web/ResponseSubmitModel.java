/*
 * Order submission reply: result, order id, prices and creation time with product and image alias
 * lists, plus upload progress fields (totals, success count, elapsed time, hint and completion
 * flags) that clone copies too.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;
import com.garvalia.imagestar.model.ResponseSubmitImageModel;

import java.util.ArrayList;
import java.util.List;

public class ResponseSubmitModel extends BaseModel {
	public int result;
	public String orderid;
	public String postprice;
	public String totalprice;
	public String dactual_payments;
	public String dcreatetime;
	public List<ResponseSubmitContentModel> product_content;
	public List<ResponseSubmitImageModel> img_alias;
	
	// 临时使用
	public List<String> deleteFiles;	// 删除的图片
	/** 上传获取总量 */
	public int mAllNum;
	/** 成功上传数量 */
	public int mCount;
	/** 提交耗时 */
	public String mTime;
	/** 是否需要提示上传成功的数量 */
	public boolean mAlreadyHint = false;
	/** 是否完成提交 */
	public boolean mWhole = true;
	
	public ResponseSubmitModel() {};
	public ResponseSubmitModel clone() {
		ResponseSubmitModel res = new ResponseSubmitModel();
		res.result = result;
		res.orderid = orderid;
		res.postprice = postprice;
		res.totalprice = totalprice;
		res.dactual_payments = dactual_payments;
		res.dcreatetime = dcreatetime;
		// Each list is copied into a new ArrayList, so adding or removing in the clone leaves the
		// original's lists unchanged, while the elements themselves are shared.
		res.product_content = new ArrayList<ResponseSubmitContentModel>();
		res.product_content.addAll(product_content);
		res.img_alias = new ArrayList<ResponseSubmitImageModel>();
		res.img_alias.addAll(img_alias);
		res.deleteFiles = new ArrayList<String>();
		res.deleteFiles.addAll(deleteFiles);
		// Progress counters and flags are copied by value, so later updates to mCount or mWhole on
		// one object do not show in the other.
		res.mAllNum = mAllNum;
		res.mCount = mCount;
		res.mTime = mTime;
		res.mAlreadyHint = mAlreadyHint;
		res.mWhole = mWhole;
		return res;
	}

}
