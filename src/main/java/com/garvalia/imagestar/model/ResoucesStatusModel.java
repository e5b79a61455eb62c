/*
 * Records a resource's name, MD5, type string and drawable flag.
 */
package com.garvalia.imagestar.model;

public class ResoucesStatusModel {
    public String name;
    public String md5;
    public String ntype;
    
    public boolean isDrawable;
    
    public ResoucesStatusModel(String name, String md5, String ntype, boolean isDrawable) {
        this.name = name;
        this.md5 = md5;
        this.ntype = ntype;
        this.isDrawable = isDrawable;
    }
    
    /**
     * Builds a fresh instance from the four fields instead of calling Object.clone, so the class
     * needs no Cloneable and no CloneNotSupportedException handling.
     */
    @Override
    public ResoucesStatusModel clone() {
    	return new ResoucesStatusModel(this.name, this.md5, this.ntype, this.isDrawable);
    }
}
