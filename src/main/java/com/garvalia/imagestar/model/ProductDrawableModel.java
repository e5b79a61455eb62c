/*
 * Holds a drawable id and an optional edit type id, which the one-argument constructor leaves
 * null, and inherits JSON conversion from BaseModel.
 */
package com.garvalia.imagestar.model;

public class ProductDrawableModel extends BaseModel {

    public int drawableId;

    public String editTypeId;
    
    public ProductDrawableModel(int drawbaleId) {
    	this.drawableId = drawbaleId;
    }
    
    public ProductDrawableModel(int drawableId, String editTypeId) {
    	this.drawableId = drawableId;
    	this.editTypeId = editTypeId;
    }
}
