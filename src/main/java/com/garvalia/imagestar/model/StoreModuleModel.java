/*
 * Named group of store products that keeps a working list and a default list.
 */
package com.garvalia.imagestar.model;

import java.util.ArrayList;
import java.util.List;

/** store module data model
 * 
 * 
 */
public class StoreModuleModel {

    public String mName;

    public List<StoreProductBaseModel> mList = new ArrayList<StoreProductBaseModel>();
    public List<StoreProductBaseModel> mListDefault = new ArrayList<StoreProductBaseModel>();

    public boolean mIsLocal = false;

    /**
     * Copies the given elements into mListDefault, so later changes to the caller's list don't
     * reach it. mList starts empty, and a null argument throws.
     */
    public StoreModuleModel(String name, List<StoreProductBaseModel> storeModels) {
        mName = name;
        mListDefault.addAll(storeModels);
    }

}
