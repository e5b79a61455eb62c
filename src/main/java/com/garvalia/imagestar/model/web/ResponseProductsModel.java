/*
 * Products response holding just the product_content list, with no result field.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseProductsModel extends BaseModel {
	public List<ResponseProductsContentModel> product_content;
}
