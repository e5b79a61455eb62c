/*
 * One resource file: its md5, type and file name.
 */
package com.garvalia.imagestar.model.web;

public class ResponseResourceFileModel {
	public String cmd5;
	public String ntype;
	public String cfilename;
}
