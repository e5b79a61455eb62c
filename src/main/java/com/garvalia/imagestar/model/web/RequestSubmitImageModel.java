/*
 * Pairs an image id with its name inside a submitted order.
 */
package com.garvalia.imagestar.model.web;

public class RequestSubmitImageModel {
	public String id;
	public String name;

	public RequestSubmitImageModel(String pid, String pname) {
		id = pid;
		name = pname;
	}
}
