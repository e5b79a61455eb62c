/*
 * Common fields shared by the store product subclasses: ids, names, price, and the image file's
 * MD5, type and remote base path. It also holds three URI lists that start empty rather than null,
 * and the subclass constructors fill in the rest.
 */
package com.garvalia.imagestar.model;

import com.google.gson.reflect.TypeToken;
import com.garvalia.imagestar.utils.web.UserGsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** the base store product model
 * 
 * 
 */
public class StoreProductBaseModel {
    /**save the picture path */
    public ArrayList<String> local_img_uris = new ArrayList<String>();
    /**the edited image path to show*/
    public ArrayList<String> edit_img_uris = new ArrayList<String>();
    /**
     * the show image path in preview
     */
    public ArrayList<String> preview_img_uris = new ArrayList<String>();

    public String pfenli_id;
    public String pid;
    public String cimgname;
    public String cmd5_file;
    public int local_imgid;
    public String pname_file;
    public String nsort;
    public String ntype_file;
    public String pname;
    public String price;
    public String mThumnail;
    public String ntype_path_file;
    public String ntype;
    /**
     * Starts true, and the subclass constructors do not change it.
     */
    public boolean isDrawable = true;

    @Override
    public String toString() {
        // The anonymous TypeToken subclass captures StoreProductBaseModel as the declared type, so
        // the serializer is given the base type even when this is a subclass instance.
        Type type = new TypeToken<StoreProductBaseModel>() {
        }.getType();
        return UserGsonUtils.toJson(this, type);
    }
}
