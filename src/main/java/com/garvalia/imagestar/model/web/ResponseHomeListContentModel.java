/*
 * One home list entry: id, name, image path and position.
 */
package com.garvalia.imagestar.model.web;

public class ResponseHomeListContentModel {
	public String nid;
	public String cname;
	public String imgpath;
	public String position;
}
