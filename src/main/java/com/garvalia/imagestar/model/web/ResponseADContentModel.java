/*
 * One advertisement entry from the server: position, image, link and target ids.
 */
package com.garvalia.imagestar.model.web;

public class ResponseADContentModel {
	public String position;
	public String cimgname;
	public String chttpurl;
	public String ntype;
	public String nproduct_id;
	public String nfenli_id;
}
