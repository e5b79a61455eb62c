/*
 * Version check reply: a result code and an info block with cur_ver, clowe_ver and curl.
 */
package com.garvalia.imagestar.model.web;

import com.garvalia.imagestar.model.BaseModel;

public class ResponseVersionModel extends BaseModel {
	public int result;
	public VersonInfo info;

	public class VersonInfo {
		public String cur_ver;
		public String clowe_ver;
		public String curl;
	}
}
