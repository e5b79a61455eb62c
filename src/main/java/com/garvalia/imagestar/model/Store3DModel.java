/*
 * Describes a 3D model by name, with default sub-images, an orientation and a color. Every
 * constructor sets orient to 0, and only the four-argument one sets the horizontal default.
 */
package com.garvalia.imagestar.model;

/** 3d model data
 * 
 * 
 */
public class Store3DModel {
    public String model;
    public String defaultSubImage;
    public String defaultHorSubImage;
    public String subImage;
    public int orient = 0;//tilt, 0: default
    public int color;//color
    
    /**
     * subImage and defaultHorSubImage stay null here, and color falls back to 0.
     */
    public Store3DModel(String model, String defaultSubImage) {
    	this.model = model;
    	this.defaultSubImage = defaultSubImage;
    	orient = 0;
    	color = 0;//default color
    }
    
    public Store3DModel(String model, String defaultSubImage, int color) {
    	this.model = model;
    	this.defaultSubImage = defaultSubImage;
    	orient = 0;
    	this.color = color;
    }
    
    public Store3DModel(String model, String defaultSubImage, String defaultHorSubImage, int color) {
    	this.model = model;
    	this.defaultSubImage = defaultSubImage;
    	this.defaultHorSubImage = defaultHorSubImage;
    	orient = 0;
    	this.color = color;
    }
}
