/*
 * Groups store products under an integer type; the list starts empty so callers can add to it at
 * once.
 */
package com.garvalia.imagestar.model;

import java.util.ArrayList;
import java.util.List;

public class PrintEditModel {
	
    public int mType;
    
    public List<StoreProductModel> mList;
    
    public PrintEditModel(int type) {
    	mList = new ArrayList<StoreProductModel>();
    	mType = type;
    }
}
