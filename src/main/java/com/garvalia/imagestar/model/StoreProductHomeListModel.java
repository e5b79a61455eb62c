/*
 * Home-list category entry with a position and a name. Its image file is typed
 * NTYPE_PRODUCT_FENLEI under a fixed remote folder.
 */
package com.garvalia.imagestar.model;

import com.garvalia.imagestar.utils.AppConstants;

/**store home list data model
 * 
 *
 */
public class StoreProductHomeListModel extends StoreProductBaseModel {

    public String position;

    /**
     * pid and price are not set here and remain null.
     */
    public StoreProductHomeListModel(String position, String pname,
            String cimgname, String pfenli_id, String md5, int resource_img_id) {
        this.position = position;
        this.pname = pname;
        this.cimgname = cimgname;
        this.pfenli_id = pfenli_id;
        this.cmd5_file = md5;
        this.ntype_file = AppConstants.NTYPE_PRODUCT_FENLEI;
        this.ntype_path_file = "http://www.printstore.example/productImages/product_fenlei/";
        this.local_imgid = resource_img_id;

    }
}
