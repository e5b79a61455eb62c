/*
 * Two-level response: content holds groups, each with a sort id, an image, a fenli id and a
 * product_arr list of detail records that carry every value as a string.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

import java.util.List;

public class ResponseHomeMuluModel extends BaseModel {
	public String result;
	public List<ResponseHomeMuluInfo> content;

	public class ResponseHomeMuluInfo {
		public String nsortid;
		public String cimgname;
		public String nfenli_id;
		public List<ResponseHomeMuluDetail> product_arr;
	}

	/**
	 * Numbers such as nprice, nimg_maxnum, nimg_minnum and the low and upload precision widths and
	 * heights arrive as strings, so callers parse them before use.
	 */
	public class ResponseHomeMuluDetail {
		public String nid;
		public String cname;
		public String cexplain;
		public String ndirection;
		public String nprice;
		public String nfenli_id;
		public String model_cfilename;
		public String cimgname;
		public String nsort;
		public String nmore_direction;
		public String ndisplay;
		public String nproduct_id;
		public String nimg_maxnum;
		public String nimg_minnum;
		public String dweight;
		public String csimgname;
		public String ntype;
		public String cproduct_text;
		public String nactive_id;
		public String nshow;
		public String nlowprecision_width;  
	      public String nlowprecision_height;  
	      public String nup_precision_width;  
	      public String nup_precision_height; 
	}

}
